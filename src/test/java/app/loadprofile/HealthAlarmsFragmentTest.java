/*
 * Opens the health tab from the demo dashboard and waits until the demo device's alarms reach its
 * list. It then checks that the closing and opening row (group 5) names the failed open/close
 * alarm in orange, and that groups 0 and 1 show no alarms. Rows are read through alarmName, which
 * lays the list out on each call.
 */
package app.loadprofile;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.activities.DemoHost;
import app.res.ColorRes;
import app.res.StringRes;

import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HealthAlarmsFragmentTest extends BreakerHealthScreens {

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

        // The demo alarms arrive after the list is shown, so the row text is polled until it names
        // the failed open/close alarm.
        DemoHost.await(() -> alarmName(list, 5).getText().toString()
                .equals(activity.getString(StringRes.failed_open_close)));
        app.alarms.list.HealthAlarmAdapter a = find(activity.getSupportFragmentManager(), HealthAlarmsFragment.class).adapter;
        // The colour is read only after the wait, once row 5 holds the demo alarm rather than its
        // earlier state.
        assertEquals(ContextCompat.getColor(activity, ColorRes.orange), alarmName(list, 5).getCurrentTextColor());
        assertEquals(activity.getString(StringRes.no_alarms), alarmName(list, 0).getText().toString());
        assertEquals(activity.getString(StringRes.no_alarms), alarmName(list, 1).getText().toString());
    }
}
