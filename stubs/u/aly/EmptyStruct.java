// Stands in for the Umeng u.aly structs that the record bp holds and the project never fills (ao, ap,
// aq, ar, as, at, bb, bc, be, bh, bn): each is an empty struct. In the standard (binary) form it is a
// struct with only its stop marker, in the tuple form it takes no bytes; a field it does not know is
// skipped on reading.
package u.aly;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;

abstract class EmptyStruct extends StructBase {
    private final TStruct structDesc = new TStruct(getClass().getSimpleName());

    @Override
    public void read(TProtocol iprot) throws TException {
        if (!(iprot instanceof TTupleProtocol)) {
            TProtocolUtil.skip(iprot, TType.STRUCT);
        }
    }

    @Override
    public void write(TProtocol oprot) throws TException {
        if (!(oprot instanceof TTupleProtocol)) {
            oprot.writeStructBegin(structDesc);
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }
    }
}
