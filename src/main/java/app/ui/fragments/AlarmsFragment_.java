/*
 * Extends AlarmsFragment to drive its lifecycle. onCreate registers a local broadcast receiver for
 * a single alarm-list action. onCreateView supplies the root view, inflating the alarms layout
 * when the base class returns none. onViewCreated fires the notifier, and onViewChanged then binds
 * the base class's view fields and click handlers before calling setupView. The viewReady flag is
 * false only from onCreateView until onDestroyView, and incoming alarm broadcasts reach the base
 * class only during that window. onDestroyView clears every bound view, and onDestroy unregisters
 * the receiver registered in onCreate.
 */
package app.ui.fragments;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.res.LayoutRes;
import app.res.ViewIds;

/**
 * Binds the alarm views through internalFindViewById against rootView and passes alarm-list broadcasts to
 * AlarmsFragment only while a view exists.
 */
public final class AlarmsFragment_ extends AlarmsFragment implements HasViews, OnViewChangedListener {
    /**
     * onCreate adds its one action before the receiver is registered with this filter.
     */
    public final IntentFilter alarmFilter = new IntentFilter();
    /**
     * Delivery goes through the onAlarmsReceived override, so every broadcast passes the viewReady
     * check.
     */
    public final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAlarmsReceived(context, intent);
        }
    };
    public View rootView;
    /**
     * Starts true, becomes false in onCreateView and true again in onDestroyView.
     */
    public volatile boolean viewReady = true;
    /**
     * This fragment's own notifier: onCreate registers the fragment on it, and onViewCreated fires
     * it.
     */
    public final OnViewChangedNotifier eventBus = new OnViewChangedNotifier();

    @Override
    public void onAlarmsReceived(Context context, Intent intent) {
        // Example: a broadcast that arrives after onDestroyView finds viewReady true and is
        // dropped, so the base handler never sees the nulled view fields.
        if (!viewReady) {
            super.onAlarmsReceived(context, intent);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The value replaceNotifier returns is kept and handed back to it after registration, so the swap stays
        // limited to this onCreate.
        final OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(eventBus);
        // Registration goes to the notifier that is current, which is eventBus because of the swap
        // just above.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The action is added before the receiver is registered below, so the filter is complete
        // when registration takes it.
        alarmFilter.addAction("schneider.android.nova.ble.ALMLIST_READ");
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate through the activity's local broadcast manager;
        // onDestroy unregisters this same receiver instance.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(alarmReceiver, alarmFilter);
        // Puts the earlier notifier back, so the swap stays limited to this method.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class is kept; otherwise the layout is inflated with attachToRoot
        // false, because the fragment framework adds the returned view to the container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_alarms, container, false);
        }
        // From here on, alarm broadcasts are passed to the base class.
        viewReady = false;
        return rootView;
    }

    @Override
    public final void onDestroy() {
        // Pairs with the registration in onCreate and runs before super.onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(alarmReceiver);
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The view fields are released so that the destroyed hierarchy is not held past
        // onDestroyView.
        rootView = null;
        alarmListRecyclerView = null;
        emptyListText = null;
        filterAllBtn = null;
        filterMediumBtn = null;
        filterHighBtn = null;
        loadingView = null;
        ermsStatusText = null;
        fallbackStatusText = null;
        // Stops forwarding broadcasts until the next onCreateView.
        viewReady = true;
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Yields null whenever rootView is null, which is before onCreateView and after
        // onDestroyView.
        return rootView == null ? null : rootView.findViewById(id);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged with this fragment as the finder, after super.onViewCreated, so
        // every lookup searches rootView.
        eventBus.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Each lookup yields null when the layout lacks that id, and the field is stored as found.
        alarmListRecyclerView = viewFinder.internalFindViewById(ViewIds.alarm_recycle_view);
        emptyListText = viewFinder.internalFindViewById(ViewIds.txt_loading);
        filterAllBtn = viewFinder.internalFindViewById(ViewIds.v_alarm_sel_all);
        filterMediumBtn = viewFinder.internalFindViewById(ViewIds.v_alarm_sel_severe);
        filterHighBtn = viewFinder.internalFindViewById(ViewIds.v_alarm_sel_critical);
        loadingView = viewFinder.internalFindViewById(ViewIds.ll_alarm_tab_view);
        ermsStatusText = viewFinder.internalFindViewById(ViewIds.view_erms_engaged);
        fallbackStatusText = viewFinder.internalFindViewById(ViewIds.view_fallback_mode);
        View logsLink = viewFinder.internalFindViewById(ViewIds.tv_go_to_logs);
        View wavesLink = viewFinder.internalFindViewById(ViewIds.tv_go_to_wave);
        View allLabel = viewFinder.internalFindViewById(ViewIds.txt_alarm_sel_all);
        View severeLabel = viewFinder.internalFindViewById(ViewIds.txt_alarm_sel_severe);
        View criticalLabel = viewFinder.internalFindViewById(ViewIds.txt_alarm_sel_critical);
        // A listener is attached only to a label or link that was found, so a missing id leaves
        // that action without a handler.
        if (logsLink != null) {
            logsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    openLogs();
                }
            });
        }
        if (wavesLink != null) {
            wavesLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    navigateFromHome();
                }
            });
        }
        if (allLabel != null) {
            allLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAllAlarms();
                }
            });
        }
        if (severeLabel != null) {
            severeLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMediumAlarms();
                }
            });
        }
        if (criticalLabel != null) {
            criticalLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHighAlarms();
                }
            });
        }
        // setupView runs last, once every field and listener is in place.
        this.setupView();
    }
}
