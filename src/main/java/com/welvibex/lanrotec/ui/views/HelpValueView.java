/*
 * Binds the help-value layout to TitledValueView's two text views, using the same pattern as
 * HarmonicView. The constructor registers with a private notifier, onFinishInflate inflates once
 * and notifies, and onViewChanged assigns the views and then refreshes them.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.view.View;

import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HelpValueView extends TitledValueView implements HasViews, OnViewChangedListener {
    /**
     * Keeps onFinishInflate from adding the layout a second time if it is called again.
     */
    public boolean inflated = false;

    public final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public HelpValueView(Context context) {
        super(context);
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
        // refresh runs right after binding, so a title or value stored before inflation appears
        // then, and a view with neither set is hidden.
        titleView = finder.internalFindViewById(ViewIds.guide_title);
        valueView = finder.internalFindViewById(ViewIds.guide_value);
        refresh();
    }

    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), LayoutRes.view_help_value, this);
            viewInjector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }
}
