/*
 * Robolectric test that opens the alarm list from the demo dashboard and leaves for the waveform
 * capture screen through its capture link. It comes back with the back button and then checks that
 * the same AlarmsFragment_ instance, now with a new view, takes the next alarm list broadcast.
 */
package app.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.activities.DemoHost;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.tCdcAlmList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmsFragmentTest {

    /**
     * The capture link leaves the alarm list for the capture screen; back on the list, the next
     * alarm list that the breaker reports replaces the shown one.
     */
    @Test
    public void alarmListAfterTheCaptureScreenIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothActivity_ activity = DemoHost.openDashboard(app);
        DemoHost.await(() -> activity.alarmCount == 3);
        activity.alarmCountView.performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof AlarmsFragment_ && DemoHost.shown(activity).getView() != null);
        AlarmsFragment_ alarms = (AlarmsFragment_) DemoHost.shown(activity);
        // All three demo alarms are listed before the test leaves the screen, so the later count
        // of 1 can only come from the replacement.
        DemoHost.await(() -> alarms.alarmListAdapter.getItemCount() == 3);

        alarms.getView().findViewById(ViewIds.tv_go_to_wave).performClick();
        // The wait also requires the list's view to be destroyed, so coming back rebuilds it and
        // the check covers a recreated view.
        DemoHost.await(() -> DemoHost.shown(activity) instanceof WaveformCaptureFragment && alarms.getView() == null);
        activity.onBackPressed();
        // The same fragment instance must come back with a view before the report is sent.
        DemoHost.await(() -> DemoHost.shown(activity) == alarms && alarms.getView() != null);

        tCdcAlmList reported = new tCdcAlmList(BreakerDataRefs.calhAlmList,
                new tCdcAlm[]{new tCdcAlm("MajorFailureID", null, 4, 2, 1)});
        // sendBroadcastSync runs the receivers before it returns, so the adapter can be checked
        // right away without an await.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("schneider.android.nova.ble.ALMLIST_READ")
                .putExtra("schneider.android.nova.ble.CHARAC", reported));
        assertEquals(1, alarms.alarmListAdapter.getItemCount());
        assertEquals("MajorFailureID", alarms.alarmListAdapter.getItem(0).getShortName());
    }
}
