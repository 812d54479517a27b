// Stands in for Umeng's u.aly tuple protocol (its copy of Thrift's TTupleProtocol; the decompiler's
// name for a class Java cannot name). The encoding is handed on to the served Thrift library's
// TTupleProtocol over the given transport; the bit sets mark which optional fields follow.
package u.aly;

import java.util.BitSet;

import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.transport.TTransport;

public class do_ extends di {
    public do_(TTransport transport) {
        super(new TTupleProtocol(transport));
    }

    public void a(BitSet bits, int width) {
        put(() -> ((TTupleProtocol) protocol).writeBitSet(bits, width));
    }

    public BitSet b(int width) throws cp {
        return get(() -> ((TTupleProtocol) protocol).readBitSet(width));
    }
}
