/*
 * Reads and writes a br struct in the standard field-tagged layout for ten fields: ids 1–3, 8 and
 * 9 as strings, ids 4–6 and 10 as i32, and id 7 as binary. Reading loops over field headers until
 * STOP, skipping unknown ids and mismatched types. It then throws if any of three presence checks
 * fails, naming the field each check stands for. Writing emits ids 4–6 unconditionally, the
 * reference fields only when non-null, and id 10 only when H() is true. Both directions call
 * struct.I(): after a successful read and before anything is written.
 */
package unnamed;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.StandardScheme;

import u.aly.br;

public class PacketStandardScheme extends StandardScheme {

     PacketStandardScheme() {
    }

    @Override
    public void write(TProtocol oprot, TBase struct) throws TException {
        // Casting to br means any other TBase fails with ClassCastException before a byte is
        // written.
        writeFields(oprot, (br) struct);
    }

    @Override
    public void read(TProtocol iprot, TBase struct) throws TException {
        // Any TBase that is not a br fails this cast before the stream is touched.
        readFields(iprot, (br) struct);
    }

    public void readFields(TProtocol iprot, br struct) throws TException {
        iprot.readStructBegin();
        while (true) {
            // Each loop pass consumes exactly one field header and its value, or stops at the STOP
            // marker.
            TField schemeField = iprot.readFieldBegin();
            if (schemeField.type == TType.STOP) {
                break;
            }
            switch (schemeField.id) {
                case 1:
                    // A known id with the wrong wire type is skipped, so that field keeps whatever
                    // value struct held before the read.
                    if (schemeField.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.a = iprot.readString();
                    struct.a(true);
                    break;
                case 2:
                    if (schemeField.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.b = iprot.readString();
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
                    if (schemeField.type != TType.I32) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.d = iprot.readI32();
                    struct.d(true);
                    break;
                case 5:
                    if (schemeField.type != TType.I32) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    // Field 5 is stored in e_2 but its flag call is e(true), so the value field
                    // and the flag method have different names here.
                    struct.e_2 = iprot.readI32();
                    struct.e(true);
                    break;
                case 6:
                    if (schemeField.type != TType.I32) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.f = iprot.readI32();
                    struct.f(true);
                    break;
                case 7:
                    if (schemeField.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    // Field 7 is type 11 but read with readBinary() rather than readString(), so
                    // it holds a different value form than the string fields.
                    struct.g = iprot.readBinary();
                    struct.g(true);
                    break;
                case 8:
                    if (schemeField.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.h = iprot.readString();
                    struct.h(true);
                    break;
                case 9:
                    if (schemeField.type != TType.STRING) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.i = iprot.readString();
                    struct.i(true);
                    break;
                case 10:
                    if (schemeField.type != TType.I32) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.j = iprot.readI32();
                    struct.j(true);
                    break;
                default:
                    // Unknown ids are skipped by their declared type, so this reader tolerates
                    // fields it does not know about.
                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // Missing required fields fail the read with TProtocolException after the struct end,
        // instead of yielding a partly filled struct.
        if (!struct.o()) {
            // The message appends struct.toString() after the name of the missing field.
            throw new TProtocolException("Required field 'serial_num' was not found in serialized data! Struct: " + struct.toString());
        }
        if (!struct.r()) {
            throw new TProtocolException("Required field 'ts_secs' was not found in serialized data! Struct: " + struct.toString());
        }
        if (!struct.u()) {
            throw new TProtocolException("Required field 'length' was not found in serialized data! Struct: " + struct.toString());
        }
        // struct.I() is reached only when all three checks pass, because any failure throws first.
        struct.I();
    }

    public void writeFields(TProtocol oprot, br struct) throws TException {
        // I() is called before writeStructBegin, so an exception from it leaves the output
        // untouched.
        struct.I();
        oprot.writeStructBegin(br.J());
        // Null reference fields are left out entirely, and the reader then never sees their id.
        if (struct.a != null) {
            oprot.writeFieldBegin(br.K());
            oprot.writeString(struct.a);
            oprot.writeFieldEnd();
        }
        if (struct.b != null) {
            oprot.writeFieldBegin(br.L());
            oprot.writeString(struct.b);
            oprot.writeFieldEnd();
        }
        if (struct.c != null) {
            oprot.writeFieldBegin(br.M());
            oprot.writeString(struct.c);
            oprot.writeFieldEnd();
        }
        // Fields 4, 5 and 6 are ints written with no presence test, so every struct written here
        // carries them.
        oprot.writeFieldBegin(br.N());
        oprot.writeI32(struct.d);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(br.O());
        oprot.writeI32(struct.e_2);
        oprot.writeFieldEnd();
        oprot.writeFieldBegin(br.P());
        oprot.writeI32(struct.f);
        oprot.writeFieldEnd();
        if (struct.g != null) {
            oprot.writeFieldBegin(br.Q());
            // writeBinary pairs with the readBinary call for field 7 on the read side.
            oprot.writeBinary(struct.g);
            oprot.writeFieldEnd();
        }
        if (struct.h != null) {
            oprot.writeFieldBegin(br.R());
            oprot.writeString(struct.h);
            oprot.writeFieldEnd();
        }
        if (struct.i != null) {
            oprot.writeFieldBegin(br.S());
            oprot.writeString(struct.i);
            oprot.writeFieldEnd();
        }
        // Field 10 is the only int field gated by a presence check, H(), instead of being written
        // unconditionally.
        if (struct.H()) {
            oprot.writeFieldBegin(br.T());
            oprot.writeI32(struct.j);
            oprot.writeFieldEnd();
        }
        // The stop marker ends the reader's header loop.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
