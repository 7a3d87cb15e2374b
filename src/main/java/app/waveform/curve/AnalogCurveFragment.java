/*
 * Hosts the analog curve page and connects its layout to the chart logic in
 * BaseAnalogCurveFragment. During onCreate the fragment registers as a listener on its own
 * notifier. onCreateView supplies the layout, and onViewCreated fires that notifier, which calls
 * back into onViewChanged. onViewChanged looks up the chart and legend views, copies the arguments
 * into the inherited fields, configures the chart and finally draws it. onDestroyView drops every
 * view reference so nothing holds the dead hierarchy.
 */
package app.waveform.curve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.welvibex.materialui.widget.SETextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import java.util.List;

public final class AnalogCurveFragment extends BaseAnalogCurveFragment implements HasViews, OnViewChangedListener {
    public View contentView;
    public final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // The notifier is swapped in only around super.onCreate, so the static registration on the
        // next line attaches this fragment to its own notifier; the earlier current notifier is
        // then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass layout is used when it supplies one; otherwise the analog layout is
        // inflated with attachToRoot false, because the fragment framework attaches the returned
        // view itself.
        this.contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView == null) {
            this.contentView = inflater.inflate(LayoutRes.fragment_waveform_capture_analogic_curve, container, false);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields makes internalFindViewById return null and keeps the chart and
        // legend from outliving their view; the curve data stays until onDestroy.
        this.contentView = null;
        this.lineChart = null;
        this.legendText = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists, before it is created or after onDestroyView has cleared it.
        if (this.contentView == null) {
            return null;
        }
        return this.contentView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after the view exists, so the lookups in onViewChanged can find the inflated
        // children.
        this.onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.lineChart = (LineChart) hasViews.internalFindViewById(ViewIds.chart);
        this.legendText = (SETextView) hasViews.internalFindViewById(ViewIds.yLegend);
        if (getArguments() != null) {
            Bundle args = getArguments();
            // A missing "bundle.data" leaves curves null, while a missing numeric key reads as 0,
            // and measureTime 0 makes updateChart stop before it builds any data.
            this.curves = (List) args.getSerializable("bundle.data");
            this.maxX = args.getLong("bundle.max_x");
            this.measureTime = args.getLong("bundle.measure_time");
            this.voltageMode = args.getInt("Voltage");
            this.currentMode = args.getInt("Current");
            this.frequencyMode = args.getInt("Frequency");
        }
        this.lineChart.setDrawGridBackground(false);
        this.lineChart.setDescription("");
        this.lineChart.setNoDataTextDescription(getString(StringRes.no_data));
        this.lineChart.setOnChartValueSelectedListener(this);
        this.lineChart.setHighlightEnabled(false);
        this.lineChart.setTouchEnabled(true);
        this.lineChart.setDragEnabled(true);
        this.lineChart.setScaleEnabled(true);
        this.lineChart.setPinchZoom(false);
        this.lineChart.setHighlightEnabled(false);
        this.lineChart.getAxisLeft().setDrawGridLines(false);
        this.lineChart.getAxisLeft().setStartAtZero(false);
        this.lineChart.getAxisRight().setEnabled(false);
        this.lineChart.getXAxis().setDrawGridLines(true);
        this.lineChart.getXAxis().setDrawAxisLine(false);
        // updateChart reads lineChart, legendText, the three modes and the argument fields, so it
        // must run after all of them are assigned above.
        updateChart();
        this.lineChart.invalidate();
    }
}
