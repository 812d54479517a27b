/*
 * Writes and reads bp in the tuple layout. Fields a–d are written first with no presence marker,
 * then an 8-bit set records which of fields 5–12 follow, and only those are written, in bit order.
 * Lists and the map carry just an i32 count before their entries, since this layout has no
 * element-type headers. The reader mirrors the writer step for step, so any change to the order or
 * to bit positions must be made on both sides.
 */
package unnamed;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.TupleScheme;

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

public class RecordTupleScheme extends TupleScheme<bp> {

     RecordTupleScheme() {
    }

    @Override
    public void write(TProtocol prot, bp struct) throws TException {
        // Any protocol other than TTupleProtocol fails this cast with ClassCastException.
        TTupleProtocol oprot = (TTupleProtocol) prot;
        // a, b, c and d are written with no null check, so calling write with any of them null
        // throws NullPointerException.
        struct.a.write(oprot);
        struct.b.write(oprot);
        struct.c.write(oprot);
        struct.d.write(oprot);
        // Bit i stands for field i+5; for example, with only w() and R() true, bits 1 and 7 are
        // set and only f's list and l's map follow.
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
        oprot.writeBitSet(optionals, 8);
        if (struct.r()) {
            struct.e_2.write(oprot);
        }
        if (struct.w()) {
            // Only the element count precedes the elements; the reader rebuilds the list framing
            // from this count with a fixed STRUCT type.
            oprot.writeI32(struct.f.size());
            for (be element : struct.f) {
                element.write(oprot);
            }
        }
        if (struct.B()) {
            oprot.writeI32(struct.g.size());
            for (bn element : struct.g) {
                element.write(oprot);
            }
        }
        if (struct.E()) {
            struct.h.write(oprot);
        }
        if (struct.H()) {
            struct.i.write(oprot);
        }
        if (struct.K()) {
            struct.j.write(oprot);
        }
        if (struct.N()) {
            struct.k.write(oprot);
        }
        if (struct.R()) {
            oprot.writeI32(struct.l.size());
            // Entries follow in the map's iteration order, each as a key string then its i32.
            for (Map.Entry<String, Integer> entry : struct.l.entrySet()) {
                oprot.writeString(entry.getKey());
                oprot.writeI32(entry.getValue().intValue());
            }
        }
    }

    @Override
    public void read(TProtocol prot, bp struct) throws TException {
        TTupleProtocol iprot = (TTupleProtocol) prot;
        struct.a = new ar();
        struct.a.read(iprot);
        struct.a(true);
        struct.b = new aq();
        struct.b.read(iprot);
        struct.b(true);
        struct.c = new at();
        struct.c.read(iprot);
        struct.c(true);
        struct.d = new bh();
        struct.d.read(iprot);
        struct.d(true);
        // Eight bits must be read here to match writeBitSet(optionals, 8) in write.
        BitSet incoming = iprot.readBitSet(8);
        if (incoming.get(0)) {
            struct.e_2 = new ao();
            struct.e_2.read(iprot);
            struct.e(true);
        }
        if (incoming.get(1)) {
            // The TList exists only to carry the count read from the stream; no list header is
            // read in this layout.
            TList list = new TList(TType.STRUCT, iprot.readI32());
            struct.f = new ArrayList(list.size);
            for (int i = 0; i < list.size; i++) {
                be element = new be();
                element.read(iprot);
                struct.f.add(element);
            }
            struct.f(true);
        }
        if (incoming.get(2)) {
            TList list = new TList(TType.STRUCT, iprot.readI32());
            struct.g = new ArrayList(list.size);
            for (int i = 0; i < list.size; i++) {
                bn element = new bn();
                element.read(iprot);
                struct.g.add(element);
            }
            struct.g(true);
        }
        if (incoming.get(3)) {
            struct.h = new bc();
            struct.h.read(iprot);
            struct.h(true);
        }
        if (incoming.get(4)) {
            struct.i = new bb();
            struct.i.read(iprot);
            struct.i(true);
        }
        if (incoming.get(5)) {
            struct.j = new ap();
            struct.j.read(iprot);
            struct.j(true);
        }
        if (incoming.get(6)) {
            struct.k = new as();
            struct.k.read(iprot);
            struct.k(true);
        }
        if (incoming.get(7)) {
            // Key and value types are fixed to STRING and I32 here, and capacity is twice the
            // count; for example, 3 entries give 6.
            TMap map = new TMap(TType.STRING, TType.I32, iprot.readI32());
            struct.l = new HashMap(map.size * 2);
            for (int i = 0; i < map.size; i++) {
                String key = iprot.readString();
                int value = iprot.readI32();
                // A duplicate key overwrites the earlier value, leaving fewer entries than the
                // count read.
                struct.l.put(key, value);
            }
            struct.l(true);
        }
    }
}
