// Stand-in for MPAndroidChart's ChartData (com.github.PhilJay:MPAndroidChart 2.1, not served): the x labels and the
// data sets of one chart; the settings here apply to every set it holds.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {

    private List<String> xVals;
    private final List<T> dataSets;

    public ChartData(List<String> xVals) {
        this(xVals, new ArrayList<>());
    }

    /**
     * The library's ChartData throws when a set has more entries than there are x labels; this
     * stub accepts any sizes.
     */
    public ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals == null ? new ArrayList<>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<>() : dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public void addDataSet(T set) {
        dataSets.add(set);
    }

    /** -1 when the set is not held here. */
    public int getIndexOfDataSet(T set) {
        return dataSets.indexOf(set);
    }

    public void setValueTextSize(float size) {
        for (T set : dataSets) {
            set.setValueTextSize(size);
        }
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (T set : dataSets) {
            set.setValueFormatter(formatter);
        }
    }

    public void setDrawValues(boolean enabled) {
        for (T set : dataSets) {
            set.setDrawValues(enabled);
        }
    }

    public void setHighlightEnabled(boolean enabled) {
        for (T set : dataSets) {
            set.setHighlightEnabled(enabled);
        }
    }
}
