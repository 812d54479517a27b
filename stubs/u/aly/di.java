// Stands in for Umeng's u.aly protocol (its copy of Thrift's TProtocol). The encoding is handed on to
// the served Thrift library: a Thrift binary protocol over the given transport. Reads throw cp; the
// schemes write without a throws clause, so a failed write throws IllegalStateException carrying
// Thrift's exception.
package u.aly;

import java.nio.ByteBuffer;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.transport.TTransport;

public class di {
    final TProtocol protocol;

    public di(TTransport transport) {
        this(new TBinaryProtocol(transport));
    }

    di(TProtocol protocol) {
        this.protocol = protocol;
    }

    interface Write {
        void run() throws TException;
    }

    interface Read<T> {
        T run() throws TException;
    }

    void put(Write write) {
        try {
            write.run();
        } catch (TException e) {
            throw new IllegalStateException(e);
        }
    }

    <T> T get(Read<T> read) throws cp {
        try {
            return read.run();
        } catch (TException e) {
            throw new cp(e);
        }
    }

    public void a(TStruct struct) {
        put(() -> protocol.writeStructBegin(struct));
    }

    public void b() {
        put(protocol::writeStructEnd);
    }

    public void a(dd field) {
        put(() -> protocol.writeFieldBegin(new TField(field.a, field.b, field.c)));
    }

    public void c() {
        put(protocol::writeFieldEnd);
    }

    public void d() {
        put(protocol::writeFieldStop);
    }

    public void a(df map) {
        put(() -> protocol.writeMapBegin(new TMap(map.a, map.b, map.c)));
    }

    public void e() {
        put(protocol::writeMapEnd);
    }

    public void a(de list) {
        put(() -> protocol.writeListBegin(new TList(list.a, list.b)));
    }

    public void f() {
        put(protocol::writeListEnd);
    }

    public void a(int value) {
        put(() -> protocol.writeI32(value));
    }

    public void a(String value) {
        put(() -> protocol.writeString(value));
    }

    public void a(ByteBuffer value) {
        put(() -> protocol.writeBinary(value));
    }

    public void j() throws cp {
        get(protocol::readStructBegin);
    }

    public void k() throws cp {
        get(() -> {
            protocol.readStructEnd();
            return null;
        });
    }

    public dd l() throws cp {
        TField field = get(protocol::readFieldBegin);
        return new dd(field.name, field.type, field.id);
    }

    public void m() throws cp {
        get(() -> {
            protocol.readFieldEnd();
            return null;
        });
    }

    public df n() throws cp {
        TMap map = get(protocol::readMapBegin);
        return new df(map.keyType, map.valueType, map.size);
    }

    public void o() throws cp {
        get(() -> {
            protocol.readMapEnd();
            return null;
        });
    }

    public de p() throws cp {
        TList list = get(protocol::readListBegin);
        return new de(list.elemType, list.size);
    }

    public void q() throws cp {
        get(() -> {
            protocol.readListEnd();
            return null;
        });
    }

    public int w() throws cp {
        return get(protocol::readI32);
    }

    public String z() throws cp {
        return get(protocol::readString);
    }

    public ByteBuffer A() throws cp {
        return get(protocol::readBinary);
    }
}
