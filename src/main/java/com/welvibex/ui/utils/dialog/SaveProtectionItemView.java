/*
 * Builds a SaveProtectionView from code and binds its views through the AndroidAnnotations
 * notifier. The constructor registers this instance on its own OnViewChangedNotifier.
 * onFinishInflate inflates the row layout into this view once and fires that notifier, whose
 * callback fills the four view fields and refreshes. create calls onFinishInflate by hand, because
 * a view built with new never passes through the XML inflater.
 */
package com.welvibex.ui.utils.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import app.res.strings.LayoutIds;
import app.res.strings.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SaveProtectionItemView extends SaveProtectionView implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier binder;
    private boolean inflated = false;

    public SaveProtectionItemView(Context context) {
        super(context);
        this.binder = new OnViewChangedNotifier();
        setupBinding();
    }

    public static SaveProtectionView create(Context context) {
        SaveProtectionItemView instance = new SaveProtectionItemView(context);
        instance.onFinishInflate();
        return instance;
    }

    private void setupBinding() {
        // The current notifier is static and shared. Swapping ours in, registering, then restoring
        // the previous one attaches this listener only to this instance's binder.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.nameView = hasViews.internalFindViewById(ViewIds.protectionName);
        this.oldValueView = hasViews.internalFindViewById(ViewIds.oldProtectionValue);
        this.newValueView = hasViews.internalFindViewById(ViewIds.newProtectionValue);
        this.parentLayout = hasViews.internalFindViewById(ViewIds.parent_layout);
        refreshFromBinding();
    }

    @Override
    public void onFinishInflate() {
        // The guard makes sure the layout is inflated and bound only once, even if onFinishInflate
        // is called again.
        if (!inflated) {
            inflated = true;
            LinearLayout.inflate(getContext(), LayoutIds.view_save_protection_setting, this);
            binder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        return (T) findViewById(viewId);
    }

}
