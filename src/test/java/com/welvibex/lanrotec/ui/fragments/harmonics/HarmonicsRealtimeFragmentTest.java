/*
 * Covers the real-time harmonics screen, reached from a saved capture's spectrum through the
 * follow-up menu. Harmonic records are sent as broadcasts; the test checks the live curve's label
 * and value, then records two reports and checks the chart and the mail menu item. It relies on
 * HarmonicsScreens for the open dashboard and the report helper.
 */
package com.welvibex.lanrotec.ui.fragments.harmonics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.activities.DemoHost;
import app.res.StringRes;
import app.res.ViewIds;

import com.github.mikephil.charting.data.LineDataSet;
import com.welvibex.pdm.cdc.TCdcHCmv;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcCmv;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

public class HarmonicsRealtimeFragmentTest extends HarmonicsScreens {

    /** The spectrum's follow-up menu subscribes to an order and draws the breaker's values live, then records them. */
    @Test
    public void followUpMenuDrawsRealTimeCurves() throws Exception {
        openSpectrum();
        // The menu action opens a popup, which is filled in with order 3 and the first radio
        // choice and then confirmed.
        activity.toolbar.getMenu().performIdentifierAction(ViewIds.open_followup, 0);
        ShadowLooper.idleMainLooper();
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        ((TextView) popup.findViewById(ViewIds.eb_option1)).setText("3");
        ((RadioGroup) popup.findViewById(ViewIds.select_group1_rg)).getChildAt(0).performClick();
        popup.findViewById(ViewIds.popup_checkable_yes).performClick();
        // The screen's chart is built after the fragment is shown, so the wait covers both.
        DemoHost.await(() -> DemoHost.shown(activity) instanceof HarmonicsRealtimeFragment
                && ((HarmonicsRealtimeFragment) DemoHost.shown(activity)).chart != null);
        HarmonicsRealtimeFragment realtime = (HarmonicsRealtimeFragment) DemoHost.shown(activity);

        // The breaker reports phase 1's harmonics: 240 A fundamental, 12 A at order 3.
        TCdcHCmv harmonics = new TCdcHCmv(new tCdcORef("/BREAKER", "", "MHAI", 1, "HA.PhsAHar"), 40);
        // Slot 0 holds the fundamental and slot 2 holds order 3.
        harmonics.getCmvValues()[0] = new tCdcCmv(null, 240f, 0f);
        harmonics.getCmvValues()[2] = new tCdcCmv(null, 12f, 0f);
        report("schneider.android.nova.ble.HCMV_READ", harmonics);
        LineDataSet curve = realtime.chart.getData().getDataSets().get(0);
        assertEquals(activity.getString(StringRes.i1) + " 3", curve.getLabel());
        // The curve plots the order as a share of the fundamental: 12 A / 240 A = 5 %, drawn as
        // 5.0.
        assertEquals(5.0f, curve.getEntryForXIndex(0).getVal(), 0.001f);

        // Recording, then stopping, shows the recorded values and offers them by mail.
        realtime.startButton.performClick();
        // Two reports sent while recording give the two entries checked below.
        report("schneider.android.nova.ble.HCMV_READ", harmonics);
        report("schneider.android.nova.ble.HCMV_READ", harmonics);
        realtime.stopButton.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, realtime.chart.getData().getDataSets().get(0).getEntryCount());
        // The x labels of the two recorded points are "" and "1.0".
        assertEquals(Arrays.asList("", "1.0"), realtime.chart.getData().getXVals());
        assertTrue(activity.toolbar.getMenu().findItem(ViewIds.send_mail).isVisible());
    }
}
