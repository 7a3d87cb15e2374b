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
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The breaker health screens: the health tab, its tabs, and an alarm's recommendation. */
@RunWith(RobolectricTestRunner.class)
public abstract class BreakerHealthScreens {

    /** The cache outlives each test: the alarms shown must come from this test's demo device. */
    @Before
    public void clearCache() {
        CommonCache.getInstance().clear();
    }

    static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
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
    static RecyclerView openHealth(BluetoothActivity_ activity) throws InterruptedException {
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
    static View row(RecyclerView list, int group) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(group).itemView;
    }

    static TextView alarmName(RecyclerView list, int group) {
        return row(list, group).findViewById(ViewIds.alarm_name);
    }
}
