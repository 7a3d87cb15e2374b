// Stand-in for MPAndroidChart's CombinedData (com.github.PhilJay:MPAndroidChart 2.1, not served): line and bubble
// data over shared x labels. Its data sets are the line sets, then the bubble sets, in the order they were set; a
// selection's data set index counts in that list.
package com.github.mikephil.charting.data;

import java.util.List;

public class CombinedData extends ChartData<BarLineScatterCandleDataSet<? extends Entry>> {

    private BubbleData bubbleData;

    public CombinedData(List<String> xVals) {
        super(xVals);
    }

    public void setData(LineData data) {
        getDataSets().addAll(data.getDataSets());
    }

    public void setData(BubbleData data) {
        bubbleData = data;
        getDataSets().addAll(data.getDataSets());
    }

    public BubbleData getBubbleData() {
        return bubbleData;
    }
}
