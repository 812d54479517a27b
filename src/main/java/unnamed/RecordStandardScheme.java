/*
 * Reads and writes a bp struct in the standard field-tagged layout across twelve fields: ids 1–5
 * and 8–11 are nested structs, ids 6 and 7 are lists of be and bn structs, and id 12 is a
 * string-to-i32 map. Nested values read and write themselves through their own read/write methods,
 * so this class only frames them with field, list and map headers. Writing gates fields 1–4 on
 * non-null alone and fields 5–12 on non-null plus a presence method. Both directions call
 * struct.S().
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.StandardScheme;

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

public class RecordStandardScheme extends StandardScheme {

     RecordStandardScheme() {
    }

    @Override
    public void write(TProtocol oprot, TBase struct) throws TException {
        // Any TBase that is not a bp fails this cast with ClassCastException.
        writeFields(oprot, (bp) struct);
    }

    @Override
    public void read(TProtocol iprot, TBase struct) throws TException {
        readFields(iprot, (bp) struct);
    }

    /**
     * Reads field headers until a stop header (type 0); a field whose id is known but whose type
     * differs is skipped with TProtocolUtil.skip rather than failing the read.
     */
    public void readFields(TProtocol iprot, bp struct) throws TException {
        iprot.readStructBegin();
        while (true) {
            TField schemeField = iprot.readFieldBegin();
            if (schemeField.type == TType.STOP) {
                break;
            }
            switch (schemeField.id) {
                case 1:
                    // A known id with the wrong wire type is skipped, so that field keeps whatever
                    // value struct held before.
                    if (schemeField.type != TType.STRUCT) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    // A fresh ar is built for each occurrence, so a repeated field id replaces the
                    // earlier value instead of merging into it.
                    struct.a = new ar();
                    struct.a.read(iprot);
                    struct.a(true);
                    break;
                case 2:
                    if (schemeField.type != TType.STRUCT) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.b = new aq();
                    struct.b.read(iprot);
                    struct.b(true);
                    break;
                case 3:
                    if (schemeField.type != TType.STRUCT) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.c = new at();
                    struct.c.read(iprot);
                    struct.c(true);
                    break;
                case 4:
                    if (schemeField.type != TType.STRUCT) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.d = new bh();
                    struct.d.read(iprot);
                    struct.d(true);
                    break;
                case 5:
                    if (schemeField.type != TType.STRUCT) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    // Field 5 is stored in e_2 while its flag call is e(true), unlike the other
                    // fields where the value and the flag share one name.
                    struct.e_2 = new ao();
                    struct.e_2.read(iprot);
                    struct.e(true);
                    break;
                case 6:
                    if (schemeField.type != TType.LIST) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    // The list header's count serves as both the ArrayList's initial capacity and
                    // the loop bound; a count of 0 yields an empty list, not null.
                    TList firstList = iprot.readListBegin();
                    struct.f = new ArrayList(firstList.size);
                    for (int i = 0; i < firstList.size; i++) {
                        // Each element reads itself from the stream, so its bytes must follow
                        // directly after the previous element's.
                        be element = new be();
                        element.read(iprot);
                        struct.f.add(element);
                    }
                    // Closes the list header; it must match readListBegin() so the stream stays
                    // aligned for the next field.
                    iprot.readListEnd();
                    struct.f(true);
                    break;
                case 7:
                    if (schemeField.type != TType.LIST) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    // Same framing as field 6, but with bn elements; the element type in the
                    // header is not checked.
                    TList secondList = iprot.readListBegin();
                    struct.g = new ArrayList(secondList.size);
                    for (int i = 0; i < secondList.size; i++) {
                        bn element = new bn();
                        element.read(iprot);
                        struct.g.add(element);
                    }
                    iprot.readListEnd();
                    struct.g(true);
                    break;
                case 8:
                    if (schemeField.type != TType.STRUCT) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.h = new bc();
                    struct.h.read(iprot);
                    struct.h(true);
                    break;
                case 9:
                    if (schemeField.type != TType.STRUCT) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.i = new bb();
                    struct.i.read(iprot);
                    struct.i(true);
                    break;
                case 10:
                    if (schemeField.type != TType.STRUCT) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.j = new ap();
                    struct.j.read(iprot);
                    struct.j(true);
                    break;
                case 11:
                    if (schemeField.type != TType.STRUCT) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    struct.k = new as();
                    struct.k.read(iprot);
                    struct.k(true);
                    break;
                case 12:
                    if (schemeField.type != TType.MAP) {
                        TProtocolUtil.skip(iprot, schemeField.type);
                        break;
                    }
                    // Keys are read as strings and values as i32 whatever types the map header
                    // declares.
                    TMap map = iprot.readMapBegin();
                    // Initial capacity is twice the declared count; for example, 5 entries give a
                    // capacity of 10.
                    struct.l = new HashMap(map.size * 2);
                    for (int i = 0; i < map.size; i++) {
                        String key = iprot.readString();
                        int value = iprot.readI32();
                        // A duplicate key overwrites the earlier value, so the map can end with
                        // fewer entries than map.size.
                        struct.l.put(key, value);
                    }
                    iprot.readMapEnd();
                    struct.l(true);
                    break;
                default:
                    // Unknown ids are skipped by their declared type, so extra fields in the data
                    // do not fail the read.
                    TProtocolUtil.skip(iprot, schemeField.type);
                    break;
            }
            iprot.readFieldEnd();
        }
        iprot.readStructEnd();
        // S() runs only after readStructEnd, once every field has been consumed.
        struct.S();
    }

    public void writeFields(TProtocol oprot, bp struct) throws TException {
        // S() is called before writeStructBegin, so an exception from it leaves the output
        // untouched.
        struct.S();
        oprot.writeStructBegin(bp.T());
        // Fields 1–4 are written whenever they are non-null, with no further presence check.
        if (struct.a != null) {
            oprot.writeFieldBegin(bp.U());
            struct.a.write(oprot);
            oprot.writeFieldEnd();
        }
        if (struct.b != null) {
            oprot.writeFieldBegin(bp.V());
            struct.b.write(oprot);
            oprot.writeFieldEnd();
        }
        if (struct.c != null) {
            oprot.writeFieldBegin(bp.W());
            struct.c.write(oprot);
            oprot.writeFieldEnd();
        }
        if (struct.d != null) {
            oprot.writeFieldBegin(bp.X());
            struct.d.write(oprot);
            oprot.writeFieldEnd();
        }
        // From field 5 on, both a non-null value and a presence method are required: r, w, B, E,
        // H, K, N and R in field order.
        if (struct.e_2 != null && struct.r()) {
            oprot.writeFieldBegin(bp.Y());
            struct.e_2.write(oprot);
            oprot.writeFieldEnd();
        }
        if (struct.f != null && struct.w()) {
            oprot.writeFieldBegin(bp.Z());
            // The header records STRUCT elements and the size at this moment, which the reader
            // uses as its loop count.
            oprot.writeListBegin(new TList(TType.STRUCT, struct.f.size()));
            for (be element : struct.f) {
                element.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        if (struct.g != null && struct.B()) {
            oprot.writeFieldBegin(bp.aa());
            oprot.writeListBegin(new TList(TType.STRUCT, struct.g.size()));
            for (bn element : struct.g) {
                element.write(oprot);
            }
            oprot.writeListEnd();
            oprot.writeFieldEnd();
        }
        if (struct.h != null && struct.E()) {
            oprot.writeFieldBegin(bp.ab());
            struct.h.write(oprot);
            oprot.writeFieldEnd();
        }
        if (struct.i != null && struct.H()) {
            oprot.writeFieldBegin(bp.ac());
            struct.i.write(oprot);
            oprot.writeFieldEnd();
        }
        if (struct.j != null && struct.K()) {
            oprot.writeFieldBegin(bp.ad());
            struct.j.write(oprot);
            oprot.writeFieldEnd();
        }
        if (struct.k != null && struct.N()) {
            oprot.writeFieldBegin(bp.ae());
            struct.k.write(oprot);
            oprot.writeFieldEnd();
        }
        if (struct.l != null && struct.R()) {
            oprot.writeFieldBegin(bp.af());
            // The map header records STRING keys, I32 values and the entry count; entries go out
            // in the map's iteration order, which the reader does not depend on.
            oprot.writeMapBegin(new TMap(TType.STRING, TType.I32, struct.l.size()));
            for (Map.Entry<String, Integer> entry : struct.l.entrySet()) {
                oprot.writeString(entry.getKey());
                oprot.writeI32(entry.getValue().intValue());
            }
            oprot.writeMapEnd();
            oprot.writeFieldEnd();
        }
        // The stop marker ends the reader's header loop.
        oprot.writeFieldStop();
        oprot.writeStructEnd();
    }
}
