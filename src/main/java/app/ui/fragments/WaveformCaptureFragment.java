/*
 * Shows the waveform-capture list and keeps it in step with three local broadcast actions: a new
 * capture, a capture without configuration, and a license change. eventRegistry is set up in
 * onCreate and fired in onViewCreated. That makes onViewChanged assign the list, placeholder,
 * progress and refresh views, wire one button, and call initialize. All three receivers stay
 * registered from onCreate to onDestroy. The viewDestroyed flag makes them ignore broadcasts while
 * no view exists. The license receiver moves the screen between three states: the list shown, the
 * placeholder shown, or loading.
 */
package app.ui.fragments;

import app.activities.BluetoothActivity;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.ui.utils.DigitalModuleManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WaveformCaptureFragment extends WaveformsFragment implements HasViews, OnViewChangedListener {

    public View rootView;

    public final OnViewChangedNotifier eventRegistry = new OnViewChangedNotifier();

    @Override
    public void onViewChanged(HasViews viewFinder) {
        // Each field is null if its id is not found or if rootView is null.
        this.waveformList = viewFinder.internalFindViewById(ViewIds.wfc_new_recycle_view);
        this.noWaveformsView = viewFinder.internalFindViewById(ViewIds.purchase_layout);
        this.statusText = viewFinder.internalFindViewById(ViewIds.view_erms_engaged);
        this.loadingView = viewFinder.internalFindViewById(ViewIds.lay_progress_bar);
        this.swipeRefresh = viewFinder.internalFindViewById(ViewIds.srl_new_container);
        View view = viewFinder.internalFindViewById(ViewIds.popup_checkable_yes);
        if (view != null) {
            // The cast assumes the host activity is a BluetoothActivity. Any other host throws
            // ClassCastException when the button is tapped.
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((BluetoothActivity) getActivity()).popBackIfRecommendation();
                }
            });
        }

        // initialize is called only after every view field above has been assigned.
        this.initialize();
    }

    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped so that this fragment registers on its own eventRegistry.
        // The old notifier is put back once the receivers are registered.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(this.eventRegistry);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.noCfgFilter.addAction("schneider.android.nova.ble.NEW_WFC_NO_CFG");
        this.newWfcFilter.addAction("schneider.android.nova.ble.NEW_WFC");
        this.licenseFilter.addAction("schneider.android.digital.license");
        super.onCreate(savedInstanceState);
        // Registration comes after the actions were added to each filter, so each receiver hears
        // only its own action.
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.noCfgReceiver, this.noCfgFilter);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.newWfcReceiver, this.newWfcFilter);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.licenseReceiver, this.licenseFilter);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(LayoutRes.fragment_waveform_capture, container, false);
        }
        this.viewDestroyed = false;
        return this.rootView;
    }

    public void onDestroy() {
        // All three receivers are unregistered before super.onDestroy, while getActivity still
        // returns the host.
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.noCfgReceiver);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.newWfcReceiver);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.licenseReceiver);
        super.onDestroy();
    }

    public void onDestroyView() {
        super.onDestroyView();
        this.rootView = this.noWaveformsView = this.loadingView = null;
        this.statusText = null;
        this.waveformList = null;
        this.swipeRefresh = null;
        // The flag is set after the view fields are nulled, and from then on the guarded handlers
        // skip their work.
        this.viewDestroyed = true;
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Yields null when there is no view, instead of throwing.
        return this.rootView == null ? null : (T) this.rootView.findViewById(id);
    }

    /**
     * Starts true, so any broadcast received before onCreateView is dropped.
     */
    public volatile boolean viewDestroyed = true;
    public final IntentFilter noCfgFilter = new IntentFilter();
    public final BroadcastReceiver noCfgReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            WaveformCaptureFragment.this.onWaveformUpdated(context, intent);
        }
    };
    public final IntentFilter newWfcFilter = new IntentFilter();
    public final BroadcastReceiver newWfcReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            WaveformCaptureFragment.this.onWaveformDownloaded(context, intent);
        }
    };
    public final IntentFilter licenseFilter = new IntentFilter();
    public final BroadcastReceiver licenseReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // The whole handler is skipped when there is no view, or when the placeholder view or
            // moduleManager is null.
            if (!WaveformCaptureFragment.this.viewDestroyed && WaveformCaptureFragment.this.noWaveformsView != null && WaveformCaptureFragment.this.moduleManager != null) {
                // A visibility of 0 is View.VISIBLE. For example, if the placeholder is showing
                // and the waveform-capture module is now activated, the user is told, the
                // placeholder is hidden, the refresh container is shown, and the list is built by
                // setupList.
                if (WaveformCaptureFragment.this.noWaveformsView.getVisibility() == 0 && WaveformCaptureFragment.this.moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.WAVEFORM_CAPTURES)) {
                    Toast.makeText(WaveformCaptureFragment.this.getActivity(), WaveformCaptureFragment.this.getString(StringRes.digital_module_validated), Toast.LENGTH_SHORT).show();
                    WaveformCaptureFragment.this.noWaveformsView.setVisibility(View.GONE);
                    WaveformCaptureFragment.this.swipeRefresh.setVisibility(View.VISIBLE);
                    WaveformCaptureFragment.this.setupList();
                } else if (WaveformCaptureFragment.this.swipeRefresh.getVisibility() == 0 && !WaveformCaptureFragment.this.moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.WAVEFORM_CAPTURES)) {
                    Toast.makeText(WaveformCaptureFragment.this.getActivity(), WaveformCaptureFragment.this.getString(StringRes.license_expire), Toast.LENGTH_SHORT).show();
                    WaveformCaptureFragment.this.swipeRefresh.setVisibility(View.GONE);
                    WaveformCaptureFragment.this.noWaveformsView.setVisibility(View.VISIBLE);
                } else if (WaveformCaptureFragment.this.loadingView.getVisibility() == 0 && !WaveformCaptureFragment.this.moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.WAVEFORM_CAPTURES)) {
                    WaveformCaptureFragment.this.loadingView.setVisibility(8);
                    WaveformCaptureFragment.this.swipeRefresh.setVisibility(View.GONE);
                    WaveformCaptureFragment.this.noWaveformsView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onWaveformDownloaded(Context context, Intent intent) {
        // The superclass handler is called only while a view exists, because it may use the view
        // fields, which are null after onDestroyView.
        if (!this.viewDestroyed) {
            super.onWaveformDownloaded(context, intent);
        }
    }

    @Override
    public void onWaveformUpdated(Context context, Intent intent) {
        if (!this.viewDestroyed) {
            super.onWaveformUpdated(context, intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Firing the registry here runs onViewChanged, and so initialize, once rootView is set.
        this.eventRegistry.notifyViewChanged(this);
    }
}
