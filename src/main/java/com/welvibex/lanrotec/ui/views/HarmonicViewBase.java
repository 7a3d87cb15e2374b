/*
 * Holds the title view and harmonic chart that HarmonicView fills in from its layout; setTitle
 * needs titleView to be assigned first.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welvibex.materialui.widget.SETextView;

public class HarmonicViewBase extends LinearLayout {
    public SETextView titleView;
    public HarmonicBarChartView harmonicChart;

    public HarmonicViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HarmonicBarChartView getHarmonicChart() {
        return harmonicChart;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
