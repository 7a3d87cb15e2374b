/*
 * Draws harmonic magnitudes as a bar chart, colours each bar against a per-harmonic limit and
 * shows a marker with the absolute value when a bar is tapped. configureChart sets up the axes and
 * registers this view as the selection listener. updateChart then keeps either the odd-indexed or
 * the non-zero even-indexed entries of its input, labels them, stores them in values and sets the
 * chart data. colorBars also sets unit and updateChart sets fundamental, and onValueSelected reads
 * both together with values. chart is not assigned here and must be set before configureChart.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.welvibex.ui.utils.ValueFormatter;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringRes;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HarmonicBarChartView extends LinearLayout implements OnChartValueSelectedListener {

    /**
     * Limits are looked up by raw position in the list given to updateChart, so that list may hold
     * at most as many entries as these arrays, which have 40 each.
     */
    public static final Float[] currentLimits = new Float[] {
            0f, 2f, 4f,
            1f, 5f, 0.5f,
            5f, 0.5f, 2f,
            0.5f, 3f, 0.5f,
            3f, 0.5f, 2f,
            0.5f, 2f, 0.5f,
            2f, 0.5f, 2f,
            0.5f, 2f, 0.5f,
            2f, 0.5f, 2f,
            0.5f, 2f, 0.5f,
            2f, 0.5f, 2f,
            0.5f, 2f, 0.5f,
            2f, 0.5f, 2f,
            0.5f
    };

    /**
     * Used for every measure other than 2, with the same indexing as currentLimits.
     */
    public static final Float[] voltageLimits = new Float[] {
            0f, 2f, 5f,
            1.5f, 6f, 0.75f,
            5f, 0.75f, 1.5f,
            0.75f, 3.5f, 0.75f,
            3f, 0.75f, 0.5f,
            0.75f, 2f, 0.75f,
            1.8f, 0.75f, 0.5f,
            0.75f, 1.5f, 0.75f,
            1.5f, 0.346f, 0.2f,
            0.339f, 1.06f, 0.333f,
            0.974f, 0.328f, 0.2f,
            0.323f, 0.832f, 0.319f,
            0.772f, 0.315f, 0.2f,
            0.312f
    };

    public BarChart chart;
    /**
     * Set by colorBars to the ampere or volt string and appended to both values the marker shows.
     */
    public String unit;
    /**
     * The first input entry; the marker scales every bar value by it.
     */
    public float fundamental;
    /**
     * Holds only the plotted entries, in bar order, so a bar's x index also indexes this list.
     */
    public final List<Float> values = new ArrayList<>();

    /**
     * Nothing is inflated here, and chart stays null until it is assigned.
     */
    public HarmonicBarChartView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Uses the same selection rule as updateChart and adds a colour only for selected entries, so
     * the n-th colour lands on the n-th bar. Values up to 90% of the limit are green, values up to
     * the limit orange and values above it red. For example, for current at i=4 the limit is 5, so
     * 4.5 is green, 4.8 orange and 5.2 red.
     */
    private void colorBars(BarDataSet set, int measure, List<Float> harmonics, boolean isEvenVisible) {
        int green = ContextCompat.getColor(getContext(), ColorRes.se_logo_green);
        int orange = ContextCompat.getColor(getContext(), ColorRes.orange);
        int red = ContextCompat.getColor(getContext(), android.R.color.holo_red_dark);

        float border = 0.9f;
        float limit = 0;
        for (int i = 0; i < harmonics.size(); i++) {
            // Threshold and unit depend on the measured quantity (2 = current)
            if (measure == 2) {
                limit = currentLimits[i];
                unit = getContext().getString(StringRes.ampere);
            } else {
                limit = voltageLimits[i];
                unit = getContext().getString(StringRes.volt);
            }

            float value = harmonics.get(i);
            boolean altered = false;
            if (isEvenVisible && (i % 2 == 0) && i != 0){
                altered = true;
            }
            else if((!isEvenVisible) && (i % 2 != 0)){
                altered = true;
            }

            if (altered) {
                if (value <= limit * border) {
                    set.addColor(green);
                } else if (value > limit * border && value <= limit) {
                    set.addColor(orange);
                } else {
                    set.addColor(red);
                }
            }
        }
    }

    private void setYMaxValue(List<Float> values) {
        // Max grafikona je maksimum iz dataseta + jedinica - da ne edi do samog vrha grafikona.
        chart.getAxisLeft().setAxisMaxValue(Collections.max(values) + 1);
    }

    /** Empties the chart and the values its marker reads, before new values are drawn. */
    public void clearChart() {
        values.clear();
        chart.clear();
    }

    public void configureChart() {
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setDescription("");
        chart.setTouchEnabled(true);
        // onValueSelected and onNothingSelected receive selection callbacks only after this runs.
        chart.setOnChartValueSelectedListener(this);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(10f);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisLineColor(ContextCompat.getColor(getContext(), ColorRes.body_text));
        leftAxis.setLabelCount(4);
        leftAxis.setDrawGridLines(true);
        leftAxis.setTextSize(10f);
        leftAxis.setEnabled(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        chart.getLegend().setEnabled(false);
    }

    /**
     * values.get(0) becomes the fundamental and is never plotted. Labels start at 3 or 2 and step
     * by 2, which makes each label i+1: with isEvenVisible true, i=2,4,… gives 3,5,…; with it
     * false, i=1,3,… gives 2,4,…. The list needs at least two entries, because with one nothing is
     * kept and setYMaxValue's Collections.max throws.
     */
    public void updateChart(int emskId, List<Float> values, boolean isEvenVisible) {
        this.values.clear();
        int index = isEvenVisible ? 3 : 2;
        fundamental = values.get(0);
        chart.setVisibility(View.VISIBLE);
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        int j = 0;

        for (int i = 0; i < values.size(); i++) {

            boolean skip = false;
            // The same rule as colorBars: keep even non-zero i when isEvenVisible is true, and odd
            // i otherwise.
            if (isEvenVisible && (i % 2 == 0) && i != 0){
                skip = false;
            }
            else if((!isEvenVisible) && (i % 2 != 0)){
                skip = false;
            }
            else{ // data index should be skipped
                skip = true;
            }

            if(!skip) {
                xVals.add(Integer.toString(index));
                // j counts kept bars only, so bar x indexes run 0,1,2… with no gaps and stay in
                // step with xVals and this.values.
                yVals.add(new BarEntry(values.get(i), j));
                this.values.add(values.get(i));
                // Incremented only if value is not skipped.
                index += 2;
                j++;
            }
        }

        // Only the plotted values set the axis maximum, so the fundamental at index 0 does not
        // stretch it.
        setYMaxValue(this.values);

        BarDataSet set1 = new BarDataSet(yVals, "DataSet");
        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        // Clears the default colour so that the colour list holds only the colours colorBars adds,
        // in bar order.
        set1.resetColors();
        // Passes the full input list rather than this.values, because colorBars filters it again
        // by raw index to look up the limits.
        colorBars(set1, emskId, values, isEvenVisible);
        // Returning an empty string hides the numbers above the bars, so values appear only
        // through the marker.
        set1.setValueFormatter(value -> "");
        set1.setBarSpacePercent(50f);
        dataSets.add(set1);
        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        chart.setData(data);
        chart.invalidate();
    }

    @Override
    public void onNothingSelected() {
        // Hides the marker and removes any highlight when a tap selects no bar.
        chart.setDrawMarkerViews(false);
        chart.highlightValues(null);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        // The same e.getXIndex() index picks both the x label and this.values, so the two lists must stay
        // built in step, as updateChart does.
        String selectedValueXIdx = chart.getXAxis().getValues().get(e.getXIndex());
        if (!TextUtils.isEmpty(selectedValueXIdx)) {
            int layoutResId = LayoutRes.custom_marker_view_layout;
            int pointerPosition;
            // Every label was built by updateChart from Integer.toString, so the parse succeeds
            // for any bar.
            int selectedValueXAxisIdx = Integer.parseInt(selectedValueXIdx);
            // Labels up to 5 get the left-corner layout with pointerPosition 0, labels above 35
            // get the right-corner layout with 2, and the rest keep the default layout with 1.
            if (selectedValueXAxisIdx <= 5) {
                pointerPosition = 0;
                layoutResId = LayoutRes.custom_marker_view_layout_left_corner;
            } else if (selectedValueXAxisIdx > 35) {
                pointerPosition = 2;
                layoutResId = LayoutRes.custom_marker_view_layout_right_corner;
            } else {
                pointerPosition = 1;
            }
            chart.setDrawMarkerViews(true);
            // Bar values are read as percentages of the fundamental: a value of 4 with a
            // fundamental of 230 gives 9.2, which format2Decimals formats and unit follows.
            ValueMarkerView mv = new ValueMarkerView(getContext(), layoutResId, selectedValueXIdx,
                    getContext().getString(StringRes.magnitude_order),
                    ValueFormatter.format2Decimals(
                            (values.get(e.getXIndex()) / 100f) * fundamental
                    ) +unit,
                    getContext().getString(StringRes.fundamental),
                    ValueFormatter.format2Decimals(fundamental) + unit, true, pointerPosition);

            chart.setMarkerView(mv);
        }
    }
}
