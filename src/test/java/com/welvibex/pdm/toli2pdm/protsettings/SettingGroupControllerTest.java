/*
 * Drives the setting-group controller between a recording Link below a Router and a PdmBus with a
 * PTUF screen reader. It also exports Link and OneDevice for the other protocol tests. The wiring
 * joins the stub to the router, the controller to the stub, the bus and the settings editor, and
 * the editor back to the controller as its session. A group is read by polling until its request
 * goes out and answering it. A group is written by publishing an edited tCdcSgcb and granting the
 * session, and a session is started through SessionManager with the controller reset.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.breaker.data.refs.BreakerDataRefs;
import app.routing.Address;
import app.routing.Endpoint;
import app.routing.NodeBase;
import app.routing.NodeLookup;
import app.routing.Router;
import app.timing.tasks.TaskScheduler;
import bus.frame.BusFrame;
import bus.frame.FrameHandler;
import bus.frame.FrameMessage;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcScaledValueConfig;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.pdmbus.PdmBus;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.pdmbus.PdmBusTest;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The setting-group session as TsuRegistrar joins it: stub under the CDC router, controller on the bus, settings manager. */
public class SettingGroupControllerTest {

    /**
     * Id and address of the only trip unit; requests to it are expected to carry this value as
     * their opcode.
     */
    public static final int DEVICE = 5;
    /**
     * Group label the controller asks for while the PTUF screen is on the bus; the tests find it
     * as the second int of requests and writes.
     */
    static final int UNDERFREQUENCY_TRIP = 0xA00402A;

    /** The link below the router: keeps what goes out, answers as device 35. */
    public static final class Link implements FrameHandler {
        public final List<BusFrame> sent = new ArrayList<>();

        @Override
        public boolean handle(FrameMessage message) {
            // Every outgoing frame is kept in send order, so last and indexOf can look back at it;
            // returning true reports the frame as handled.
            sent.add((BusFrame) message);
            return true;
        }

        @Override
        public int getState() {
            return 0;
        }

        @Override
        public int getDeviceId() {
            return 35;
        }

        /**
         * Scans from newest to oldest and returns the latest frame whose priority equals code, or
         * null if no frame has that priority.
         */
        public BusFrame last(int code) {
            for (int i = sent.size() - 1; i >= 0; i--) {
                if (sent.get(i).getPriority() == code) return sent.get(i);
            }
            return null;
        }
    }

    /** One trip unit of type 2 at address 5 for every node list. */
    public static final class OneDevice implements NodeLookup {
        @Override
        public Endpoint[] listNodes(int index, int count) {
            return new Endpoint[] {new Endpoint() {
                public Address getAddress() { return () -> DEVICE; }
                public int getId() { return DEVICE; }
                public byte[] getData() { return null; }
                public int getType() { return 2; }
            }};
        }

        @Override
        public Address lookupAddress(int id) {
            // Resolves any id to an address that carries that same id.
            return () -> id;
        }

        @Override
        public int countNodes(int index, int count) {
            return 1;
        }
    }

    Router root;
    Link link;
    PdmBus bus;
    SettingGroupController controller;
    PdmBusTest.Subscriber screen;

    @Before
    public void wire() {
        // The scheduler is only constructed and is not kept.
        new TaskScheduler();
        link = new Link();
        root = new Router();
        root.setTransport(link);
        root.setDelegate(new OneDevice());
        bus = new PdmBus();
        screen = new PdmBusTest.Subscriber(new tCdcFilter(null, "", "PTUF", 1, "Sgcb", ePdmType.tCdcSgcb, true));
        bus.AddPdmReader(screen);

        Pdm2TsuStubImpl stub = new Pdm2TsuStubImpl();
        controller = new SettingGroupController();
        ProtectionSettingsManager editor = new ProtectionSettingsManager();
        root.addChild(stub);
        controller.setStub(stub);
        controller.SetThePublisher(bus);
        controller.setSettingsEditor(editor);
        // The editor and the controller point at each other: the controller edits through it, and
        // it runs its session on the controller.
        editor.setSession(controller);
    }

    /**
     * Polls up to 30 times and returns the newest priority-3 frame once its second int equals
     * label; returns null if that never happens.
     */
    private BusFrame pollUntilRequestFor(int label) {
        for (int i = 0; i < 30; i++) {
            controller.poll();
            BusFrame request = link.last(3);
            if (request != null && ints(request, 1) == label) return request;
        }
        return null;
    }

    private static int ints(BusFrame frame, int index) {
        int[] out = new int[1];
        // Reads one 4-byte int starting 4 * index bytes past the header.
        NodeBase.bytesToInts(frame.getData(), frame.getHeaderLength() + 4 * index, out, 0, 4, 4);
        return out[0];
    }

    /**
     * Serializes head as 4-byte ints, then each record through toBytes(false), and ends with two
     * zero bytes.
     */
    private static byte[] payload(int[] head, InfoElement... records) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] ints = new byte[head.length * 4];
        NodeBase.intsToBytes(head, 0, ints, 0, head.length, 4);
        out.write(ints, 0, ints.length);
        for (InfoElement record : records) {
            byte[] b = record.toBytes(false);
            out.write(b, 0, b.length);
        }
        out.write(0);
        out.write(0);
        return out.toByteArray();
    }

    /** The device's current values for the under-frequency group come back as one tCdcSgcb on the bus. */
    @Test
    public void groupReadFromDeviceIsPublishedAsSgcb() {
        BusFrame request = pollUntilRequestFor(UNDERFREQUENCY_TRIP);
        assertNotNull("the group a screen wants is requested from the trip unit", request);
        // The request is addressed to the trip unit by carrying DEVICE as its opcode.
        assertEquals(DEVICE, request.getOpcode());

        // The reply is the request with its payload swapped, so its header and routing match what
        // was sent.
        root.deliver(request.withPayload(payload(new int[] {-1, UNDERFREQUENCY_TRIP, 0xA01FE00},
                new InfoElement(0x601, 48.5f), new InfoElement(0x110, 1))));

        // Takes the newest group from the screen, so earlier publications do not affect the check.
        tCdcSgcb sgcb = (tCdcSgcb) screen.taken.get(screen.taken.size() - 1);
        assertEquals(BreakerDataRefs.ptufSgcb, sgcb.getSrc());
        // A group read from the device is published as not edited, unlike the screen's edited
        // group in the next test.
        assertFalse(sgcb.isEdited());
        tCdcAsg pickup = null;
        tCdcEng mode = null;
        for (tCdcCommon setting : sgcb.getSettings()) {
            if (BreakerDataRefs.ptufStrVal.equals(setting.getSrc())) pickup = (tCdcAsg) setting;
            if (BreakerDataRefs.ptufMod.equals(setting.getSrc())) mode = (tCdcEng) setting;
        }
        // From the two records sent, the test expects 48.5 as the StrVal pickup and 3 as the Mod
        // state.
        assertEquals(48.5f, pickup.getFloatSetMag(), 0.001f);
        assertEquals(3, mode.getStVal());
    }

    /** An edited tCdcSgcb from the screen opens a setup session and, once the device grants it, writes the new pickup. */
    @Test
    public void editedSgcbIsWrittenToTheDevice() {
        // Waits until the group request is out before the edit is published.
        assertNotNull(pollUntilRequestFor(UNDERFREQUENCY_TRIP));
        tCdcAsg newPickup = new tCdcAsg(BreakerDataRefs.ptufStrVal, new tCdcScaledValueConfig(1.0f), 50f, 29);
        bus.publishCdc(new tCdcSgcb(null, BreakerDataRefs.ptufSgcb, new tCdcTime(), 0, new String[] {"NoGroup"},
                new tCdcCommon[] {newPickup}, 0, 0, true));

        // The request to open a session is expected as a priority-10 frame to DEVICE.
        BusFrame open = link.last(10);
        assertNotNull("a setup session is asked for", open);
        assertEquals(DEVICE, open.getOpcode());

        byte[] granted = new byte[4];
        // A single 4-byte int with value 1 serves as the grant.
        NodeBase.intsToBytes(new int[] {1}, 0, granted, 0, 1, 4);
        root.deliver(open.withPayload(granted));

        BusFrame write = link.last(11);
        assertNotNull("the edited records are submitted", write);
        // The write carries 1 and the group label in its first two ints, followed by the record
        // starting 12 bytes past the header.
        assertEquals(1, ints(write, 0));
        assertEquals(UNDERFREQUENCY_TRIP, ints(write, 1));
        InfoElement record = InfoElement.parse(write.getData(), write.getHeaderLength() + 12, true);
        assertEquals(0x601, record.getHeaderValue());
        assertEquals(50f, record.getValue().floatValue(), 0.001f);
        // The write must follow the session's opening in send order.
        assertTrue(link.sent.indexOf(open) < link.sent.indexOf(write));
    }

    /** A start that waits on the reset controller, which then comes back but cannot run it, ends in onFailure. */
    @Test
    public void startThatNoProxyCanRunEndsInFailure() {
        // The controller is the only registered proxy, and it is reset just before start.
        SessionManager manager = new SessionManager();
        manager.registerProxy(controller);
        controller.reset();
        // Outcomes are collected in a list so the test can check that exactly one callback,
        // onFailure, arrives, and only after the poll.
        final List<String> outcome = new ArrayList<>();
        tCdcSgcb longDelay = new tCdcSgcb(null, BreakerDataRefs.ltPtocSgcb, new tCdcTime(), 0, new String[] {"NoGroup"},
                new tCdcCommon[0], 0, 0, true);
        manager.start(1, Collections.singletonList(longDelay), new SessionCallback() {
            public void onSuccess() { outcome.add("success"); }
            public void onFailure() { outcome.add("failure"); }
        });
        assertTrue("the start waits for the controller", outcome.isEmpty());

        // One poll lets the controller come back and settle the waiting start.
        controller.poll();
        assertEquals(Collections.singletonList("failure"), outcome);
    }
}
