package unnamed;

import java.util.BitSet;

import u.aly.br;
import u.aly.cp;
import u.aly.di;
import u.aly.do_;
import u.aly.dt;

/**
 * Compact encoding for br: nine fields written in fixed order, then one presence bit for field 10.
 */
public class PacketTupleScheme extends dt<br> {

     PacketTupleScheme() {
    }

    @Override
    public void a(di prot, br struct) {
        do_ oprot = (do_) prot;
        // The string fields are written with no null check, so they must be set before writing.
        oprot.a(struct.a);
        oprot.a(struct.b);
        oprot.a(struct.c);
        oprot.a(struct.d);
        oprot.a(struct.e_2);
        oprot.a(struct.f);
        oprot.a(struct.g);
        oprot.a(struct.h);
        oprot.a(struct.i);
        BitSet optionals = new BitSet();
        if (struct.H()) {
            optionals.set(0);
        }
        oprot.a(optionals, 1);
        if (struct.H()) {
            oprot.a(struct.j);
        }
    }

    @Override
    public void b(di prot, br struct) throws cp {
        do_ iprot = (do_) prot;
        struct.a = iprot.z();
        struct.a(true);
        struct.b = iprot.z();
        struct.b(true);
        struct.c = iprot.z();
        struct.c(true);
        struct.d = iprot.w();
        struct.d(true);
        struct.e_2 = iprot.w();
        struct.e(true);
        struct.f = iprot.w();
        struct.f(true);
        struct.g = iprot.A();
        struct.g(true);
        struct.h = iprot.z();
        struct.h(true);
        struct.i = iprot.z();
        struct.i(true);
        // The single presence bit is read only after all nine fixed fields, matching the write
        // order.
        if (iprot.b(1).get(0)) {
            struct.j = iprot.w();
            struct.j(true);
        }
    }
}
