/*
 * Wraps EnergyPerPhaseFragment so that its views and broadcast handling follow the fragment
 * lifecycle. onCreate registers this class as a listener on eventBus and registers two local
 * broadcast receivers. onViewCreated then fires eventBus, which calls onViewChanged to look each
 * view up through internalFindViewById and then run initViews. isViewDetached gates both
 * receivers, so broadcasts that arrive when there is no view do not touch views. onDestroyView
 * clears the view references, and onDestroy unregisters the receivers.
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
import android.widget.Toast;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.ui.utils.DigitalModuleManager;

public final class EnergyPerPhaseFragment_ extends EnergyPerPhaseFragment implements HasViews, OnViewChangedListener {
    public final OnViewChangedNotifier eventBus = new OnViewChangedNotifier();
    public final IntentFilter bcrFilter = new IntentFilter();
    /**
     * Forwards each BCR_READ broadcast to onCharacteristicReceived, which drops it while no view
     * is attached.
     */
    public final BroadcastReceiver bcrReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            EnergyPerPhaseFragment_.this.onCharacteristicReceived(context, intent);
        }
    };
    public final IntentFilter licenseFilter = new IntentFilter();
    public final BroadcastReceiver licenseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only while a view exists and the ENERGY_PER_PHASE module reports not activated;
            // otherwise the license broadcast is ignored.
            if (!EnergyPerPhaseFragment_.this.isViewDetached && !EnergyPerPhaseFragment_.this.moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.ENERGY_PER_PHASE)) {
                Toast.makeText(EnergyPerPhaseFragment_.this.getActivity(), EnergyPerPhaseFragment_.this.getString(StringRes.license_expire), Toast.LENGTH_SHORT).show();
                // The screen is closed through onBackPressed only when an activity is still
                // attached.
                if (EnergyPerPhaseFragment_.this.getActivity() != null) {
                    EnergyPerPhaseFragment_.this.getActivity().onBackPressed();
                }
            }
        }
    };
    /**
     * Set in onCreateView and cleared in onDestroyView. internalFindViewById searches under it, so
     * lookups return null without it.
     */
    public View rootView;
    /**
     * Written on view creation and teardown and read from broadcast receivers. It is true before
     * the first view and again after onDestroyView.
     */
    public volatile boolean isViewDetached = true;

    /**
     * Reached through eventBus from onViewCreated, after rootView is set, so every lookup searches
     * the new layout. initViews runs last so it sees all the fields assigned here.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        statusTextView = finder.internalFindViewById(ViewIds.view_erms_engaged);
        phaseAAcInView = finder.internalFindViewById(ViewIds.phase_a_ac_in);
        phaseAAcOutView = finder.internalFindViewById(ViewIds.phase_a_ac_out);
        phaseAReInView = finder.internalFindViewById(ViewIds.phase_a_rc_in);
        phaseAReOutView = finder.internalFindViewById(ViewIds.phase_a_rc_out);
        phaseAApparentView = finder.internalFindViewById(ViewIds.phase_a_apr);
        messageText = finder.internalFindViewById(ViewIds.epp_message);
        contentScroll = finder.internalFindViewById(ViewIds.scrollView_epp);
        phaseBAcInView = finder.internalFindViewById(ViewIds.phase_b_ac_in);
        phaseBAcOutView = finder.internalFindViewById(ViewIds.phase_b_ac_out);
        phaseBReInView = finder.internalFindViewById(ViewIds.phase_b_rc_in);
        phaseBReOutView = finder.internalFindViewById(ViewIds.phase_b_rc_out);
        phaseBApparentView = finder.internalFindViewById(ViewIds.phase_b_apr);
        phaseCAcInView = finder.internalFindViewById(ViewIds.phase_c_ac_in);
        phaseCAcOutView = finder.internalFindViewById(ViewIds.phase_c_ac_out);
        phaseCReInView = finder.internalFindViewById(ViewIds.phase_c_rc_in);
        phaseCReOutView = finder.internalFindViewById(ViewIds.phase_c_rc_out);
        phaseCApparentView = finder.internalFindViewById(ViewIds.phase_c_apr);
        initViews();
    }

    /**
     * The OnViewChangedNotifier returned by replaceNotifier(eventBus) is restored at the end, so the swap covers only this setup.
     * Actions are added before the receivers are registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(eventBus);
        // Registers with the notifier that is current at this point, which is eventBus, so the
        // later eventBus.notifyViewChanged reaches onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        bcrFilter.addAction("schneider.android.nova.ble.BCR_READ");
        licenseFilter.addAction("schneider.android.digital.license");
        super.onCreate(savedInstanceState);
        // The receivers are registered in onCreate and removed in onDestroy, so they outlive each
        // view; this is why both check isViewDetached.
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(bcrReceiver, bcrFilter);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(licenseReceiver, licenseFilter);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; the layout is inflated only when it returns
        // null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(LayoutRes.fragment_energy_per_phase, container, false);
        }

        // Cleared only once rootView holds a view, so the receivers never run against a missing
        // root.
        this.isViewDetached = false;
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(bcrReceiver);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(licenseReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The references are nulled after the superclass teardown so that the fragment holds no
        // views between onDestroyView and a later onCreateView. The flag is set last, and it stops
        // the receivers, which stay registered until onDestroy.
        super.onDestroyView();
        rootView = null;
        statusTextView = null;
        phaseAAcInView = null;
        phaseAAcOutView = null;
        phaseAReInView = null;
        phaseAReOutView = null;
        phaseAApparentView = null;
        messageText = null;
        contentScroll = null;
        phaseBAcInView = null;
        phaseBAcOutView = null;
        phaseBReInView = null;
        phaseBReOutView = null;
        phaseBApparentView = null;
        phaseCAcInView = null;
        phaseCAcOutView = null;
        phaseCReInView = null;
        phaseCReOutView = null;
        phaseCApparentView = null;
        this.isViewDetached = true;
    }

    /**
     * Returns null when there is no root view, as after onDestroyView.
     */
    @Override
    public <T extends View> T internalFindViewById(int resId) {
        return this.rootView == null ? null : this.rootView.findViewById(resId);
    }

    @Override
    public void onCharacteristicReceived(Context ctx, Intent intent) {
        // Characteristic updates are applied only while a view is attached.
        if (!this.isViewDetached) {
            super.onCharacteristicReceived(ctx, intent);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the superclass hook, so view lookup and initViews happen once the superclass
        // has finished with the new view.
        eventBus.notifyViewChanged(this);
    }
}
