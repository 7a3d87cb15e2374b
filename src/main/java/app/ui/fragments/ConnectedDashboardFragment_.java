/*
 * Binds the dashboard layout's views, hooks the fragment to its host activity and device settings,
 * builds the tabs, and starts a status check once the view exists. It also forwards two local
 * broadcast actions and device state callbacks to ConnectedDashboardFragment. The receivers live
 * from onCreate to onDestroy, longer than the view, so every forwarding path checks viewDetached;
 * onCreateView clears that flag and onDestroyView sets it again. onViewCreated fires viewInjector,
 * which calls onViewChanged with this as the finder, so rootView must already be set.
 */
package app.ui.fragments;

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

import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.data.CommonCache;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import analytics.AnalyticsTracker;
import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.PowerStateListener;
import app.ble.listeners.RecordListener;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.breaker.data.refs.BreakerDataRefs;

/**
 * Binds dashboard views and relays local broadcasts to ConnectedDashboardFragment. Callbacks that touch
 * views are dropped while viewDetached is true.
 */
public final class ConnectedDashboardFragment_ extends ConnectedDashboardFragment implements HasViews, OnViewChangedListener {
    public View rootView;
    // True while no view exists; broadcasts and UI-thread callbacks are skipped then
    public volatile boolean viewDetached = true;
    public final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews viewFinder) {
        viewPager = viewFinder.internalFindViewById(ViewIds.pager);
        placeholderText = viewFinder.internalFindViewById(ViewIds.txt_loading);
        ermsText = viewFinder.internalFindViewById(ViewIds.view_erms_engaged);
        fallbackText = viewFinder.internalFindViewById(ViewIds.view_fallback_mode);
        tabLayout = viewFinder.internalFindViewById(ViewIds.se_tab_layout);

        if (getActivity() != null) {
            getActivity();
        }

        // Reports the screen to analytics each time the view is rebuilt, since onViewChanged runs
        // once per onViewCreated.
        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "NFCDashboard");

        moduleManager = DigitalModuleManager.getInstance();

        // These calls use the bound views directly, so the layout must contain both
        // view_erms_engaged and view_fallback_mode.
        ermsText.attachToActivity(getActivity());
        fallbackText.bindActivity(getActivity());

        // Device setup happens only under a BluetoothActivity. The same activity also serves as
        // the ConnectionProvider in deviceSession, and the communication layer's settings object
        // becomes keepAliveSender, which gets this fragment as a listener and turns pollingActive
        // on.
        if (getActivity() instanceof BluetoothActivity) {
            prefs = getActivity().getPreferences(Context.MODE_PRIVATE);
            deviceSession = (ConnectionProvider) getActivity();
            BluetoothActivity activity = ((BluetoothActivity) getActivity());
            if (activity.getCommunicationLayer() != null) {
                keepAliveSender = activity.getCommunicationLayer().getSettings();
            }

            if (keepAliveSender != null) {
                keepAliveSender.addListener(ConnectedDashboardFragment_.this);
                pollingActive = true;
            }

            // The polling task is posted only when both handler and pollingTask exist, whether or
            // not a keepAliveSender was found.
            if (handler != null && pollingTask != null) {
                handler.post(pollingTask);
            }
        }

        // The pager starts hidden behind the loading text; INVISIBLE keeps its space in the
        // layout.
        placeholderText.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.INVISIBLE);

        if (getActivity() instanceof PowerStateListener) {
            ((PowerStateListener) getActivity()).onPowerChanged(true);
        }

        // The cast throws ClassCastException unless the host activity implements RecordListener,
        // so that interface is a precondition for hosting this fragment.
        dataManager = (RecordListener) getActivity();
        setupTabs();
        tabLayout.addOnTabSelectedListener(ConnectedDashboardFragment_.this);

        prefsEditor = getActivity().getSharedPreferences("NovaBuddyPrefs", Context.MODE_PRIVATE).edit();

        // When USB is not ready, send_device_detail is set to true, and apply writes it
        // asynchronously; otherwise the flag is left as stored.
        if (!AppState.getInstance().isUsbReady()) {
            prefsEditor.putBoolean("send_device_detail", true).apply();
        }

        bluetoothStatus = (tCdcEns) CommonCache.getInstance().get(BreakerDataRefs.lphdCommTypeWireless);

        // Runs last, so the scheduled check sees every field assigned above.
        ConnectedDashboardFragment_.this.scheduleStatusCheck();
    }

    public final IntentFilter sessionFilter = new IntentFilter();
    public final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            ConnectedDashboardFragment_.this.onProtectedSessionResult(context, intent);
        }
    };

    public final IntentFilter ensFilter = new IntentFilter();
    public final BroadcastReceiver ensReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            ConnectedDashboardFragment_.this.onBleStatusChanged(context, intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        final OnViewChangedNotifier tmpInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both receivers are registered with the activity's LocalBroadcastManager, so only
        // broadcasts sent inside this app process reach them.
        sessionFilter.addAction("schneider.android.nova.ble.PROTECTED_OPEN_SESSION_ACTION");
        ensFilter.addAction("schneider.android.nova.ble.ENS_READ");
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregistration in onDestroy; while no view exists in
        // between, the viewDetached checks keep broadcasts out of view code.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(sessionReceiver, sessionFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(ensReceiver, ensFilter);
        OnViewChangedNotifier.replaceNotifier(tmpInjector);
    }

    @Override
    public void onBleStatusChanged(final Context context, final Intent intent) {
        if (!viewDetached) {
            super.onBleStatusChanged(context, intent);
        }
    }

    @Override
    public void onStateChanged(final int major, final boolean notifyLowBattery, final boolean locked, final int noLoadCounter) {
        // The state callback is posted to the UI thread with no delay, and viewDetached is checked
        // when the task runs rather than when it is posted, since the view can be destroyed in
        // between.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                if (!viewDetached) {
                    ConnectedDashboardFragment_.super.onStateChanged(major, notifyLowBattery, locked, noLoadCounter);
                }
            }
        }, 0L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.activity_dashboard, container, false);
        }

        // From here until onDestroyView, broadcasts and state callbacks are forwarded to the
        // parent.
        viewDetached = false;

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters both receivers from onCreate before the parent's teardown runs.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(sessionReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(ensReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;

        viewPager = null;
        placeholderText = null;
        ermsText = null;
        fallbackText = null;
        tabLayout = null;

        // Callbacks already queued on the UI thread read this flag when they run and are dropped.
        viewDetached = true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (rootView == null) {
            return null;
        } else {
            return (T) rootView.findViewById(id);
        }
    }

    @Override
    public void onProtectedSessionResult(final Context context, final Intent intent) {
        if (!viewDetached) {
            super.onProtectedSessionResult(context, intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewInjector.notifyViewChanged(this);
    }
}
