// Stands in for the Umeng u.aly structs that the record bp holds and the project never fills (ao, ap,
// aq, ar, as, at, bb, bc, be, bh, bn): each is an empty struct. In the standard (binary) form it is a
// struct with only its stop marker, in the tuple form it takes no bytes; a field it does not know is
// skipped on reading.
package u.aly;

import org.apache.thrift.protocol.TStruct;

abstract class EmptyStruct implements cj {
    private final TStruct structDesc = new TStruct(getClass().getSimpleName());

    public void a(di iprot) throws cp {
        if (!(iprot instanceof do_)) {
            dl.a(iprot, (byte) 12);
        }
    }

    public void b(di oprot) {
        if (!(oprot instanceof do_)) {
            oprot.a(structDesc);
            oprot.d();
            oprot.b();
        }
    }
}
