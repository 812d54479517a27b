package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import u.aly.ao;
import u.aly.ap;
import u.aly.aq;
import u.aly.ar;
import u.aly.as;
import u.aly.at;
import u.aly.bb;
import u.aly.bc;
import u.aly.be;
import u.aly.bh;
import u.aly.bn;
import u.aly.bp;
import u.aly.cj;
import u.aly.cp;
import u.aly.dd;
import u.aly.de;
import u.aly.df;
import u.aly.di;
import u.aly.dj;
import u.aly.dl;
import u.aly.ds;

/**
 * Standard (field-tagged) encoding for bp: each written field carries its id and type, so the
 * reader can skip ids and types it does not expect.
 */
public class RecordStandardScheme extends ds {

     RecordStandardScheme() {
    }

    @Override
    public void a(di oprot, cj struct) throws dj {
        writeFields(oprot, (bp) struct);
    }

    @Override
    public void b(di iprot, cj struct) throws cp {
        readFields(iprot, (bp) struct);
    }

    /**
     * Reads field headers until a stop header (type 0); a field whose id is known but whose type
     * differs is skipped with dl.a rather than failing the read.
     */
    public void readFields(di iprot, bp struct) throws cp {
        iprot.j();
        while (true) {
            dd schemeField = iprot.l();
            // Type 0 marks the end of the struct's fields, so the loop must stop here before
            // reading an id.
            if (schemeField.b == 0) {
                break;
            }
            switch (schemeField.c) {
                case 1:
                    // Type 12 is a nested struct; any other type under this id is skipped, leaving
                    // the field unset.
                    if (schemeField.b != 12) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.a = new ar();
                    struct.a.a(iprot);
                    struct.a(true);
                    break;
                case 2:
                    if (schemeField.b != 12) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.b = new aq();
                    struct.b.a(iprot);
                    struct.b(true);
                    break;
                case 3:
                    if (schemeField.b != 12) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.c = new at();
                    struct.c.a(iprot);
                    struct.c(true);
                    break;
                case 4:
                    if (schemeField.b != 12) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.d = new bh();
                    struct.d.a(iprot);
                    struct.d(true);
                    break;
                case 5:
                    if (schemeField.b != 12) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.e_2 = new ao();
                    struct.e_2.a(iprot);
                    struct.e(true);
                    break;
                case 6:
                    // Type 15 is a list; the element count comes from the list header read next.
                    if (schemeField.b != 15) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    de firstList = iprot.p();
                    // The list is presized to the declared count; a zero count leaves an empty
                    // list that is still flagged as set.
                    struct.f = new ArrayList(firstList.b);
                    for (int i = 0; i < firstList.b; i++) {
                        be element = new be();
                        element.a(iprot);
                        struct.f.add(element);
                    }
                    // Closes the list header; it must match p() so the stream stays aligned for
                    // the next field.
                    iprot.q();
                    struct.f(true);
                    break;
                case 7:
                    if (schemeField.b != 15) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    de secondList = iprot.p();
                    struct.g = new ArrayList(secondList.b);
                    for (int i = 0; i < secondList.b; i++) {
                        bn element = new bn();
                        element.a(iprot);
                        struct.g.add(element);
                    }
                    iprot.q();
                    struct.g(true);
                    break;
                case 8:
                    if (schemeField.b != 12) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.h = new bc();
                    struct.h.a(iprot);
                    struct.h(true);
                    break;
                case 9:
                    if (schemeField.b != 12) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.i = new bb();
                    struct.i.a(iprot);
                    struct.i(true);
                    break;
                case 10:
                    if (schemeField.b != 12) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.j = new ap();
                    struct.j.a(iprot);
                    struct.j(true);
                    break;
                case 11:
                    if (schemeField.b != 12) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.k = new as();
                    struct.k.a(iprot);
                    struct.k(true);
                    break;
                case 12:
                    // Type 13 is a map; keys are read as strings and values as ints, in that order
                    // for each entry.
                    if (schemeField.b != 13) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    df map = iprot.n();
                    // Capacity is twice the entry count so the HashMap does not resize under its
                    // default load factor, e.g. 10 entries give capacity 20.
                    struct.l = new HashMap(map.c * 2);
                    for (int i = 0; i < map.c; i++) {
                        String key = iprot.z();
                        int value = iprot.w();
                        struct.l.put(key, value);
                    }
                    iprot.o();
                    struct.l(true);
                    break;
                default:
                    dl.a(iprot, schemeField.b);
                    break;
            }
            // Every field, including a skipped one, is closed here so the stream stays aligned for
            // the next header.
            iprot.m();
        }
        iprot.k();
        // Validation runs after all fields are read, so it sees the full struct.
        struct.S();
    }

    /**
     * Fields 1 to 4 are written whenever non-null; the rest also require their set flag, so a
     * stale value with the flag cleared is not written.
     */
    public void writeFields(di oprot, bp struct) throws dj {
        struct.S();
        oprot.a(bp.T());
        if (struct.a != null) {
            oprot.a(bp.U());
            struct.a.b(oprot);
            oprot.c();
        }
        if (struct.b != null) {
            oprot.a(bp.V());
            struct.b.b(oprot);
            oprot.c();
        }
        if (struct.c != null) {
            oprot.a(bp.W());
            struct.c.b(oprot);
            oprot.c();
        }
        if (struct.d != null) {
            oprot.a(bp.X());
            struct.d.b(oprot);
            oprot.c();
        }
        if (struct.e_2 != null && struct.r()) {
            oprot.a(bp.Y());
            struct.e_2.b(oprot);
            oprot.c();
        }
        if (struct.f != null && struct.w()) {
            oprot.a(bp.Z());
            // Element type 12 in the list header tells the reader each element is a struct.
            oprot.a(new de((byte) 12, struct.f.size()));
            for (be element : struct.f) {
                element.b(oprot);
            }
            oprot.f();
            oprot.c();
        }
        if (struct.g != null && struct.B()) {
            oprot.a(bp.aa());
            oprot.a(new de((byte) 12, struct.g.size()));
            for (bn element : struct.g) {
                element.b(oprot);
            }
            oprot.f();
            oprot.c();
        }
        if (struct.h != null && struct.E()) {
            oprot.a(bp.ab());
            struct.h.b(oprot);
            oprot.c();
        }
        if (struct.i != null && struct.H()) {
            oprot.a(bp.ac());
            struct.i.b(oprot);
            oprot.c();
        }
        if (struct.j != null && struct.K()) {
            oprot.a(bp.ad());
            struct.j.b(oprot);
            oprot.c();
        }
        if (struct.k != null && struct.N()) {
            oprot.a(bp.ae());
            struct.k.b(oprot);
            oprot.c();
        }
        if (struct.l != null && struct.R()) {
            oprot.a(bp.af());
            // Key type 11 and value type 8 match what readFields expects for field 12.
            oprot.a(new df((byte) 11, (byte) 8, struct.l.size()));
            for (Map.Entry<String, Integer> entry : struct.l.entrySet()) {
                oprot.a(entry.getKey());
                oprot.a(entry.getValue().intValue());
            }
            oprot.e();
            oprot.c();
        }
        // The stop marker must come last, or readFields would keep reading headers past the
        // struct.
        oprot.d();
        oprot.b();
    }
}
