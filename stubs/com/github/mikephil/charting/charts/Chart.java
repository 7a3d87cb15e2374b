// Stand-in for MPAndroidChart's Chart (com.github.PhilJay:MPAndroidChart 2.1, not served), written from the calls the
// project makes. It draws its data plainly on a Canvas: y labels at round steps on the left, x labels, limit lines,
// bars, polylines and bubbles with their value texts, the marker of the selected value and a legend. A tap selects
// the nearest value of the sets that allow it and tells the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BubbleDataSet;
import com.github.mikephil.charting.data.BubbleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the data straight onto the view's Canvas in one pass: each onDraw works out the value
 * range and the content area, then paints the axes, data sets, marker, legend and description, and
 * select repeats the same range and layout so that a tap maps onto the positions drawn. Unlike
 * MPAndroidChart, this stub has no zooming or dragging and never draws the right Y axis.
 */
public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    protected T data;
    private String description = "";
    private String noDataTextDescription;
    private boolean touchEnabled = true;
    private boolean highlightEnabled = true;
    private boolean drawMarkerViews = true;
    private MarkerView markerView;
    private OnChartValueSelectedListener listener;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * This axis is stored and returned but never drawn in this stub, unlike MPAndroidChart, where
     * the right axis is enabled by default and drawn beside the content area.
     */
    private final YAxis axisRight = new YAxis();
    private boolean drawGridBackground = true;
    /**
     * This flag and the four after it are only stored: this stub has no pinch, scale, drag or
     * double-tap zoom, while in MPAndroidChart these settings turn those gestures on and off for
     * bar and line charts.
     */
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean dragEnabled = true;
    private boolean pinchZoom;
    protected boolean drawBarShadow;
    protected boolean drawValueAboveBar = true;
    private Highlight[] highlighted;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The area the data is drawn in, and the value range and x slot count it maps. */
    protected final RectF content = new RectF();
    private float yMin;
    private float yMax = 1f;
    private int xCount = 1;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        xAxis.setValues(data == null ? new ArrayList<>() : data.getXVals());
        invalidate();
    }

    /** Drops the data and the selection. */
    public void clear() {
        setData(null);
    }

    public T getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        highlightEnabled = enabled;
    }

    public void setDrawMarkerViews(boolean enabled) {
        drawMarkerViews = enabled;
    }

    public void setMarkerView(MarkerView view) {
        markerView = view;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        listener = l;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** Selects these values, or none for null, without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs;
        invalidate();
    }

    public MarkerView getMarkerView() {
        return markerView;
    }

    /** The chart as it is drawn now, on white unless the view has a background. */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (getBackground() != null) {
            getBackground().draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        draw(canvas);
        return bitmap;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected boolean hasData() {
        return data != null && data.getDataSetCount() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            drawNoData(canvas);
            return;
        }
        computeRange();
        layoutContent();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawAxes(canvas);
        drawData(canvas);
        drawMarker(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
    }

    protected void drawNoData(Canvas canvas) {
        textPaint.setColor(Color.rgb(247, 189, 51));
        textPaint.setTextSize(dp(12));
        textPaint.setTextAlign(Paint.Align.CENTER);
        String text = noDataTextDescription != null ? noDataTextDescription : "No chart data available.";
        canvas.drawText(text, getWidth() / 2f, getHeight() / 2f, textPaint);
    }

    private void computeRange() {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        int maxX = 0;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
                maxX = Math.max(maxX, e.getXIndex());
            }
        }
        if (min > max) {
            min = 0f;
            max = 1f;
        }
        yMin = axisLeft.getAxisMinimum(min);
        yMax = axisLeft.getAxisMaximum(max);
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }
        xCount = Math.max(Math.max(data.getXValCount(), maxX + 1), 1);
    }

    /**
     * This layout leaves no room on the right for a legend placed right of the chart, so that
     * legend can overlap the data; MPAndroidChart shrinks the content area by the legend's size.
     */
    private void layoutContent() {
        textPaint.setTextSize(dp(axisLeft.getTextSize()));
        float left = dp(4);
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            float widest = 0f;
            for (float v : axisLeft.getLabelValues(yMin, yMax)) {
                widest = Math.max(widest, textPaint.measureText(axisLeft.getFormattedLabel(v)));
            }
            left += widest + dp(4);
        }
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float labels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? textPaint.getTextSize() + dp(6) : 0f;
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        float bottom = (top ? 0f : labels) + dp(4) + (legend.isEnabled() ? dp(legend.getTextSize()) + dp(8) : 0f);
        content.set(left, dp(4) + (top ? labels : 0f), getWidth() - dp(8), getHeight() - bottom);
    }

    protected float xPos(int xIndex) {
        return content.left + (xIndex + 0.5f) * content.width() / xCount;
    }

    protected float yPos(float value) {
        return content.bottom - (value - yMin) / (yMax - yMin) * content.height();
    }

    private void drawAxes(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(null);
        if (axisLeft.isEnabled()) {
            textPaint.setTextSize(dp(axisLeft.getTextSize()));
            textPaint.setColor(axisLeft.getTextColor());
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setTypeface(null);
            for (float v : axisLeft.getLabelValues(yMin, yMax)) {
                float y = yPos(v);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    paint.setStrokeWidth(1f);
                    canvas.drawLine(content.left, y, content.right, y, paint);
                }
                if (axisLeft.isDrawLabelsEnabled()) {
                    canvas.drawText(axisLeft.getFormattedLabel(v), content.left - dp(4), y + textPaint.getTextSize() / 3f, textPaint);
                }
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                paint.setColor(axisLeft.getAxisLineColor());
                paint.setStrokeWidth(dp(axisLeft.getAxisLineWidth()));
                canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
            }
            for (LimitLine line : axisLeft.getLimitLines()) {
                float y = yPos(line.getLimit());
                paint.setColor(line.getLineColor());
                paint.setStrokeWidth(dp(line.getLineWidth()));
                paint.setPathEffect(line.getDashPathEffect());
                canvas.drawLine(content.left, y, content.right, y, paint);
                paint.setPathEffect(null);
            }
        }
        if (xAxis.isEnabled()) {
            boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
            float axisY = top ? content.top : content.bottom;
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            float space = textPaint.measureText("h") * xAxis.getSpaceBetweenLabels();
            float lastRight = -Float.MAX_VALUE;
            List<String> values = xAxis.getValues();
            for (int i = 0; i < values.size(); i++) {
                float x = xPos(i);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    paint.setStrokeWidth(1f);
                    canvas.drawLine(x, content.top, x, content.bottom, paint);
                }
                String label = values.get(i);
                float half = label == null ? 0f : textPaint.measureText(label) / 2f;
                if (xAxis.isDrawLabelsEnabled() && label != null && !label.isEmpty() && x - half >= lastRight + space) {
                    canvas.drawText(label, x, top ? axisY - dp(4) : axisY + textPaint.getTextSize() + dp(2), textPaint);
                    lastRight = x + half;
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(xAxis.getAxisLineColor());
                paint.setStrokeWidth(dp(xAxis.getAxisLineWidth()));
                canvas.drawLine(content.left, axisY, content.right, axisY, paint);
            }
        }
    }

    /** The kinds of data set in the order they are drawn; later kinds lie on top. */
    protected Class<?>[] drawOrder() {
        return new Class<?>[] {BarDataSet.class, LineDataSet.class, BubbleDataSet.class};
    }

    private void drawData(Canvas canvas) {
        float maxSize = 0f;
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            if (set instanceof BubbleDataSet) {
                maxSize = Math.max(maxSize, ((BubbleDataSet) set).getMaxSize());
            }
        }
        for (Class<?> kind : drawOrder()) {
            for (int i = 0; i < data.getDataSetCount(); i++) {
                DataSet<? extends Entry> set = data.getDataSets().get(i);
                if (!kind.isInstance(set) || !set.isVisible()) {
                    continue;
                }
                if (set instanceof BarDataSet) {
                    drawBars(canvas, (BarDataSet) set);
                } else if (set instanceof LineDataSet) {
                    drawLine(canvas, (LineDataSet) set);
                } else {
                    drawBubbles(canvas, (BubbleDataSet) set, i, maxSize);
                }
            }
        }
    }

    private void drawBars(Canvas canvas, BarDataSet set) {
        float width = content.width() / xCount * (1f - set.getBarSpace());
        float base = yPos(Math.max(yMin, Math.min(0f, yMax)));
        paint.setStyle(Paint.Style.FILL);
        List<? extends Entry> entries = set.getYVals();
        for (int j = 0; j < entries.size(); j++) {
            Entry e = entries.get(j);
            float x = xPos(e.getXIndex());
            if (drawBarShadow) {
                paint.setColor(Color.rgb(215, 215, 215));
                canvas.drawRect(x - width / 2f, content.top, x + width / 2f, content.bottom, paint);
            }
            float y = yPos(e.getVal());
            paint.setColor(set.getColor(j));
            canvas.drawRect(x - width / 2f, Math.min(y, base), x + width / 2f, Math.max(y, base), paint);
            if (set.isDrawValuesEnabled()) {
                drawValue(canvas, set, set.formatValue(e.getVal()), x, drawValueAboveBar ? y - dp(3) : y + dp(set.getValueTextSize()) + dp(2));
            }
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getYVals();
        if (entries.isEmpty()) {
            return;
        }
        Path path = new Path();
        path.moveTo(xPos(entries.get(0).getXIndex()), yPos(entries.get(0).getVal()));
        for (int j = 1; j < entries.size(); j++) {
            path.lineTo(xPos(entries.get(j).getXIndex()), yPos(entries.get(j).getVal()));
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor(0));
        paint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(path, paint);
        for (int j = 0; j < entries.size(); j++) {
            Entry e = entries.get(j);
            float x = xPos(e.getXIndex());
            float y = yPos(e.getVal());
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(j));
                canvas.drawCircle(x, y, dp(4), paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, dp(2), paint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                drawValue(canvas, set, set.formatValue(e.getVal()), x, y - dp(5));
            }
        }
    }

    private void drawBubbles(Canvas canvas, BubbleDataSet set, int setIndex, float maxSize) {
        float maxRadius = Math.min(content.width(), content.height()) / 10f;
        List<BubbleEntry> entries = set.getYVals();
        for (int j = 0; j < entries.size(); j++) {
            BubbleEntry e = entries.get(j);
            float x = xPos(e.getXIndex());
            float y = yPos(e.getVal());
            float radius = maxSize > 0f ? maxRadius * (float) Math.sqrt(Math.abs(e.getSize()) / maxSize) : 0f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(j));
            canvas.drawCircle(x, y, radius, paint);
            if (isHighlighted(setIndex, e.getXIndex())) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(set.getHighLightColor());
                paint.setStrokeWidth(dp(set.getHighlightCircleWidth()));
                canvas.drawCircle(x, y, radius, paint);
            }
            if (set.isDrawValuesEnabled()) {
                drawValue(canvas, set, set.formatValue(e.getSize()), x, y + dp(set.getValueTextSize()) / 3f);
            }
        }
    }

    protected void drawValue(Canvas canvas, DataSet<? extends Entry> set, String text, float x, float y) {
        if (text == null || text.isEmpty()) {
            return;
        }
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTypeface(set.getValueTypeface());
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, textPaint);
        textPaint.setTypeface(null);
    }

    private boolean isHighlighted(int setIndex, int xIndex) {
        if (highlighted != null) {
            for (Highlight h : highlighted) {
                if (h != null && h.getDataSetIndex() == setIndex && h.getXIndex() == xIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    private void drawMarker(Canvas canvas) {
        if (!drawMarkerViews || markerView == null || highlighted == null || highlighted.length == 0 || highlighted[0] == null) {
            return;
        }
        Highlight h = highlighted[0];
        if (h.getDataSetIndex() < 0 || h.getDataSetIndex() >= data.getDataSetCount()) {
            return;
        }
        Entry e = data.getDataSets().get(h.getDataSetIndex()).getEntryForXIndex(h.getXIndex());
        if (e != null) {
            markerView.refreshContent(e, h.getDataSetIndex());
            markerView.draw(canvas, xPos(e.getXIndex()), yPos(e.getVal()));
        }
    }

    /** One colour form and label per data set, or the custom ones, along the bottom or down the right side. */
    protected void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) {
            return;
        }
        List<Integer> colors = legend.getCustomColors();
        List<String> labels = legend.getCustomLabels();
        if (colors == null || labels == null) {
            colors = new ArrayList<>();
            labels = new ArrayList<>();
            for (DataSet<? extends Entry> set : data.getDataSets()) {
                if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                    colors.add(set.getColor(0));
                    labels.add(set.getLabel());
                }
            }
        }
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(legend.getFormSize());
        boolean right = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART;
        float x = right ? getWidth() - legendWidth() : dp(4) + legend.getXOffset();
        float y = right ? getHeight() / 2f - labels.size() * (textPaint.getTextSize() + dp(4)) / 2f : getHeight() - dp(4) - textPaint.getTextSize();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < Math.min(colors.size(), labels.size()); i++) {
            paint.setColor(colors.get(i));
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2f, y + form / 2f, form / 2f, paint);
            } else {
                canvas.drawRect(x, y, x + form, y + form, paint);
            }
            canvas.drawText(labels.get(i), x + form + dp(4), y + form, textPaint);
            if (right) {
                y += textPaint.getTextSize() + dp(4);
            } else {
                x += form + dp(12) + textPaint.measureText(labels.get(i));
            }
        }
    }

    /** The room a legend on the right takes: its widest label, its form and the offset. */
    protected float legendWidth() {
        if (!legend.isEnabled() || legend.getPosition() != Legend.LegendPosition.RIGHT_OF_CHART || legend.getCustomLabels() == null) {
            return 0f;
        }
        textPaint.setTextSize(dp(legend.getTextSize()));
        float widest = 0f;
        for (String label : legend.getCustomLabels()) {
            widest = Math.max(widest, textPaint.measureText(label));
        }
        return widest + dp(legend.getFormSize()) + dp(8) + legend.getXOffset();
    }

    private void drawDescription(Canvas canvas) {
        if (description != null && !description.isEmpty()) {
            textPaint.setTextSize(dp(9));
            textPaint.setColor(Color.BLACK);
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(8), getHeight() - dp(8), textPaint);
        }
    }

    /**
     * Only the ACTION_UP of a gesture counts, always as a tap that selects, so the end of a swipe
     * also selects a value; MPAndroidChart's touch handling tells taps apart from drags and
     * pinches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            select(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Selects the value nearest the point among the visible sets that allow highlighting (a bar counts as near along
     * its whole height), then tells the listener; with none, the selection is cleared and the listener told so.
     */
    protected void select(float x, float y) {
        if (!hasData() || !highlightEnabled) {
            return;
        }
        computeRange();
        layoutContent();
        Entry best = null;
        int bestSet = -1;
        double bestDistance = Double.MAX_VALUE;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet<? extends Entry> set = data.getDataSets().get(i);
            if (!set.isVisible() || !set.isHighlightEnabled()) {
                continue;
            }
            for (Entry e : set.getYVals()) {
                float ey = yPos(e.getVal());
                if (set instanceof BarDataSet) {
                    float base = yPos(Math.max(yMin, Math.min(0f, yMax)));
                    ey = Math.max(Math.min(ey, base), Math.min(Math.max(ey, base), y));
                }
                double distance = Math.hypot(xPos(e.getXIndex()) - x, ey - y);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = e;
                    bestSet = i;
                }
            }
        }
        if (best == null) {
            highlightValues(null);
            if (listener != null) {
                listener.onNothingSelected();
            }
            return;
        }
        Highlight h = new Highlight(best.getXIndex(), bestSet);
        highlightValues(new Highlight[] {h});
        if (listener != null) {
            listener.onValueSelected(best, bestSet, h);
        }
    }
}
