/*
 * Serializes bq in Thrift's tuple layout: a 4-bit presence set comes first, then only the present
 * fields in a fixed order, with no field ids or types. Reader and writer must agree on both bit
 * positions and order. For example, if only e() and o() are true, bits 0 and 3 are set and only
 * a's int and d's string follow, so the reader fills just a and d.
 */
package unnamed;

import java.util.BitSet;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.TupleScheme;

import u.aly.ay;
import u.aly.bq;

public class HeaderTupleScheme extends TupleScheme<bq> {

     HeaderTupleScheme() {
    }

    @Override
    public void write(TProtocol prot, bq struct) throws TException {
        // Any protocol other than TTupleProtocol fails this cast with ClassCastException.
        TTupleProtocol oprot = (TTupleProtocol) prot;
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
        // The width 4 must match iprot.readBitSet(4) on the read side.
        oprot.writeBitSet(optionals, 4);
        // Values follow in the same order as their bits; reordering either side shifts every later
        // read.
        if (struct.e()) {
            oprot.writeI32(struct.a.a());
        }
        if (struct.i()) {
            oprot.writeI32(struct.b);
        }
        if (struct.l()) {
            oprot.writeString(struct.c);
        }
        if (struct.o()) {
            oprot.writeString(struct.d);
        }
    }

    @Override
    public void read(TProtocol prot, bq struct) throws TException {
        TTupleProtocol iprot = (TTupleProtocol) prot;
        BitSet incoming = iprot.readBitSet(4);
        // A clear bit leaves that field untouched, so values already in struct survive the read.
        if (incoming.get(0)) {
            struct.a = ay.a(iprot.readI32());
            struct.a(true);
        }
        if (incoming.get(1)) {
            struct.b = iprot.readI32();
            struct.b(true);
        }
        if (incoming.get(2)) {
            struct.c = iprot.readString();
            struct.c(true);
        }
        if (incoming.get(3)) {
            struct.d = iprot.readString();
            struct.d(true);
        }
    }
}
