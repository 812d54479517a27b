// Stands in for a Umeng u.aly struct that the record bp holds (field 5). The project never fills it, so
// it is an empty struct: in the standard (binary) form it is a struct with only its stop marker, in
// the tuple form it takes no bytes; a field it does not know is skipped on reading.
package u.aly;

import org.apache.thrift.protocol.TStruct;

public class ao implements cj {
    private static final TStruct STRUCT_DESC = new TStruct("ao");

    public void a(di iprot) throws cp {
        if (!(iprot instanceof do_)) {
            dl.a(iprot, (byte) 12);
        }
    }

    public void b(di oprot) {
        if (!(oprot instanceof do_)) {
            oprot.a(STRUCT_DESC);
            oprot.d();
            oprot.b();
        }
    }
}
