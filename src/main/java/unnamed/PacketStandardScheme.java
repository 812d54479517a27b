package unnamed;

import u.aly.br;
import u.aly.cj;
import u.aly.cp;
import u.aly.dd;
import u.aly.di;
import u.aly.dj;
import u.aly.dl;
import u.aly.ds;

/**
 * Standard encoding for br: ten field ids, with 'serial_num', 'ts_secs' and 'length' required
 * after reading.
 */
public class PacketStandardScheme extends ds {

     PacketStandardScheme() {
    }

    @Override
    public void a(di oprot, cj struct) throws dj {
        writeFields(oprot, (br) struct);
    }

    @Override
    public void b(di iprot, cj struct) throws cp {
        readFields(iprot, (br) struct);
    }

    public void readFields(di iprot, br struct) throws cp {
        iprot.j();
        while (true) {
            dd schemeField = iprot.l();
            if (schemeField.b == 0) {
                break;
            }
            switch (schemeField.c) {
                case 1:
                    if (schemeField.b != 11) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.a = iprot.z();
                    struct.a(true);
                    break;
                case 2:
                    if (schemeField.b != 11) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.b = iprot.z();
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
                    if (schemeField.b != 8) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.d = iprot.w();
                    struct.d(true);
                    break;
                case 5:
                    if (schemeField.b != 8) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.e_2 = iprot.w();
                    struct.e(true);
                    break;
                case 6:
                    if (schemeField.b != 8) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.f = iprot.w();
                    struct.f(true);
                    break;
                case 7:
                    if (schemeField.b != 11) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    // Field 7 is type 11 but read with A() rather than z(), so it holds a
                    // different value form than the string fields.
                    struct.g = iprot.A();
                    struct.g(true);
                    break;
                case 8:
                    if (schemeField.b != 11) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.h = iprot.z();
                    struct.h(true);
                    break;
                case 9:
                    if (schemeField.b != 11) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.i = iprot.z();
                    struct.i(true);
                    break;
                case 10:
                    if (schemeField.b != 8) {
                        dl.a(iprot, schemeField.b);
                        break;
                    }
                    struct.j = iprot.w();
                    struct.j(true);
                    break;
                default:
                    dl.a(iprot, schemeField.b);
                    break;
            }
            iprot.m();
        }
        iprot.k();
        // Missing required fields fail the read with dj after the struct end, instead of yielding
        // a partly filled struct.
        if (!struct.o()) {
            throw new dj("Required field 'serial_num' was not found in serialized data! Struct: " + struct.toString());
        }
        if (!struct.r()) {
            throw new dj("Required field 'ts_secs' was not found in serialized data! Struct: " + struct.toString());
        }
        if (!struct.u()) {
            throw new dj("Required field 'length' was not found in serialized data! Struct: " + struct.toString());
        }
        struct.I();
    }

    public void writeFields(di oprot, br struct) throws dj {
        struct.I();
        oprot.a(br.J());
        if (struct.a != null) {
            oprot.a(br.K());
            oprot.a(struct.a);
            oprot.c();
        }
        if (struct.b != null) {
            oprot.a(br.L());
            oprot.a(struct.b);
            oprot.c();
        }
        if (struct.c != null) {
            oprot.a(br.M());
            oprot.a(struct.c);
            oprot.c();
        }
        // Fields 4 to 6 are always written, with no presence check, because the reader treats them
        // as required.
        oprot.a(br.N());
        oprot.a(struct.d);
        oprot.c();
        oprot.a(br.O());
        oprot.a(struct.e_2);
        oprot.c();
        oprot.a(br.P());
        oprot.a(struct.f);
        oprot.c();
        if (struct.g != null) {
            oprot.a(br.Q());
            oprot.a(struct.g);
            oprot.c();
        }
        if (struct.h != null) {
            oprot.a(br.R());
            oprot.a(struct.h);
            oprot.c();
        }
        if (struct.i != null) {
            oprot.a(br.S());
            oprot.a(struct.i);
            oprot.c();
        }
        // Field 10 is the only field gated on a set flag rather than a null check.
        if (struct.H()) {
            oprot.a(br.T());
            oprot.a(struct.j);
            oprot.c();
        }
        oprot.d();
        oprot.b();
    }
}
