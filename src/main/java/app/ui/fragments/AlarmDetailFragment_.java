/*
 * Fills in an alarm-detail screen for the AndroidAnnotations view API, and routes one local
 * broadcast action into it. The notifier in eventRegistry is set up in onCreate. It is fired from
 * onViewCreated, which makes onViewChanged look up each view field through internalFindViewById,
 * attach the two click listeners and then call bindAlarm. The receiver lives from onCreate to
 * onDestroy, while the views live only from onCreateView to onDestroyView. The volatile
 * viewDestroyed flag marks the gap between these two lifetimes, so a broadcast that arrives while
 * there is no view is dropped.
 */
package app.ui.fragments;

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

public final class AlarmDetailFragment_ extends AlarmDetailFragment implements HasViews, OnViewChangedListener
{

    public View rootView;

    public final OnViewChangedNotifier eventRegistry = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews viewFinder)
    {
        // Each lookup goes through internalFindViewById, so an id that is absent from the layout,
        // or a null rootView, leaves the field null rather than throwing.
        nameText = viewFinder.internalFindViewById(ViewIds.value_name);
        severityText = viewFinder.internalFindViewById(ViewIds.value_severity);
        severityIcon = viewFinder.internalFindViewById(ViewIds.serve_status_icon);
        ermsBadge = viewFinder.internalFindViewById(ViewIds.view_erms_engaged);
        statusText = viewFinder.internalFindViewById(ViewIds.value_status);
        timeText = viewFinder.internalFindViewById(ViewIds.value_time);
        attachmentLayout = viewFinder.internalFindViewById(ViewIds.lay_alarm_modi_data);
        attachmentDivider = viewFinder.internalFindViewById(ViewIds.lay_alarm_modi_data_view);
        wfcLayout = viewFinder.internalFindViewById(ViewIds.lay_alarm_wfc_data);
        wfcIndicator = viewFinder.internalFindViewById(ViewIds.lay_alarm_wfc_data_view);
        snapshotLabel = viewFinder.internalFindViewById(ViewIds.btn_see_change);
        logbookText = viewFinder.internalFindViewById(ViewIds.value_logbook);
        occurrenceText = viewFinder.internalFindViewById(ViewIds.value_nb);
        historyList = viewFinder.internalFindViewById(ViewIds.alarm_case_recycler_view);
        // The null check is needed because the lookup can yield null, and calling
        // setOnClickListener on null would crash the callback.
        if(attachmentLayout != null)
            attachmentLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openDataSet();
                }
            });
        if(wfcLayout != null)
            wfcLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    openAlarmSource();
                }
            });

        // bindAlarm runs last, so every field above is already assigned when it reads them.
        bindAlarm();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The current global notifier is swapped for eventRegistry so that
        // registerOnViewChangedListener attaches this fragment to its own registry. The previous
        // notifier is restored at the end, after super.onCreate has also run under the swap.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(eventRegistry);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        filter.addAction("schneider.android.nova.ble.HAS_WFC_FROM_SEQ_NB_OR_LAST_TRIP");
        super.onCreate(savedInstanceState);
        // The action is added before registration because the filter's actions are read when the
        // receiver is registered.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated here only when the superclass supplies no view of its own.
        if(rootView == null)
            rootView = inflater.inflate(LayoutRes.fragment_alarm_detail, container, false);
        this.viewDestroyed = false;
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // The receiver is unregistered before super.onDestroy, while getActivity still returns the
        // host.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        rootView = null;
        nameText = severityText = statusText = timeText = snapshotLabel = logbookText = occurrenceText = null;
        attachmentLayout = wfcLayout = null;
        attachmentDivider = wfcIndicator = rootView = null;
        severityIcon = null;
        historyList = null;
        ermsBadge = null;
        // Set last, after every view field is cleared, so broadcasts that arrive from now until
        // onDestroy are ignored.
        this.viewDestroyed = true;
    }

    /*
     *	Helpers
     */

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View>  T internalFindViewById(int id)
    {
        // Returns null whenever no view exists, for example before onCreateView or after
        // onDestroyView.
        return rootView == null ? null : (T)rootView.findViewById(id);
    }

    /**
     * Starts true, so a broadcast that comes between onCreate and onCreateView is ignored.
     */
    public volatile boolean viewDestroyed = true;

    public final IntentFilter filter = new IntentFilter();
    public final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            onWfcStatusReceived(intent);
        }
    };

    @Override
    public void onWfcStatusReceived(Intent intent)
    {
        // Handled only while a view exists, because the superclass handler may touch the view
        // fields, which are null outside that window.
        if(!viewDestroyed)
            super.onWfcStatusReceived(intent);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Firing the registry here calls onViewChanged with this fragment, whose rootView is
        // already set by onCreateView.
        eventRegistry.notifyViewChanged(this);
    }
}
