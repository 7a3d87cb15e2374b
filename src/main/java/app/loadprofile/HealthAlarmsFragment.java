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

import h.a.a.d.a_2;
import h.a.a.d.b_2;
import h.a.a.d.c_2;

/*
    Breaker Health fragment
 */
public final class HealthAlarmsFragment extends AlarmListFragment implements a_2, b_2
{
    public final c_2 bindingHelper = new c_2();

    public View rootView;

    public final IntentFilter intentFilter = new IntentFilter();
    /**
     * Starts true and is false only between d1 and g1, so broadcasts reach the adapter only while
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
    public void Z0(Bundle savedInstanceState)
    {
        // this fragment's notifier is active while the superclass initialises, then the previous one is restored
        c_2 previousNotifier = c_2.c(this.bindingHelper);
        c_2.b(this);
        // The action is added before the filter is registered below. Registration takes the filter
        // as it stands.
        intentFilter.addAction("schneider.android.nova.ble.ALMLIST_READ");
        super.Z0(savedInstanceState);
        c.m.a.a_2.b(a0()).c(alarmReceiver,intentFilter);
        c_2.c(previousNotifier);
    }

    @Override
    public View d1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.rootView = super.d1(inflater, container, savedInstanceState);
        if (this.rootView == null)
            this.rootView = inflater.inflate(LayoutRes.fragment_healthbreaker, container, false);
        receiverPaused = false;
        return this.rootView;
    }

    // == Clean up and tear down
    @Override
    public void e1()
    {
        // Unregisters the receiver added in Z0, before super.e1 nulls the adapter it writes to.
        c.m.a.a_2.b(a0()).e(alarmReceiver);
        super.e1();
    }

    @Override
    public void g1()
    {
        super.g1();
        this.rootView = null;
        recyclerView = null;
        // Pauses again so broadcasts arriving after the view is gone skip the list update.
        receiverPaused = true;
    }

    @Override
    public <T extends View> T q(int id)
    {
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    @Override
    public void D(a_2 finder)
    {
        // recyclerView must be set first because setupAlarmList dereferences it.
        this.recyclerView = finder.q(ViewIds.breaker_health_recycle_view);
        setupAlarmList();
    }

    @Override
    public void y1(View view, Bundle bundle)
    {
        super.y1(view, bundle);
        this.bindingHelper.a(this);
    }

    @Override
    public void onAlarmsReceived(Context context, Intent intent)
    {
        if(!receiverPaused)
            super.onAlarmsReceived(context, intent);
    }
}
