package app.loadprofile;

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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/*
    Breaker Health fragment
 */
public final class HealthAlarmsFragment extends AlarmListFragment implements HasViews, OnViewChangedListener
{
    public final OnViewChangedNotifier bindingHelper = new OnViewChangedNotifier();

    public View rootView;

    public final IntentFilter intentFilter = new IntentFilter();
    /**
     * Starts true and is false only between onCreateView and onDestroyView, so broadcasts reach the adapter only while
     * a view exists. Volatile makes a flag change visible to whichever thread runs the receiver.
     */
    public volatile boolean receiverPaused = true;


    public final BroadcastReceiver alarmReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            HealthAlarmsFragment.this.onAlarmsReceived(context, intent);
        }
    };

    // == Initialisation
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // this fragment's notifier is active while the superclass initialises, then the previous one is restored
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.bindingHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The action is added before the filter is registered below. Registration takes the filter
        // as it stands.
        intentFilter.addAction("schneider.android.nova.ble.ALMLIST_READ");
        super.onCreate(savedInstanceState);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).registerReceiver(alarmReceiver,intentFilter);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null)
            this.rootView = inflater.inflate(LayoutRes.fragment_healthbreaker, container, false);
        receiverPaused = false;
        return this.rootView;
    }

    // == Clean up and tear down
    @Override
    public void onDestroy()
    {
        // Unregisters the receiver added in onCreate, before super.onDestroy nulls the adapter it writes to.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(alarmReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        this.rootView = null;
        recyclerView = null;
        // Pauses again so broadcasts arriving after the view is gone skip the list update.
        receiverPaused = true;
    }

    @Override
    public <T extends View> T internalFindViewById(int id)
    {
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews finder)
    {
        // recyclerView must be set first because setupAlarmList dereferences it.
        this.recyclerView = finder.internalFindViewById(ViewIds.breaker_health_recycle_view);
        setupAlarmList();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        this.bindingHelper.notifyViewChanged(this);
    }

    @Override
    public void onAlarmsReceived(Context context, Intent intent)
    {
        if(!receiverPaused)
            super.onAlarmsReceived(context, intent);
    }
}
