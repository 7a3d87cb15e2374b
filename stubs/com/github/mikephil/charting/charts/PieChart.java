// Stand-in for MPAndroidChart's PieChart (com.github.PhilJay:MPAndroidChart 2.1, not served): one slice per entry of
// its set around a hole, with the legend beside it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;
import java.util.Locale;

public class PieChart extends Chart<PieData> {

    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawSliceText = true;
    private boolean usePercentValues;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!hasData()) {
            drawNoData(canvas);
            return;
        }
        PieDataSet set = data.getDataSets().get(0);
        List<Entry> entries = set.getYVals();
        float total = 0f;
        for (Entry e : entries) {
            total += e.getVal();
        }
        float width = getWidth() - legendWidth();
        float radius = Math.max(Math.min(width, getHeight()) / 2f - dp(4), 0f);
        float cx = width / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = -90f;
        paint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < entries.size() && total > 0f; j++) {
            float sweep = entries.get(j).getVal() / total * 360f;
            paint.setColor(set.getColor(j));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        paint.setColor(Color.argb(100, 255, 255, 255));
        canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        angle = -90f;
        float textRadius = radius * (1f + holeRadius / 100f) / 2f;
        for (int j = 0; j < entries.size() && total > 0f; j++) {
            float val = entries.get(j).getVal();
            double middle = Math.toRadians(angle + val / total * 180f);
            float x = cx + (float) (textRadius * Math.cos(middle));
            float y = cy + (float) (textRadius * Math.sin(middle));
            if (set.isDrawValuesEnabled()) {
                drawValue(canvas, set, usePercentValues ? String.format(Locale.getDefault(), "%.1f %%", val / total * 100f) : set.formatValue(val), x, y);
            }
            int xIndex = entries.get(j).getXIndex();
            if (drawSliceText && xIndex < data.getXValCount()) {
                drawValue(canvas, set, data.getXVals().get(xIndex), x, y + dp(set.getValueTextSize()));
            }
            angle += val / total * 360f;
        }
        drawLegend(canvas);
    }

    /** Slices are not picked by a tap here: a tap selects nothing. */
    @Override
    protected void select(float x, float y) {
        // The library's PieChart highlights the slice under a tap; this stub instead clears any
        // selection on every tap.
        highlightValues(null);
    }
}
