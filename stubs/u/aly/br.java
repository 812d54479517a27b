// Stands in for the Umeng u.aly packet struct written by unnamed/PacketStandardScheme and
// PacketTupleScheme: strings 1-3, 8, 9, binary 7, required ints 4 (serial_num), 5 (ts_secs) and
// 6 (length), optional int 10; their set flags, the validate check and the descriptors the standard
// scheme writes. Fields 1-9 are required (the tuple form writes them with no presence bit): the
// reader checks the ints, validate I() the others.
// A Thrift struct (TBase) through StructBase; the descriptors are Thrift's TStruct and TField.
package u.aly;

import java.nio.ByteBuffer;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class br extends StructBase {
    private static final TStruct STRUCT_DESC = new TStruct("br");
    private static final TField A_FIELD = new TField("a", TType.STRING, (short) 1);
    private static final TField B_FIELD = new TField("b", TType.STRING, (short) 2);
    private static final TField C_FIELD = new TField("c", TType.STRING, (short) 3);
    private static final TField D_FIELD = new TField("serial_num", TType.I32, (short) 4);
    private static final TField E_FIELD = new TField("ts_secs", TType.I32, (short) 5);
    private static final TField F_FIELD = new TField("length", TType.I32, (short) 6);
    private static final TField G_FIELD = new TField("g", TType.STRING, (short) 7);
    private static final TField H_FIELD = new TField("h", TType.STRING, (short) 8);
    private static final TField I_FIELD = new TField("i", TType.STRING, (short) 9);
    private static final TField J_FIELD = new TField("j", TType.I32, (short) 10);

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
    public void I() throws TProtocolException {
        Object[] values = {a, b, c, g, h, i};
        TField[] fields = {A_FIELD, B_FIELD, C_FIELD, G_FIELD, H_FIELD, I_FIELD};
        for (int n = 0; n < values.length; n++) {
            if (values[n] == null) {
                throw new TProtocolException("Required field '" + fields[n].name + "' was not present!");
            }
        }
    }

    public static TStruct J() {
        return STRUCT_DESC;
    }

    public static TField K() {
        return A_FIELD;
    }

    public static TField L() {
        return B_FIELD;
    }

    public static TField M() {
        return C_FIELD;
    }

    public static TField N() {
        return D_FIELD;
    }

    public static TField O() {
        return E_FIELD;
    }

    public static TField P() {
        return F_FIELD;
    }

    public static TField Q() {
        return G_FIELD;
    }

    public static TField R() {
        return H_FIELD;
    }

    public static TField S() {
        return I_FIELD;
    }

    public static TField T() {
        return J_FIELD;
    }
}
