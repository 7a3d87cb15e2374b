/*
 * Walks from the demo dashboard's measures tab to the currents' CharacteristicPagerFragment, which
 * at first has only its summary page. The test then publishes present and peak demand for phases A
 * and B on the PDM bus, which makes the pager add a demand page. It checks that page's per-phase
 * meters through assertMeter. Last, it broadcasts an average demand and checks that the mailed
 * report carries it in amperes.
 */
package app.measures.minmax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.activities.DemoHost;
import app.bootstrap.StackManager;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.fragments.ConnectedDashboardFragment_;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.lanrotec.ui.views.MeteringMaxTextView_;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcMv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DemandFragmentTest {

    /** Once the breaker reports current demand, the currents' pager gets a demand tab showing each phase's demand and peak. */
    @Test
    public void currentDemandTab() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        BluetoothActivity_ activity = DemoHost.openDashboard(application);
        ((TabLayout) activity.findViewById(ViewIds.se_tab_layout)).getTabAt(1).select();
        // After the tab is selected, page 1 of the dashboard is the measures page, whose view must
        // exist before its currents row can be clicked.
        Fragment measures = ((ConnectedDashboardFragment_) DemoHost.shown(activity)).pages.get(1);
        DemoHost.await(() -> measures.getView() != null);
        measures.getView().findViewById(ViewIds.lay_rms_current_more).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof CharacteristicPagerFragment
                && ((CharacteristicPagerFragment) DemoHost.shown(activity)).summaryFragment.getView() != null);
        CharacteristicPagerFragment pager = (CharacteristicPagerFragment) DemoHost.shown(activity);
        // With no demand data yet, the pager holds only the summary page.
        assertEquals(1, pager.pagerAdapter.getCount());

        // The demo's values hold no demand: the trip unit's metering publishes it on the bus, as a demand-capable one does.
        tCdcTime peakTime = new tCdcTime(1710231342000L);
        // Each phase gets a present demand and a peak with its time; the peak time is what fills
        // each meter's date view.
        StackManager.pdmBus.publishCdc(new tCdcCmv(BreakerDataRefs.mmxuDmdAPhsA, 412f));
        StackManager.pdmBus.publishCdc(new tCdcCmv(BreakerDataRefs.maxMmxuDmdAPhsA, 587f, peakTime));
        StackManager.pdmBus.publishCdc(new tCdcCmv(BreakerDataRefs.mmxuDmdAPhsB, 398f));
        StackManager.pdmBus.publishCdc(new tCdcCmv(BreakerDataRefs.maxMmxuDmdAPhsB, 560f, peakTime));
        // Polls until the published values have made the pager add its demand page.
        DemoHost.await(() -> pager.pagerAdapter.getCount() == 2);

        // The user turns to the demand tab.
        pager.pager.setCurrentItem(1);
        // Read after page 1 is selected; the wait below covers both its view and the arrival of
        // phase A's values.
        DemandFragment_ demand = pager.demandFragment;
        DemoHost.await(() -> demand.getView() != null && demand.phaseAMeter.minValueView.getText().length() > 0);
        assertEquals(View.VISIBLE, demand.phaseContainer.getVisibility());
        // The present demand is shown with its unit, " A", and the peak as a bare number.
        assertMeter(demand.phaseAMeter, "412 A", "587");
        assertMeter(demand.phaseBMeter, "398 A", "560");

        // The mailed report gives the present average demand in amperes, as the meters do.
        LocalBroadcastManager.getInstance(application).sendBroadcast(new Intent("schneider.android.nova.ble.MV_READ")
                .putExtra("schneider.android.nova.ble.CHARAC", new tCdcMv(BreakerDataRefs.mmxuDmdAAvAPhs, 405f)));
        // The MV_READ broadcast is delivered on the main looper, so it is idled before the report
        // is built.
        ShadowLooper.idleMainLooper();
        // Triggers the mail action as a click on the send_mail menu item would.
        demand.onMenuItemClick(new RoboMenuItem(ViewIds.send_mail));
        // Drains every started activity and keeps the last one, which is the chooser for the mail.
        Intent chooser = shadowOf(application).getNextStartedActivity();
        while (shadowOf(application).peekNextStartedActivity() != null) {
            chooser = shadowOf(application).getNextStartedActivity();
        }
        // The chooser carries the mail intent itself under EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The report's fields are separated by semicolons: the average label, then 405f printed as
        // "405", a space and the ampere unit.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(
                activity.getString(StringRes.phase_avg) + ";405 " + activity.getString(StringRes.ampere) + ";"));
    }

    /**
     * The meter's min view holds the present demand and its max view the peak; the date view is
     * non-empty because the peak came with a time.
     */
    private static void assertMeter(MeteringMaxTextView_ meter, String demand, String peak) {
        assertEquals(View.VISIBLE, meter.getVisibility());
        assertEquals(demand, meter.minValueView.getText().toString());
        assertEquals(peak, meter.maxValueView.getText().toString());
        assertTrue(meter.maxDateView.getText().length() > 0);
    }
}
