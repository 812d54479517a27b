// Stands in for the Umeng u.aly enumeration held in the header bq's field 1. Its constants are not
// known here, so it keeps the int it travels as: a(int) gives the value for an int, a() its int.
package u.aly;

public final class ay {
    private final int value;

    private ay(int value) {
        this.value = value;
    }

    /**
     * Always a new value, never null, unlike a Thrift enum lookup, which gives null for an int it
     * does not name.
     */
    public static ay a(int value) {
        return new ay(value);
    }

    public int a() {
        return value;
    }
}
