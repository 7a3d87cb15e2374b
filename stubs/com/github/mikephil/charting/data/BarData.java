// Stand-in for MPAndroidChart's BarData (com.github.PhilJay:MPAndroidChart 2.1, not served).
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {

    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
