/*
 * Ties the chart view to its layout through the AndroidAnnotations notifier. The constructor
 * registers this view on its own notifier. onFinishInflate inflates view_protections_chart into
 * the view once and fires that notifier, and onViewChanged then looks up chart and legendView by
 * id. create builds an instance in code and calls onFinishInflate itself.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProtectionsChartLayout extends ProtectionsChart implements HasViews, OnViewChangedListener {
    /**
     * Makes repeated onFinishInflate calls inflate the layout only once.
     */
    public boolean inflated = false;
    public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    public ProtectionsChartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBinding();
    }

    public static ProtectionsChart create(Context context, AttributeSet attrs) {
        ProtectionsChartLayout layout = new ProtectionsChartLayout(context, attrs);
        layout.onFinishInflate();
        return layout;
    }

    private void initBinding() {
        // Swaps in this view's notifier so the static registration lands on it, then restores
        // whichever notifier was current before.
        OnViewChangedNotifier oldBinder = OnViewChangedNotifier.replaceNotifier(viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(oldBinder);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        chart = hasViews.internalFindViewById(ViewIds.chart);
        legendView = hasViews.internalFindViewById(ViewIds.xLegend);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), LayoutRes.view_protections_chart, this);
            // Fired after inflation so the ids looked up in onViewChanged exist.
            viewBinder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return findViewById(viewId);
    }
}
