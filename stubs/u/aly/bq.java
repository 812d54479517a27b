// Stands in for the Umeng u.aly header struct written by unnamed/HeaderStandardScheme and
// HeaderTupleScheme: four optional fields (1: ay, 2: int, 3 and 4: strings), their set flags, the
// validate check and the descriptors the standard scheme writes.
package u.aly;

import org.apache.thrift.protocol.TStruct;

public class bq implements cj {
    private static final TStruct STRUCT_DESC = new TStruct("bq");
    private static final dd A_FIELD = new dd("a", (byte) 8, (short) 1);
    private static final dd B_FIELD = new dd("b", (byte) 8, (short) 2);
    private static final dd C_FIELD = new dd("c", (byte) 11, (short) 3);
    private static final dd D_FIELD = new dd("d", (byte) 11, (short) 4);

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

    public static dd r() {
        return A_FIELD;
    }

    public static dd s() {
        return B_FIELD;
    }

    public static dd t() {
        return C_FIELD;
    }

    public static dd u() {
        return D_FIELD;
    }
}
