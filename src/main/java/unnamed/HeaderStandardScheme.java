package unnamed;

import u.aly.ay;
import u.aly.bq;
import u.aly.cj;
import u.aly.cp;
import u.aly.dd;
import u.aly.di;
import u.aly.dl;
import u.aly.ds;

/**
 * Standard encoding for bq: four optional fields with ids 1 to 4.
 */
public class HeaderStandardScheme extends ds {

     HeaderStandardScheme() {
    }

    @Override
    public void a(di oprot, cj struct) {
        writeFields(oprot, (bq) struct);
    }

    @Override
    public void b(di iprot, cj struct) throws cp {
        readFields(iprot, (bq) struct);
    }

    public void readFields(di iprot, bq struct) throws cp {
        iprot.j();
        while (true) {
            dd schemeField = iprot.l();
            if (schemeField.b == 0) {
                break;
            }
            switch (schemeField.c) {
                case 1:
                    if (schemeField.b != 8) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    // Field 1 arrives as an int and is mapped through ay.a into its stored form.
                    struct.a = ay.a(iprot.w());
                    struct.a(true);
                    break;
                case 2:
                    if (schemeField.b != 8) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.b = iprot.w();
                    struct.b(true);
                    break;
                case 3:
                    if (schemeField.b != 11) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.c = iprot.z();
                    struct.c(true);
                    break;
                case 4:
                    if (schemeField.b != 11) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.d = iprot.z();
                    struct.d(true);
                    break;
                default:
                    dl.a(iprot, schemeField.b);
                    break;
            }
            iprot.m();
        }
        iprot.k();
        // Validation runs after the stop marker, once all fields are read.
        struct.p();
    }

    public void writeFields(di oprot, bq struct) {
        struct.p();
        oprot.a(bq.q());
        if (struct.a != null && struct.e()) {
            oprot.a(bq.r());
            oprot.a(struct.a.a());
            oprot.c();
        }
        // Field 2 is checked only by its set flag, with no null test like the other fields.
        if (struct.i()) {
            oprot.a(bq.s());
            oprot.a(struct.b);
            oprot.c();
        }
        if (struct.c != null && struct.l()) {
            oprot.a(bq.t());
            oprot.a(struct.c);
            oprot.c();
        }
        if (struct.d != null && struct.o()) {
            oprot.a(bq.u());
            oprot.a(struct.d);
            oprot.c();
        }
        // The stop marker must come before the struct end, or readers would keep scanning headers.
        oprot.d();
        oprot.b();
    }
}
