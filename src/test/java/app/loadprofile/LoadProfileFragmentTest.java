/*
 * Opens the breaker health screen of the demo dashboard directly through showBreakerHealth and
 * finds its LoadProfileFragment. It then sends load-band durations in seconds as INS_READ
 * broadcasts. It checks the hour labels, their total, the warning text and the chart's axis
 * maximum. The private helper shown reads the fragment in the main container. The helper
 * loadProfile searches the activity's fragments for the load profile page once it has a view.
 */
package app.loadprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.activities.DemoHost;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.fragments.ConnectedDashboardFragment_;

import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.pdm.cdc.tCdcIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LoadProfileFragmentTest {

    /**
     * Returns the fragment now in ble_container, or null if none is there.
     */
    private static Fragment shown(BluetoothActivity_ activity) {
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.ble_container);
    }

    /**
     * Searches only the activity's own fragment list, not child managers, and returns null until a
     * LoadProfileFragment in it has its view.
     */
    private static LoadProfileFragment loadProfile(BluetoothActivity_ activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LoadProfileFragment && f.getView() != null) {
                return (LoadProfileFragment) f;
            }
        }
        return null;
    }

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The breaker health screen of a connected breaker shows its load profile: the hours per load band
     * as the breaker reports them, their total, and the warning that a long time above 90 % calls for.
     */
    @Test
    public void breakerHealthShowsTheLoadProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothActivity_ activity = DemoHost.openDashboard(app);
        activity.showBreakerHealth();
        // Both must hold: the pager is shown and its load profile page has a view.
        DemoHost.await(() -> shown(activity) instanceof BreakerPagerFragment && loadProfile(activity) != null);
        View root = loadProfile(activity).getView();
        assertNotNull(root);
        // Before any load data arrives, the no-load-profile message is visible.
        assertEquals(View.VISIBLE, root.findViewById(ViewIds.no_lp_tv).getVisibility());

        // The breaker reports 10 h below 50 % of its rating and 20 h above 90 %.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        // Durations are sent in seconds: 10 * 3600 s is shown as the label "10", in hours.
        broadcasts.sendBroadcast(new Intent("schneider.android.nova.ble.INS_READ")
                .putExtra("schneider.android.nova.ble.CHARAC", new tCdcIns(BreakerDataRefs.scbrACoefARtgLoDP5OpTm, 10 * 3600)));
        broadcasts.sendBroadcast(new Intent("schneider.android.nova.ble.INS_READ")
                .putExtra("schneider.android.nova.ble.CHARAC", new tCdcIns(BreakerDataRefs.scbrACoefARtgHiDP9OpTm, 20 * 3600)));
        // sendBroadcast delivers through the main looper, so it is idled before the screen is
        // read.
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, root.findViewById(ViewIds.no_lp_tv).getVisibility());
        assertEquals("10", text(root, ViewIds.chart_title1));
        assertEquals("20", text(root, ViewIds.chart_title4));
        // The total is the sum of the bands reported so far, 10 + 20 = 30 h, formatted into
        // tot_load_timer.
        assertEquals(String.format(activity.getString(StringRes.tot_load_timer), "30"), text(root, ViewIds.total_load_val));
        // With 20 h reported above 90 %, the first warning text is shown.
        assertEquals(activity.getString(StringRes.warning_text_one), text(root, ViewIds.text_load));

        // 1235 h are drawn in tens, as a bar of 124, and the axis reaches the top of that bar.
        broadcasts.sendBroadcast(new Intent("schneider.android.nova.ble.INS_READ")
                .putExtra("schneider.android.nova.ble.CHARAC", new tCdcIns(BreakerDataRefs.scbrACoefARtgHiDP5LoDP8OpTm, 1235 * 3600)));
        // Runs the third broadcast's delivery before the chart is read.
        ShadowLooper.idleMainLooper();
        // 1235 h in tens is 123.5, drawn as a bar of 124, so the left axis must reach 124.
        assertEquals(124f, loadProfile(activity).barChart.getAxisLeft().getAxisMaximum(0f), 0f);
    }
}
