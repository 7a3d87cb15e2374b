/*
 * Subclass of DemandFragment that wires its views and broadcasts. onCreate registers six local
 * broadcast receivers, each forwarding one action to a handler method, and registers this fragment
 * with its own view-change notifier. onCreateView inflates the demand layout and clears
 * viewDestroyed. onViewCreated then fires the notifier, so onViewChanged binds the text fields and
 * meters, hooks the peak reset button to a PIN popup, and reads the flow mode and title from the
 * arguments. Each overridden handler calls the superclass version only while a view exists, and
 * onDestroyView nulls every bound view.
 */
package app.measures.minmax;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.RecordListener;

import com.welvibex.lanrotec.ui.utils.PinInputPopup;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fragment for demand section
 */
public final class DemandFragment_ extends DemandFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Holds this fragment as listener from onCreate until onViewCreated calls notifyViewChanged.
     */
    public final OnViewChangedNotifier binder = new OnViewChangedNotifier();
    public final IntentFilter asgFilter = new IntentFilter();
    /**
     * Each receiver only forwards to an overridable handler, so the viewDestroyed check lives in
     * the overrides below rather than in the receivers themselves.
     */
    public final BroadcastReceiver asgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DemandFragment_.this.onClcInvtReceived(context, intent);
        }
    };
    public final IntentFilter spcFilter = new IntentFilter();
    public final BroadcastReceiver spcReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DemandFragment_.this.onResetCharacteristic(context, intent);
        }
    };

    public final IntentFilter cmvFilter = new IntentFilter();
    public final BroadcastReceiver cmvReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DemandFragment_.this.onCurrentReceived(context, intent);
        }
    };

    public final IntentFilter mvFilter = new IntentFilter();
    public final BroadcastReceiver mvReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DemandFragment_.this.onMeasureReceived(context, intent);
        }
    };

    public final IntentFilter ensFilter = new IntentFilter();
    public final BroadcastReceiver ensReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DemandFragment_.this.onAlgModelReceived(context, intent);
        }
    };

    public final IntentFilter protectedOpenSessionFilter = new IntentFilter();
    public final BroadcastReceiver protectedOpenSessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DemandFragment_.this.onProtectedSessionResult(context, intent);
        }
    };

    public View rootView;

    /**
     * Starts true and stays true until onCreateView returns a view; onDestroyView sets it back. Every
     * broadcast handler checks it, so broadcasts that arrive without a view never reach the view
     * fields that onDestroyView nulls. It is volatile because receivers read it outside the lifecycle calls
     * that write it.
     */
    public volatile boolean viewDestroyed = true;

    @Override
    public void onProtectedSessionResult(Context context, Intent intent) {
        // Drops the session result when there is no view, so the superclass handler never runs
        // against nulled fields.
        if (!viewDestroyed) {
            super.onProtectedSessionResult(context, intent);
        }
    }

    @Override
    public void onResetCharacteristic(Context context, Intent intent) {
        // Same guard for the reset broadcast.
        if (!viewDestroyed) {
            super.onResetCharacteristic(context, intent);
        }
    }

    @Override
    public void onViewChanged(HasViews header) {
        // Lookups go through internalFindViewById on the header, which is this fragment, so a
        // field stays null if its id is absent from the inflated layout.
        calcMethodText = header.internalFindViewById(ViewIds.txt_cal_method);
        intervalText = header.internalFindViewById(ViewIds.txt_interval);
        totalDemandText = header.internalFindViewById(ViewIds.tv_val_cal_method);
        clcInvtText = header.internalFindViewById(ViewIds.tv_val_interval);
        currentContainer = header.internalFindViewById(ViewIds.lay_demand_config);
        phaseContainer = header.internalFindViewById(ViewIds.lay_irms);
        phaseAMeter = header.internalFindViewById(ViewIds.demand_phase1);
        phaseBMeter = header.internalFindViewById(ViewIds.demand_phase2);
        phaseCMeter = header.internalFindViewById(ViewIds.demand_phase3);
        avgPhaseMeter = header.internalFindViewById(ViewIds.demand_phaseAVG);
        neutralMeter = header.internalFindViewById(ViewIds.demand_neutral);

        powerContainer = header.internalFindViewById(ViewIds.lay_power);
        activePowerMeter = header.internalFindViewById(ViewIds.demand_total_active_power);
        reactivePowerMeter = header.internalFindViewById(ViewIds.demand_total_reactive_power);
        apparentPowerMeter = header.internalFindViewById(ViewIds.demand_total_apparent_power);
        resetTimeText = header.internalFindViewById(ViewIds.txt_last_reset_time);
        View btnResetStandardPeak = header.internalFindViewById(ViewIds.btn_reset_peak);
        // The button is optional; layouts without it simply get no reset action.
        if (btnResetStandardPeak != null) {
            btnResetStandardPeak.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup needs an activity context, so clicks after detachment do nothing.
                    if (getActivity() != null) {
                        // The popup is stored in sessionController because ResetMeteringListener
                        // reads it back on submit to show an error or the loading state.
                        sessionController = new PinInputPopup(getActivity(), getView(),
                                true, getString(StringRes.password_message), "", getString(StringRes.ok_btn),
                                getString(StringRes.cancel), new ResetMeteringListener(DemandFragment_.this));

                        sessionController.show();
                    }
                }
            });
        }
        // get bundle from parent fragment
        Bundle bundle = getArguments();
        // Without arguments, mode, title, data source, connection and toolbar keep their previous
        // values and initLabels is not called.
        if (bundle != null) {
            try {
                // Bundle.getInt yields 0 when the flow key is missing.
                mode = bundle.getInt("flow");
                // The object from getActivity() must implement both RecordListener and ConnectionProvider
                // for these casts.
                powerDataSource = (RecordListener) getActivity();
                bleConnection = (ConnectionProvider) getActivity();
                // getActivity can be null here; the casts above accept null, but the toolbar
                // lookup would not.
                if (getActivity() != null) {
                    toolbar = getActivity().findViewById(ViewIds.toolbar);
                }
                title = bundle.getString("title");
                // Runs after mode, title and toolbar have been assigned.
                initLabels();

            } catch (NullPointerException e) {
                // A NullPointerException in this block is logged and the rest of the block is
                // skipped; the view binding above has already completed by then.
                Log.e(TAG, "Null Pointer Exception", e);
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps binder in so the registration below lands on it; the previous notifier is restored
        // at the end of onCreate.
        OnViewChangedNotifier current = OnViewChangedNotifier.replaceNotifier(binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // Each filter holds exactly one action, so each receiver hears only one broadcast type.
        asgFilter.addAction("schneider.android.nova.ble.ASG_READ");
        spcFilter.addAction("schneider.android.nova.ble.SPC_READ");
        cmvFilter.addAction("schneider.android.nova.ble.CMV_READ");
        mvFilter.addAction("schneider.android.nova.ble.MV_READ");
        ensFilter.addAction("schneider.android.nova.ble.ENS_READ");
        protectedOpenSessionFilter.addAction("schneider.android.nova.ble.PROTECTED_OPEN_SESSION_ACTION");

        super.onCreate(savedInstanceState);

        // Receivers stay registered from here until onDestroy, longer than the view lives. This is why
        // every handler checks viewDestroyed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(asgReceiver, asgFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(spcReceiver, spcFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cmvReceiver, cmvFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mvReceiver, mvFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(ensReceiver, ensFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(protectedOpenSessionReceiver, protectedOpenSessionFilter);

        OnViewChangedNotifier.replaceNotifier(current);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A superclass view takes precedence; the demand layout is inflated only when the
        // superclass returns none.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_measures_demand, container, false);
        }
        // From here on, the handler overrides pass broadcasts to the superclass.
        viewDestroyed = false;
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters the receivers from onCreate before the superclass teardown runs.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(asgReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(spcReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cmvReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mvReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(ensReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(protectedOpenSessionReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Superclass teardown runs first, while the view fields are still set.
        super.onDestroyView();
        rootView = null;
        calcMethodText = null;
        intervalText = null;
        totalDemandText = null;
        clcInvtText = null;
        currentContainer = null;
        phaseContainer = null;
        phaseAMeter = null;
        phaseBMeter = null;
        phaseCMeter = null;
        avgPhaseMeter = null;
        neutralMeter = null;
        powerContainer = null;
        activePowerMeter = null;
        reactivePowerMeter = null;
        apparentPowerMeter = null;
        resetTimeText = null;
        viewDestroyed = true;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // onViewChanged only runs after onCreateView, so rootView is set during binding.
        if (rootView == null) {
            return null;
        }
        return rootView.findViewById(id);
    }

    @Override
    public void onClcInvtReceived(Context context, Intent intent) {
        // Interval broadcasts without a view are dropped.
        if (!viewDestroyed) {
            super.onClcInvtReceived(context, intent);
        }
    }

    @Override
    public void onCurrentReceived(Context context, Intent intent) {
        // Same guard for current values.
        if (!viewDestroyed) {
            super.onCurrentReceived(context, intent);
        }
    }

    @Override
    public void onAlgModelReceived(Context context, Intent intent) {
        // Same guard for the model broadcast.
        if (!viewDestroyed) {
            super.onAlgModelReceived(context, intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the listener registered in onCreate, which binds the views and reads the
        // arguments.
        binder.notifyViewChanged(this);
    }

    @Override
    public void onMeasureReceived(Context context, Intent intent) {
        // Same guard for measured values.
        if (!viewDestroyed) {
            super.onMeasureReceived(context, intent);
        }
    }
}
