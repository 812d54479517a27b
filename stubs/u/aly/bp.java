// Stands in for the Umeng u.aly record struct written by unnamed/RecordStandardScheme and
// RecordTupleScheme: required structs 1-4 (ar, aq, at, bh), optional struct 5 (ao), lists 6 (be) and
// 7 (bn), structs 8-11 (bc, bb, ap, as) and map 12 (string to int); their set flags, the validate check
// and the descriptors the standard scheme writes. Fields 5-12 are optional (the tuple form marks them
// in its presence set); 1-4 are required and checked by validate S().
// A Thrift struct (TBase) through StructBase; the descriptors are Thrift's TStruct and TField.
package u.aly;

import java.util.List;
import java.util.Map;

import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class bp extends StructBase {
    private static final TStruct STRUCT_DESC = new TStruct("bp");
    private static final TField[] FIELDS = {
            new TField("a", TType.STRUCT, (short) 1), new TField("b", TType.STRUCT, (short) 2),
            new TField("c", TType.STRUCT, (short) 3), new TField("d", TType.STRUCT, (short) 4),
            new TField("e", TType.STRUCT, (short) 5), new TField("f", TType.LIST, (short) 6),
            new TField("g", TType.LIST, (short) 7), new TField("h", TType.STRUCT, (short) 8),
            new TField("i", TType.STRUCT, (short) 9), new TField("j", TType.STRUCT, (short) 10),
            new TField("k", TType.STRUCT, (short) 11), new TField("l", TType.MAP, (short) 12)};

    public ar a;
    public aq b;
    public at c;
    public bh d;
    public ao e_2;
    public List<be> f;
    public List<bn> g;
    public bc h;
    public bb i;
    public ap j;
    public as k;
    public Map<String, Integer> l;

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
        if (!set) {
            d = null;
        }
    }

    public void e(boolean set) {
        if (!set) {
            e_2 = null;
        }
    }

    public void f(boolean set) {
        if (!set) {
            f = null;
        }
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
        if (!set) {
            j = null;
        }
    }

    public void k(boolean set) {
        if (!set) {
            k = null;
        }
    }

    public void l(boolean set) {
        if (!set) {
            l = null;
        }
    }

    public boolean r() {
        return e_2 != null;
    }

    public boolean w() {
        return f != null;
    }

    public boolean B() {
        return g != null;
    }

    public boolean E() {
        return h != null;
    }

    public boolean H() {
        return i != null;
    }

    public boolean K() {
        return j != null;
    }

    public boolean N() {
        return k != null;
    }

    public boolean R() {
        return l != null;
    }

    /** Validate: the required structs 1-4 must be present. */
    public void S() throws TProtocolException {
        Object[] values = {a, b, c, d};
        for (int n = 0; n < values.length; n++) {
            if (values[n] == null) {
                throw new TProtocolException("Required field '" + FIELDS[n].name + "' was not present!");
            }
        }
    }

    public static TStruct T() {
        return STRUCT_DESC;
    }

    public static TField U() {
        return FIELDS[0];
    }

    public static TField V() {
        return FIELDS[1];
    }

    public static TField W() {
        return FIELDS[2];
    }

    public static TField X() {
        return FIELDS[3];
    }

    public static TField Y() {
        return FIELDS[4];
    }

    public static TField Z() {
        return FIELDS[5];
    }

    public static TField aa() {
        return FIELDS[6];
    }

    public static TField ab() {
        return FIELDS[7];
    }

    public static TField ac() {
        return FIELDS[8];
    }

    public static TField ad() {
        return FIELDS[9];
    }

    public static TField ae() {
        return FIELDS[10];
    }

    public static TField af() {
        return FIELDS[11];
    }
}
