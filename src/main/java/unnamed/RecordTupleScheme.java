package unnamed;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import u.aly.ao;
import u.aly.ap;
import u.aly.aq;
import u.aly.ar;
import u.aly.as;
import u.aly.at;
import u.aly.bb;
import u.aly.bc;
import u.aly.be;
import u.aly.bh;
import u.aly.bn;
import u.aly.bp;
import u.aly.cp;
import u.aly.de;
import u.aly.df;
import u.aly.di;
import u.aly.dj;
import u.aly.do_;
import u.aly.dt;

/**
 * Compact encoding for bp: fields 1 to 4 are written unconditionally, then an 8-bit presence set,
 * then only the flagged optional fields in bit order.
 */
public class RecordTupleScheme extends dt<bp> {

     RecordTupleScheme() {
    }

    @Override
    public void a(di prot, bp struct) throws dj {
        do_ oprot = (do_) prot;
        // These four fields are written with no null check, so they must be non-null before
        // writing.
        struct.a.b(oprot);
        struct.b.b(oprot);
        struct.c.b(oprot);
        struct.d.b(oprot);
        BitSet optionals = new BitSet();
        if (struct.r()) {
            optionals.set(0);
        }
        if (struct.w()) {
            optionals.set(1);
        }
        if (struct.B()) {
            optionals.set(2);
        }
        if (struct.E()) {
            optionals.set(3);
        }
        if (struct.H()) {
            optionals.set(4);
        }
        if (struct.K()) {
            optionals.set(5);
        }
        if (struct.N()) {
            optionals.set(6);
        }
        if (struct.R()) {
            optionals.set(7);
        }
        // Writer and reader must agree on both the bit width (8) and the bit order, since no field
        // ids are written.
        oprot.a(optionals, 8);
        if (struct.r()) {
            struct.e_2.b(oprot);
        }
        if (struct.w()) {
            // Only the count precedes the elements; no element type is written, so the reader
            // assumes struct elements.
            oprot.a(struct.f.size());
            for (be element : struct.f) {
                element.b(oprot);
            }
        }
        if (struct.B()) {
            oprot.a(struct.g.size());
            for (bn element : struct.g) {
                element.b(oprot);
            }
        }
        if (struct.E()) {
            struct.h.b(oprot);
        }
        if (struct.H()) {
            struct.i.b(oprot);
        }
        if (struct.K()) {
            struct.j.b(oprot);
        }
        if (struct.N()) {
            struct.k.b(oprot);
        }
        if (struct.R()) {
            oprot.a(struct.l.size());
            for (Map.Entry<String, Integer> entry : struct.l.entrySet()) {
                oprot.a(entry.getKey());
                oprot.a(entry.getValue().intValue());
            }
        }
    }

    @Override
    public void b(di prot, bp struct) throws cp {
        do_ iprot = (do_) prot;
        struct.a = new ar();
        struct.a.a(iprot);
        struct.a(true);
        struct.b = new aq();
        struct.b.a(iprot);
        struct.b(true);
        struct.c = new at();
        struct.c.a(iprot);
        struct.c(true);
        struct.d = new bh();
        struct.d.a(iprot);
        struct.d(true);
        // Bits are checked in the same order the writer emitted the optional fields.
        BitSet incoming = iprot.b(8);
        if (incoming.get(0)) {
            struct.e_2 = new ao();
            struct.e_2.a(iprot);
            struct.e(true);
        }
        if (incoming.get(1)) {
            // Element type 12 is fixed here because the compact form does not carry it.
            de list = new de((byte) 12, iprot.w());
            struct.f = new ArrayList(list.b);
            for (int i = 0; i < list.b; i++) {
                be element = new be();
                element.a(iprot);
                struct.f.add(element);
            }
            struct.f(true);
        }
        if (incoming.get(2)) {
            de list = new de((byte) 12, iprot.w());
            struct.g = new ArrayList(list.b);
            for (int i = 0; i < list.b; i++) {
                bn element = new bn();
                element.a(iprot);
                struct.g.add(element);
            }
            struct.g(true);
        }
        if (incoming.get(3)) {
            struct.h = new bc();
            struct.h.a(iprot);
            struct.h(true);
        }
        if (incoming.get(4)) {
            struct.i = new bb();
            struct.i.a(iprot);
            struct.i(true);
        }
        if (incoming.get(5)) {
            struct.j = new ap();
            struct.j.a(iprot);
            struct.j(true);
        }
        if (incoming.get(6)) {
            struct.k = new as();
            struct.k.a(iprot);
            struct.k(true);
        }
        if (incoming.get(7)) {
            df map = new df((byte) 11, (byte) 8, iprot.w());
            // Twice the count avoids a rehash while filling, as in the standard scheme.
            struct.l = new HashMap(map.c * 2);
            for (int i = 0; i < map.c; i++) {
                String key = iprot.z();
                int value = iprot.w();
                struct.l.put(key, value);
            }
            struct.l(true);
        }
    }
}
