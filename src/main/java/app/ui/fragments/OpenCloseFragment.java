/*
 * Binds the breaker open/close command screen, updates it from broadcast characteristics, and
 * moves communication-layer callbacks onto the UI thread. The "breaker screen" argument sets mode
 * and chooses the path. Mode 1 reads the breaker position, close capability and auto and remote
 * control objects, then follows two broadcasts. Other modes attach the settings client, post the
 * poll task and log an ERMS analytics event. The lifecycle order is the same throughout: onCreate
 * installs bindHelper and registers the receivers, onCreateView clears viewDestroyed,
 * onViewCreated triggers onViewChanged, onDestroyView sets the flag again, and onDestroy
 * unregisters the receivers. Callbacks posted to the UI thread check viewDestroyed when they run,
 * because the view may be gone by then.
 */
package app.ui.fragments;

import app.activities.BluetoothActivity;
import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.RecordListener;
import analytics.AnalyticsTracker;
import app.res.LayoutRes;
import app.res.ViewIds;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.pdm.cdc.ens.tCdcEnsCbClsCap;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlAuto;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlRem;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.ui.utils.CdcSourceFilters;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/*
 * Screen that lets the user send open/close commands to the breaker
 */

public final class OpenCloseFragment extends BreakerFragment implements
    HasViews,
    OnViewChangedListener
{
    public View rootView;
    public final OnViewChangedNotifier bindHelper = new OnViewChangedNotifier();
    public final IntentFilter ensReadFilter = new IntentFilter();
    /**
     * Acts only while a view exists and mode is 1. CdcSourceFilters sorts the characteristic into
     * one of three fields and updateBreakerState follows; any other characteristic returns without
     * a redraw.
     */
    public final BroadcastReceiver ensReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            OpenCloseFragment fragment = OpenCloseFragment.this;
            if(!fragment.viewDestroyed && fragment.mode == 1)
            {
                tCdcEns characteristic = (tCdcEns) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
                if(CdcSourceFilters.isCloseCapability(characteristic))
                {
                    fragment.closeCap = (tCdcEnsCbClsCap) characteristic;
                }
                else if(CdcSourceFilters.isAutoControl(characteristic))
                {
                    fragment.autoCtl = (tCdcEnsCtlAuto) characteristic;
                }
                else
                {
                    if(!CdcSourceFilters.isControlRemote(characteristic))
                        return;
                    fragment.remoteCtl = (tCdcEnsCtlRem) characteristic;
                }
                fragment.updateBreakerState();
            }
        }
    };
    public final IntentFilter dpcReadFilter = new IntentFilter();
    /**
     * Follows breaker position broadcasts in mode 1 and compares each one with the position
     * captured when the view was bound.
     */
    public final BroadcastReceiver dpcReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            OpenCloseFragment fragment = OpenCloseFragment.this;
            if(!fragment.viewDestroyed && fragment.mode == 1)
            {
                tCdcDpc position = (tCdcDpc) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
                if(CdcSourceFilters.isBreakerPosition(position))
                {
                    fragment.breakerPos = position;
                    // pendingCount is the position value captured in onViewChanged. For example,
                    // with pendingCount 2, stVal 1 asks the host to refreshView, while stVal 2
                    // only redraws the state.
                    if(position.getStVal() != fragment.pendingCount)
                    {
                        if(fragment.getActivity() instanceof BreakerListener)
                            ((BreakerListener) fragment.getActivity()).refreshView();
                    }
                    else
                    {
                        fragment.updateBreakerState();
                    }
                }
            }
        }
    };
    /**
     * Starts true so receivers and posted tasks do nothing before onCreateView; it is read from
     * the UI-thread tasks and the receivers.
     */
    public volatile boolean viewDestroyed = true;

    @Override
    public void onViewChanged(HasViews finder) {
        this.horizontalArrow = finder.internalFindViewById(ViewIds.arrow_horizontal);
        this.verticalArrow = finder.internalFindViewById(ViewIds.arrow_vertical);
        this.actionText = finder.internalFindViewById(ViewIds.page_title);
        ProgressBar progressBar = finder.internalFindViewById(ViewIds.progress_bar);
        this.progressLayout = finder.internalFindViewById(ViewIds.progress_bar_layout);
        this.statusText = finder.internalFindViewById(ViewIds.breaker_state);
        this.messageText = finder.internalFindViewById(ViewIds.intro);
        this.openButton = finder.internalFindViewById(ViewIds.dragmeOpen);
        this.openDropZone = finder.internalFindViewById(ViewIds.dropOpen);
        this.closeButton = finder.internalFindViewById(ViewIds.dragmeClose);
        this.closeDropZone = finder.internalFindViewById(ViewIds.dropClose);
        this.ermsDropZone = finder.internalFindViewById(ViewIds.dragStep);
        this.stateBar = finder.internalFindViewById(ViewIds.openTrack);
        this.topBar = finder.internalFindViewById(ViewIds.closeTrack);
        this.ermsText = finder.internalFindViewById(ViewIds.view_erms_engaged);
        this.visible = true;

        AnalyticsTracker.getInstance().setCurrentScreen(this.getActivity(), "OpenClose");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        // Both casts assume the host implements ConnectionProvider and RecordListener, and
        // otherwise throw ClassCastException.
        controller = (ConnectionProvider) this.getActivity();
        listLoader = (RecordListener) this.getActivity();
        messageBundle = this.getArguments();
        this.ermsText.attachToActivity(this.getActivity());
        // mode becomes 0 when the key is missing and keeps its field value when there are no
        // arguments at all.
        if(this.messageBundle != null)
            this.mode = this.messageBundle.getInt("breaker screen", 0);
        this.resetDropZones();

        // The host learns the mode before any data is loaded.
        if(this.getActivity() instanceof BreakerListener)
        {
            ((BreakerListener) this.getActivity()).onModeChanged(this.mode);
        }

        if(this.mode == 1)
        {
            this.breakerPos = (tCdcDpc) this.getCdc(null, "", "XCBR", 1, "Pos");
            this.closeCap = (tCdcEnsCbClsCap) this.getCdc(null, "", "XCBR", 1, "CbClsCap");
            this.autoCtl = (tCdcEnsCtlAuto) this.getCdc(null, "", "CSWI", 1, "CtlAuto");
            this.remoteCtl = (tCdcEnsCtlRem) this.getCdc(null, "", "CSWI", 1, "CtlRem");
        }

        this.deviceInfo = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");

        if(this.mode == 1)
        {
            this.updateBreakerState();

            // With no cached position, the host is cast without a check and asked to refresh, and
            // the method returns early, so bindDragListeners is not called on this pass.
            if(this.breakerPos == null)
            {
                ((BreakerListener) this.getActivity()).refreshView();
                return;
            }
            else
            {
                this.pendingCount = this.breakerPos.getStVal();
            }
        }
        else
        {
            if(this.getActivity() != null)
                this.preferences = this.getActivity().getPreferences(Activity.MODE_PRIVATE);

            // polling is set only when a settings client exists, but pollTask is posted in either
            // case.
            if(this.getActivity() instanceof BluetoothActivity)
            {
                this.bleClient = ((BluetoothActivity) this.getActivity()).getCommunicationLayer().getSettings();
                if(this.bleClient != null)
                {
                    bleClient.addListener(this);
                    this.polling = true;
                }
            }

            uiHandler.post(this.pollTask);

            this.updateErmsState();
            // Modes 2 and 5 share one case, with the event name chosen by mode; other values log
            // nothing.
            switch (mode) {
                case 2:
                case 5:
                    AnalyticsTracker.getInstance().logEventWithParam("ERMS", mode == 2 ? "ERMS_engage" : "ERMS_add_lock", "");
                    break;
                case 3:
                    AnalyticsTracker.getInstance().logEventWithParam("ERMS", "ERMS_disengage", "");
                    break;
                case 4:
                    AnalyticsTracker.getInstance().logEventWithParam("ERMS", "ERMS_force_unlock", "");
                    break;
            }
        }
        this.bindDragListeners();
    }

    @Override
    public void onGetResult(final int state) {
        // The flag is checked inside the task rather than before posting, so a view destroyed
        // while the task waits is still seen.
        UiThreadExecutor.runTask("", () -> {
            if (!viewDestroyed) {
                super.onGetResult(state);
            }
        }, 0);
    }

    @Override
    public void onDownloadStarted() {
        // Runs the superclass handler on the UI thread without the viewDestroyed check used by the
        // other callbacks.
        UiThreadExecutor.runTask("", super::onDownloadStarted, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(bindHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // The actions are added before registration so both filters match when the receivers go
        // live.
        this.ensReadFilter.addAction("schneider.android.nova.ble.ENS_READ");
        this.dpcReadFilter.addAction("schneider.android.nova.ble.DPC_READ");
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.ensReceiver, this.ensReadFilter);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.dpcReceiver, this.dpcReadFilter);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onStateChanged(final int state, final boolean active, final boolean attention, final int connecting) {
        UiThreadExecutor.runTask("", () -> {
            if (!viewDestroyed) {
                super.onStateChanged(state, active, attention, connecting);
            }
        }, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The superclass view is used if present, with fragment_open_close_cmd inflated as a
        // fallback.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(this.rootView == null)
            this.rootView = inflater.inflate(LayoutRes.fragment_open_close_cmd, container, false);
        viewDestroyed = false;
        return this.rootView;
    }

    @Override
    public void onDestroy()
    {
        // These receivers outlive the view, which is why their bodies check viewDestroyed.
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.ensReceiver);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.dpcReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Clears every bound view so the old hierarchy can be freed, then marks the view
        // destroyed.
        this.rootView = null;
        this.horizontalArrow = null;
        this.verticalArrow = null;
        this.actionText = null;
        this.progressLayout = null;
        this.statusText = null;
        this.messageText = null;
        this.openButton = null;
        this.openDropZone = null;
        this.closeButton = null;
        this.closeDropZone = null;
        this.ermsDropZone = null;
        this.stateBar = null;
        this.topBar = null;
        this.ermsText = null;
        viewDestroyed = true;
    }

    @Override
    public void onValueUpdated(final int source) {
        UiThreadExecutor.runTask("", () -> {
            // Returns early if the view went away while the task was queued.
            if (this.viewDestroyed) return;
            super.onValueUpdated(source);
        }, 0);
    }

    @Override @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id)
    {
        // The unchecked cast leaves type errors to surface where the caller assigns the result.
        return this.rootView == null ? null : (T)this.rootView.findViewById(id);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged through bindHelper after the superclass has set up the view.
        bindHelper.notifyViewChanged(this);
    }

    @Override
    public void onDataReceived(byte[] data) {
        // Passes the data to the superclass on the UI thread, with no viewDestroyed check.
        UiThreadExecutor.runTask("", () -> OpenCloseFragment.super.onDataReceived(data), 0);
    }
}
