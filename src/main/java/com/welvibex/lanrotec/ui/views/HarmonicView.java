package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.res.LayoutRes;
import app.res.ViewIds;

import h.a.a.d.a_2;
import h.a.a.d.b_2;
import h.a.a.d.c_2;

public final class HarmonicView extends HarmonicViewBase implements a_2, b_2 {
    public boolean inflated = false;

    /**
     * This instance is not inflated from XML, so onFinishInflate is called here to inflate and
     * bind the children.
     */
    public static HarmonicViewBase create(Context context, AttributeSet attributeSet) {
        HarmonicView view = new HarmonicView(context, attributeSet);
        view.onFinishInflate();
        return view;
    }

    public final c_2 viewInjector;

    public HarmonicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewInjector = new c_2();
        injectViews();
    }

    // Registers this view with its own notifier, then restores the previous one
    private void injectViews() {
        final c_2 previous = c_2.c(viewInjector);
        c_2.b(this);
        c_2.c(previous);
    }

    @Override
    public void D(a_2 finder) {
        titleView = finder.q(ViewIds.title_txt);
        harmonicChart = finder.q(ViewIds.harmonic_chart);
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second inflation if the framework calls onFinishInflate again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), LayoutRes.view_harmonics, this);
            // Binding has to follow inflation so that findViewById can reach the new children.
            viewInjector.a(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T q(int id) {
        // The cast is unchecked, so a wrong target type fails at the caller's assignment.
        return (T) findViewById(id);
    }
}
