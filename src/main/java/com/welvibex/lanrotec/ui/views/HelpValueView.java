package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.view.View;

import app.res.LayoutRes;
import app.res.ViewIds;

import h.a.a.d.a_2;
import h.a.a.d.b_2;
import h.a.a.d.c_2;

public final class HelpValueView extends TitledValueView implements a_2, b_2 {
    public boolean inflated = false;

    public final c_2 viewInjector = new c_2();

    /**
     * Child views stay null until onFinishInflate inflates and binds them.
     */
    public HelpValueView(Context context) {
        super(context);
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
        titleView = finder.q(ViewIds.guide_title);
        valueView = finder.q(ViewIds.guide_value);
        // Refreshing right after binding shows any title or value that was set before inflation.
        refresh();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            // Inflation must come before binding, or the finder cannot find the guide views.
            inflate(getContext(), LayoutRes.view_help_value, this);
            viewInjector.a(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T q(int id) {
        return (T) findViewById(id);
    }
}
