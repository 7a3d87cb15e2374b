/*
 * Runs the maintenance tab of the demo dashboard under Robolectric. It opens the dashboard,
 * selects the fourth tab and waits for the maintenance page, then injects a contact wear reading
 * and an isolation evaluation into the shared cache. The wear reading is cached and broadcast,
 * while the evaluation is only cached before the interpretation screen opens. Each navigation step
 * is checked by the type of fragment sitting in the activity's container.
 */
package com.welvibex.lanrotec.ui.fragments.maintenance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.activities.DemoHost;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.ColorRes;
import app.res.ViewIds;
import app.ui.fragments.ConnectedDashboardFragment_;

import com.google.android.material.tabs.TabLayout;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.cdc.ens.tCdcEnsCapEval;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceFragment_Test {

    /**
     * Returns whatever fragment the activity's container holds at this moment, so each navigation
     * step can be awaited by its type.
     */
    private static Fragment shown(BluetoothActivity_ activity) {
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.ble_container);
    }

    /**
     * On the demo device the maintenance tab shows the breaker's service life; the contact wear
     * card opens the interpretation, and its isolate row the detail of that capability.
     */
    @Test
    public void maintenanceTabShowsServiceLifeAndContactWearLeadsToTheDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothActivity_ activity = DemoHost.openDashboard(app);
        ((TabLayout) activity.findViewById(ViewIds.se_tab_layout)).getTabAt(3).select();
        // Tab index 3 and page index 3 must match; the page is read from the dashboard's page list
        // rather than found through the fragment manager.
        MaintenanceFragment_ maintenance = (MaintenanceFragment_) ((ConnectedDashboardFragment_) shown(activity)).pages.get(3);
        // The asserts below rely on the page having loaded, which this field being set is taken to
        // signal.
        DemoHost.await(() -> maintenance.circuitBreakerMv != null);

        tCdcMv serviceLife = (tCdcMv) CommonCache.getInstance().get(BreakerDataRefs.scbrOpCntResRat);
        // The expected text uses the same default-locale format, so it still matches where the
        // decimal separator is a comma.
        assertEquals(String.format(Locale.getDefault(), "%.1f", serviceLife.getMag()) + " %",
                maintenance.circuitBreakerText.getText().toString());
        assertEquals(View.VISIBLE, maintenance.serviceLifeLayout.getVisibility());
        // The actuators wear section shows its header and content once.
        assertEquals(1, maintenance.expandableLayout.getChildCount());

        // The breaker reports its contact wear: the card shows it as a bar with its figure.
        tCdcMv wear = new tCdcMv(BreakerDataRefs.scbrAccAbr, 0.37f);
        // Same order as MaintenanceScreens.report: the record is in the cache before the broadcast
        // announces it.
        CommonCache.getInstance().put(wear, 0L);
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent("schneider.android.nova.ble.MV_READ").putExtra("schneider.android.nova.ble.CHARAC", wear));
        // Broadcasts are delivered on the main looper; without idling it the meter would not yet
        // show the new label.
        ShadowLooper.idleMainLooper();
        // A wear of 0.37 is expected as the label 37%.
        assertEquals("37%", maintenance.contactMeter.cursor.label);
        // A height above zero shows the meter was laid out, not only made visible.
        assertTrue(maintenance.contactMeter.isShown() && maintenance.contactMeter.getHeight() > 0);

        // The demo device evaluates no capability; a breaker reports the isolation one as a notice.
        CommonCache.getInstance().put(new tCdcEnsCapEval(BreakerDataRefs.scbrInsulationCapEval, 1), 0L);
        maintenance.contactWearLayout.performClick();
        DemoHost.await(() -> shown(activity) instanceof ContactInterpretationFragment);
        ContactInterpretationFragment interpretation = (ContactInterpretationFragment) shown(activity);
        assertEquals(View.VISIBLE, interpretation.contactWearLayout.getVisibility());
        assertEquals(activity.getColor(ColorRes.orange), interpretation.isolateText.getCurrentTextColor());
        interpretation.getView().findViewById(ViewIds.isolate).performClick();
        DemoHost.await(() -> shown(activity) instanceof ContactWearDetailFragment);
        // The isolate row is expected to open the detail with interpretation type 4.
        assertEquals(4, shown(activity).getArguments().getInt("interpretation type"));
    }
}
