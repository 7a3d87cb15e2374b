package app.loadprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activities.DemoHost;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.ColorRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.fragments.OverviewFragment;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.tCdcAlmList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The breaker health screens: the health tab, its tabs, and an alarm's recommendation. */
@RunWith(RobolectricTestRunner.class)
public class BreakerHealthScreensTest {

    /** The cache outlives each test: the alarms shown must come from this test's demo device. */
    @Before
    public void clearCache() {
        CommonCache.getInstance().clear();
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Opens the dashboard and taps the overview's health state, as a user does; returns the health tab's list. */
    private static RecyclerView openHealth(BluetoothActivity_ activity) throws InterruptedException {
        DemoHost.await(() -> find(activity.getSupportFragmentManager(), OverviewFragment.class) != null);
        find(activity.getSupportFragmentManager(), OverviewFragment.class).getView()
                .findViewById(ViewIds.lay_health_status).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof BreakerPagerFragment
                && find(activity.getSupportFragmentManager(), HealthAlarmsFragment.class) != null);
        return find(activity.getSupportFragmentManager(), HealthAlarmsFragment.class).recyclerView;
    }

    /**
     * The row of one alarm group. The list is laid out tall enough for all eight rows, without running
     * the looper, so that rows read one after another show the same alarm list.
     */
    private static View row(RecyclerView list, int group) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(group).itemView;
    }

    private static TextView alarmName(RecyclerView list, int group) {
        return row(list, group).findViewById(ViewIds.alarm_name);
    }

    /**
     * The health tab sorts the demo device's alarms into their groups: its medium "failed open/close"
     * alarm stands in orange on the closing and opening row, the other rows have none.
     */
    @Test
    public void healthTabShowsTheDemoAlarmsByGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothActivity_ activity = DemoHost.openDashboard(app);
        RecyclerView list = openHealth(activity);
        assertEquals(activity.getString(StringRes.health_state), String.valueOf(activity.toolbar.getTitle()));

        DemoHost.await(() -> alarmName(list, 5).getText().toString()
                .equals(activity.getString(StringRes.failed_open_close)));
        app.alarms.list.HealthAlarmAdapter a = find(activity.getSupportFragmentManager(), HealthAlarmsFragment.class).adapter;
        assertEquals(ContextCompat.getColor(activity, ColorRes.orange), alarmName(list, 5).getCurrentTextColor());
        assertEquals(activity.getString(StringRes.no_alarms), alarmName(list, 0).getText().toString());
        assertEquals(activity.getString(StringRes.no_alarms), alarmName(list, 1).getText().toString());
    }

    /**
     * When the breaker reports a new alarm list, the health tab shows it in place of the old one: a
     * high major internal failure in red on the control unit row, the closing row cleared. Tapping
     * that row opens its recommendation: the default one, and the field service centre for a high alarm.
     */
    @Test
    public void reportedAlarmOpensItsRecommendation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothActivity_ activity = DemoHost.openDashboard(app);
        RecyclerView list = openHealth(activity);
        DemoHost.await(() -> alarmName(list, 5).getText().toString()
                .equals(activity.getString(StringRes.failed_open_close)));

        tCdcAlmList reported = new tCdcAlmList(BreakerDataRefs.calhAlmList,
                new tCdcAlm[]{new tCdcAlm("MajorFailureID", null, 4, 2, 1)});
        // Delivered at once, after any the demo device had queued, and read without running the looper.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("schneider.android.nova.ble.ALMLIST_READ")
                .putExtra("schneider.android.nova.ble.CHARAC", reported));
        assertEquals(activity.getString(StringRes.major_internal_failure), alarmName(list, 0).getText().toString());
        assertEquals(ContextCompat.getColor(activity, ColorRes.red), alarmName(list, 0).getCurrentTextColor());
        assertEquals(activity.getString(StringRes.no_alarms), alarmName(list, 5).getText().toString());

        row(list, 0).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof AlarmRecommendationsFragment
                && DemoHost.shown(activity).getView() != null);
        View screen = DemoHost.shown(activity).getView();
        assertEquals(activity.getString(StringRes.default_rec),
                ((TextView) screen.findViewById(ViewIds.alarm_recommendation)).getText().toString());
        assertEquals(activity.getString(StringRes.call_field_service_centre),
                ((TextView) screen.findViewById(ViewIds.alarm_call)).getText().toString());
        assertEquals(activity.getString(StringRes.health_state_recommendation),
                String.valueOf(activity.toolbar.getTitle()));
    }

    /** Tapping the load profile tab turns the page and the title to it; the health tab turns them back. */
    @Test
    public void breakerTabsSwitchBetweenHealthAndLoadProfile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothActivity_ activity = DemoHost.openDashboard(app);
        openHealth(activity);
        BreakerPagerFragment pager = (BreakerPagerFragment) DemoHost.shown(activity);

        pager.tabLayout.tabStrip.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.viewPager.getCurrentItem());
        assertEquals(1, pager.currentTab);
        assertEquals(activity.getString(StringRes.load_profile), String.valueOf(activity.toolbar.getTitle()));
        assertTrue(pager.tabLayout.tabStrip.getChildAt(1).isSelected());

        pager.tabLayout.tabStrip.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, pager.viewPager.getCurrentItem());
        assertEquals(activity.getString(StringRes.health_state), String.valueOf(activity.toolbar.getTitle()));
    }
}
