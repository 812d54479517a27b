// Stands in for the Umeng u.aly packet struct written by unnamed/PacketStandardScheme and
// PacketTupleScheme: strings 1-3, 8, 9, binary 7, required ints 4 (serial_num), 5 (ts_secs) and
// 6 (length), optional int 10; their set flags, the validate check and the descriptors the standard
// scheme writes. Fields 1-9 are required (the tuple form writes them with no presence bit): the
// reader checks the ints, validate I() the others.
package u.aly;

import java.nio.ByteBuffer;

import org.apache.thrift.protocol.TStruct;

public class br implements cj {
    private static final TStruct STRUCT_DESC = new TStruct("br");
    private static final dd A_FIELD = new dd("a", (byte) 11, (short) 1);
    private static final dd B_FIELD = new dd("b", (byte) 11, (short) 2);
    private static final dd C_FIELD = new dd("c", (byte) 11, (short) 3);
    private static final dd D_FIELD = new dd("serial_num", (byte) 8, (short) 4);
    private static final dd E_FIELD = new dd("ts_secs", (byte) 8, (short) 5);
    private static final dd F_FIELD = new dd("length", (byte) 8, (short) 6);
    private static final dd G_FIELD = new dd("g", (byte) 11, (short) 7);
    private static final dd H_FIELD = new dd("h", (byte) 11, (short) 8);
    private static final dd I_FIELD = new dd("i", (byte) 11, (short) 9);
    private static final dd J_FIELD = new dd("j", (byte) 8, (short) 10);

    public String a;
    public String b;
    public String c;
    public int d;
    public int e_2;
    public int f;
    public ByteBuffer g;
    public String h;
    public String i;
    public int j;
    private boolean dSet;
    private boolean eSet;
    private boolean fSet;
    private boolean jSet;

    public void a(boolean set) {
        if (!set) {
            a = null;
        }
    }

    public void b(boolean set) {
        if (!set) {
            b = null;
        }
    }

    public void c(boolean set) {
        if (!set) {
            c = null;
        }
    }

    public void d(boolean set) {
        dSet = set;
    }

    public void e(boolean set) {
        eSet = set;
    }

    public void f(boolean set) {
        fSet = set;
    }

    public void g(boolean set) {
        if (!set) {
            g = null;
        }
    }

    public void h(boolean set) {
        if (!set) {
            h = null;
        }
    }

    public void i(boolean set) {
        if (!set) {
            i = null;
        }
    }

    public void j(boolean set) {
        jSet = set;
    }

    public boolean o() {
        return dSet;
    }

    public boolean r() {
        return eSet;
    }

    public boolean u() {
        return fSet;
    }

    public boolean H() {
        return jSet;
    }

    /** Validate: the required non-int fields must be present. */
    public void I() throws dj {
        Object[] values = {a, b, c, g, h, i};
        dd[] fields = {A_FIELD, B_FIELD, C_FIELD, G_FIELD, H_FIELD, I_FIELD};
        for (int n = 0; n < values.length; n++) {
            if (values[n] == null) {
                throw new dj("Required field '" + fields[n].a + "' was not present!");
            }
        }
    }

    public static TStruct J() {
        return STRUCT_DESC;
    }

    public static dd K() {
        return A_FIELD;
    }

    public static dd L() {
        return B_FIELD;
    }

    public static dd M() {
        return C_FIELD;
    }

    public static dd N() {
        return D_FIELD;
    }

    public static dd O() {
        return E_FIELD;
    }

    public static dd P() {
        return F_FIELD;
    }

    public static dd Q() {
        return G_FIELD;
    }

    public static dd R() {
        return H_FIELD;
    }

    public static dd S() {
        return I_FIELD;
    }

    public static dd T() {
        return J_FIELD;
    }
}
