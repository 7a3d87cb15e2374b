/*
 * Draws the digital on/off curves stacked on a single chart. setupChart reads the arguments,
 * configures the chart and calls drawCurves, so lineChart must already be bound. drawCurves gives
 * each displayed curve its own baseline of 0, 2, 4 and so on, records the curve name in labelMap
 * at that baseline, and builds stepped line data. The left axis formatter looks values up in
 * labelMap, so names appear only at baselines, and every other axis value gets an empty label.
 */
package app.waveform.curve;

import app.alarms.list.PageAdapter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.welvibex.lanrotec.ui.models.WaveformCaptureCurveCustom;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.toli.tfs.ble.curve.WaveformCaptureCurve;
import com.welvibex.toli.tfs.ble.curve.WaveformCaptureCurveData;
import com.welvibex.ui.utils.LabelTranslator;

import app.res.StringRes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BaseDigitalCurveFragment extends Fragment implements PageAdapter.TitleProvider {

    public LineChart lineChart;
    public long measureTime;
    public Map<Float, String> labelMap;
    public long maxX;
    public List<WaveformCaptureCurveCustom> curves;

    private String formatAxisLabel(float value) {
        // Float.equals treats -0.0f and 0.0f as different keys, so an axis value of -0.0 is
        // normalised first to reach the label stored at baseline 0.
        if (Float.compare(value, -0.0f) == 0) {
            value = 0.0f;
        }
        String label = this.labelMap.get(Float.valueOf(value));
        // Axis values between baselines, such as 1 or 3, have no entry and get an empty label.
        return label == null ? "" : label;
    }

    @Override
    public String getTitle(Context context, int position) {
        return context.getString(StringRes.digital);
    }

    public void setupChart() {
        // The map exists before the formatter is installed, so lookups work even when drawCurves
        // returns early and leaves it empty.
        this.labelMap = new HashMap<>();
        if (getArguments() != null) {
            Bundle args = getArguments();
            this.curves = (List) args.getSerializable("bundle.data");
            this.maxX = args.getLong("bundle.max_x");
            this.measureTime = args.getLong("bundle.measure_time");
        }
        this.lineChart.setDrawGridBackground(false);
        this.lineChart.setDescription("");
        this.lineChart.setNoDataTextDescription(getString(StringRes.no_data));
        this.lineChart.getLegend().setEnabled(false);
        this.lineChart.setHighlightEnabled(false);
        this.lineChart.setTouchEnabled(true);
        this.lineChart.setDragEnabled(true);
        this.lineChart.setScaleEnabled(true);
        this.lineChart.setPinchZoom(false);
        // Vertical scaling is turned off because drawCurves fixes the Y range to fit the stacked
        // baselines.
        this.lineChart.setScaleYEnabled(false);
        this.lineChart.setHighlightEnabled(false);
        this.lineChart.getAxisLeft().setDrawGridLines(false);
        // Left axis shows the curve name at each curve's baseline
        this.lineChart.getAxisLeft().setValueFormatter(value -> formatAxisLabel(value));
        this.lineChart.getAxisRight().setEnabled(false);
        this.lineChart.getXAxis().setDrawGridLines(true);
        this.lineChart.getXAxis().setDrawAxisLine(false);
        drawCurves();
        this.lineChart.invalidate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.curves = null;
        this.labelMap = null;
    }

    public void drawCurves() {
        int selected = 0;
        for (WaveformCaptureCurveCustom waveformCaptureCurveCustom : this.curves) {
            if (waveformCaptureCurveCustom.isDisplay()) {
                selected++;
            }
        }
        this.lineChart.getAxisLeft().setStartAtZero(false);
        if (selected > 0) {
            // Each displayed curve is stacked two units above the previous one
            int max = ((selected - 1) * 2) + 2;
            this.lineChart.getAxisLeft().setLabelCount(max);
            this.lineChart.getAxisLeft().setAxisMaxValue(max);
            this.lineChart.getAxisLeft().setAxisMinValue(0.0f);
        }
        // Same guard as the analog chart: a zero measureTime would stall the label loop and divide
        // by zero, and oversized values do not fit the int cast.
        if (this.measureTime == 0 || ((long) Integer.MAX_VALUE) <= this.measureTime) {
            return;
        }
        int baseline;
        int widthMiliseconds = (int) this.measureTime;
        ArrayList<String> xValues = new ArrayList<>();
        int time = 0;
        while (time < this.maxX) {
            String format;
            List<String> list = xValues;
            if (time != 0) {
                format = String.format(Locale.getDefault(), "%.1f", new Object[]{Float.valueOf(((float) time) / 1000.0f)});
            } else {
                format = "";
            }
            list.add(format);
            time += widthMiliseconds;
        }
        // Rebuilt on each draw so names from an earlier set of displayed curves do not linger at
        // old baselines.
        this.labelMap = new HashMap<>();
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        for (WaveformCaptureCurveCustom waveformCaptureCurveCustom2 : this.curves) {
            if (waveformCaptureCurveCustom2.isDisplay()) {
                WaveformCaptureCurve curve = waveformCaptureCurveCustom2.getCurve();
                // dataSets holds one set per displayed curve already processed, so the baselines
                // come out as 0, 2, 4 in display order.
                baseline = dataSets.size() * 2;
                this.labelMap.put(Float.valueOf((float) baseline), LabelTranslator.translate(getContext(), curve.getName()));
                ArrayList<Entry> yValues = new ArrayList<>();
                if (curve.getData() != null) {
                    WaveformCaptureCurveData[] data = curve.getData();
                    float prevValue = 0.0f;
                    // No step is drawn before the first accepted sample, so the starting prevValue
                    // of 0 is never compared.
                    int firstPoint = 1;
                    int length = data.length;
                    int index = 0;
                    while (index < length) {
                        WaveformCaptureCurveData captureData = data[index];
                        if (captureData != null && ((long) Integer.MAX_VALUE) > captureData.getOffset()) {
                            // On a value change, repeat the previous level to draw a vertical step
                            if (firstPoint == 0) {
                                float nextValue = ((float) baseline) + prevValue;
                                if (Float.compare(nextValue, ((float) baseline) + captureData.getValue()) != 0) {
                                    yValues.add(new Entry(nextValue, (int) (captureData.getOffset() / this.measureTime)));
                                }
                            }
                            yValues.add(new Entry(((float) baseline) + captureData.getValue(), (int) (captureData.getOffset() / this.measureTime)));
                            prevValue = captureData.getValue();
                            firstPoint = 0;
                        }
                        // Skipped samples (null, or an offset that is too large) change neither
                        // prevValue nor firstPoint.
                        index++;
                    }
                }
                String label = OneAppUtils.localizeLabel(curve.getName(), getActivity());
                LineDataSet dataSet = new LineDataSet(yValues, label);
                dataSet.setColor(waveformCaptureCurveCustom2.getColor());
                dataSet.setLineWidth(1.3f);
                dataSet.setHighlightEnabled(false);
                dataSet.setDrawCircles(false);
                dataSet.setDrawCircleHole(false);
                dataSet.setDrawHighlightIndicators(false);
                dataSets.add(dataSet);
            }
        }
        // Entry X indexes point into xValues, which is built at measureTime intervals just like
        // the analog chart's labels.
        LineData data2 = new LineData(xValues, dataSets);
        this.lineChart.setData(data2);
        this.lineChart.invalidate();
    }
}
