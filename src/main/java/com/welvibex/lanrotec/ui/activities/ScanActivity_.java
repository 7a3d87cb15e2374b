/*
 * Extends ScanDeviceActivity with view-change notification. Each setContentView overload tells
 * activityHelper that views changed, and internalFindViewById serves typed lookups. Before
 * super.onCreate it binds the BLE service and registers a local receiver for the
 * service-initialized action. When that broadcast arrives, the receiver calls showScanFragment.
 * The receiver is unregistered in onDestroy before the superclass tears down.
 */
package com.welvibex.lanrotec.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.activities.ScanDeviceActivity;

import core.shared.base.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ScanActivity_ extends ScanDeviceActivity
        implements HasViews {

    /**
     * Starts empty. registerServiceReceiver adds its single action just before registering.
     */
    public final IntentFilter scanFilter = new IntentFilter();

    /**
     * Reacts to every matching broadcast by showing the scan fragment. It ignores the intent's
     * contents.
     */
    public final BroadcastReceiver serviceInitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            showScanFragment();//Initialized
        }
    };

    /**
     * Binding is requested before the receiver is registered. The receiver hears only the one
     * action in scanFilter, and only through LocalBroadcastManager.
     */
    public final void registerServiceReceiver() {
        scanFilter.addAction("schneider.android.nova.ble.ACTION_SERVICE_INITIALIZED");
        bindBleService();
        LocalBroadcastManager.getInstance(this).registerReceiver(serviceInitReceiver, scanFilter);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Swaps in this activity's notifier while super.onCreate runs, then restores the previous
        // one, so view-change notifications during that call go to activityHelper.
        OnViewChangedNotifier previousActivityHelper = OnViewChangedNotifier.replaceNotifier(this.activityHelper);
        registerServiceReceiver();
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousActivityHelper);
        // Set after the previous notifier is restored. The override below still notifies
        // activityHelper directly.
        setContentView(R.layout.screen_main);
    }

    /**
     * Field initializers run at construction, so this is set before onCreate uses it even though
     * it is declared later.
     */
    public final OnViewChangedNotifier activityHelper = new OnViewChangedNotifier();

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceInitReceiver);
        super.onDestroy();
    }

    @Override
    public void setContentView(final int layoutResID) {
        super.setContentView(layoutResID);
        // Notifies only after the superclass has installed the layout, so notifyViewChanged sees
        // the new views.
        this.activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view) {
        super.setContentView(view);
        this.activityHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.activityHelper.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // Unchecked cast to the caller's expected type. A wrong type fails with ClassCastException
        // at the call site, and an unknown id returns null.
        return (T) this.findViewById(id);
    }

}
