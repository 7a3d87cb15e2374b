package app.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.breaker.data.refs.BreakerDataRefs;
import app.clock.Clock;
import bus.frame.assembly.FrameProtocol;
import app.routing.NodeBase;
import breaker.firmware.FirmwareInfo;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcAlmList;
import util.checksum.Crc16Checksum;
import protocol.clock.ClockChannel;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * StackManager's Ethernet stack joined to a simulated trip unit: the unit is discovered over the
 * bus, and the readers StackManager wires publish on pdmBus what the unit's endpoints answer.
 */
public class StackManagerTest {

    static final int PIN = 0x31323334; // "1234"
    static final TripUnit unit = new TripUnit(new FrameProtocol(21));
    static final List<tCdcCommon> published = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startStack() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ClockChannel clock = new ClockChannel();
        clock.setSource(new Clock() {
            @Override
            public long getTime() {
                return 1714564800000L; // 2024-05-01 12:00 UTC
            }

            @Override
            public void setTime(long time) {
            }
        });
        unit.router.addChild(clock);
        // Nameplate texts: the serial number at its address, the address echoed before the text.
        unit.router.addChild(TripUnit.answering(2244, request -> {
            byte[] address = new byte[4];
            System.arraycopy(request.getData(), request.getHeaderLength(), address, 0, 4);
            String text = address[3] == 0x0D ? "SN-42" : "x";
            byte[] reply = new byte[4 + text.length()];
            System.arraycopy(address, 0, reply, 0, 4);
            System.arraycopy(text.getBytes(), 0, reply, 4, text.length());
            return reply;
        }));
        // Breaker control: a known position with bit 0 set (closed).
        unit.router.addChild(TripUnit.answering(2241, request -> request.getPriority() == 0 ? new byte[]{0, 1, 0, 1} : null));
        // Firmware modules: module 1 is listed, then described.
        unit.router.addChild(TripUnit.answering(0x8c6, request -> {
            if (request.getPriority() == 0) {
                return new byte[]{0, 0, 0, 1, 0, 1};
            }
            byte[] record = new byte[124];
            new FirmwareInfo(1, "LV850003", "Module", "001.002", 1, 1, 1).writeTo(0, record);
            return record;
        }));
        // User rights: granted for the right PIN only.
        unit.router.addChild(TripUnit.answering(152, request -> {
            int[] pin = new int[1];
            NodeBase.bytesToInts(request.getData(), request.getHeaderLength() + 1, pin, 0, 4, 4);
            return new byte[]{(byte) (pin[0] == PIN ? 0 : -1)};
        }));

        StackManager.startEthernetStack(false);
        StackManager.pdmBus.AddPdmReader(new iPdmReader() {
            @Override
            public boolean AreYouInterrestIn(ePdmType type, tCdcORef src, tCdcORef dst) {
                return true;
            }

            @Override
            public void SetThePublisher(iPdmPublisher publisher) {
            }

            @Override
            public void TakeNewCdc(tCdcCommon cdc, long time) {
                if (cdc != null) {
                    published.add(cdc);
                }
            }
        });
        unit.connectEthernet();
        StackManager.runMainLoop();
    }

    @AfterClass
    public static void stopStack() {
        unit.stop();
        StackManager.resetStacks();
    }

    static tCdcCommon awaitPublished(tCdcORef src, Predicate<tCdcCommon> wanted) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 25000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (tCdcCommon cdc : published) {
                if (src.equals(cdc.getSrc()) && wanted.test(cdc)) {
                    return cdc;
                }
            }
        }
        return null;
    }

    @Test
    public void deviceClockReachesPdmBus() throws Exception {
        tCdcBcr time = (tCdcBcr) awaitPublished(BreakerDataRefs.lphdDTSource, cdc -> true);
        assertNotNull("the clock reader publishes the unit's time", time);
        // The ULP coding of the data model carries the time to the same day.
        assertEquals(1714564800000L, time.getActVal(), 2 * 3600000L);
    }

    @Test
    public void nameplateCarriesTheSerialNumber() throws Exception {
        assertNotNull(awaitPublished(BreakerDataRefs.lphdPhyNam, cdc -> "SN-42".equals(((tCdcDpl) cdc).getSerNum())));
    }

    @Test
    public void breakerPositionIsPublished() throws Exception {
        assertNotNull("closed (2)", awaitPublished(BreakerDataRefs.xcbrPos, cdc -> ((tCdcDpc) cdc).getStVal() == 2));
    }

    @Test
    public void firmwareModuleIsPublished() throws Exception {
        tCdcORef module = new tCdcORef("/BREAKER", "", "LFWM", 1, "FwNam");
        assertNotNull(awaitPublished(module, cdc -> "Module".equals(((tCdcDpl) cdc).getName())));
    }

    @Test
    public void pinSessionAsksTheUnitForRights() throws Exception {
        tCdcORef phone = new tCdcORef("/Phone", "", "CSWI", 1, "Pos");
        int result = -2;
        for (long end = System.currentTimeMillis() + 25000; result == -2 && System.currentTimeMillis() < end; Thread.sleep(200)) {
            result = StackManager.pdmBus.GetPdmUserMngt().OpenSession(phone, "1234");
        }
        assertEquals("granted", 0, result);
        assertEquals("denied", -1, StackManager.pdmBus.GetPdmUserMngt().OpenSession(phone, "9999"));
    }

    static byte[] withCrc(byte[] frame, int length) {
        int crc = Crc16Checksum.checksum(frame, 0, length) & 0xFFFF;
        frame[length] = (byte) (crc >> 8);
        frame[length + 1] = (byte) crc;
        return frame;
    }

    @Test
    public void versionComesFromTheStackProperties() {
        assertEquals("4.1.0.135", StackManager.getVersion());
    }

    @Test
    public void alarmFramePublishesTheActiveAlarms() throws Exception {
        byte[] frame = new byte[22];
        java.util.Arrays.fill(frame, 4, 20, (byte) 0xFF);
        frame[1] = 1; // bit rank 1 (ST_PTOC1_OpAlmID), status 1
        frame[3] = 1;
        for (int i = 1; i < 5; i++) {
            frame[i * 4 + 2] = 0; // status 0: not active
            frame[i * 4 + 3] = 0;
        }
        assertEquals(0, StackManager.parseAlarms(withCrc(frame, 20)));
        tCdcAlmList list = (tCdcAlmList) awaitPublished(BreakerDataRefs.calhAlmList, cdc -> true);
        assertEquals("ST_PTOC1_OpAlmID", list.getMembers()[0].getShortName());

        frame[21] ^= 1;
        assertEquals("CRC mismatch", 3, StackManager.parseAlarms(frame));
        assertEquals("too short", 2, StackManager.parseAlarms(new byte[21]));
    }

    @Test
    public void licenseFrameIsReportedAndChecked() {
        byte[] frame = new byte[20];
        frame[1] = 1; // one 16-byte record
        frame[2] = 0x01; // WFC trip oriented
        assertEquals(0, StackManager.parseLicenseInfo(withCrc(frame, 18)));
        assertTrue(StackManager.getLicenseReport().contains("LV850003 WFC Trip Oriented installed"));
        assertTrue(StackManager.getLicenseReport().contains("LV850002 Energy per Phase not installed"));
        frame[5] ^= 1;
        assertEquals(3, StackManager.parseLicenseInfo(frame));
        assertEquals(2, StackManager.parseLicenseInfo(new byte[4]));
    }

    @Test
    public void protectionFrameIsReportedAndChecked() {
        byte[] frame = new byte[62];
        NodeBase.floatsToBytes(new float[]{200f}, 0, frame, 0); // In
        frame[5] = 0x01; // long delay only
        NodeBase.floatsToBytes(new float[]{12f, 160f}, 0, frame, 8); // Tr, Ir
        frame[17] = 1; // I2T ON
        assertEquals(0, StackManager.parseProtectionSettings(withCrc(frame, 60)));
        String report = StackManager.getProtectionReport();
        assertTrue(report, report.contains("In = 200.0 A") && report.contains("Ir = 160.0 A & Crv = I2T ON & Tr = 12.0 s & Mode = On"));
        frame[0] ^= 1;
        assertEquals(3, StackManager.parseProtectionSettings(frame));
    }
}
