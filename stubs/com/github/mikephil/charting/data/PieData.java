// Stand-in for MPAndroidChart's PieData (com.github.PhilJay:MPAndroidChart 2.1, not served): one set of slices.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;

public class PieData extends ChartData<PieDataSet> {

    public PieData(java.util.List<String> xVals, PieDataSet dataSet) {
        super(xVals, new ArrayList<>(Collections.singletonList(dataSet)));
    }
}
