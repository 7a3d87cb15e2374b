/*
 * Inflates the reminder layout, binds the view fields declared in BaseMaintenanceFragment and
 * forwards alarm-list broadcasts to it. Binding uses the notifier pattern: onCreate installs this
 * fragment's OnViewChangedNotifier while the superclass is created. onViewCreated then fires the
 * notifier, so onViewChanged looks up each view through internalFindViewById and calls initUi. A
 * local broadcast receiver stays registered from onCreate to onDestroy, while receiverPaused
 * limits handling to the time the view exists.
 */
package com.welvibex.lanrotec.ui.fragments.maintenance;

import app.activities.BluetoothActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.res.LayoutRes;
import app.res.ViewIds;

public final class MaintenanceReminderFragment extends BaseMaintenanceFragment implements HasViews, OnViewChangedListener {
    public View view;
    public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs after the view exists; every field must be set before initUi, which uses
        // nextMaintenanceDetails.
        lastMaintenanceDone = hasViews.internalFindViewById(ViewIds.last_maintenance_done);
        lastMaintenanceText = hasViews.internalFindViewById(ViewIds.last_maintenance_text);
        overdueText = hasViews.internalFindViewById(ViewIds.overdue_text);
        nextMaintenanceName = hasViews.internalFindViewById(ViewIds.next_maintenance_name);
        lastMaintenanceRow = hasViews.internalFindViewById(ViewIds.last_maintenance_row);
        lastMaintenanceDate = hasViews.internalFindViewById(ViewIds.last_maintenance_date);
        commissioningDate = hasViews.internalFindViewById(ViewIds.commissioning_date);
        assemblyDate = hasViews.internalFindViewById(ViewIds.assembly_date);
        lastMaintenanceServicedByOperator = hasViews.internalFindViewById(ViewIds.last_maintenance_servicedByOperator);
        lastMaintenanceServicedByCompany = hasViews.internalFindViewById(ViewIds.last_maintenance_servicedByCompany);
        nextMaintenanceDetails = hasViews.internalFindViewById(ViewIds.next_maintenance_details);
        View findViewById = hasViews.internalFindViewById(ViewIds.viewPreviousMaintenanceDetails);
        // The previous-details control is optional in the layout. When present, a click asks the
        // host, which must be a BluetoothActivity, to show the previous maintenance screen.
        if (findViewById != null) {
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BluetoothActivity) MaintenanceReminderFragment.this.getActivity()).showPreviousMaintenanceFragment();
                }
            });
        }
        initUi();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The current notifier is swapped out so that the registration below goes to viewBinder,
        // then restored at the end so later fragments are unaffected.
        OnViewChangedNotifier beforeBind = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The action must be in the filter before the receiver is registered below.
        this.intentFilter.addAction("schneider.android.nova.ble.ALMLIST_READ");
        super.onCreate(bundle);
        // Registered here and unregistered in onDestroy; keep the two paired.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.alarmReceiver, this.intentFilter);
        OnViewChangedNotifier.replaceNotifier(beforeBind);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the superclass view when it provides one; otherwise the layout is inflated here.
        this.view = super.onCreateView(inflater, container, savedInstanceState);
        if (this.view == null) {
            this.view = inflater.inflate(LayoutRes.fragment_maintenance_reminder, container, false);
        }
        // Broadcasts are handled only once a view exists.
        this.receiverPaused = false;
        return this.view;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.alarmReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.view = null;
        this.lastMaintenanceDone = null;
        this.lastMaintenanceText = null;
        this.overdueText = null;
        this.nextMaintenanceName = null;
        this.lastMaintenanceRow = null;
        this.lastMaintenanceDate = null;
        this.commissioningDate = null;
        this.assemblyDate = null;
        this.lastMaintenanceServicedByOperator = null;
        this.lastMaintenanceServicedByCompany = null;
        this.nextMaintenanceDetails = null;
        // Setting the flag stops broadcasts that arrive between here and onDestroy from writing to
        // the cleared view fields.
        this.receiverPaused = true;
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        // Returns null before onCreateView and after onDestroyView.
        View view = this.view;
        return view == null ? null : view.findViewById(i);
    }

    public final IntentFilter intentFilter = new IntentFilter();
    public final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            MaintenanceReminderFragment.this.handleBroadcast(context, intent);
        }
    };
    /**
     * Starts true, is cleared in onCreateView and is set again in onDestroyView; volatile makes
     * each write visible to any thread that reads it.
     */
    public volatile boolean receiverPaused = true;

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        if (!this.receiverPaused) {
            super.handleBroadcast(context, intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged with this fragment as the source of views.
        this.viewBinder.notifyViewChanged(this);
    }
}
