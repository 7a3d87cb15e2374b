/*
 * Builds a SnapshotRowView whose child views come from the view_snapshot_setting layout. The
 * constructor registers the row as a listener on its own notifier. create then calls
 * onFinishInflate, which inflates the layout once and fires that notifier. onViewChanged then
 * looks up the name, old value and new value views and refreshes them from the stored fields, so
 * values set before inflation appear once the layout exists.
 */
package com.welvibex.lanrotec.ui.utils.views;

import android.content.Context;
import android.view.View;

import app.res.LayoutIds;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class BoundSnapshotRowView extends SnapshotRowView implements HasViews, OnViewChangedListener {
    
    public boolean inflated = false;
    public final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();
    
    public BoundSnapshotRowView(Context context) {
        super(context);
        bindViews();
    }
    
    public static SnapshotRowView create(Context context) {
        BoundSnapshotRowView instance = new BoundSnapshotRowView(context);
        instance.onFinishInflate();
        return instance;
    }
    
    @Override
    public void onViewChanged(HasViews view) {
        nameView = view.internalFindViewById(ViewIds.protectionName);
        oldValueView = view.internalFindViewById(ViewIds.oldProtectionValue);
        newValueView = view.internalFindViewById(ViewIds.newProtectionValue);
        
        refresh();
    }
    
    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), LayoutIds.view_snapshot_setting, this);
            viewChangedNotifier.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
    
    private void bindViews() {
        // The static notifier is swapped for this row's own notifier only while registering, then
        // restored, so the listener lands on viewChangedNotifier and no other notifier is touched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }
    
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
