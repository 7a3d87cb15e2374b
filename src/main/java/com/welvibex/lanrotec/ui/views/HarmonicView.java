/*
 * Binds the harmonics layout to the fields of HarmonicViewBase in two steps. The constructor
 * registers this view with its own OnViewChangedNotifier. onFinishInflate then inflates the layout
 * once and notifies, which calls onViewChanged to look up the title and chart views. create calls
 * onFinishInflate directly for views built in code, since the framework calls it only after XML
 * inflation.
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

public final class HarmonicView extends HarmonicViewBase implements HasViews, OnViewChangedListener {
    /**
     * Guards against inflating twice when both create and the framework call onFinishInflate.
     */
    public boolean inflated = false;

    public static HarmonicViewBase create(Context context, AttributeSet attributeSet) {
        HarmonicView view = new HarmonicView(context, attributeSet);
        view.onFinishInflate();
        return view;
    }

    public final OnViewChangedNotifier viewInjector;

    public HarmonicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewInjector = new OnViewChangedNotifier();
        injectViews();
    }

    // Registers this view with its own notifier, then restores the previous one
    private void injectViews() {
        final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Both fields stay null until notifyViewChanged runs in onFinishInflate.
        titleView = finder.internalFindViewById(ViewIds.title_txt);
        harmonicChart = finder.internalFindViewById(ViewIds.harmonic_chart);
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), LayoutRes.view_harmonics, this);
            viewInjector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
