/*
 * Checks the RPC wire format without a link. Requests are encoded, given the two-byte header the
 * link adds and parsed back as received, so the encoder and parser are tested against each other.
 * The same round trip feeds RPCDef's parsers hand-built parameters, while the byte helpers and
 * packet parsers get raw arrays.
 */
package dorlaren.android.android_ec30plus_app.Bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPC;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCDef;
import dorlaren.android.android_ec30plus_app.Bluetooth.RPC.RPCParameter;
import dorlaren.android.android_ec30plus_app.Models.GensetStatus;
import dorlaren.android.android_ec30plus_app.Models.QuietSlots;
import dorlaren.android.android_ec30plus_app.Models.TempSensor;
import dorlaren.android.android_ec30plus_app.Models.TimeCode;

/** The RPC format, the byte helpers, and RPCDef's parsers. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    /** The RPC's bytes behind the 2-byte header the link puts before them. */
    private static byte[] framed(RPC sent) {
        // The two header bytes stay zero; only the RPC's own bytes are copied behind them.
        byte[] framed = new byte[sent.getBufferVersion().length + 2];
        System.arraycopy(sent.getBufferVersion(), 0, framed, 2, sent.getBufferVersion().length);
        return framed;
    }

    private static RPC received(RPC sent) {
        return new RPC(framed(sent));
    }

    private static RPC rpc(Object... values) {
        RPCParameter[] params = new RPCParameter[values.length];
        for (int i = 0; i < values.length; i++) {
            // The type code follows the Java value: Integer gives 'L', String gives 'S', and
            // anything else (byte arrays here) gives 'B'.
            params[i] = new RPCParameter(values[i] instanceof Integer ? 'L' : values[i] instanceof String ? 'S' : 'B', values[i]);
        }
        // The quiet-slot put opcode only carries the list, because the parsers under test read
        // parameters by position whatever the opcode.
        return received(new RPC(RPCDef.RPC_QUIET_SLOT_PUT, Arrays.asList(params)));
    }

    @Test
    public void encodeAndParseAgreeForEveryParameterType() {
        // A negative long, a non-ASCII string and raw bytes each survive the round trip, and an
        // RPC built with null params parses back to an empty list.
        RPC back = rpc(-5, "héllo", new byte[] {1, 2, 3, 4, 5});
        assertEquals(RPCDef.RPC_QUIET_SLOT_PUT, back.getOpCode());
        assertEquals(-5, back.getParams().get(0).getValue());
        assertEquals("héllo", back.getParams().get(1).getValue());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, (byte[]) back.getParams().get(2).getValue());
        assertTrue(received(new RPC(RPCDef.RPC_GET_SEED, null)).getParams().isEmpty());
    }

    @Test
    public void aBadCrcIsRefused() {
        byte[] framed = framed(new RPC(RPCDef.RPC_GENSET_MODEL, 'S', "QG 4000"));
        // Flipping the lowest bit of one byte must make the parser refuse the packet, which shows
        // as null params.
        framed[20] ^= 0x01;
        assertNull(new RPC(framed).getParams());
    }

    @Test
    public void bytesAreLittleEndianAndOnlyOneTwoOrFourLong() throws IOException {
        // One byte reads unsigned, so 0xFE is 254, not -2. Two bytes are little-endian, so {0x34,
        // 0x12} is 0x1234, and a three-byte array throws IOException.
        assertEquals(0xFE, UtilFunctions.getInt(new byte[] {(byte) 0xFE}));
        assertEquals(0x1234, UtilFunctions.getInt(new byte[] {0x34, 0x12}));
        assertEquals(-2, UtilFunctions.getInt(UtilFunctions.intToByte(-2)));
        try {
            UtilFunctions.getInt(new byte[3]);
            throw new AssertionError("three bytes were read");
        } catch (IOException expected) {
        }
        assertNull(new UtilFunctions().parseDate("2021-03-01"));
        // Date.getYear counts from 1900, so 121 means 2021. The dashed form is not parsed and
        // gives null.
        assertEquals(121, new UtilFunctions().parseDate("03/01/2021").getYear());
    }

    @Test
    public void statusAndDcVoltsPacketFieldsComeFromTheirBytes() {
        GensetStatus status = GensetAttributes.parseGensetStatus(new byte[] {0x12, 90, 95, 0x18, 7, 0, 0, 0, 0, 0, 0x10, 0x0E, 0, 0});
        assertNotEquals(status, GensetAttributes.parseGensetStatus(new byte[] {0x12, 90, 95, 0x08, 7, 0, 0, 0, 0, 0, 0x10, 0x0E, 0, 0}));
        // Twelve bytes yield a house-battery reading of 12.8, while a nine-byte packet leaves it
        // at 0.
        assertEquals(12.8, GensetAttributes.parseDCVolts(new byte[] {0, 5, 0, 5, 0, 5, 0, 5, 0, 5, 0, 5}).getHousebattDC(), 0);
        assertEquals(0, GensetAttributes.parseDCVolts(new byte[] {0, 5, 0, 5, 0, 5, 0, 5, 0}).getHousebattDC(), 0);
        assertEquals(2, status.getGenStatus());
        assertEquals(1, status.getGenMode());
        assertEquals(1, status.getBreakinEnabled());
        assertEquals(1, status.getAccelFault());
        assertEquals(7, status.getFaultCode());
        assertEquals(3600, status.getRunSeconds());
        assertNull(status.getLastStarted());
    }

    @Test
    public void positionalParsersNeedEveryFieldAndSkipMistypedOnes() {
        // Quiet-slot parsing needs all four values in order: three values give null, and a string
        // where the day belongs yields a slot with day 0.
        QuietSlots slots = RPCDef.parseQuietSlotsParams(rpc(1, 3, 3600, 7200));
        assertEquals(3, slots.getDay());
        assertEquals(7200, slots.getStop());
        assertNull(RPCDef.parseQuietSlotsParams(rpc(1, 3, 3600)));
        assertEquals(0, RPCDef.parseQuietSlotsParams(rpc(1, "x", 3600, 7200)).getDay());
        // A model-serial answer with one value is rejected, and getFirstParamInt returns null when
        // its first value is a string.
        assertNull(RPCDef.parseModelSerial(rpc("QG 4000")));
        assertNull(RPCDef.getFirstParamInt(rpc("1")));
        assertEquals("tech", RPCDef.parseMechanicAccess(rpc("tech", 0, 86400)).getPassword());
        // A start of 0 comes back as a null start date, while the password is still read.
        assertNull(RPCDef.parseMechanicAccess(rpc("tech", 0, 86400)).getStartDate());
    }

    @Test
    public void binaryListsAreReadRecordByRecord() {
        // Twelve bytes make exactly one record, whose code is 4 and whose time is one day after
        // the epoch (86400000 ms). A non-binary parameter gives an empty list.
        byte[] codes = {0, 0, 0, 0, 9, (byte) 0x80, 0x51, 0x01, 0, 4, 1, 2};
        List<TimeCode> timeCodes = RPCDef.parseTimeCodesArray(rpc((Object) codes));
        assertEquals(1, timeCodes.size());
        assertEquals(4, timeCodes.get(0).getCode());
        assertEquals(86400000L, timeCodes.get(0).getTimeStamp().getTime());
        assertTrue(RPCDef.parseTimeCodesArray(rpc(5)).isEmpty());

        // Six address bytes print as two hex digits each, and the zone name loses its trailing
        // spaces.
        byte[] sensor = {1, 2, 3, 4, 5, 6, 'K', 'i', 't', 'c', 'h', 'e', 'n', ' ', ' '};
        List<TempSensor> sensors = RPCDef.parseTempSensors(rpc((Object) sensor));
        assertEquals("010203040506", sensors.get(0).getMacId());
        assertEquals("Kitchen", sensors.get(0).getZone());
        // 0xC4 read as a signed byte is -60, the reported RSSI.
        List<TempSensor> unregistered = RPCDef.parseUnregTempSensors(rpc((Object) new byte[] {1, 2, 3, 4, 5, 6, (byte) 0xC4, 9}));
        assertEquals(1, unregistered.size());
        assertEquals(-60, unregistered.get(0).getRssi());
    }
}
