package com.welvibex.lanrotec.ui.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.data.BarDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.res.ColorRes;

@RunWith(RobolectricTestRunner.class)
public class HarmonicBarChartViewTest {

    /**
     * Odd current harmonics are drawn green up to 90 % of their limit, orange up to the limit and
     * red above it; a tap on a bar puts a marker with its absolute value over it.
     */
    @Test
    public void barsTakeLimitColoursAndATapShowsTheValue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HarmonicViewBase view = HarmonicView.create(activity, null);
        activity.setContentView(view);
        HarmonicBarChartView chartView = view.harmonicChart;
        chartView.configureChart();

        // Index 0 is the fundamental (400 A); kept bars are indexes 1, 3 and 5 with limits 2, 1 and 0.5 %.
        List<Float> values = new ArrayList<>(Arrays.asList(400f, 1.5f, 0f, 0.95f, 0f, 0.8f));
        chartView.updateChart(2, values, false);

        BarDataSet set = chartView.chart.getData().getDataSets().get(0);
        assertEquals(Arrays.asList(ContextCompat.getColor(activity, ColorRes.se_logo_green),
                ContextCompat.getColor(activity, ColorRes.orange),
                ContextCompat.getColor(activity, android.R.color.holo_red_dark)), set.getColors());
        assertEquals(Arrays.asList("2", "4", "6"), chartView.chart.getXAxis().getValues());

        View chart = chartView.chart;
        chart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 600, 300);
        // The second of three bars sits in the middle of the chart.
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 320, 200, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 320, 200, 0));

        ValueMarkerView marker = (ValueMarkerView) chartView.chart.getMarkerView();
        assertEquals("4", marker.label);
        assertEquals("3.80" + activity.getString(app.res.StringRes.ampere), marker.value);
    }
}
