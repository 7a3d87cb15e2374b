/*
 * Opens a saved capture's spectrum through HarmonicsScreens and checks the pager's three tabs, the
 * overview charts' titles, and the average current bars, given as a percentage of the fundamental.
 */
package com.welvibex.lanrotec.ui.fragments.harmonics;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import app.activities.DemoHost;
import app.res.StringRes;

import com.github.mikephil.charting.data.BarData;

import org.junit.Test;

public class InjectedHarmonicsPagerFragmentTest extends HarmonicsScreens {

    /** A saved capture opens its spectrum: three tabs, and the overview's averages as a share of the fundamental. */
    @Test
    public void savedCaptureShowsItsSpectrum() throws Exception {
        InjectedHarmonicsPagerFragment spectrum = openSpectrum();
        HarmonicsFragment overview = spectrum.curveFragment1;
        // The charts are filled after the pager is shown, so the test waits for the third view and
        // for the current chart's data.
        DemoHost.await(() -> overview.mHarmonicView3 != null && overview.mHarmonicView1.getHarmonicChart().chart.getData() != null);

        // The tab strip is the TabLayout's first child and holds one view per tab.
        ViewGroup tabs = (ViewGroup) spectrum.tabLayout.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals(activity.getString(StringRes.overview), ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(StringRes.voltage), ((TextView) tabs.getChildAt(2)).getText().toString());
        assertEquals(activity.getString(StringRes.average_current), overview.mHarmonicView1.titleView.getText().toString());
        assertEquals(activity.getString(StringRes.average_voltage_neutral), overview.mHarmonicView3.titleView.getText().toString());
        // The odd orders 3 to 39; the demo breaker's 3rd harmonic is 4 A of 400 A.
        BarData current = overview.mHarmonicView1.getHarmonicChart().chart.getData();
        // Odd orders 3 to 39 give (39 - 3) / 2 + 1 = 19 labels, at indexes 0 to 18.
        assertEquals("3", current.getXVals().get(0));
        assertEquals("39", current.getXVals().get(18));
        // The 3rd harmonic of 4 A against 400 A is 1 %, drawn as 1.0.
        assertEquals(1.0f, current.getDataSets().get(0).getEntryForXIndex(0).getVal(), 0.001f);
    }
}
