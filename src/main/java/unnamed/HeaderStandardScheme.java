/*
 * Serializes and deserializes a bq struct in Thrift's standard field-tagged layout, where every
 * written field carries an id and type header and the reader dispatches on the id. Four fields are
 * handled: ids 1 and 2 as i32 and ids 3 and 4 as strings. On read, field 1's raw int passes
 * through ay.a; on write, it comes from a.a(). Both directions call struct.p(): after the struct
 * end when reading, and before anything is written when writing.
 */
package unnamed;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.StandardScheme;

import u.aly.ay;
import u.aly.bq;

public class HeaderStandardScheme extends StandardScheme {

     HeaderStandardScheme() {
    }

    @Override
    public void write(TProtocol oprot, TBase struct) throws TException {
        // The cast throws ClassCastException for any TBase that is not a bq, so nothing is written
        // in that case.
        writeFields(oprot, (bq) struct);
    }

    @Override
    public void read(TProtocol iprot, TBase struct) throws TException {
        readFields(iprot, (bq) struct);
    }

    public void readFields(TProtocol iprot, bq struct) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField schemeField = iprot.readFieldBegin();
            // A STOP header ends the loop, and its field id is never consulted.
            if (schemeField.type == TType.STOP) {
                break;
            }
            switch (schemeField.id) {
                case 1:
                    // A known id that arrives with a different wire type is skipped rather than
                    // failed, so that field keeps its earlier value and the stream stays aligned.
                    if (schemeField.type != TType.I32) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.a = ay.a(iprot.readI32());
                    struct.a(true);
                    break;
                case 2:
                    if (schemeField.type != TType.I32) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.b = iprot.readI32();
                    struct.b(true);
                    break;
                case 3:
                    if (schemeField.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.c = iprot.readString();
                    struct.c(true);
                    break;
                case 4:
                    if (schemeField.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.d = iprot.readString();
                    struct.d(true);
                    break;
                default:
                    // Unknown ids are skipped by their declared type, so data carrying extra
                    // fields can still be read.
                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        struct.p();
    }

    public void writeFields(TProtocol oprot, bq struct) throws TException {
        struct.p();
        oprot.writeStructBegin(bq.q());
        // Field 1 needs both a non-null value and e(); field 2 below depends on i() alone because
        // an int cannot be null.
        if (struct.a != null && struct.e()) {
            oprot.writeFieldBegin(bq.r());
            oprot.writeI32(struct.a.a());
            oprot.writeFieldEnd();
        }
        if (struct.i()) {
            oprot.writeFieldBegin(bq.s());
            oprot.writeI32(struct.b);
            oprot.writeFieldEnd();
        }
        if (struct.c != null && struct.l()) {
            oprot.writeFieldBegin(bq.t());
            oprot.writeString(struct.c);
            oprot.writeFieldEnd();
        }
        if (struct.d != null && struct.o()) {
            oprot.writeFieldBegin(bq.u());
            oprot.writeString(struct.d);
            oprot.writeFieldEnd();
        }
        // The stop marker is what ends the header loop in readFields.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
