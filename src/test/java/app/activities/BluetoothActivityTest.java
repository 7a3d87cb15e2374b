package app.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.DrawableRes;
import app.res.ViewIds;
import app.ui.fragments.AlarmsFragment_;
import app.ui.fragments.ConnectedDashboardFragment_;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.pdm.cdc.tCdcIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothActivityTest {

    private static Fragment shown(BluetoothActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.ble_container);
    }

    /**
     * The demo device connects, the five-tab dashboard replaces the connecting screen, the toolbar
     * shows the device's name and the badge its alarm count; tapping the badge opens the alarms, and
     * back returns to the dashboard. A high alarm without medium ones shows the critical badge.
     */
    @Test
    public void demoDeviceConnectsToTheDashboardAndTheBadgeOpensTheAlarms() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DemoHost.startDemo(app);
        Intent intent = new Intent(app, BluetoothActivity_.class)
                .putExtra("DEVICE_NAME", "Demo").putExtra("DEVICE_ADDRESS", "00:00:00:00:00:01");
        BluetoothActivity_ activity = Robolectric.buildActivity(BluetoothActivity_.class, intent).setup().get();

        DemoHost.await(() -> shown(activity) instanceof ConnectedDashboardFragment_ && activity.deviceName != null);
        assertEquals(5, ((TabLayout) activity.findViewById(ViewIds.se_tab_layout)).getTabCount());
        assertEquals(activity.deviceName, String.valueOf(activity.toolbar.getTitle()));

        // The demo's alarm file holds 1 high and 2 medium alarms: the badge counts them.
        DemoHost.await(() -> activity.alarmCount == 3);
        TextView badge = activity.alarmCountView.findViewById(ViewIds.notif_count);
        assertEquals("3", badge.getText().toString());

        Fragment dashboard = shown(activity);
        activity.alarmCountView.performClick();
        DemoHost.await(() -> shown(activity) instanceof AlarmsFragment_);

        // Back shows the same dashboard again, with its five tabs.
        activity.onBackPressed();
        DemoHost.await(() -> shown(activity) == dashboard && dashboard.getView() != null);
        assertEquals(5, ((TabLayout) activity.findViewById(ViewIds.se_tab_layout)).getTabCount());

        activity.onDtSourceReceived(new Intent("schneider.android.nova.ble.INS_READ")
                .putExtra("schneider.android.nova.ble.CHARAC", new tCdcIns(BreakerDataRefs.calhAlmMedCnt, 0)));
        assertEquals("1", ((TextView) activity.alarmCountView.findViewById(ViewIds.notif_count)).getText().toString());
        ImageView icon = activity.alarmCountView.findViewById(ViewIds.img_alarm);
        assertEquals(DrawableRes.alarm_notification_critical, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
