/*
 * Chart view whose child views are bound through AndroidAnnotations view injection. The
 * constructor registers this view as the listener on its own notifier. onFinishInflate inflates
 * view_protections_chart into itself once and then notifies; onViewChanged then fills the chart,
 * empty view, legend layout and legend text fields inherited from CurveChartView. create builds an
 * instance in code and calls onFinishInflate itself.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;

import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProtectionsChartView extends CurveChartView implements HasViews, OnViewChangedListener {
    @Override
    public void onFinishInflate() {
        // The flag makes repeat calls skip inflation and notification, so the children are added
        // only once.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), LayoutRes.view_protections_chart, this);
            viewInjector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    //----------
    //View Injection
    //----------
    public final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    public boolean inflated = false;

    public ProtectionsChartView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        injectViews();
    }

    public static CurveChartView create(final Context context, final AttributeSet input) {
        final ProtectionsChartView result = new ProtectionsChartView(context, input);
        result.onFinishInflate();
        return result;
    }

    private void injectViews() {
        // Swaps in this view's notifier only for the registration and then restores the previous
        // one, so the listener lands in viewInjector.
        final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Ids resolve among this view's own descendants.
        return findViewById(id);
    }

    @Override
    public void onViewChanged(final HasViews finder) {
        // The cast requires the chart id to inflate to a CombinedChart.
        curveChart = (CombinedChart) finder.internalFindViewById(ViewIds.chart);
        emptyView = finder.internalFindViewById(ViewIds.dummy_view);
        legendLayout = finder.internalFindViewById(ViewIds.directional_layout);
        legendText = finder.internalFindViewById(ViewIds.xLegend);
    }
}
