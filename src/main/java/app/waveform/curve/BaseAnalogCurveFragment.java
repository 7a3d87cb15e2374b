/*
 * Turns the captured analog curves into line chart data. updateChart reads fields that a subclass
 * fills in first: the modes pick the legend text, measureTime and maxX set the X labels, and
 * curves supply one line per displayed curve. Chart selection callbacks show or hide a marker
 * labelled with the X value of the tapped point.
 */
package app.waveform.curve;

import app.alarms.list.PageAdapter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.welvibex.lanrotec.ui.models.WaveformCaptureCurveCustom;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.lanrotec.ui.views.ValueMarkerView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.toli.tfs.ble.curve.WaveformCaptureCurve;
import com.welvibex.toli.tfs.ble.curve.WaveformCaptureCurveData;

import app.res.LayoutRes;
import app.res.StringRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BaseAnalogCurveFragment extends Fragment implements PageAdapter.TitleProvider, OnChartValueSelectedListener {

    public LineChart lineChart;
    public long measureTime;
    public long maxX;
    public List<WaveformCaptureCurveCustom> curves;
    public int voltageMode;
    public int currentMode;
    public int frequencyMode;
    public SETextView legendText;

    @Override
    public String getTitle(Context context, int position) {
        // Positions 1, 2 and 3 map to current, voltage and frequency; any other position,
        // including 0, gets no title.
        if (position == 1) {
            return context.getString(StringRes.current);
        } else if (position == 2) {
            return context.getString(StringRes.voltage);
        } else if (position == 3) {
            return context.getString(StringRes.freq);
        } else
            return null;
    }

    public void updateChart() {
        // The checks run in a fixed order, so the first matching mode wins; when no mode matches,
        // the legend text is left unchanged.
        if (currentMode == 1) {
            legendText.setText(getString(StringRes.ampere_legend));
        } else if (voltageMode == 2) {
            legendText.setText(getString(StringRes.voltage_legend));
        } else if (frequencyMode == 3) {
            legendText.setText(getString(StringRes.frequency_legend));
        }

        // A zero measureTime would stop the label loop from advancing (i += 0) and would divide by
        // zero when offsets are converted to indexes; values of Integer.MAX_VALUE or more would
        // not survive the int cast below.
        if (measureTime == 0 || ((long) Integer.MAX_VALUE) <= measureTime) {
            return;
        }

        // X axis labels in seconds, one per measure step
        int widthMiliseconds = (int) measureTime;
        ArrayList<String> xValues = new ArrayList<>();
        // With measureTime 500 and maxX 2000, i takes the values 0, 500, 1000 and 1500, which
        // gives the labels "", "0.5", "1.0" and "1.5" in the default locale's number format.
        int i = 0;
        while (i < this.maxX) {
            xValues.add(i != 0 ? String.format(Locale.getDefault(), "%.1f", new Object[]{Float.valueOf(((float) i) / 1000.0f)}) : "");
            i += widthMiliseconds;
        }
        ArrayList<LineDataSet> dataSets = new ArrayList<>();
        for (WaveformCaptureCurveCustom waveformCaptureCurveCustom : this.curves) {
            if (waveformCaptureCurveCustom.isDisplay()) {
                ArrayList<Entry> yValues = new ArrayList<>();
                WaveformCaptureCurve curve = waveformCaptureCurveCustom.getCurve();
                for (WaveformCaptureCurveData data : curve.getData()) {
                    // Null samples and offsets that do not fit an int are skipped. The X index is
                    // found by integer division: offset 1250 with measureTime 500 gives index 2.
                    if (data != null && ((long) Integer.MAX_VALUE) > data.getOffset()) {
                        yValues.add(new Entry(data.getValue(), (int) (data.getOffset() / this.measureTime)));
                    }
                }
                String label = OneAppUtils.localizeLabel(curve.getName(), getActivity());
                LineDataSet dataSet = new LineDataSet(yValues, label);
                dataSet.setColor(waveformCaptureCurveCustom.getColor());
                dataSet.setLineWidth(1.3f);
                dataSet.setHighlightEnabled(false);
                dataSet.setDrawCircles(false);
                dataSet.setDrawCircleHole(false);
                dataSet.setDrawHighlightIndicators(false);
                dataSets.add(dataSet);
            }
        }
        // Each entry's X index refers to a position in xValues, which is also the label that
        // onValueSelected reads back.
        LineData data = new LineData(xValues, dataSets);
        lineChart.setDrawMarkerViews(false);
        lineChart.setData(data);
        lineChart.invalidate();
    }

    @Override
    public void onNothingSelected() {
        lineChart.setDrawMarkerViews(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the curve list when the fragment itself is destroyed; it survives onDestroyView,
        // so a recreated view can reuse it.
        curves = null;
    }

    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight h) {

        lineChart.setDrawMarkerViews(true);
        // The marker text is the X label at the entry's index, so in the example above index 3
        // shows "1.5".
        ValueMarkerView mv = new ValueMarkerView(getContext(), LayoutRes.custom_marker_view_layout, (String) lineChart.getXAxis().getValues().get(entry.getXIndex()), 1);

        lineChart.setMarkerView(mv);
    }
}
