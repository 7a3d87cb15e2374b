/*
 * Tests two metering chains over a router with a recording Link. In the energy chain, the reader
 * gets the TmuController through onAttach and the bus through SetThePublisher, and the adapter
 * polls it. A screen that wants MMTR TotWh makes the reader ask for the counters, and the reply is
 * published as a tCdcBcr. In the harmonics chain, a MeteringPublisher ticks a HarmonicsSession
 * while the test answers only every other read, and each block must end fully filled.
 */
package com.welvibex.pdm.toli2pdm.timing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.breaker.data.refs.BreakerDataRefs;
import app.link.harmonics.HarmonicsSession;
import app.routing.NodeBase;
import app.routing.Router;
import app.timing.tasks.TaskScheduler;
import bus.frame.BusFrame;
import com.welvibex.pdm.cdc.TCdcHCmv;
import com.welvibex.pdm.cdc.common.DateTimeFormatTI081;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.pdmbus.PdmBus;
import com.welvibex.pdm.cdc.pdmbus.PdmBusTest;
import com.welvibex.pdm.cdc.pdmbus.tCdcFilter;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.toli2pdm.protsettings.SettingGroupControllerTest;

import java.util.Arrays;

import org.junit.Test;

/** The energy chain as TmuRegistrar joins it: TmuController under the router, MeteringReader on the bus, MeteringAdapter polling. */
public class MeteringReaderTest {

    /** A screen that wants the total active energy makes the reader ask for the counters, and the answer is published. */
    @Test
    public void energyCountersAreReadAndPublished() {
        // Only constructed, before any part of the chain.
        new TaskScheduler();
        SettingGroupControllerTest.Link link = new SettingGroupControllerTest.Link();
        Router root = new Router();
        root.setTransport(link);
        root.setDelegate(new SettingGroupControllerTest.OneDevice());
        PdmBus bus = new PdmBus();
        PdmBusTest.Subscriber screen = new PdmBusTest.Subscriber(new tCdcFilter(null, "", "MMTR", 1, "TotWh", ePdmType.tCdcBcr, true));
        bus.AddPdmReader(screen);

        TmuController controller = new TmuController();
        MeteringReader reader = new MeteringReader();
        MeteringAdapter adapter = new MeteringAdapter();
        root.addChild(controller);
        reader.onAttach(controller);
        reader.SetThePublisher(bus);
        adapter.setMeter(reader);

        // One poll must send the priority-2 counter read and no priority-0 read.
        adapter.isDone();
        BusFrame read = link.last(2);
        assertNotNull("the counters are asked for", read);
        assertNull("the per-phase counters are not", link.last(0));

        // 8 bytes of time, then 2 bytes whose second holds the count 14, then 14 eight-byte
        // counters: 8 + 2 + 112 = 122 bytes.
        byte[] payload = new byte[8 + 2 + 14 * 8];
        System.arraycopy(new DateTimeFormatTI081(new tCdcTime(1_600_000_000_000L)).getIntoBytesFormatTI081(), 0, payload, 0, 8);
        payload[9] = 14;
        long[] counters = new long[14];
        // The counters run 1000, 2000, up to 14000, so each value shows which position it came
        // from.
        for (int i = 0; i < counters.length; i++) counters[i] = 1000L * (i + 1);
        NodeBase.longsToBytes(counters, 0, payload, 10, counters.length);
        byte[] reply = read.withPayload(payload).getData();
        root.deliver(new BusFrame(3, false, 35, SettingGroupControllerTest.DEVICE, reply));

        tCdcBcr total = (tCdcBcr) screen.taken.get(0);
        assertEquals(BreakerDataRefs.mmtrTotWh, total.getSrc());
        // 5000 is counters[4], so TotWh is expected to come from the fifth counter.
        assertEquals(5000L, total.getActVal());
    }

    /**
     * The harmonics chain (HarmonicsSession, MeteringPublisher) on a link that loses every other
     * reply: orders asked again push each block's progress past 40, and polling goes on until all
     * 40 orders of each block are shown.
     */
    @Test(timeout = 60_000)
    public void harmonicOrdersLostOnceAreAskedAgain() {
        new TaskScheduler();
        SettingGroupControllerTest.Link link = new SettingGroupControllerTest.Link();
        Router root = new Router();
        root.setTransport(link);
        root.setDelegate(new SettingGroupControllerTest.OneDevice());
        PdmBus bus = new PdmBus();
        // The screen's filter leaves the DO name null, and the check below tells the blocks apart
        // by DO name.
        PdmBusTest.Subscriber screen = new PdmBusTest.Subscriber(new tCdcFilter(null, "", "MHAI", 1, null, ePdmType.TCdcHCmv, true));
        bus.AddPdmReader(screen);

        HarmonicsSession session = new HarmonicsSession();
        MeteringPublisher publisher = new MeteringPublisher();
        root.addChild(session);
        publisher.onAttached(session);
        publisher.setPublisher(bus);

        // answered indexes link.sent, so each outgoing frame is looked at once across all ticks;
        // reads counts the priority-1 reads seen.
        int answered = 0;
        int reads = 0;
        // 300 ticks is the polling budget; the 60-second timeout stops the test if the loop hangs.
        for (int tick = 0; tick < 300; tick++) {
            publisher.tick();
            // The size is read once per tick, so frames sent while replies are being delivered
            // wait for the next tick.
            for (int sent = link.sent.size(); answered < sent; answered++) {
                BusFrame read = link.sent.get(answered);
                // Only priority-1 reads are answered, and of those only the 1st, 3rd, 5th and so
                // on, so every second one is lost.
                if (read.getPriority() != 1 || reads++ % 2 == 1) continue;
                // type, offset (5 for currents, 29 for voltages) and count, then 4 or 3 floats
                boolean current = (read.getData()[read.getHeaderLength() + 2] & 0xF0) == 0x10;
                // 8 leading bytes plus 4 floats for currents gives 24 bytes; plus 3 floats for
                // voltages gives 20.
                byte[] section = new byte[current ? 24 : 20];
                // The reply's first four bytes repeat the request's.
                System.arraycopy(read.getData(), read.getHeaderLength(), section, 0, 4);
                section[5] = (byte) (current ? 5 : 29);
                section[6] = (byte) (current ? 0x0F : 0x07);
                section[7] = 1;
                NodeBase.floatsToBytes(current ? new float[]{1f, 2f, 3f, 4f} : new float[]{5f, 6f, 7f}, 0, section, 8);
                root.deliver(new BusFrame(3, false, 35, SettingGroupControllerTest.DEVICE, read.withPayload(section).getData()));
            }
        }

        for (String block : new String[]{"HA.PhsAHar", "HPhV.PhsAHar", "HPPV.PhsABHar"}) {
            TCdcHCmv last = null;
            for (Object taken : screen.taken) {
                if (block.equals(((TCdcHCmv) taken).getSrc().getDOName())) last = (TCdcHCmv) taken;
            }
            // Each block's last published value must hold no null entry, even though half the
            // replies were dropped.
            assertTrue(block, last != null && !Arrays.asList(last.getCmvValues()).contains(null));
        }
    }
}
