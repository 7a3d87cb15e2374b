package app.loadprofile;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activities.DemoHost;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.ColorRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.tCdcAlmList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AlarmRecommendationsFragmentTest extends BreakerHealthScreens {

    /**
     * When the breaker reports a new alarm list, the health tab shows it in place of the old one: a
     * high major internal failure in red on the control unit row, the closing row cleared. Tapping
     * that row opens its recommendation: the one named after the alarm, and the field service centre for a high alarm.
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
        assertEquals(activity.getString(StringRes.MajorFailureID_rec),
                ((TextView) screen.findViewById(ViewIds.alarm_recommendation)).getText().toString());
        assertEquals(activity.getString(StringRes.call_field_service_centre),
                ((TextView) screen.findViewById(ViewIds.alarm_call)).getText().toString());
        assertEquals(activity.getString(StringRes.health_state_recommendation),
                String.valueOf(activity.toolbar.getTitle()));
    }
}
