/*
 * Binds the curve fragment's chart and start and stop buttons from the inflated view, and passes
 * local broadcasts with the HCMV_READ action to it. onCreate registers this class with its own
 * OnViewChangedNotifier and registers the broadcast receiver. onViewCreated triggers
 * onViewChanged, which finds the views through internalFindViewById. The viewDestroyed flag keeps
 * broadcasts away from the parent while no view exists.
 */
package com.welvibex.lanrotec.ui.fragments.harmonics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;


import app.res.LayoutRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HarmonicsRealtimeFragment extends HarmonicsRealTimeCurveFragment
        implements HasViews, OnViewChangedListener {

    public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

    public final IntentFilter intentFilter = new IntentFilter();

    public final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDataReceived(context, intent);
        }
    };

    /**
     * Starts true so broadcasts arriving before onCreateView are dropped; volatile so a change
     * made on one thread is seen on others.
     */
    public volatile boolean viewDestroyed = true;

    public View rootView;

    /**
     * Runs while lifecycleHelper is the current notifier, so this fragment registers with it; the
     * action is added here, before onCreate registers the receiver with this filter.
     */
    private void registerReceiver(Bundle state) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        intentFilter.addAction("schneider.android.nova.ble.HCMV_READ");
    }

    @Override
    public void onViewChanged(HasViews finder) {
        chart = finder.internalFindViewById(ViewIds.chart);
        startButton = finder.internalFindViewById(ViewIds.start_btn);
        stopButton = finder.internalFindViewById(ViewIds.stop_btn);
        if (startButton != null) {
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startRecording();
                }
            });
        }
        if (stopButton != null) {
            stopButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopRecording();
                }
            });
        }
        setupPager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier for the duration of creation and restores the previous
        // one afterwards.
        final OnViewChangedNotifier injector = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        registerReceiver(savedInstanceState);
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, intentFilter);
        OnViewChangedNotifier.replaceNotifier(injector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to this fragment's own layout when the parent supplies no view.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_harmonics_realtime, container, false);
        }
        viewDestroyed = false;
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver registered in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references and sets the flag so broadcasts arriving after this point are
        // ignored.
        rootView = null;
        chart = null;
        startButton = null;
        stopButton = null;
        viewDestroyed = true;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, which is why onViewChanged
        // checks the buttons for null.
        return rootView == null ? null : rootView.<T>findViewById(id);
    }

    @Override
    public void onDataReceived(Context context, Intent intent) {
        if (!viewDestroyed) {
            super.onDataReceived(context, intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view now exists, so onViewChanged can find the chart and buttons.
        lifecycleHelper.notifyViewChanged(this);
    }
}
