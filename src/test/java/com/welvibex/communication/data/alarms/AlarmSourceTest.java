/*
 * Exercises the two alarm sources returned by AlarmSource.getCurrent. The connected source sends
 * ALCB requests on a PDM bus and is fed its answers as ALCB_READ broadcasts. The NFC source reads
 * an alarm list from the common cache. The connected tests trace paging and gap filling through
 * the sequence numbers and the maxSeqNb of each request the bus records. Installs are global, so
 * tearDown removes both sources and clears the cache after every test.
 */
package com.welvibex.communication.data.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.pdmbus.PdmBus;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.tCdcAlcb;
import com.welvibex.pdm.cdc.tCdcAlmList;

import app.breaker.data.refs.BreakerDataRefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmSourceTest {

    /**
     * Every ALCB request the connected source publishes, in order; tests read the last one to see
     * what was asked next.
     */
    private final List<tCdcAlcb> requests = new ArrayList<>();
    private final List<Integer> loadedCounts = new ArrayList<>();
    /**
     * Stats from the most recent callback, replaced on each call.
     */
    private AlarmStats lastStats;

    @After
    public void tearDown() {
        AlarmManagerConnected.uninstall();
        AlarmManagerNfc.uninstall();
        CommonCache.getInstance().clear();
    }

    private static tCdcAlm alarm(int seqNb) {
        // Timestamps are one second apart per sequence number, so alarm 10 lands at
        // 1_700_000_010_000, the earliest time the first test expects.
        return new tCdcAlm("LT_PTOC1_StrAlmID", new tCdcTime(1_700_000_000_000L + seqNb * 1000L), 2, 256, 2).setSeqNb(seqNb);
    }

    private static tCdcAlm[] alarms(int from, int to) {
        // Inclusive on both ends: alarms(10, 12) holds 3 alarms.
        tCdcAlm[] list = new tCdcAlm[to - from + 1];
        for (int i = from; i <= to; i++) {
            list[i - from] = alarm(i);
        }
        return list;
    }

    private static void answer(Context context, tCdcAlm[] members) {
        // The members are wrapped in an ALCB from the alarm control block reference, and the main
        // looper is idled so the receiver runs before the caller asserts.
        Intent intent = new Intent("schneider.android.nova.ble.ALCB_READ");
        intent.putExtra("schneider.android.nova.ble.CHARAC",
                tCdcAlcb.newBuilder().setSrc(BreakerDataRefs.calhAlcb).setMembers(members).build());
        context.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs the connected source on a bus that keeps each ALCB request it is sent. */
    private AlarmSource installConnected(Context context) {
        PdmBus bus = new PdmBus();
        bus.AddPdmReader(new iPdmReader() {
            @Override
            public boolean AreYouInterrestIn(ePdmType type, tCdcORef src, tCdcORef dst) {
                // Only ALCB requests are taken, so publications of other types are not recorded.
                return type == ePdmType.tCdcAlcb;
            }

            @Override
            public void SetThePublisher(iPdmPublisher publisher) {
            }

            @Override
            public void TakeNewCdc(tCdcCommon cdc, long validity) {
                requests.add((tCdcAlcb) cdc);
            }
        });
        AlarmManagerConnected.install(context, bus);
        // The install sets the current source, which is the one the tests then drive.
        return AlarmSource.getCurrent();
    }

    /**
     * The connected source asks for the latest page, then fills the gap that a newer page leaves
     * by asking for the alarms below the first one after the gap.
     */
    @Test
    public void connectedSourcePagesLatestAlarmsAndFillsGaps() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmSource source = installConnected(context);

        source.requestLatest((list, stats) -> {
            loadedCounts.add(list.size());
            lastStats = stats;
        });
        // The first request has maxSeqNb 0, the ask for the newest page.
        assertEquals(1, requests.size());
        assertEquals(0, requests.get(0).getMaxSeqNb());

        answer(context, alarms(10, 12));
        assertEquals(3, lastStats.count);

        // Alarms 20 and 21 leave 13 to 19 missing, so the next request asks below 20, and the
        // count stays at 3 with allLoaded false until the gap closes.
        answer(context, alarms(20, 21));
        tCdcAlcb gapRequest = requests.get(requests.size() - 1);
        assertEquals(20, gapRequest.getMaxSeqNb());
        assertEquals(3, lastStats.count);
        assertTrue(!lastStats.allLoaded);

        // Filling 13 to 19 joins the pages: 10 through 21 is 12 alarms, and the earliest time is
        // that of alarm 10.
        answer(context, alarms(13, 19));
        assertEquals(12, lastStats.count);
        assertEquals(AlarmStats.Config.NOVA_CONNECTED, lastStats.config);
        assertEquals(Long.valueOf(1_700_000_010_000L), lastStats.earliestTime);
    }

    /** The NFC source reports the cached list in sequence order, all loaded at once. */
    @Test
    public void nfcSourceReportsTheCachedListInSequenceOrder() {
        AlarmManagerNfc.install();
        // Stored out of order (7, 3, 5) so that the assertion shows the source sorting by sequence
        // number.
        CommonCache.getInstance().put(new tCdcAlmList(BreakerDataRefs.calhAlmList,
                new tCdcAlm[]{alarm(7), alarm(3), alarm(5)}), 60_000L);
        List<Integer> order = new ArrayList<>();
        // The callback runs before requestLatest returns, since no looper is idled before the
        // assertions.
        AlarmSource.getCurrent().requestLatest((list, stats) -> {
            for (tCdcAlm a : list) {
                order.add(a.getSeqNb());
            }
            lastStats = stats;
        });
        assertEquals(List.of(3, 5, 7), order);
        assertTrue(lastStats.allLoaded);
        assertEquals(AlarmStats.Config.GAMBIT, lastStats.config);

        AlarmManagerNfc.uninstall();
        assertNull(AlarmSource.getCurrent());
    }

    /** Other occurrences asked for while a gap is filled are requested once the gap is closed, even in several pages. */
    @Test
    public void otherOccurrencesAskedDuringAGapAreRequestedAfterIt() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmSource source = installConnected(context);
        source.requestLatest((list, stats) -> lastStats = stats);
        answer(context, alarms(10, 12));
        answer(context, alarms(20, 21));

        // Asked while the 13 to 19 gap is open; the first page, 16 to 19, still leaves 13 to 15
        // missing, so only the second page closes the gap.
        source.requestOtherOccurrences(alarm(21), list -> { });
        answer(context, alarms(16, 19));
        answer(context, alarms(13, 15));

        // The last request is the deferred one for the alarm's short name, starting from maxSeqNb
        // 10.
        tCdcAlcb last = requests.get(requests.size() - 1);
        assertEquals("LT_PTOC1_StrAlmID", last.getAskedShortName());
        assertEquals(10, last.getMaxSeqNb());
    }
}
