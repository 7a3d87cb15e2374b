// Stand-in for MPAndroidChart's LineChart (com.github.PhilJay:MPAndroidChart 2.1, not served): polylines over the x
// labels; Chart draws them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.LineData;

public class LineChart extends Chart<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
