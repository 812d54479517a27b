// Stands in for Umeng's u.aly map header (its copy of Thrift's TMap): key type, value type and size.
package u.aly;

public class df {
    public final byte a;
    public final byte b;
    public final int c;

    public df(byte keyType, byte valueType, int size) {
        this.a = keyType;
        this.b = valueType;
        this.c = size;
    }
}
