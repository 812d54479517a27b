// Stands in for the Umeng u.aly header struct written by unnamed/HeaderStandardScheme and
// HeaderTupleScheme: four optional fields (1: ay, 2: int, 3 and 4: strings), their set flags, the
// validate check and the descriptors the standard scheme writes.
// A Thrift struct (TBase) through StructBase; the descriptors are Thrift's TStruct and TField.
package u.aly;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class bq extends StructBase {
    private static final TStruct STRUCT_DESC = new TStruct("bq");
    private static final TField A_FIELD = new TField("a", TType.I32, (short) 1);
    private static final TField B_FIELD = new TField("b", TType.I32, (short) 2);
    private static final TField C_FIELD = new TField("c", TType.STRING, (short) 3);
    private static final TField D_FIELD = new TField("d", TType.STRING, (short) 4);

    public ay a;
    public int b;
    public String c;
    public String d;
    private boolean bSet;

    public void a(boolean set) {
        if (!set) {
            a = null;
        }
    }

    public void b(boolean set) {
        bSet = set;
    }

    public void c(boolean set) {
        if (!set) {
            c = null;
        }
    }

    public void d(boolean set) {
        if (!set) {
            d = null;
        }
    }

    public boolean e() {
        return a != null;
    }

    public boolean i() {
        return bSet;
    }

    public boolean l() {
        return c != null;
    }

    public boolean o() {
        return d != null;
    }

    /** Validate: every field of the header is optional, so there is nothing to check. */
    public void p() {
    }

    public static TStruct q() {
        return STRUCT_DESC;
    }

    public static TField r() {
        return A_FIELD;
    }

    public static TField s() {
        return B_FIELD;
    }

    public static TField t() {
        return C_FIELD;
    }

    public static TField u() {
        return D_FIELD;
    }
}
