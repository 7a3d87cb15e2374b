/*
 * Binds the protection-curve pager screen and passes two kinds of local broadcast to the inherited
 * curve and settings handlers. onCreate installs this fragment's own view-change notifier and
 * registers both receivers, onCreateView inflates the layout and clears viewDestroyed, and
 * onViewCreated fires the notifier so that onViewChanged looks up the views and builds the pager.
 * The volatile viewDestroyed flag is the state the view lifecycle shares with the receivers. The
 * receivers stay registered from onCreate to onDestroy, which is longer than the view lives, so
 * the flag keeps broadcasts away from the superclass handlers while no view exists.
 */
package app.ui.fragments;

import app.activities.BluetoothActivity;
import analytics.AnalyticsTracker;
import app.res.LayoutRes;
import app.res.ViewIds;
import app.res.DimenRes;
import app.ble.listeners.PowerStateListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.helper.PermissionManager;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.DigitalModuleManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;

/*
 * Pager screen for the protection curves
 */


public final class CurvePagerFragment extends ProtectionCurvePagerFragment implements
    HasViews,
    OnViewChangedListener
{
    /**
     * Holds the view returned from onCreateView, and internalFindViewById searches only inside it,
     * so every lookup returns null while it is null.
     */
    public View rootView;
    /**
     * Only listeners registered while this notifier is installed in onCreate are called when
     * notifyViewChanged runs in onViewCreated.
     */
    public final OnViewChangedNotifier bindHelper = new OnViewChangedNotifier();
    public final IntentFilter sgcbReadFilter = new IntentFilter();
    /**
     * Passes each broadcast that matches sgcbReadFilter to onCurveReceived, which drops it while
     * the view is gone.
     */
    public final BroadcastReceiver sgcbReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            CurvePagerFragment.this.onCurveReceived(context, intent);
        }
    };
    public final IntentFilter spsReadFilter = new IntentFilter();
    public final BroadcastReceiver spsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            CurvePagerFragment.this.onSettingsReceived(context, intent);
        }
    };
    /**
     * Starts true so broadcasts that arrive between onCreate and onCreateView are ignored;
     * onCreateView sets it false and onDestroyView sets it back to true.
     */
    public volatile boolean viewDestroyed = true;

    @Override
    public void onViewChanged(HasViews finder) {

        // Runs once per view creation, from onViewCreated through bindHelper, so the fields are
        // set again each time the view is rebuilt.
        this.ermsView = finder.internalFindViewById(ViewIds.view_erms_engaged);
        this.viewPager = finder.internalFindViewById(ViewIds.pager);
        this.pagerLayout = finder.internalFindViewById(ViewIds.lay_view_pager);
        this.loadingText = finder.internalFindViewById(ViewIds.txt_loading);
        this.tabLayout = finder.internalFindViewById(ViewIds.lineIndicator);

        PermissionManager.getInstance().requestStoragePermissions(this.getActivity());
        this.digitalModuleManager = DigitalModuleManager.getInstance();

        AnalyticsTracker.getInstance().setCurrentScreen(this.getActivity(), "ProtectionCurve");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        this.ermsView.attachToActivity(this.getActivity());
        final Bundle bundle = this.getArguments();
        // Arguments are optional, and curveType and selectedTab keep their current values when a
        // key is absent.
        if (bundle != null && bundle.containsKey("curve type")) {
            this.curveType = bundle.getInt("curve type");
        }
        if (bundle != null && bundle.containsKey("tab index")) {
            this.selectedTab = bundle.getInt("tab index");
        }
        // The list is kept across view recreation, so it is created only on the first bind.
        if (this.fragments == null) {
            this.fragments = new ArrayList<>();
        }
        this.stateSps = (tCdcSps) CommonCache.getInstance().getByFields(null, "", "Sgcb", 1, "Mod");
        // The loading text is shown only when the app state is not ready and no cached settings
        // object exists. For example, ready false and cache null gives loading visible, pager
        // gone, and no setupFragments call here; ready false with a cached value still builds the
        // pager.
        if (!AppState.getInstance().isReady() && this.stateSps == null) {
            this.loadingText.setVisibility(View.VISIBLE);
            this.pagerLayout.setVisibility(View.GONE);
        }
        else {
            this.loadingText.setVisibility(View.GONE);
            this.pagerLayout.setVisibility(View.VISIBLE);
            this.setupFragments();
        }
        if (this.getActivity() instanceof PowerStateListener) {
            final PowerStateListener powerStateListener = (PowerStateListener)this.getActivity();
            final Resources resources = this.getActivity().getResources();
            // getDimension returns pixels as a float, and the cast truncates them to an int.
            powerStateListener.onPolesChanged((int)resources.getDimension(DimenRes.thirty_nine));
        }

        // The diagnostics listener is attached only for curve types 0 and 1 and only under a
        // BluetoothActivity host; this fragment is added before invalidate so it is already
        // registered when invalidate runs.
        if ((this.curveType == 0 || this.curveType == 1) && this.getActivity() instanceof BluetoothActivity) {
            this.listener = ((BluetoothActivity)this.getActivity()).getCommunicationLayer().getDiagnostics();
            if (this.listener != null) {
                this.listener.addListener(this);
                this.listener.invalidate();
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was installed before, and the last line
        // restores it, so only this fragment's registration goes to bindHelper.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(bindHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        // The actions must be in the filters before the receivers are registered below.
        this.sgcbReadFilter.addAction("schneider.android.nova.ble.SGCB_READ");
        this.spsReadFilter.addAction("schneider.android.nova.ble.SPS_READ");
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.sgcbReceiver, this.sgcbReadFilter);
        LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.spsReceiver, this.spsReadFilter);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The superclass view is used when it returns one, and fragment_base_pager is inflated
        // only as a fallback.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if(this.rootView == null)
            this.rootView = inflater.inflate(LayoutRes.fragment_base_pager, container, false);
        viewDestroyed = false;
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering here matches the registration in onCreate.
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.sgcbReceiver);
        LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.spsReceiver);
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references lets the old hierarchy be freed while the fragment lives
        // on; the flag is set only after that.
        this.rootView = null;
        this.ermsView = null;
        this.viewPager = null;
        this.pagerLayout = null;
        this.loadingText = null;
        this.tabLayout = null;
        viewDestroyed = true;
    }

    @Override @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id)
    {
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // the caller assigns it.
        return this.rootView == null ? null : (T)this.rootView.findViewById(id);
    }

    @Override
    public void onCurveReceived(Context context, Intent intent) {
        if (!viewDestroyed) super.onCurveReceived(context, intent);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged through bindHelper only after the superclass has finished its view
        // setup.
        bindHelper.notifyViewChanged(this);
    }

    @Override public void onSettingsReceived(Context context, Intent intent) {
        if (!viewDestroyed) super.onSettingsReceived(context, intent);
    }
}
