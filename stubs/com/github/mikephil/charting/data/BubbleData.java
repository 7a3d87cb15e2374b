// Stand-in for MPAndroidChart's BubbleData (com.github.PhilJay:MPAndroidChart 2.1, not served).
package com.github.mikephil.charting.data;

public class BubbleData extends ChartData<BubbleDataSet> {

    public BubbleData() {
        super(null);
    }
}
