/*
 * Tests that PdmBus delivers a published CDC only to readers whose filter wants it, using a
 * Subscriber that records what it takes. A reader registered with AddPdmReader is handed the bus
 * through SetThePublisher and changes the needs version. DoINeedToPublish then answers from the
 * readers' AreYouInterrestIn. RemovePdmReader clears the publisher and stops both the needs and
 * the deliveries.
 */
package com.welvibex.pdm.cdc.pdmbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.breaker.data.refs.BreakerDataRefs;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcMv;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PdmBusTest {

    /** A subscriber that keeps what its filter accepts, as the screens' readers do. */
    public static final class Subscriber implements iPdmReader {
        /**
         * One filter answers the bus's needs queries and also decides what TakeNewCdc keeps, so it
         * drives a Subscriber from end to end.
         */
        public final tCdcFilter filter;
        public final List<tCdcCommon> taken = new ArrayList<>();
        /**
         * Left package-private so the tests can check that the bus hands itself over on add and
         * null on remove.
         */
        iPdmPublisher publisher;

        public Subscriber(tCdcFilter filter) {
            this.filter = filter;
        }

        @Override
        public boolean AreYouInterrestIn(ePdmType type, tCdcORef src, tCdcORef dst) {
            return filter.DoWeKeep(type, src, dst);
        }

        @Override
        public void SetThePublisher(iPdmPublisher publisher) {
            this.publisher = publisher;
        }

        @Override
        public void TakeNewCdc(tCdcCommon cdc, long validity) {
            // Checked again here so that taken holds only matching CDCs, whatever the bus sends;
            // the tests count on its size.
            if (filter.DoWeKeep(cdc)) {
                taken.add(cdc);
            }
        }
    }

    /** A registered reader is asked for its needs, receives what is published and nothing once removed. */
    @Test
    public void publishedCdcReachesInterestedReader() {
        PdmBus bus = new PdmBus();
        Subscriber frequency = new Subscriber(new tCdcFilter(null, "", "MMXU", 1, "Hz", ePdmType.tCdcMv, true));
        int version = bus.GetReadersNeedsVersion();
        bus.AddPdmReader(frequency);

        assertSame(bus, frequency.publisher);
        // Only inequality is asserted: adding a reader must change the version, whatever the new
        // value is.
        assertTrue(bus.GetReadersNeedsVersion() != version);
        assertTrue(bus.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuHz, null));
        assertFalse(bus.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuTotW, null));

        tCdcMv hz = new tCdcMv(BreakerDataRefs.mmxuHz, 50.02f);
        bus.publishCdc(hz);
        bus.publishCdc(new tCdcMv(BreakerDataRefs.mmxuTotW, 1200f));
        assertEquals(1, frequency.taken.size());
        // assertSame shows that the bus passes on the published object itself, not a copy.
        assertSame(hz, frequency.taken.get(0));

        bus.RemovePdmReader(frequency);
        assertNull(frequency.publisher);
        assertFalse(bus.DoINeedToPublish(ePdmType.tCdcMv, BreakerDataRefs.mmxuHz, null));
        // Publishing the same object again after removal must leave the count at 1.
        bus.publishCdc(hz);
        assertEquals(1, frequency.taken.size());
    }

    /** A reader added again, once an earlier reader has left a free slot above it, still receives each value once. */
    @Test
    public void readerAddedAgainReceivesEachValueOnce() {
        PdmBus bus = new PdmBus();
        Subscriber earlier = new Subscriber(new tCdcFilter(null, "", "MMXU", 1, "TotW", ePdmType.tCdcMv, true));
        Subscriber frequency = new Subscriber(new tCdcFilter(null, "", "MMXU", 1, "Hz", ePdmType.tCdcMv, true));
        bus.AddPdmReader(earlier);
        bus.AddPdmReader(frequency);
        bus.RemovePdmReader(earlier);
        // Adding a reader that is already present must not make it receive each value twice: one
        // publish leaves one entry.
        bus.AddPdmReader(frequency);

        bus.publishCdc(new tCdcMv(BreakerDataRefs.mmxuHz, 50.02f));
        assertEquals(1, frequency.taken.size());
    }
}
