// Stand-in for MPAndroidChart's CombinedChart (com.github.PhilJay:MPAndroidChart 2.1, not served): line and bubble
// data on one pair of axes, drawn kind by kind in the draw order.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BubbleData;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.LineDataSet;

public class CombinedChart extends Chart<CombinedData> {

    /**
     * This stub's DrawOrder has only BAR, BUBBLE and LINE, while the library's also has CANDLE and
     * SCATTER.
     */
    public enum DrawOrder { BAR, BUBBLE, LINE }

    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE};

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
    }

    public BubbleData getBubbleData() {
        return data == null ? null : data.getBubbleData();
    }

    @Override
    protected Class<?>[] drawOrder() {
        Class<?>[] kinds = new Class<?>[drawOrder.length];
        for (int i = 0; i < drawOrder.length; i++) {
            kinds[i] = drawOrder[i] == DrawOrder.BAR ? BarDataSet.class : drawOrder[i] == DrawOrder.LINE ? LineDataSet.class : BubbleDataSet.class;
        }
        return kinds;
    }
}
