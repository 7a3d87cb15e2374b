// Stand-in for MPAndroidChart's BarDataSet (com.github.PhilJay:MPAndroidChart 2.1, not served): bars, one colour
// per bar in turn, narrowed by the bar space.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends BarLineScatterCandleDataSet<BarEntry> {

    private float barSpace = 0.15f;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** The share of each bar's slot left empty, in percent. */
    public void setBarSpacePercent(float percent) {
        barSpace = percent / 100f;
    }

    public float getBarSpace() {
        return barSpace;
    }
}
