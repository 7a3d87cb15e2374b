/*
 * Checks that tapping a label on the LSI protection chart selects that label's setting. Two
 * settings are first stored in the process-wide CommonCache, and the chart is built through
 * ProtectionChartLayout.create. Its rated current, Ir and delay are set through setters, then it
 * is configured and updated. It is laid out at 600 by 300 pixels and tapped on a grid until the
 * listener reports Ir. The test then checks that the same object was also stored in
 * CommonHolder.common.
 */
package com.welvibex.lanrotec.ui.views;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.helper.CommonHolder;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcAsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.breaker.data.refs.BreakerDataRefs;

@RunWith(RobolectricTestRunner.class)
public class ProtectionChartLayoutTest {

    /**
     * Builds a setting with the given value and three extra constructor arguments derived from it:
     * a tenth, a tenth and ten times the value. For example, 800 gives 80, 80 and 8000.
     */
    private static tCdcAsg asg(tCdcORef ref, float value) {
        return new tCdcAsg(ref, null, value, 0, null, value / 10f, value / 10f, value * 10f, 0);
    }

    /** Tapping the Ir label on the LSI curve makes Ir the selected setting and reports it to the screen. */
    @Test
    public void tappingALabelSelectsItsSetting() {
        // Both cached values are stored before the chart is created, so they are present from its
        // construction.
        CommonCache cache = CommonCache.getInstance();
        cache.put(asg(BreakerDataRefs.stPtocStrVal, 4000f), 0);
        cache.put(asg(BreakerDataRefs.piocStrVal, 8000f), 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LsiProtectionChartView chart = ProtectionChartLayout.create(activity, null);
        activity.setContentView(chart);
        List<tCdcCommon> selected = new ArrayList<>();
        chart.setListener(new ProtectionChartView.ChartListener() {
            public void onReset() { }
            // Only selections, not deselections, are recorded, so the list grows only when a
            // setting becomes active.
            public void onStateChanged(tCdcCommon cdcCommon, boolean state) { if (state) selected.add(cdcCommon); }
        });
        chart.setSharedPreference(activity.getSharedPreferences("chart", Context.MODE_PRIVATE));
        tCdcAsg in = asg(BreakerDataRefs.lphdARtg, 1000f);
        tCdcAsg ir = asg(BreakerDataRefs.ltPtocStrVal, 800f);
        chart.setLPHD1ARtg(in);
        chart.setLtPTOC1StrVal(ir);
        chart.setLtPTOC1OpDlTm(asg(BreakerDataRefs.ltPtocOpDlTm, 8f));
        // configureChart is followed by onUpdated so the curve and its labels exist before any
        // tap.
        chart.configureChart(null);
        chart.onUpdated();
        View view = chart.chart;
        // An explicit measure and layout give the chart a fixed 600 by 300 size, so the tap
        // coordinates map onto known positions.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 600, 300);

        // The user taps around the chart until a label answers; the first one hit must be a setting.
        long now = SystemClock.uptimeMillis();
        // The scan steps 6 pixels each way: 50 rows by 100 columns, at most 5000 taps. Both loops
        // stop as soon as Ir has been reported.
        for (int y = 0; y < 300 && !selected.contains(ir); y += 6) {
            for (int x = 0; x < 600 && !selected.contains(ir); x += 6) {
                // A down and an up at the same point and time form one tap.
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        assertTrue(selected.contains(ir));
        // assertSame checks that the holder keeps the very object passed to setLtPTOC1StrVal, not
        // an equal copy.
        assertSame(ir, CommonHolder.common);
    }
}
