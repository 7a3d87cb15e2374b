/*
 * Shared Robolectric base for the maintenance screen tests. Before each test it removes from the
 * shared cache the breaker records those tests depend on, opens the demo dashboard on its
 * maintenance tab and waits for that page. Subclasses then feed records with report and
 * reportMaintenance, which do what the breaker stack does. They navigate with openReminder and
 * read the shown fragment through text and title.
 */
package com.welvibex.lanrotec.ui.fragments.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activities.DemoHost;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.ColorRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.fragments.ConnectedDashboardFragment_;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.ens.tCdcEnsCapEval;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcIns;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.cdc.tCdcVsd;
import com.welvibex.ui.utils.ValueFormatter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The maintenance screens past the maintenance tab of the demo breaker: the reminder, the previous
 * maintenance list, the live contact wear interpretation and a capability's detail.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MaintenanceScreens {

    /**
     * One day in milliseconds, 86,400,000, kept as a long so that offsets such as 900 days,
     * 77,760,000,000 ms, do not overflow int.
     */
    static final long DAY = 24L * 3600L * 1000L;

    Application app;
    BluetoothActivity_ activity;
    MaintenanceFragment_ maintenance;

    @Before
    public void openMaintenanceTab() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts from a breaker that has reported no maintenance and evaluated no capability.
        for (tCdcORef ref : new tCdcORef[] {BreakerDataRefs.prmScbrNextMaint, BreakerDataRefs.prmScbrLastMaint,
                BreakerDataRefs.prmScbrLastMaintDetails, BreakerDataRefs.scbrAccAbr, BreakerDataRefs.scbrOpCapEval,
                BreakerDataRefs.scbrInsulationCapEval, BreakerDataRefs.scbrFullLoadCapEval,
                BreakerDataRefs.scbrOverCurrentTripCapEval}) {
            // CommonCache is a singleton that outlives each test, so records put by an earlier
            // test would otherwise still be there.
            CommonCache.getInstance().remove(ref);
        }
        // Clearing comes before opening, so nothing an earlier test left is present when the
        // dashboard starts.
        activity = DemoHost.openDashboard(app);
        ((TabLayout) activity.findViewById(ViewIds.se_tab_layout)).getTabAt(3).select();
        maintenance = (MaintenanceFragment_) ((ConnectedDashboardFragment_) DemoHost.shown(activity)).pages.get(3);
        DemoHost.await(() -> maintenance.circuitBreakerMv != null);
    }

    /** What the breaker's stack does with a record it reads: cache it, then broadcast it. */
    void report(String action, tCdcCommon record) {
        // The record is cached before it is broadcast, so a receiver that looks it up in the cache
        // already finds it.
        CommonCache.getInstance().put(record, 0L);
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent(action).putExtra("schneider.android.nova.ble.CHARAC", record));
        // Runs the broadcast's delivery on the main looper, so the screens have handled it by the
        // time report returns.
        ShadowLooper.idleMainLooper();
    }

    void reportMaintenance(tCdcORef list, tCdcAlm... members) {
        report("schneider.android.nova.ble.ALMLIST_READ", new tCdcAlmList(list, members));
    }

    /**
     * Builds a last maintenance entry of the given level, with the company and operator names
     * carried as string records.
     */
    static tCdcAlm lastMaintenance(int level, long time, String company, String operator) {
        tCdcCommon[] people = {new tCdcVsd(BreakerDataRefs.prmScbrLastMaintLev2CompanyName, company),
                new tCdcVsd(BreakerDataRefs.prmScbrLastMaintLev2OperatorName, operator)};
        // The level is appended to the alarm name, so level 2 gives PrM_SCBR1_LastMaintLev2.
        return new tCdcAlm("PrM_SCBR1_LastMaintLev" + level, new tCdcTime(time), 1, 256, 4, 0, null, people);
    }

    /**
     * Reads a text view of whichever fragment is shown now; it throws if that fragment has no view
     * with this id or the view is not a TextView.
     */
    String text(int id) {
        return ((TextView) DemoHost.shown(activity).getView().findViewById(id)).getText().toString();
    }

    String title() {
        return activity.toolbar.getTitle().toString();
    }

    /** The breaker's next maintenance, a standard one in 100 days, is tapped on the maintenance tab. */
    MaintenanceReminderFragment openReminder() throws Exception {
        // The next maintenance is reported and the tab text checked first, so the tap below only
        // happens once the tab shows it.
        reportMaintenance(BreakerDataRefs.prmScbrNextMaint, new tCdcAlm("PrM_SCBR1_NextMaintLev3",
                new tCdcTime(System.currentTimeMillis() + 100 * DAY), 1, 256, 4));
        String inFourMonths = "4 " + activity.getString(StringRes.months);
        assertEquals(String.format(activity.getString(StringRes.next_recommended_maintenance), inFourMonths),
                maintenance.maintenanceText.getText().toString());
        maintenance.maintenanceLayout.performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof MaintenanceReminderFragment);
        return (MaintenanceReminderFragment) DemoHost.shown(activity);
    }

    /**
     * Gives a cached integer status record's value as a decimal string, for comparing with counter
     * texts; it throws if the record is absent.
     */
    static String count(CommonCache cache, tCdcORef ref) {
        return String.valueOf(((tCdcIns) cache.get(ref)).getStVal());
    }
}
