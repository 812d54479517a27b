package unnamed;

import java.util.BitSet;

import u.aly.ay;
import u.aly.bq;
import u.aly.cp;
import u.aly.di;
import u.aly.do_;
import u.aly.dt;

/**
 * Compact encoding for bq: a 4-bit presence set followed only by the flagged fields, in bit order.
 */
public class HeaderTupleScheme extends dt<bq> {

     HeaderTupleScheme() {
    }

    @Override
    public void a(di prot, bq struct) {
        do_ oprot = (do_) prot;
        BitSet optionals = new BitSet();
        if (struct.e()) {
            optionals.set(0);
        }
        if (struct.i()) {
            optionals.set(1);
        }
        if (struct.l()) {
            optionals.set(2);
        }
        if (struct.o()) {
            optionals.set(3);
        }
        // The width 4 must match iprot.b(4) on the read side.
        oprot.a(optionals, 4);
        if (struct.e()) {
            // Written as the int from a() so the reader can rebuild it with ay.a.
            oprot.a(struct.a.a());
        }
        if (struct.i()) {
            oprot.a(struct.b);
        }
        if (struct.l()) {
            oprot.a(struct.c);
        }
        if (struct.o()) {
            oprot.a(struct.d);
        }
    }

    @Override
    public void b(di prot, bq struct) throws cp {
        do_ iprot = (do_) prot;
        BitSet incoming = iprot.b(4);
        if (incoming.get(0)) {
            struct.a = ay.a(iprot.w());
            struct.a(true);
        }
        if (incoming.get(1)) {
            struct.b = iprot.w();
            struct.b(true);
        }
        if (incoming.get(2)) {
            struct.c = iprot.z();
            struct.c(true);
        }
        if (incoming.get(3)) {
            struct.d = iprot.z();
            struct.d(true);
        }
    }
}
