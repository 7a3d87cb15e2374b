// Stand-in for MPAndroidChart's PieDataSet (com.github.PhilJay:MPAndroidChart 2.1, not served): one slice per entry.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<Entry> {

    public PieDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }
}
