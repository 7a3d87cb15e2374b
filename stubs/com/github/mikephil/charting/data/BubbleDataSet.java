// Stand-in for MPAndroidChart's BubbleDataSet (com.github.PhilJay:MPAndroidChart 2.1, not served): bubbles whose
// text is the set's formatter applied to each bubble's size.
package com.github.mikephil.charting.data;

import java.util.List;

public class BubbleDataSet extends BarLineScatterCandleDataSet<BubbleEntry> {

    private float highlightCircleWidth = 2.5f;

    public BubbleDataSet(List<BubbleEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setHighlightCircleWidth(float width) {
        highlightCircleWidth = width;
    }

    public float getHighlightCircleWidth() {
        return highlightCircleWidth;
    }

    public float getMaxSize() {
        float max = 0f;
        for (BubbleEntry e : getYVals()) {
            max = Math.max(max, e.getSize());
        }
        return max;
    }
}
