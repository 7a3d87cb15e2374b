/*
 * Hosts the digital curve page. During onCreate it registers on its own notifier, and onCreateView
 * inflates the digital layout when the superclass returns none. onViewCreated fires the notifier,
 * so onViewChanged binds the chart and hands off to setupChart. onDestroyView clears the view
 * references.
 */
package app.waveform.curve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.LineChart;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.res.LayoutRes;
import app.res.ViewIds;

public final class DigitalCurveFragment extends BaseDigitalCurveFragment implements HasViews, OnViewChangedListener {
    public View contentView;
    public final OnViewChangedNotifier onViewChangedNotifier = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle bundle) {
        // Registration goes to whichever notifier is current, so this fragment's notifier is
        // swapped in around super.onCreate and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.contentView == null) {
            this.contentView = inflater.inflate(LayoutRes.fragment_waveform_capture_digital_curve, container, false);
        }
        return this.contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.contentView = null;
        // Only view references are cleared here; curves and labelMap stay until onDestroy.
        this.lineChart = null;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (this.contentView == null) {
            return null;
        }
        return this.contentView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.onViewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.lineChart = (LineChart) hasViews.internalFindViewById(ViewIds.chart);
        // Must run after lineChart is assigned, because setupChart configures the chart straight
        // away.
        setupChart();
    }
}
