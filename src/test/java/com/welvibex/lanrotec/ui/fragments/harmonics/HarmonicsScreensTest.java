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
import app.ui.fragments.DashboardFragment2;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

/** The harmonics screens of the demo breaker, opened from its dashboard as a user does. */
@RunWith(RobolectricTestRunner.class)
public class HarmonicsScreensTest {

    private Application app;
    private BluetoothActivity_ activity;

    @Before
    public void openDashboard() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The user has allowed the app to store captures.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity = DemoHost.openDashboard(app);
        // Each test starts from a breaker without the module, whatever an earlier test reported.
        DigitalModuleManager.getInstance().setValue(DigitalModuleManager.DigitalModuleId.HARMONICS, -1);
    }

    private void report(String action, Object record) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(
                new Intent(action).putExtra("schneider.android.nova.ble.CHARAC", (java.io.Serializable) record));
        ShadowLooper.idleMainLooper();
    }

    /** Without the harmonics module the row stays on the dashboard; once the breaker reports it active, it opens the follow-up. */
    private IndividualHarmonicsFragment openFollowUp() throws Exception {
        ((TabLayout) activity.findViewById(ViewIds.se_tab_layout)).getTabAt(1).select();
        Fragment measures = ((DashboardFragment2) DemoHost.shown(activity)).pages.get(1);
        DemoHost.await(() -> measures.getView() != null);
        measures.getView().findViewById(ViewIds.harmonics_layout).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(DemoHost.shown(activity) instanceof IndividualHarmonicsFragment);

        tCdcDpl.Builder module = tCdcDpl.newBuilder();
        module.setSrc(new tCdcORef("/BREAKER", "", "LFWM", 12, "FwNam"));
        module.setProductCode("LV850006");
        report("schneider.android.nova.ble.DPL_READ", module.build());
        report("schneider.android.nova.ble.ENS_READ", new tCdcEnsModBeh(new tCdcORef("/BREAKER", "", "LFWM", 12, "Beh"), 2));
        measures.getView().findViewById(ViewIds.harmonics_layout).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof IndividualHarmonicsFragment
                && ((IndividualHarmonicsFragment) DemoHost.shown(activity)).recyclerView.getChildCount() == 1);
        return (IndividualHarmonicsFragment) DemoHost.shown(activity);
    }

    /** Captures the demo breaker's harmonics and taps the saved capture. */
    private InjectedHarmonicsPagerFragment openSpectrum() throws Exception {
        IndividualHarmonicsFragment followUp = openFollowUp();
        followUp.captureButton.performClick();
        DemoHost.await(() -> followUp.entries.size() == 1 && followUp.recyclerView.getChildAt(0).findViewById(ViewIds.textLayout) != null);
        followUp.recyclerView.getChildAt(0).findViewById(ViewIds.textLayout).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof InjectedHarmonicsPagerFragment);
        return (InjectedHarmonicsPagerFragment) DemoHost.shown(activity);
    }

    /** The follow-up screen starts with no capture; a capture of the demo breaker is saved and listed, once. */
    @Test
    public void followUpSavesAndListsACapture() throws Exception {
        IndividualHarmonicsFragment followUp = openFollowUp();
        assertEquals(View.GONE, followUp.licenseLayout.getVisibility());
        assertEquals(View.VISIBLE, followUp.contentLayout.getVisibility());
        assertEquals(activity.getString(StringRes.no_data),
                ((TextView) ((ViewGroup) followUp.recyclerView.getChildAt(0)).getChildAt(0)).getText().toString());
        assertTrue(followUp.captureButton.isEnabled());

        followUp.captureButton.performClick();
        DemoHost.await(() -> followUp.entries.size() == 1 && followUp.recyclerView.getChildAt(0).findViewById(ViewIds.harmonic_name) != null);
        String name = ((TextView) followUp.recyclerView.getChildAt(0).findViewById(ViewIds.harmonic_name)).getText().toString();
        assertTrue(name, name.matches("harmonics_\\d{8}_\\d{6}"));
        assertTrue(new File(followUp.entries.get(0).unit).isFile());
        // The demo keeps a single capture.
        assertFalse(followUp.captureButton.isEnabled());
    }

    /** A saved capture opens its spectrum: three tabs, and the overview's averages as a share of the fundamental. */
    @Test
    public void savedCaptureShowsItsSpectrum() throws Exception {
        InjectedHarmonicsPagerFragment spectrum = openSpectrum();
        HarmonicsFragment overview = spectrum.curveFragment1;
        DemoHost.await(() -> overview.mHarmonicView3 != null && overview.mHarmonicView1.getHarmonicChart().chart.getData() != null);

        ViewGroup tabs = (ViewGroup) spectrum.tabLayout.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals(activity.getString(StringRes.overview), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(StringRes.voltage), ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals(activity.getString(StringRes.average_current), overview.mHarmonicView1.titleView.getText().toString());
        assertEquals(activity.getString(StringRes.average_voltage_neutral), overview.mHarmonicView3.titleView.getText().toString());
        // The odd orders 3 to 39; the demo breaker's 3rd harmonic is 4 A of 400 A.
        BarData current = overview.mHarmonicView1.getHarmonicChart().chart.getData();
        assertEquals("3", current.getXVals().get(0));
        assertEquals("39", current.getXVals().get(18));
        assertEquals(1.0f, current.getDataSets().get(0).getEntryForXIndex(0).getVal(), 0.001f);
    }

    /** The spectrum's follow-up menu subscribes to an order and draws the breaker's values live, then records them. */
    @Test
    public void followUpMenuDrawsRealTimeCurves() throws Exception {
        openSpectrum();
        activity.toolbar.getMenu().performIdentifierAction(ViewIds.open_followup, 0);
        ShadowLooper.idleMainLooper();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(ViewIds.eb_option1)).setText("3");
        ((RadioGroup) popup.findViewById(ViewIds.select_group1_rg)).getChildAt(0).performClick();
        popup.findViewById(ViewIds.popup_checkable_yes).performClick();
        DemoHost.await(() -> DemoHost.shown(activity) instanceof HarmonicsRealtimeFragment
                && ((HarmonicsRealtimeFragment) DemoHost.shown(activity)).chart != null);
        HarmonicsRealtimeFragment realtime = (HarmonicsRealtimeFragment) DemoHost.shown(activity);

        // The breaker reports phase 1's harmonics: 240 A fundamental, 12 A at order 3.
        TCdcHCmv harmonics = new TCdcHCmv(new tCdcORef("/BREAKER", "", "MHAI", 1, "HA.PhsAHar"), 40);
        harmonics.getCmvValues()[0] = new tCdcCmv(null, 240f, 0f);
        harmonics.getCmvValues()[2] = new tCdcCmv(null, 12f, 0f);
        report("schneider.android.nova.ble.HCMV_READ", harmonics);
        LineDataSet curve = realtime.chart.getData().getDataSets().get(0);
        assertEquals(activity.getString(StringRes.i1) + " 3", curve.getLabel());
        assertEquals(5.0f, curve.getEntryForXIndex(0).getVal(), 0.001f);

        // Recording, then stopping, shows the recorded values and offers them by mail.
        realtime.startButton.performClick();
        report("schneider.android.nova.ble.HCMV_READ", harmonics);
        report("schneider.android.nova.ble.HCMV_READ", harmonics);
        realtime.stopButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, realtime.chart.getData().getDataSets().get(0).getEntryCount());
        assertEquals(Arrays.asList("", "1.0"), realtime.chart.getData().getXVals());
        assertTrue(activity.toolbar.getMenu().findItem(ViewIds.send_mail).isVisible());
    }
}
