// Stand-in for MPAndroidChart's YAxis (com.github.PhilJay:MPAndroidChart 2.1, not served): the value range, its labels
// at round steps and the formatter that writes them.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class YAxis extends AxisBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private Float axisMaxValue;
    private Float axisMinValue;
    private int labelCount = 6;
    private boolean startAtZero = true;
    private ValueFormatter valueFormatter;

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setLabelCount(int count) {
        labelCount = count;
    }

    public void setStartAtZero(boolean enabled) {
        startAtZero = enabled;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** The lowest value shown: the one set, else 0 when starting at zero, else the data's lowest. */
    public float getAxisMinimum(float dataMin) {
        if (axisMinValue != null) {
            return axisMinValue;
        }
        return startAtZero ? Math.min(0f, dataMin) : dataMin;
    }

    public float getAxisMaximum(float dataMax) {
        return axisMaxValue != null ? axisMaxValue : dataMax;
    }

    /**
     * The label values between min and max: about labelCount of them, one round step apart (1, 2 or 5 times a power
     * of ten), each an exact multiple of the step from the first.
     */
    public List<Float> getLabelValues(float min, float max) {
        List<Float> out = new ArrayList<>();
        if (labelCount <= 0 || max <= min) {
            return out;
        }
        double raw = (max - min) / labelCount;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double normal = raw / magnitude;
        double step = (normal <= 1 ? 1 : normal <= 2 ? 2 : normal <= 5 ? 5 : 10) * magnitude;
        double first = Math.ceil(min / step) * step;
        for (int i = 0; first + i * step <= max + step * 1e-6; i++) {
            out.add((float) (first + i * step));
        }
        return out;
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value);
        }
        return value == Math.round(value) ? Integer.toString(Math.round(value)) : String.format(Locale.getDefault(), "%.1f", value);
    }
}
