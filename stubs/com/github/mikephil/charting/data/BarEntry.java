// Stand-in for MPAndroidChart's BarEntry (com.github.PhilJay:MPAndroidChart 2.1, not served): the value of one bar.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
