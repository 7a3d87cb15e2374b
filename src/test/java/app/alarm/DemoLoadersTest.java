/*
 * Checks that the demo loaders turn the raw demo files into CDCs on StackManager's two buses.
 * Before each test, setUp replaces both static buses with fresh ones. Each new bus has a single
 * reader that accepts every CDC and appends it to a list, so a test sees what was published and in
 * which order. AlarmLoader is fed the raw alarms resource. ValuesLoader is fed JSON built from two
 * setting values, the first of them given a different quality.
 */
package app.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valvador.masterpactmtz.china.R;
import com.welvibex.partner.pdm2json.helper.CdcJsonHelper;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.pdmbus.PdmBus;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.pdmbus.iPdmReader;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcAsg;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bootstrap.StackManager;
import app.breaker.data.refs.BreakerDataRefs;

@RunWith(RobolectricTestRunner.class)
public class DemoLoadersTest {

    /**
     * CDCs delivered on the primary bus, in publish order.
     */
    private final List<tCdcCommon> primary = new ArrayList<>();
    /**
     * CDCs delivered on the secondary bus, in publish order.
     */
    private final List<tCdcCommon> secondary = new ArrayList<>();

    /**
     * The reader declares interest in every type, source and destination, and appends each CDC it
     * is handed to sink.
     */
    private static PdmBus busInto(List<tCdcCommon> sink) {
        PdmBus bus = new PdmBus();
        bus.AddPdmReader(new iPdmReader() {
            public boolean AreYouInterrestIn(ePdmType type, tCdcORef src, tCdcORef dst) { return true; }
            public void SetThePublisher(iPdmPublisher publisher) { }
            public void TakeNewCdc(tCdcCommon cdc, long validity) { sink.add(cdc); }
        });
        return bus;
    }

    @Before
    public void setUp() {
        // The buses are static, so they are replaced for each test to keep one test's CDCs out of
        // the next test's lists.
        StackManager.pdmBus = busInto(primary);
        StackManager.pdmBusSecondary = busInto(secondary);
    }

    /** The demo alarms split into the alarm list (active or held, not low) and the numbered history, newest first. */
    @Test
    public void demoAlarmsArePublished() {
        Context context = RuntimeEnvironment.getApplication();
        AlarmLoader.publishAlarms(context.getResources().openRawResource(R.raw.alarms));

        // The history is expected as the first CDC published, and the alarm list as the second.
        tCdcAlmList history = (tCdcAlmList) primary.get(0);
        tCdcAlmList alarms = (tCdcAlmList) primary.get(1);
        assertTrue(history.getSrc().equals(BreakerDataRefs.calhAlmHist));
        assertTrue(alarms.getSrc().equals(BreakerDataRefs.calhAlmList));
        // Only the alarm list, as a single CDC, reaches the secondary bus.
        assertEquals(Arrays.asList(alarms), secondary);
        for (tCdcAlm alarm : alarms.getMembers()) {
            assertTrue((alarm.getStatus() == 2 || alarm.getStatus() == 4) && alarm.getSeverity() != 1);
        }
        tCdcAlm[] events = history.getMembers();
        // Sequence numbers run down from the event count to 1: with five events, the first holds 5
        // and the last holds 1.
        assertEquals(events.length, events[0].getSeqNb());
        assertEquals(1, events[events.length - 1].getSeqNb());
        // Only the two ends are compared, as a check that the history starts with the newest
        // event.
        assertTrue(events[0].getTime().getMse() >= events[events.length - 1].getTime().getMse());
    }

    /** Demo values go to both buses, except those of bad quality. */
    @Test
    public void goodDemoValuesArePublished() {
        List<tCdcCommon> values = Arrays.asList(
                new tCdcAsg(BreakerDataRefs.ltPtocStrVal, null, null, 630f, 5),
                new tCdcAsg(BreakerDataRefs.stPtocStrVal, null, null, 4000f, 5));
        // Only the first quality field, that of ltPtocStrVal, changes from 0 to 1; since only
        // stPtocStrVal is then expected, 1 counts as bad quality here.
        String json = CdcJsonHelper.cdcList2Json(values, false).replaceFirst("\"quality\"\\s*:\\s*0", "\"quality\":1");
        ValuesLoader.publishValues(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));

        // One CDC in all: the bad-quality value reaches neither bus.
        assertEquals(1, primary.size());
        assertTrue(primary.get(0).getSrc().equals(BreakerDataRefs.stPtocStrVal));
        // The secondary bus received an equal list, in the same order.
        assertEquals(primary, secondary);
    }
}
