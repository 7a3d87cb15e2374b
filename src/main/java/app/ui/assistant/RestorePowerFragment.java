package app.ui.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import analytics.AnalyticsTracker;

import app.activities.BluetoothActivity;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.helpers.UiHelpers;

import c.m.a.LocalBroadcastManager;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.lanrotec.ui.views.ListDataView_;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.ValueFormatter;

import h.a.a.d.HasViews;
import h.a.a.d.OnViewChangedListener;
import h.a.a.d.OnViewChangedNotifier;

import java.util.Locale;

/**
 * Shows the last trip event and the ground or earth-fault protection settings for the power
 * restoration assistant. It also listens on a local broadcast so an open digital module dialog can
 * be closed once the module is activated.
 */
public final class RestorePowerFragment extends ValueView implements HasViews, OnViewChangedListener {

    public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    public final IntentFilter receiverFilter = new IntentFilter();

    public final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // viewDestroyed is true before onCreateView and after onDestroyView, so broadcasts
            // arriving without a view are dropped.
            if(!viewDestroyed){
                // All four must hold: the dialog exists and is showing, a check is pending, and
                // the module is active. Otherwise the broadcast is ignored.
                if (!(digitalModuleDialog != null && digitalModuleDialog.isShowing() && moduleCheckPending && digitalModuleManager.isActivated(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT))) {
                    return;
                }
                Toast.makeText(a0(), B0(StringRes.digital_module_validated), Toast.LENGTH_SHORT).show();
                digitalModuleDialog.dismiss();
                // Cleared before the callback so a repeated broadcast cannot dismiss again or
                // validate twice.
                moduleCheckPending = false;
                onDigitalModuleValidated();
            }

        }
    };

    /**
     * Runs from onViewCreated through lifecycleHelper. Ids not found in the layout give null, and
     * click listeners are attached only to views that exist.
     */
    @Override
    public void onViewChanged(HasViews finder) {
        sub1DetailText = (SETextView) finder.internalFindViewById(ViewIds.ig_case1_sub1_detail);
        sub2DetailText = (SETextView) finder.internalFindViewById(ViewIds.ig_case1_sub2_detail);
        sub3DetailText = (SETextView) finder.internalFindViewById(ViewIds.ig_case1_sub3_detail1);
        sub3DetailLayout = (LinearLayout) finder.internalFindViewById(ViewIds.ig_case1_sub3_detail);
        tripCauseText = (SETextView) finder.internalFindViewById(ViewIds.cause_trip);
        tripPhaseText = (SETextView) finder.internalFindViewById(ViewIds.phase_trip);
        tripDateText = (SETextView) finder.internalFindViewById(ViewIds.date_trip);
        tripTimeText = (SETextView) finder.internalFindViewById(ViewIds.time_trip);
        secondLayoutText = (SETextView) finder.internalFindViewById(ViewIds.second_lay_txt);
        restorePowerButton = (LinearLayout) finder.internalFindViewById(ViewIds.restore_power_btn);
        ermsEngagedView = (ERMSVisibilityTextView) finder.internalFindViewById(ViewIds.view_erms_engaged);
        otherAssistantsLayout = (LinearLayout) finder.internalFindViewById(ViewIds.other_assistants);

        View possibleCauseDetail1View = finder.internalFindViewById(ViewIds.possible_cause_case1);
        View additionalInvestigationView = finder.internalFindViewById(ViewIds.additional_inv_case1);
        View recommendationView = finder.internalFindViewById(ViewIds.recommendation_case1);
        View closeBreakerButtonView = finder.internalFindViewById(ViewIds.close_breaker_btn);


        if (possibleCauseDetail1View != null) {
            possibleCauseDetail1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onPossibleCauseClick(v);
                }
            });
        }

        if (additionalInvestigationView != null) {
            additionalInvestigationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAdditionalInvestigationClick(v);
                }
            });
        }


        if (recommendationView != null) {
            recommendationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRecommendationClick(v);
                }
            });
        }

        if (closeBreakerButtonView != null) {
            closeBreakerButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCloseBreakerClick();
                }
            });
        }

        if (restorePowerButton != null) {
            restorePowerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRestorePowerClick();
                }
            });
        }

        // The screen and channel are recorded each time the view is bound, not once per fragment.
        AnalyticsTracker.getInstance().setCurrentScreen(a0(), "GroundEarthRecommendation");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getChannel());
        if (a0() instanceof ToolbarTitleInterface) {
            ((ToolbarTitleInterface) a0()).setTitle2(ToolbarTitleInterface.Mode.ASSISTANT, a0().getString(StringRes.power_restoration_title));
        }

        ermsEngagedView.attachToActivity(a0());
        // Under a BluetoothActivity the restore button is hidden. Any other host keeps it and gets
        // the uppercased Bluetooth title, using the default locale.
        if (a0() instanceof BluetoothActivity) {
            restorePowerButton.setVisibility(View.GONE);
        } else {
            secondLayoutText.setText(B0(StringRes.dialog_bluetooth_title).toUpperCase());
        }

        hostActivity = a0();
        digitalModuleManager = DigitalModuleManager.getInstance();
        interruptedCurrentView = (ListDataView_) F0().findViewById(ViewIds.interrupted_current_layout);
        protectionsView = (ListDataView_) F0().findViewById(ViewIds.protections_layout);
        currentRmsView = (ListDataView_) F0().findViewById(ViewIds.current_rms_layout);
        interruptedCurrentView.setDataType(2);
        protectionsView.setDataType(8);
        currentRmsView.setDataType(1);

        // The waveform button is touched only when arguments exist. A missing "wfc_state" key
        // reads as false, which hides it.
        Bundle args = f0();
        if (args != null) {
            Boolean wfcState = args.getBoolean("wfc_state");
            otherAssistantsLayout.findViewById(ViewIds.waveform_btn).setVisibility(wfcState ? View.VISIBLE : View.GONE);
            otherAssistantsLayout.findViewById(ViewIds.waveform_btn).setOnClickListener(new WaveformButtonClickListener(this));
        }

        // Ground settings take precedence. Earth-fault settings are used only when the ground
        // pickup or ground delay is absent.
        groundPickup = (tCdcAsg) findDataObject(null, "G", "PTOC", 1, "StrVal");
        groundDelay = (tCdcAsg) findDataObject(null, "G", "PTOC", 1, "OpDlTm");
        earthFaultPickup = (tCdcAsg) findDataObject(null, "Ef", "PTOC", 1, "StrVal");
        earthFaultDelay = (tCdcAsg) findDataObject(null, "Ef", "PTOC", 1, "OpDlTm");
        lastTripEvent = (tCdcLogEntry) CommonCache.getInstance().getByFields(null, "Trip", "GLOG", 1, "LastEvt");
        // readTripEvent runs before the fields it fills are read below.
        readTripEvent();
        // Trip texts, protection rows and the sub3 detail are set only when a last trip event is
        // cached. Otherwise they keep their layout defaults.
        if (lastTripEvent != null) {
            if (tripPhase.isEmpty()) {
                tripPhaseText.setVisibility(View.GONE);
            }
            tripCauseText.setText(tripCause);


            if (tripPhase.isEmpty()) {
                tripPhaseText.setVisibility(View.GONE);
            }

            tripDateText.setText(tripDate);
            tripTimeText.setText(tripTime);

            if (groundPickup != null && groundDelay != null) {
                protectionsView.setVisibility(View.VISIBLE);
                // The ground pickup is rounded to a whole value, e.g. 1199.6f becomes 1200. The
                // earth-fault pickup below is shown as the raw float, e.g. "1200.0".
                groundPickupValue = Math.round(groundPickup.getFloatSetMag());
                groundDelayValue = groundDelay.getFloatSetMag();

                // Rows are added only for an NfcDashboardActivity. For other hosts the protections
                // view is made visible but gets none of these rows.
                if (a0() instanceof NfcDashboardActivity) {
                    protectionsView.addRow(B0(StringRes.ig), ProtectionFormat.formatRounded(groundPickupValue), B0(StringRes.amp), 0);
                    protectionsView.addRow(B0(StringRes.tg), ValueFormatter.formatFloat(groundDelayValue), B0(StringRes.sec), 1);
                }
            } else if (earthFaultPickup != null && earthFaultDelay != null) {
                protectionsView.setVisibility(View.VISIBLE);
                earthFaultPickupValue = earthFaultPickup.getFloatSetMag();
                earthFaultDelayValue = earthFaultDelay.getFloatSetMag();

                if (a0() instanceof NfcDashboardActivity) {
                    protectionsView.addRow(B0(StringRes.ideln), UiHelpers.newStringBuilder("").append(earthFaultPickupValue).toString(), B0(StringRes.amp), 0);
                    protectionsView.addRow(B0(StringRes.deltat), ValueFormatter.formatFloat(earthFaultDelayValue), B0(StringRes.sec), 1);
                }
            }
            // The help sentence is filled into the format only when AppState is ready. Otherwise
            // an empty string is substituted.
            String formattedString = String.format(Locale.getDefault(), B0(StringRes.ig_case1_sub3_detail1),
                    AppState.getInstance().isReady() ? B0(StringRes.connect_bluetooth_help) : "");
            sub3DetailText.setText(formattedString);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. Swapping in lifecycleHelper first makes registerOnViewChangedListener
        // attach this fragment to its own notifier, and the previous notifier is restored
        // afterwards.
        OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The action must be on the filter before the receiver is registered.
        receiverFilter.addAction("schneider.android.digital.license");
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the receiver outlives
        // individual views. viewDestroyed guards it between views.
        LocalBroadcastManager.getInstance(a0()).registerReceiver(powerReceiver, receiverFilter);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only when the superclass supplies no view.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_ig_idel_recommendation, container, false);
        }
        // Re-armed on every view creation, so broadcasts act again after the view is recreated.
        viewDestroyed = false;
        return rootView;
    }

    /**
     * Starts true so no broadcast acts before the first view exists. It is volatile so writes from
     * the view lifecycle are seen in onReceive.
     */
    public volatile boolean viewDestroyed = true;

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(a0()).unregisterReceiver(powerReceiver);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every view reference so the destroyed hierarchy is not retained. viewDestroyed is
        // set last.
        rootView = null;
        sub1DetailText = null;
        sub2DetailText = null;
        sub3DetailText = null;
        sub3DetailLayout = null;
        tripCauseText = null;
        tripPhaseText = null;
        tripDateText = null;
        tripTimeText = null;
        secondLayoutText = null;
        restorePowerButton = null;
        ermsEngagedView = null;
        otherAssistantsLayout = null;
        viewDestroyed = true;
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        // Returns null once rootView is cleared, so lookups after onDestroyView yield null.
        return rootView == null ? null : (T) rootView.findViewById(i);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called after super so the view exists when onViewChanged binds fields.
        lifecycleHelper.notifyViewChanged(this);
    }
}
