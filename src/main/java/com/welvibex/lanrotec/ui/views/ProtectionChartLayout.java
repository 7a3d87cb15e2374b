/*
 * Makes the chart view inflate its own layout and bind its chart and legend views. The constructor
 * registers this view as a listener on its own notifier. The first onFinishInflate inflates
 * view_protections_chart into the view and notifies, which runs onViewChanged to set chart and
 * legendText. Only after that is the base onFinishInflate called, so the base code sees both
 * fields.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.res.LayoutRes;
import app.res.ViewIds;

public final class ProtectionChartLayout extends LsiProtectionChartView implements HasViews, OnViewChangedListener {
    public boolean inflated = false;

    public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public ProtectionChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initInjector();
    }

    /**
     * Views built in code do not get onFinishInflate from the framework, so create calls it to
     * inflate and bind before returning the view.
     */
    public static LsiProtectionChartView create(Context context, AttributeSet attrs) {
        ProtectionChartLayout instance = new ProtectionChartLayout(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void initInjector() {
        // Swaps in this view's notifier so that the static register call lands on it, then
        // restores the previous notifier.
        OnViewChangedNotifier parentInjector = OnViewChangedNotifier.replaceNotifier(viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(parentInjector);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        chart = viewFinder.internalFindViewById(ViewIds.chart);
        legendText = viewFinder.internalFindViewById(ViewIds.xLegend);
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second call from inflating the layout again, while super still runs on
        // every call.
        if (!inflated) {
            inflated = true;

            LinearLayout.inflate(getContext(), LayoutRes.view_protections_chart, this);

            viewBinder.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
