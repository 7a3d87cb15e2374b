/*
 * Base for the harmonics screen tests. Before each test it grants storage permissions, opens the
 * demo dashboard in a BluetoothActivity_ and clears the harmonics module state. Subclasses use
 * report to send records as local broadcasts, and openFollowUp and openSpectrum to walk the
 * screens as a user would: dashboard row, then follow-up list, then capture, then spectrum.
 */
package com.welvibex.lanrotec.ui.fragments.harmonics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.activities.DemoHost;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.fragments.ConnectedDashboardFragment_;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.welvibex.lanrotec.ui.activities.BluetoothActivity_;
import com.welvibex.pdm.cdc.TCdcHCmv;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.ens.tCdcEnsModBeh;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.ui.utils.DigitalModuleManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

/** The harmonics screens of the demo breaker, opened from its dashboard as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class HarmonicsScreens {

    /**
     * Set in openDashboard before each test, and shared with the subclasses.
     */
    Application app;
    BluetoothActivity_ activity;

    /**
     * Subclass tests inherit this setup, so every harmonics test starts on the dashboard.
     */
    @Before
    public void openDashboard() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The user has allowed the app to store captures.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The dashboard is opened after the permissions are granted.
        activity = DemoHost.openDashboard(app);
        // Each test starts from a breaker without the module, whatever an earlier test reported.
        DigitalModuleManager.getInstance().setValue(DigitalModuleManager.DigitalModuleId.HARMONICS, -1);
    }

    /**
     * Sends the record as a Serializable extra under the given action. Then it idles the main
     * looper, so receivers have run by the time it returns. A record that is not Serializable
     * fails the cast.
     */
    void report(String action, Object record) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent(action).putExtra("schneider.android.nova.ble.CHARAC", (java.io.Serializable) record));
        ShadowLooper.idleMainLooper();
    }

    /** Without the harmonics module the row stays on the dashboard; once the breaker reports it active, it opens the follow-up. */
    IndividualHarmonicsFragment openFollowUp() throws Exception {
        ((TabLayout) activity.findViewById(ViewIds.se_tab_layout)).getTabAt(1).select();
        // The measures fragment is taken from the dashboard's second page, matching tab 1 selected
        // just above.
        Fragment measures = ((ConnectedDashboardFragment_) DemoHost.shown(activity)).pages.get(1);
        DemoHost.await(() -> measures.getView() != null);
        // The first tap happens while the module is unknown, so the screen must stay on the
        // dashboard.
        measures.getView().findViewById(ViewIds.harmonics_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(DemoHost.shown(activity) instanceof IndividualHarmonicsFragment);

        // The DPL with a product code, followed by the ENS behaviour record, reports the module on
        // the same LFWM instance 12 before the row is tapped again.
        tCdcDpl.Builder module = tCdcDpl.newBuilder();
        module.setSrc(new tCdcORef("/BREAKER", "", "LFWM", 12, "FwNam"));
        module.setProductCode("LV850006");
        report("schneider.android.nova.ble.DPL_READ", module.build());
        report("schneider.android.nova.ble.ENS_READ", new tCdcEnsModBeh(new tCdcORef("/BREAKER", "", "LFWM", 12, "Beh"), 2));
        measures.getView().findViewById(ViewIds.harmonics_layout).performClick();
        // The follow-up has one row once its list is bound, either the no-data row or a single
        // capture.
        DemoHost.await(() -> DemoHost.shown(activity) instanceof IndividualHarmonicsFragment
                && ((IndividualHarmonicsFragment) DemoHost.shown(activity)).recyclerView.getChildCount() == 1);
        return (IndividualHarmonicsFragment) DemoHost.shown(activity);
    }

    /** Captures the demo breaker's harmonics and taps the saved capture. */
    InjectedHarmonicsPagerFragment openSpectrum() throws Exception {
        IndividualHarmonicsFragment followUp = openFollowUp();
        followUp.captureButton.performClick();
        // The wait needs both the saved entry and its bound row with a text layout before that
        // layout can be tapped.
        DemoHost.await(() -> followUp.entries.size() == 1 && followUp.recyclerView.getChildAt(0).findViewById(ViewIds.textLayout) != null);
        followUp.recyclerView.getChildAt(0).findViewById(ViewIds.textLayout).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof InjectedHarmonicsPagerFragment);
        return (InjectedHarmonicsPagerFragment) DemoHost.shown(activity);
    }
}
