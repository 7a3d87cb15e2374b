/*
 * Robolectric test that opens the demo dashboard, reaches the alarm list through the alarm count,
 * and replaces the list by broadcasting one tCdcAlmList as if it had been read over Bluetooth. It
 * then taps that alarm's row and checks each field of the detail screen with assertShown.
 * assertShown requires both the expected text and a view that is actually visible on screen.
 */
package app.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activities.DemoHost;
import app.alarm2.TimeAndAlarmFormatter;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcAlmList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlarmDetailFragmentTest {

    /**
     * The breaker reports a held high alarm in place of the demo's; tapping its row in the alarm list
     * opens the detail, which shows the alarm's name, date, severity, status and logbook on screen.
     */
    @Test
    public void tappedAlarmShowsItsValues() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothActivity_ activity = DemoHost.openDashboard(app);
        // The demo reports three alarms; waiting for that count means the tap opens a list that is
        // already filled.
        DemoHost.await(() -> activity.alarmCount == 3);
        activity.alarmCountView.performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof AlarmsFragment_
                && ((AlarmsFragment_) DemoHost.shown(activity)).alarmListRecyclerView.getChildCount() > 0);
        AlarmsFragment_ alarms = (AlarmsFragment_) DemoHost.shown(activity);
        RecyclerView list = alarms.alarmListRecyclerView;

        // The expected time text is built from this same value with the app's formatter, so the
        // assertion holds under whatever default zone the run uses.
        tCdcTime time = new tCdcTime(1738592520000L);
        tCdcAlmList reported = new tCdcAlmList(BreakerDataRefs.calhAlmList,
                new tCdcAlm[]{new tCdcAlm("MajorFailureID", time, 4, 4, 2)});
        // sendBroadcast delivers later on the main looper, so the result is awaited rather than
        // checked at once.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("schneider.android.nova.ble.ALMLIST_READ")
                .putExtra("schneider.android.nova.ble.CHARAC", reported));
        // The wait ends only when the adapter holds just the reported alarm and the list has laid
        // out exactly one row for it.
        DemoHost.await(() -> alarms.alarmListAdapter.getItemCount() == 1 && list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof AlarmDetailFragment && DemoHost.shown(activity).getView() != null);
        // Runs main-looper tasks posted up to one second ahead, so delayed work on the detail
        // screen has finished before its fields are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        View screen = DemoHost.shown(activity).getView();
        assertShown(screen, ViewIds.value_name, activity.getString(StringRes.major_internal_failure));
        assertShown(screen, ViewIds.value_time, TimeAndAlarmFormatter.formatDateTimeWithSeconds(activity, time.getMse()));
        assertShown(screen, ViewIds.value_severity, activity.getString(StringRes.alarm_critical));
        assertShown(screen, ViewIds.value_status, activity.getString(StringRes.alarm_status_held));
        assertShown(screen, ViewIds.value_logbook, activity.getString(StringRes.alarm_logbook_protection));
    }

    private static void assertShown(View screen, int id, String text) {
        TextView view = screen.findViewById(id);
        assertEquals(text, view.getText().toString());
        // isShown needs the view and all its ancestors to be visible; getGlobalVisibleRect returns
        // false when the view is clipped entirely off screen.
        assertTrue(text + " is off the screen", view.isShown() && view.getGlobalVisibleRect(new Rect()));
    }
}
