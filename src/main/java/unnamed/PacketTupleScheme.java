/*
 * Writes and reads br in the tuple layout. The nine fields a through i go out positionally with no
 * presence bits, followed by a 1-bit set that says whether j comes next. Only j is optional on the
 * wire, and both sides must keep the same sequence. For example, with H() false the stream ends
 * right after the bit set, and the reader leaves j as it was.
 */
package unnamed;

import java.util.BitSet;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.TupleScheme;

import u.aly.br;

public class PacketTupleScheme extends TupleScheme<br> {

     PacketTupleScheme() {
    }

    @Override
    public void write(TProtocol prot, br struct) throws TException {
        // Any protocol other than TTupleProtocol fails this cast with ClassCastException.
        TTupleProtocol oprot = (TTupleProtocol) prot;
        // Unlike the standard scheme's writer, no null check guards a, b, c, g, h or i here.
        oprot.writeString(struct.a);
        oprot.writeString(struct.b);
        oprot.writeString(struct.c);
        oprot.writeI32(struct.d);
        oprot.writeI32(struct.e_2);
        oprot.writeI32(struct.f);
        oprot.writeBinary(struct.g);
        oprot.writeString(struct.h);
        oprot.writeString(struct.i);
        BitSet optionals = new BitSet();
        if (struct.H()) {
            optionals.set(0);
        }
        // The width 1 must match readBitSet(1) in read.
        oprot.writeBitSet(optionals, 1);
        if (struct.H()) {
            oprot.writeI32(struct.j);
        }
    }

    @Override
    public void read(TProtocol prot, br struct) throws TException {
        TTupleProtocol iprot = (TTupleProtocol) prot;
        struct.a = iprot.readString();
        struct.a(true);
        struct.b = iprot.readString();
        struct.b(true);
        struct.c = iprot.readString();
        struct.c(true);
        struct.d = iprot.readI32();
        struct.d(true);
        struct.e_2 = iprot.readI32();
        struct.e(true);
        struct.f = iprot.readI32();
        struct.f(true);
        struct.g = iprot.readBinary();
        struct.g(true);
        struct.h = iprot.readString();
        struct.h(true);
        struct.i = iprot.readString();
        struct.i(true);
        // A clear bit 0 leaves j untouched, matching a writer whose H() was false.
        if (iprot.readBitSet(1).get(0)) {
            struct.j = iprot.readI32();
            struct.j(true);
        }
    }
}
