package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;

import app.res.LayoutRes;
import app.res.ViewIds;

import h.a.a.d.a_2;
import h.a.a.d.b_2;
import h.a.a.d.c_2;

public final class ProtectionsChartView extends CurveChartView implements a_2, b_2 {
    @Override
    public void onFinishInflate() {
        // create() calls this directly and the framework calls it again after XML inflation; the
        // flag keeps the layout from being inflated twice.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), LayoutRes.view_protections_chart, this);
            viewInjector.a(this);
        }
        super.onFinishInflate();
    }

    //----------
    //View Injection
    //----------
    public final c_2 viewInjector = new c_2();
    /**
     * Field initializers run only after the CurveChartView constructor returns, so these are not
     * yet set while it runs.
     */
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
        final c_2 previous = c_2.c(viewInjector);
        c_2.b(this);
        c_2.c(previous);
    }

    @Override
    public <T extends View> T q(final int id) {
        // Lookups search only this view's own subtree.
        return findViewById(id);
    }

    @Override
    public void D(final a_2 finder) {
        // The view with id chart must be a CombinedChart, or the cast throws ClassCastException.
        curveChart = (CombinedChart) finder.q(ViewIds.chart);
        emptyView = finder.q(ViewIds.dummy_view);
        legendLayout = finder.q(ViewIds.directional_layout);
        legendText = finder.q(ViewIds.xLegend);
    }
}
