/*
 * Starts StackManager's Ethernet stack once for the class and joins it to a simulated trip unit.
 * The unit's router holds a fixed clock, answering endpoints (remote lock, firmware modules, user
 * rights, last trip, alarm log, accessory parameters) and a file server with one file. A reader on
 * pdmBus copies every CDC into published. Most tests poll that list through awaitPublished until a
 * CDC from the expected source matches. The others drive sessions, the clock write, the state
 * listener, the file client and the frame parsers directly, all against the same shared stack.
 */
package app.bootstrap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.breaker.data.refs.BreakerDataRefs;
import app.clock.Clock;
import bus.frame.assembly.FrameProtocol;
import app.routing.Address;
import app.routing.Endpoint;
import app.routing.NodeBase;
import app.routing.NodeLookup;
import app.routing.Router;
import app.cdc.session.RolesManager;
import app.cdc.session.SessionManager;
import com.welvibex.gaia.toli.tos.AtosV0Client;
import com.welvibex.pdm.toli2pdm.protsettings.SettingGroupControllerTest;
import breaker.firmware.FirmwareInfo;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcAlcb;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.pdm.cdc.tCdcEns;
import app.fs.FileCursor;
import app.fs.Directory;
import app.fs.FileSystemFacade;
import device.command.DeviceClient;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import com.welvibex.pdm.cdc.common.tCdcTime;
import app.cdc.service.CdcEventListener;
import app.cdc.service.PdmCdcService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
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

    /**
     * The rights endpoint compares the int it decodes from each request with this value.
     */
    static final int PIN = 0x31323334; // "1234"
    /**
     * One unit is shared by every test and stopped in stopStack; the same 21 is the first argument
     * of the file calls below.
     */
    static final TripUnit unit = TripUnit.breaker(new FrameProtocol(21));
    /**
     * A copy-on-write list, so tests can iterate it while the stack's reader appends to it.
     */
    static final List<tCdcCommon> published = new CopyOnWriteArrayList<>();
    /** The times written to the unit's clock. */
    static final List<Long> clockWrites = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startStack() {
        // Fixes the default zone so that date conversions do not depend on the machine running the
        // test.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        StackManager.startEthernetStack(false);
        ClockChannel clock = new ClockChannel();
        // The source reports a fixed time and records each write in clockWrites instead of
        // changing its time.
        clock.setSource(new Clock() {
            @Override
            public long getTime() {
                return 1714564800000L; // 2024-05-01 12:00 UTC
            }

            @Override
            public void setTime(long time) {
                clockWrites.add(time);
            }
        });
        unit.router.addChild(clock);
        // The remote-control lock by digital I/O.
        unit.router.addChild(TripUnit.answering(2252, request -> new byte[]{0, 0, 0, 1}));
        // Firmware modules: module 1 is listed, then described.
        unit.router.addChild(TripUnit.answering(0x8c6, request -> {
            // Priority 0 asks for the module list; any other priority gets the module's
            // description.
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
            // The PIN int is read starting one byte past the request header.
            NodeBase.bytesToInts(request.getData(), request.getHeaderLength() + 1, pin, 0, 4, 4);
            // 0 for the matching PIN and -1 otherwise; pinSessionAsksTheUnitForRights expects
            // OpenSession to return these same values.
            return new byte[]{(byte) (pin[0] == PIN ? 0 : -1)};
        }));

        // Trip records: the last trip, a long-time trip (cause 25600).
        unit.router.addChild(TripUnit.answering(0x8c3, request -> {
            // Only priority-0 requests get the trip; all others get null.
            if (request.getPriority() != 0) {
                return null;
            }
            byte[] trip = new byte[14];
            // 0x64 in byte 2 and 0 in byte 3 make 0x6400, that is 25600, the cause named above;
            // bytes 4 to 13 take the TI081 date of the clock time.
            trip[2] = 0x64;
            System.arraycopy(new DateTimeFormatTI081(1714564800000L, false, true, true).getIntoBytesFormatTI081(), 0, trip, 4, 10);
            return trip;
        }));

        // Alarm log: one page holding a short-time alarm (id 25601).
        unit.router.addChild(TripUnit.answering(2245, request -> {
            // Only priority-0 requests get the page; all others get null.
            if (request.getPriority() != 0) {
                return null;
            }
            // A 20-byte head followed by one 22-byte alarm record.
            byte[] page = new byte[20 + 22];
            page[15] = 1; // one alarm in the log
            // 0x64 and 0x01 make 0x6401, the id 25601 named above, which
            // alarmLogRequestIsAnsweredFromTheUnit expects to read as ST_PTOC1_OpAlmID.
            page[20] = 0x64;
            page[21] = 0x01;
            page[20 + 19] = 1; // logbook
            page[20 + 20] = 4; // severity
            return page;
        }));
        // Accessory configuration: parameter n reads 7 + n.
        unit.router.addChild(TripUnit.answering(2248, request -> {
            // Only priority-5 requests are answered; all others get null.
            if (request.getPriority() != 5) {
                return null;
            }
            // The parameter number is the byte just after the header.
            byte id = request.getData()[request.getHeaderLength() + 1];
            // The last byte is 7 + n, so parameter 0 reads 7 and parameter 3 reads 10, as
            // accessoryParametersArePublished checks.
            return new byte[]{2, id, 2, id, -1, -1, 0, 1, 0, 0, 0, (byte) (7 + id)};
        }));
        // Files: /MP/WfcTrip holds w1.cfg.
        Directory root = new Directory("/");
        Directory folder = new Directory("WfcTrip");
        new Directory("MP").setParent(root);
        // WfcTrip is attached through root.lookup, so MP must already be parented to root.
        folder.setParent((Directory) root.lookup("MP"));
        new app.fs.Node("w1.cfg") {
            @Override
            public byte[] readData(FileCursor cursor, int length) {
                byte[] text = "cfg".getBytes();
                // The start is clamped to the text length, so a cursor already past the end
                // returns an empty array.
                int from = Math.min(cursor.getOffset(), text.length);
                // Advances by at most what is left: with offset 0 and length 200, it moves 3 and
                // returns the three bytes of cfg.
                cursor.advance(Math.min(length, text.length - from));
                return java.util.Arrays.copyOfRange(text, from, cursor.getOffset());
            }
        }.setParent(folder);
        app.fs.Process process = new app.fs.Process(5);
        process.setRoot(root);
        FileSystemFacade files = new FileSystemFacade();
        files.setProcess(process);
        DeviceClient fileServer = new DeviceClient();
        fileServer.setFileSystem(files);
        // The file server is added to the unit's router, so file requests over the bus reach the
        // directory tree built above.
        unit.router.addChild(fileServer);

        // Registered before the unit connects, so no CDC published after the connection is missed.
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
                // Null CDCs are skipped so that awaitPublished can call getSrc on every entry.
                if (cdc != null) {
                    published.add(cdc);
                }
            }
        });
        // The unit connects only once every endpoint is in place, and the stack's main loop starts
        // after that.
        unit.connectEthernet();
        StackManager.runMainLoop();
    }

    @AfterClass
    public static void stopStack() {
        // Stops the unit and resets the stacks so that this class's stack does not carry into
        // other test classes.
        unit.stop();
        StackManager.resetStacks();
    }

    /**
     * Scans published for up to 25 s for a CDC whose source equals src and which passes wanted,
     * and returns null on timeout. Entries are never removed here, so an older CDC from the same
     * source can match before a newer one.
     */
    static tCdcCommon awaitPublished(tCdcORef src, Predicate<tCdcCommon> wanted) throws InterruptedException {
        // The sleep sits in the update slot, so the first scan runs without waiting and each later
        // one follows 100 ms after the last.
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
        assertEquals(1714564800000L, time.getActVal());
    }

    /** A time written to the breaker (as the PIN write of the clock puts it on the bus) reaches the unit's clock unchanged. */
    @Test
    public void clockWriteReachesTheUnit() throws Exception {
        // Waits for a first time read so that the unit is known to be connected before the write.
        assertNotNull(awaitPublished(BreakerDataRefs.lphdDTSource, cdc -> true));
        tCdcORef phone = new tCdcORef("/Phone", "", "CSWI", 1, "Pos");
        // The breaker's time reference is the destination; the written time is the last argument,
        // while the first time is only the CDC's own stamp.
        StackManager.pdmBus.publishCdc(new tCdcBcr(phone, BreakerDataRefs.lphdDTSource, new tCdcTime(System.currentTimeMillis()), 0, 1700000000000L));
        // The empty body only waits, up to 25 s, for the first clock write.
        for (long end = System.currentTimeMillis() + 25000; clockWrites.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(100)) {
        }
        // The write takes the time that passed on the way; the coding keeps milliseconds.
        assertEquals(1700000000000L, clockWrites.get(0), 1000L);
    }

    @Test
    public void readersStartOverAfterAModuleReset() throws Exception {
        assertNotNull(awaitPublished(BreakerDataRefs.lphdDTSource, cdc -> true));
        // Old time CDCs are removed after the reset, so the wait that follows can only match a
        // read made after it.
        StackManager.resetModules();
        published.removeIf(cdc -> BreakerDataRefs.lphdDTSource.equals(cdc.getSrc()));
        assertNotNull("the time is read again", awaitPublished(BreakerDataRefs.lphdDTSource, cdc -> true));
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
        // -2 is retried every 200 ms for up to 25 s; pinSessionRereadsEntriesMissingOnce shows -2
        // is the result while the entries are not read.
        int result = -2;
        for (long end = System.currentTimeMillis() + 25000; result == -2 && System.currentTimeMillis() < end; Thread.sleep(200)) {
            result = StackManager.pdmBus.GetPdmUserMngt().OpenSession(phone, "1234");
        }
        assertEquals("granted", 0, result);
        // Once the first session has succeeded, a wrong PIN gets -1 from the unit at once.
        assertEquals("denied", -1, StackManager.pdmBus.GetPdmUserMngt().OpenSession(phone, "9999"));
    }

    /** Entries missing on one read while their count is there are read again by the next PIN. */
    @Test
    public void pinSessionRereadsEntriesMissingOnce() {
        // A one-element array, because the anonymous class below can only capture an effectively
        // final local but can still change its element.
        final boolean[] missing = {true};
        final NodeLookup device = new SettingGroupControllerTest.OneDevice();
        Router root = new Router();
        root.setTransport(new SettingGroupControllerTest.Link());
        // While missing is true, the delegate lists no nodes but still counts them: entries absent
        // while their count is present.
        root.setDelegate(new NodeLookup() {
            public Endpoint[] listNodes(int index, int count) { return missing[0] ? new Endpoint[0] : device.listNodes(index, count); }
            public Address lookupAddress(int id) { return device.lookupAddress(id); }
            public int countNodes(int index, int count) { return device.countNodes(index, count); }
        });
        AtosV0Client stub = new AtosV0Client();
        root.addChild(stub);
        SessionManager sessions = new SessionManager();
        sessions.setRolesManager(new RolesManager());
        sessions.onStubAttached(stub);
        tCdcORef phone = new tCdcORef("/Phone", "", "CSWI", 1, "Pos");

        // -2 while the listing is empty.
        assertEquals(-2, sessions.OpenSession(phone, "1234"));
        missing[0] = false;
        assertEquals("the entries are read again and the unit, silent here, is asked", -3, sessions.OpenSession(phone, "1234"));
    }

    @Test
    public void lastTripIsPublishedAsALogEntry() throws Exception {
        tCdcLogEntry trip = (tCdcLogEntry) awaitPublished(BreakerDataRefs.tripGlogLastEvt, cdc -> true);
        assertNotNull(trip);
        // Allows two hours either way around the clock time.
        assertEquals(1714564800000L, trip.getTrgRef().getTime().getMse(), 2 * 3600000L);
    }

    @Test
    public void polledRegistersArePublished() throws Exception {
        assertNotNull("rated current from registers 8154-8155", awaitPublished(BreakerDataRefs.lphdARtg,
                cdc -> ((tCdcAsg) cdc).getFloatSetMag() == 200f));
    }

    @Test
    public void stateListenersHearTheBreakerState() throws Exception {
        // A blocking queue lets the test wait for a state with a timeout.
        LinkedBlockingQueue<String> states = new LinkedBlockingQueue<>();
        PdmCdcService service = StackManager.getPdmCdcService();
        service.addListener(new CdcEventListener() {
            public void onCommandResult(int result) { }
            public void onGetResult(int result) { }
            public void onValueUpdated(int result) { }
            public void onDataReceived(byte[] data) { }
            public void onDownloadStarted() { }

            public void onStateChanged(int state, boolean master, boolean leftDBus, int visibleAddress) {
                // Each state is queued as one space-separated string of state, master, leftDBus
                // and visibleAddress, and compared as a whole below.
                states.add(state + " " + master + " " + leftDBus + " " + visibleAddress);
            }
        });
        String state = null;
        // Asks for the state again on each round and waits up to 600 ms for an answer, until one
        // arrives or 25 s pass.
        for (long end = System.currentTimeMillis() + 25000; state == null && System.currentTimeMillis() < end; ) {
            service.registerStateListener();
            state = states.poll(600, TimeUnit.MILLISECONDS);
        }
        // Status words 4, 4, 3, 3: open, closed bit, synchronised and pending, rejected.
        assertEquals("0 true true 1", state);
    }

    @Test
    public void accessoryParametersArePublished() throws Exception {
        assertNotNull("parameter 0", awaitPublished(BreakerDataRefs.cmx1OpCntHLim, cdc -> ((tCdcIns) cdc).getStVal() == 7));
        assertNotNull("parameter 3", awaitPublished(BreakerDataRefs.cmx2OpCntHLim, cdc -> ((tCdcIns) cdc).getStVal() == 10));
    }

    @Test
    public void modeAndRemoteLockArePublished() throws Exception {
        assertNotNull(awaitPublished(BreakerDataRefs.lphdMod, cdc -> ((tCdcEns) cdc).getStVal() == 1));
        assertNotNull(awaitPublished(BreakerDataRefs.lphdCtrlRemLockedBy, cdc -> ((tCdcEns) cdc).getStVal() == 1));
    }

    @Test
    public void alarmLogRequestIsAnsweredFromTheUnit() throws Exception {
        // Logbook 255, severity 0 and sequence number 0 are sent from a /Phone source to calhAlcb.
        tCdcAlcb.Builder request = tCdcAlcb.newBuilder();
        request.setSrc(new tCdcORef("/Phone", "", "CALH", 1, "Alcb")).setDst(BreakerDataRefs.calhAlcb)
                .setMaxSeqNb(0).setAskedLogBook(255).setSeverity(0);
        StackManager.pdmBus.publishCdc(request.build());
        // The wait matches source calhAlcb, which the request has only as its destination, and
        // needs members to be present.
        tCdcAlcb page = (tCdcAlcb) awaitPublished(BreakerDataRefs.calhAlcb, cdc -> ((tCdcAlcb) cdc).getMembers() != null);
        assertNotNull(page);
        assertEquals("ST_PTOC1_OpAlmID", page.getMembers()[0].getShortName());
    }

    @Test
    public void unitFilesAreListedAndRead() throws Exception {
        // Uses the stack's own DeviceClient rather than the fileServer attached in startStack.
        DeviceClient files = ConnectionInitializer.connectionDriver;
        int folder = files.sendString(21, "/MP/WfcTrip", 20);
        assertEquals("D", files.readString(21, folder, 8));
        int file = files.readByteAt(21, folder);
        assertEquals("w1.cfg", files.readString(21, file, 6));
        // Asking for 200 bytes returns only the 3 the node holds, because readData clamps the
        // length.
        assertArrayEquals("cfg".getBytes(), files.readBytes(21, file, 200));
        assertTrue(files.writeByte(21, file));
        // An unknown path gives -1 instead of a handle.
        assertEquals("a missing path", -1, files.sendString(21, "/MP/none", 20));
    }

    /**
     * Writes the CRC-16 of the first length bytes, high byte first, into the two bytes after them,
     * so the frame must hold length + 2 bytes; for a 20-byte body these are bytes 20 and 21.
     */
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
        // Bytes 4 to 19, the four slots after the first, start as 0xFF; the loop then zeroes the
        // last two bytes of each slot.
        java.util.Arrays.fill(frame, 4, 20, (byte) 0xFF);
        frame[1] = 1; // bit rank 1 (ST_PTOC1_OpAlmID), status 1
        frame[3] = 1;
        for (int i = 1; i < 5; i++) {
            frame[i * 4 + 2] = 0; // status 0: not active
            frame[i * 4 + 3] = 0;
        }
        // 0 means the frame was accepted; the alarm list then appears on pdmBus.
        assertEquals(0, StackManager.parseAlarms(withCrc(frame, 20)));
        tCdcAlmList list = (tCdcAlmList) awaitPublished(BreakerDataRefs.calhAlmList, cdc -> true);
        assertEquals("ST_PTOC1_OpAlmID", list.getMembers()[0].getShortName());

        // Flipping one bit of the CRC's low byte makes the check fail with 3.
        frame[21] ^= 1;
        assertEquals("CRC mismatch", 3, StackManager.parseAlarms(frame));
        // A frame of 21 bytes is one short of the 22 needed and gives 2.
        assertEquals("too short", 2, StackManager.parseAlarms(new byte[21]));
    }

    @Test
    public void licenseFrameIsReportedAndChecked() {
        // An 18-byte body followed by its two CRC bytes.
        byte[] frame = new byte[20];
        frame[1] = 1; // one 16-byte record
        frame[2] = 0x01; // WFC trip oriented
        assertEquals(0, StackManager.parseLicenseInfo(withCrc(frame, 18)));
        assertTrue(StackManager.getLicenseReport().contains("LV850003 WFC Trip Oriented installed"));
        assertTrue(StackManager.getLicenseReport().contains("LV850002 Energy per Phase not installed"));
        // A body bit flipped after the CRC was written gives 3.
        frame[5] ^= 1;
        assertEquals(3, StackManager.parseLicenseInfo(frame));
        // A frame of 4 bytes is too short and gives 2.
        assertEquals(2, StackManager.parseLicenseInfo(new byte[4]));
    }

    @Test
    public void protectionFrameIsReportedAndChecked() {
        // A 60-byte body and its CRC, with In as a float at offset 0 and Tr and Ir as floats from
        // offset 8.
        byte[] frame = new byte[62];
        NodeBase.floatsToBytes(new float[]{200f}, 0, frame, 0); // In
        frame[5] = 0x01; // long delay only
        NodeBase.floatsToBytes(new float[]{12f, 160f}, 0, frame, 8); // Tr, Ir
        frame[17] = 1; // I2T ON
        assertEquals(0, StackManager.parseProtectionSettings(withCrc(frame, 60)));
        String report = StackManager.getProtectionReport();
        assertTrue(report, report.contains("In = 200.0 A") && report.contains("Ir = 160.0 A & Crv = I2T ON & Tr = 12.0 s & Mode = On"));
        // Flipping a bit of In after the CRC was written gives 3.
        frame[0] ^= 1;
        assertEquals(3, StackManager.parseProtectionSettings(frame));
    }
}
