// Stands in for Umeng's u.aly list header (its copy of Thrift's TList): element type and size.
package u.aly;

public class de {
    public final byte a;
    public final int b;

    public de(byte elemType, int size) {
        this.a = elemType;
        this.b = size;
    }
}
