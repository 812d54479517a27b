/*
 * Checks the Thrift schemes for the bq header, br packet and bp record structs. Each struct is
 * written with its standard scheme over the binary protocol and with its tuple scheme over the
 * tuple protocol, read back into a fresh struct and written again, and the two byte runs must
 * match. Hand-built binary input then shows that the standard readers pass over fields they do not
 * use, and that the packet scheme refuses to read or write a packet that lacks required fields.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.apache.thrift.TBase;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolException;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.transport.TMemoryBuffer;
import org.junit.Test;

import u.aly.aq;
import u.aly.ar;
import u.aly.at;
import u.aly.ay;
import u.aly.be;
import u.aly.bh;
import u.aly.bp;
import u.aly.bq;
import u.aly.br;

/** The header, packet and record schemes over Thrift's binary and tuple protocols. */
public class UmengSchemesTest {

    private static TProtocol protocol(TMemoryBuffer buffer, boolean tuple) {
        return tuple ? new TTupleProtocol(buffer) : new TBinaryProtocol(buffer);
    }

    private static byte[] bytes(TMemoryBuffer buffer) {
        // getArray returns the buffer's whole backing array, which can be longer than what was
        // written; length() cuts the copy to the written bytes.
        return Arrays.copyOf(buffer.getArray(), buffer.length());
    }

    /** Writes struct, reads it into copy, and checks that writing copy gives the same bytes. */
    @SuppressWarnings("unchecked")
    private static <T extends TBase> T roundTrip(SchemeFactory factory, boolean tuple, T struct, T copy) throws Exception {
        IScheme<T> scheme = factory.getScheme();
        TMemoryBuffer buffer = new TMemoryBuffer(256);
        // The read below takes from this same buffer, whose read position still stands at its
        // start, so the copy is filled from exactly these bytes.
        scheme.write(protocol(buffer, tuple), struct);
        byte[] written = bytes(buffer);
        scheme.read(protocol(buffer, tuple), copy);
        TMemoryBuffer again = new TMemoryBuffer(256);
        scheme.write(protocol(again, tuple), copy);
        // Comparing bytes rather than fields checks every field the scheme writes at once; a field
        // lost on read would make the second write differ from the first.
        assertArrayEquals(written, bytes(again));
        return copy;
    }

    @Test
    public void headerPacketAndRecordReadBackEqualThroughBothSchemes() throws Exception {
        bq header = new bq();
        header.a = ay.a(3);
        header.b = 42;
        header.b(true);
        header.c = "channel";

        br packet = new br();
        packet.a = "1.0";
        packet.b = "app key";
        packet.c = "";
        packet.d = 7;
        packet.d(true);
        packet.e_2 = 1700000000;
        packet.e(true);
        packet.f = 5;
        packet.f(true);
        packet.g = ByteBuffer.wrap("body".getBytes(StandardCharsets.UTF_8));
        packet.h = "h";
        packet.i = "i";

        bp record = new bp();
        record.a = new ar();
        record.b = new aq();
        record.c = new at();
        record.d = new bh();
        record.f = new ArrayList<>(Arrays.asList(new be(), new be()));
        record.g = new ArrayList<>();
        // The map carries a negative count, so the sign must survive both protocols; the whole map
        // is compared after reading.
        record.l = new HashMap<>(4);
        record.l.put("launch", 2);
        record.l.put("share", -1);

        // false runs the standard schemes over the binary protocol, true the tuple schemes over
        // the tuple protocol, and each pass reads into a new empty struct.
        for (boolean tuple : new boolean[] {false, true}) {
            bq headerCopy = roundTrip(tuple ? new HeaderTupleSchemeFactory(null)
                    : new HeaderStandardSchemeFactory(null), tuple, header, new bq());
            assertEquals(3, headerCopy.a.a());
            assertEquals(42, headerCopy.b);
            assertEquals("channel", headerCopy.c);
            assertFalse(headerCopy.o());

            br packetCopy = roundTrip(tuple ? new PacketTupleSchemeFactory(null)
                    : new PacketStandardSchemeFactory(null), tuple, packet, new br());
            assertEquals("app key", packetCopy.b);
            assertEquals(1700000000, packetCopy.e_2);
            assertEquals("body", StandardCharsets.UTF_8.decode(packetCopy.g).toString());
            assertTrue(packetCopy.o() && packetCopy.r() && packetCopy.u());
            assertFalse(packetCopy.H());

            bp recordCopy = roundTrip(tuple ? new RecordTupleSchemeFactory(null)
                    : new RecordStandardSchemeFactory(null), tuple, record, new bp());
            assertEquals(2, recordCopy.f.size());
            assertTrue(recordCopy.B() && recordCopy.g.isEmpty());
            assertFalse(recordCopy.r() || recordCopy.E() || recordCopy.N());
            assertEquals(record.l, recordCopy.l);
        }
    }

    /** Binary-encoded struct from (id, type, value) triples, as another writer might send it. */
    private static TMemoryBuffer encoded(Object... fields) throws Exception {
        TMemoryBuffer buffer = new TMemoryBuffer(128);
        TBinaryProtocol out = new TBinaryProtocol(buffer);
        out.writeStructBegin(new TStruct("any"));
        for (int n = 0; n < fields.length; n += 3) {
            // TType constants are bytes, so the varargs hold them boxed as Byte; the id arrives
            // boxed as Integer and is narrowed to the short field id.
            byte type = (Byte) fields[n + 1];
            // The binary protocol writes only each field's type and id, never its name, so an
            // empty name is enough.
            out.writeFieldBegin(new TField("", type, ((Integer) fields[n]).shortValue()));
            // Only I32 and STRING values are taken from the triple; any other type gets a fixed
            // list of the ints 1 and 2 and its value is ignored, which is why a LIST triple may
            // carry null.
            if (type == TType.I32) {
                out.writeI32((Integer) fields[n + 2]);
            } else if (type == TType.STRING) {
                out.writeString((String) fields[n + 2]);
            } else {
                out.writeListBegin(new TList(TType.I32, 2));
                out.writeI32(1);
                out.writeI32(2);
                out.writeListEnd();
            }
            out.writeFieldEnd();
        }
        // The stop field ends the struct; a reader loops over fields until it meets it.
        out.writeFieldStop();
        out.writeStructEnd();
        return buffer;
    }

    @Test
    public void unknownOrMistypedFieldsAreSkipped() throws Exception {
        // Five fields: id 1 as int 9, id 2 as a string, id 20 as a two-int list, id 3 as the
        // string "kept", id 4 as int 5. The reader has to pass over the string at 2 and the list
        // at 20 whole; otherwise field 3 would be read from the wrong bytes and "kept" would not
        // arrive.
        TMemoryBuffer buffer = encoded(1, TType.I32, 9, 2, TType.STRING, "not an int",
                20, TType.LIST, null, 3, TType.STRING, "kept", 4, TType.I32, 5);
        bq header = new bq();
        new HeaderStandardSchemeFactory(null).getScheme().read(new TBinaryProtocol(buffer), header);
        assertEquals(9, header.a.a());
        assertFalse(header.i());
        assertEquals("kept", header.c);
        assertFalse(header.o());
    }

    @Test
    public void packetMissingRequiredFieldFailsItsCheck() throws Exception {
        PacketStandardScheme scheme = new PacketStandardSchemeFactory(null).getScheme();
        // All nine ids are present, but id 4 comes as a string marked "mistyped"; once that field
        // is skipped, the check after reading reports serial_num as missing.
        TMemoryBuffer noSerial = encoded(1, TType.STRING, "a", 2, TType.STRING, "b", 3, TType.STRING, "c",
                4, TType.STRING, "mistyped", 5, TType.I32, 1, 6, TType.I32, 2, 7, TType.STRING, "g",
                8, TType.STRING, "h", 9, TType.STRING, "i");
        br read = new br();
        try {
            scheme.read(new TBinaryProtocol(noSerial), read);
            fail("read a packet without serial_num");
        } catch (TProtocolException expected) {
            assertTrue(expected.getMessage().contains("'serial_num'"));
            // The message shows the struct that was read, not the scheme.
            assertTrue(expected.getMessage().endsWith("Struct: " + read));
        }
        // Only ints at ids 4, 5 and 6 arrive, so every required string is missing and the error
        // names 'a'.
        TMemoryBuffer noStrings = encoded(4, TType.I32, 1, 5, TType.I32, 1, 6, TType.I32, 2);
        try {
            scheme.read(new TBinaryProtocol(noStrings), new br());
            fail("read a packet without its required strings");
        } catch (TProtocolException expected) {
            assertTrue(expected.getMessage().contains("'a'"));
        }
        br unfilled = new br();
        TMemoryBuffer out = new TMemoryBuffer(64);
        try {
            scheme.write(new TBinaryProtocol(out), unfilled);
            fail("wrote a packet without its required strings");
        } catch (TProtocolException expected) {
            // Writing an unfilled packet fails before a single byte reaches the buffer, so the
            // check runs ahead of any output.
            assertEquals(0, out.length());
        }
    }
}
