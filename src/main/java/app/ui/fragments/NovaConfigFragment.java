/*
 * Shows a device configuration screen (date and time, breaker info, digital module) whose content
 * is updated by local broadcasts. The superclass handler for each broadcast runs only while a view
 * exists. onCreate registers six receivers, and onCreateView inflates the layout and lowers
 * viewNotCreated. onViewCreated then makes viewBinder call onViewChanged, which binds the view
 * fields, attaches button listeners and calls setupViews. onDestroyView clears those fields and
 * raises the flag again, and onDestroy unregisters the receivers, so broadcasts between the two
 * lifecycles are dropped by the viewNotCreated guard in each handler.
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
import android.widget.LinearLayout;

import com.welvibex.lanrotec.ui.views.BreakerInfoView;
import com.welvibex.lanrotec.ui.views.DigitalModuleView;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;

import analytics.AnalyticsTracker;
import app.res.LayoutRes;
import app.res.ViewIds;


public final class NovaConfigFragment extends DeviceInfoFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Notifier on which this fragment registers itself in onCreate; notifyViewChanged in
     * onViewCreated routes back to onViewChanged.
     */
    public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView; null before it and after onDestroyView, and the only view
     * internalFindViewById searches.
     */
    public View fragmentView;
    public final IntentFilter bcrReadFilter = new IntentFilter();
    /**
     * Forwards each BCR_READ broadcast to onDtSourceCharacteristic, which keeps the viewNotCreated
     * guard.
     */
    public final BroadcastReceiver bcrReadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDtSourceCharacteristic(context, intent);
        }
    };

    public final IntentFilter dplReadFilter = new IntentFilter();
    /**
     * Forwards each DPL_READ broadcast to onPhyNamCharacteristic.
     */
    public final BroadcastReceiver dplReadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPhyNamCharacteristic(context, intent);
        }
    };
    /**
     * Shared by two receivers, so one ENS_READ broadcast reaches both onProtTypeCharacteristic and
     * onStatusCharacteristic.
     */
    public final IntentFilter ensReadFilter = new IntentFilter();
    public final BroadcastReceiver ensReadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onProtTypeCharacteristic(context, intent);
        }
    };
    /**
     * Second receiver on ensReadFilter; it runs onStatusCharacteristic for the same ENS_READ
     * broadcasts as ensReadReceiver.
     */
    public final BroadcastReceiver ensReadAltReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onStatusCharacteristic(context, intent);
        }
    };
    public final IntentFilter protectedSessionFilter = new IntentFilter();
    /**
     * Forwards protected-session results to onProtectedSessionResult.
     */
    public final BroadcastReceiver protectedSessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onProtectedSessionResult(context, intent);
        }
    };
    public final IntentFilter digitalLicenseFilter = new IntentFilter();
    /**
     * Any broadcast matching digitalLicenseFilter re-runs bindDigitalModule; the intent itself is
     * ignored.
     */
    public final BroadcastReceiver digitalLicenseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            bindDigitalModule();
        }
    };
    /**
     * This is false only between onCreateView and onDestroyView. It is volatile because broadcast handlers
     * read it outside the calls that set it.
     */
    public volatile boolean viewNotCreated = true;

    @Override
    public void onProtectedSessionResult(Context context, Intent intent) {
        // Every broadcast handler below uses this same guard: it returns before the superclass can
        // touch views that are absent or already nulled.
        if (viewNotCreated) {
            return;
        }
        super.onProtectedSessionResult(context, intent);
    }

    @Override
    public <T extends View> T internalFindViewById(int viewId) {
        // This returns null once onDestroyView has dropped the view. Callers must tolerate missing views.
        return fragmentView == null ? null : fragmentView.findViewById(viewId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The value returned here is passed back to OnViewChangedNotifier.replaceNotifier at the end. The filter setup, super.onCreate
        // and registration all run between the two calls.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(viewBinder);
        // This registers on viewBinder, because replaceNotifier has just made it the current
        // notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        bcrReadFilter.addAction("schneider.android.nova.ble.BCR_READ");
        dplReadFilter.addAction("schneider.android.nova.ble.DPL_READ");
        ensReadFilter.addAction("schneider.android.nova.ble.ENS_READ");
        protectedSessionFilter.addAction("schneider.android.nova.ble.PROTECTED_OPEN_SESSION_ACTION");
        digitalLicenseFilter.addAction("schneider.android.digital.license");

        super.onCreate(savedInstanceState);

        // Receivers live from onCreate to onDestroy, so they outlast any single view. Each handler therefore
        // checks viewNotCreated.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(bcrReadReceiver, bcrReadFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(dplReadReceiver, dplReadFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(ensReadReceiver, ensReadFilter);
        // ensReadFilter is registered a second time here, with the other ENS receiver.
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(ensReadAltReceiver, ensReadFilter);
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(protectedSessionReceiver, protectedSessionFilter);
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(digitalLicenseReceiver, digitalLicenseFilter);
        // Restores the previous notifier so that registrations made elsewhere after this point do
        // not land on viewBinder.
        OnViewChangedNotifier.replaceNotifier(old);
    }

    @Override
    public void onDtSourceCharacteristic(Context context, Intent intent) {
        if (viewNotCreated) {
            return;
        }
        super.onDtSourceCharacteristic(context, intent);
    }

    @Override
    public void onPhyNamCharacteristic(Context context, Intent intent) {
        if (viewNotCreated) {
            return;
        }
        super.onPhyNamCharacteristic(context, intent);
    }

    @Override
    public void onProtTypeCharacteristic(Context context, Intent intent) {
        if (viewNotCreated) {
            return;
        }
        super.onProtTypeCharacteristic(context, intent);
    }

    @Override
    public void onStatusCharacteristic(Context context, Intent intent) {
        if (viewNotCreated) {
            return;
        }
        super.onStatusCharacteristic(context, intent);
    }

    @Override
    public void bindDigitalModule() {
        if (viewNotCreated) {
            return;
        }
        super.bindDigitalModule();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A view from the superclass wins; the layout is inflated only when super returns null,
        // with attachToRoot false so the container is not joined here.
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);
        if (fragmentView == null) {
            fragmentView = inflater.inflate(LayoutRes.fragment_nova_config, container, false);
        }
        // The flag drops as soon as a view exists, while the view fields are bound only later, in
        // onViewCreated.
        viewNotCreated = false;
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated so that onViewChanged finds a fully created view.
        viewBinder.notifyViewChanged(this);
    }

    @Override
    public void onDestroy() {
        // Every receiver registered in onCreate is unregistered before super.onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(bcrReadReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(dplReadReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(ensReadReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(ensReadAltReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(protectedSessionReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(digitalLicenseReceiver);
        // Receivers are removed before super.onDestroy, while getActivity() is still used to reach
        // LocalBroadcastManager.
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // View fields are cleared after super.onDestroyView, then the flag is raised, so late broadcasts
        // return early instead of touching cleared fields.
        fragmentView = null;
        // Make sure no references to views:
        dateTimeContainer = null;
        dateTimeDivider = null;
        breakerInfoView = null;
        digitalModuleView = null;
        dateView = null;
        dateRow = null;
        disabledRow = null;
        dateLabel = null;
        timeLabel = null;
        ermsTextView = null;
        timeView = null;
        timeRow = null;
        timeDivider = null;

        // Indicate that the views have not been created,
        // so that broadcasts can't access them.
        viewNotCreated = true;
    }

    @Override
    public void onViewChanged(HasViews view) {
        // Views are looked up through view.internalFindViewById. For this fragment that searches fragmentView, so a
        // missing id gives null.
        this.dateTimeContainer = (LinearLayout) view.internalFindViewById(ViewIds.date_time_setting_cardview);
        // Kept as a plain View with no cast, as are timeDivider and the three buttons below.
        this.dateTimeDivider = view.internalFindViewById(ViewIds.date_time_view);
        this.breakerInfoView = (BreakerInfoView) view.internalFindViewById(ViewIds.view_breaker_info);
        this.digitalModuleView = (DigitalModuleView) view.internalFindViewById(ViewIds.view_digital_module);
        this.dateView = (PerishableTextView) view.internalFindViewById(ViewIds.tv_nova_date);
        this.dateRow = (ViewGroup) view.internalFindViewById(ViewIds.bluetooth_status_layout);
        this.disabledRow = (ViewGroup) view.internalFindViewById(ViewIds.power_tag_status_layout);
        this.dateLabel = (SETextView) view.internalFindViewById(ViewIds.tv_date);
        this.timeLabel = (SETextView) view.internalFindViewById(ViewIds.tv_time);
        this.ermsTextView = (ERMSVisibilityTextView) view.internalFindViewById(ViewIds.view_erms_engaged);
        this.timeView = (PerishableTextView) view.internalFindViewById(ViewIds.tv_nova_time);
        this.timeRow = (LinearLayout) view.internalFindViewById(ViewIds.communication_status);
        this.timeDivider = view.internalFindViewById(ViewIds.communication_status_view);

        // The buttons are held only in locals; each listener is attached only if its id exists in
        // this layout.
        View syncCtrl = view.internalFindViewById(ViewIds.btn_set_datetime);
        View dateCtrl = view.internalFindViewById(ViewIds.btn_set_date);
        View timeCtrl = view.internalFindViewById(ViewIds.btn_set_time);

        if (syncCtrl != null) {
            syncCtrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context context = NovaConfigFragment.this.getActivity();
                    // The event is logged only while getActivity() is non-null. The password dialog is
                    // shown either way.
                    if (context != null) {
                        AnalyticsTracker.getInstance2().logEventWithParam("Configuration", "synchronize_breaker_with_phone", "");
                    }
                    // The button id is stored in pendingAction before the password dialog opens.
                    NovaConfigFragment.this.pendingAction = ViewIds.btn_set_datetime;
                    NovaConfigFragment.this.showPasswordDialog();
                }
            });
        }
        if (dateCtrl != null) {
            dateCtrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The date and time buttons call their handlers directly, with no analytics
                    // and no password dialog.
                    NovaConfigFragment.this.onEditDateClicked();
                }
            });
        }
        if (timeCtrl != null) {
            timeCtrl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NovaConfigFragment.this.onEditTimeClicked();
                }
            });
        }
        // Runs last, after every field is bound and every listener is attached.
        setupViews();
    }
}
