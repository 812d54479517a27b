// Stands in for Umeng's u.aly field header (its copy of Thrift's TField): name, type and id.
package u.aly;

public class dd {
    public final String a;
    public final byte b;
    public final short c;

    public dd(String name, byte type, short id) {
        this.a = name;
        this.b = type;
        this.c = id;
    }
}
