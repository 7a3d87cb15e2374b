/*
 * Binds HarmonicBarChartView's chart field to the bar chart of view_harmonics_chart through the
 * androidannotations notifier. The constructor registers this view, and onFinishInflate inflates
 * the layout once and then fires the notifier, so onViewChanged looks up the chart before the base
 * class finishes inflating.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.res.LayoutRes;
import app.res.ViewIds;

import com.github.mikephil.charting.charts.BarChart;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HarmonicsChart_ extends HarmonicBarChartView
        implements HasViews, OnViewChangedListener {

    public boolean viewInflated = false;

    /**
     * Installed only while injectAnnotations registers this view, after which the previous
     * notifier is restored.
     */
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public HarmonicsChart_(Context context, AttributeSet attrs) {
        super(context, attrs);
        injectAnnotations();
    }

    private void injectAnnotations() {
        OnViewChangedNotifier previousViewInjector = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousViewInjector);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        chart = (BarChart) finder.internalFindViewById(ViewIds.bar_chart);
    }

    @Override
    public void onFinishInflate() {
        if (!viewInflated) {
            viewInflated = true;
            // Inflates on the first call with no child-count check, so the chart layout is
            // appended to any children that came from XML.
            LinearLayout.inflate(getContext(), LayoutRes.view_harmonics_chart, this);
            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
