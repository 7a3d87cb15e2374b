/*
 * Shows the recommendation screen for a trip whose kind comes from the "ATTACHED TRIP" argument
 * and is classified by ProtectionMatcher. That kind decides the titles, cause texts, data views
 * and the data requested. onCreate registers with the fragment's own view notifier and subscribes
 * three local broadcast receivers, which stay registered until onDestroy. onCreateView inflates
 * the layout, and onViewCreated fires the notifier so that onViewChanged binds views, wires
 * clicks, requests data and fills the texts. The receivers outlive the view, so the volatile
 * viewDestroyed flag, which is false only between onCreateView and onDestroyView, gates their
 * callbacks.
 */
package app.ui.assistant;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.lanrotec.ui.views.ListDataView_;
import com.welvibex.ui.utils.DigitalModuleManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import analytics.AnalyticsTracker;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

public final class OptionalTripRecommendationFragment extends app.ui.assistant.VoltageFragment implements HasViews, OnViewChangedListener {
    /**
     * Collects this fragment as listener during onCreate and is fired from onViewCreated to run
     * onViewChanged.
     */
    public final OnViewChangedNotifier viewBinder = new OnViewChangedNotifier();

    /**
     * The three filters get their action strings in onCreate, before the receivers are registered
     * with them.
     */
    public final android.content.IntentFilter cmvFilter = new android.content.IntentFilter();

    /**
     * Forwards to onVoltageReceived, which drops the broadcast while viewDestroyed is true.
     */
    public final android.content.BroadcastReceiver cmvReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            OptionalTripRecommendationFragment.this.onVoltageReceived(context, intent);
        }
    };

    public final android.content.IntentFilter ensFilter = new android.content.IntentFilter();

    /**
     * Forwards to onCharacteristicReceived, which applies the same viewDestroyed gate.
     */
    public final android.content.BroadcastReceiver ensReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            OptionalTripRecommendationFragment.this.onCharacteristicReceived(context, intent);
        }
    };

    public final android.content.IntentFilter licenseFilter = new android.content.IntentFilter();

    /**
     * Acts only when the view exists, the operation assistant popup is showing and moaActive is
     * set. If moduleManager now reports the operation-assistant module as activated, it shows a
     * validation toast, dismisses the popup, clears moaActive and returns to the dashboard.
     */
    public final android.content.BroadcastReceiver licenseReceiver = new android.content.BroadcastReceiver() {
        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            if (!OptionalTripRecommendationFragment.this.viewDestroyed) {
                if ((OptionalTripRecommendationFragment.this.operationAssistant != null) && (OptionalTripRecommendationFragment.this.operationAssistant.isPopupShowing())) {
                    if (OptionalTripRecommendationFragment.this.moaActive) {
                        if (OptionalTripRecommendationFragment.this.moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT)) {
                            android.widget.Toast.makeText(OptionalTripRecommendationFragment.this.getActivity(), OptionalTripRecommendationFragment.this.getString(StringRes.digital_module_validated), android.widget.Toast.LENGTH_SHORT).show();
                            OptionalTripRecommendationFragment.this.operationAssistant.dismissPopup();
                            // Clearing moaActive makes a repeated license broadcast a no-op.
                            OptionalTripRecommendationFragment.this.moaActive = false;
                            OptionalTripRecommendationFragment.this.returnToDashboard();
                        }
                    }
                }
            }
        }
    };

    /**
     * Starts true, so broadcasts arriving between onCreate and the first onCreateView are dropped;
     * set false in onCreateView and true again at the end of onDestroyView.
     */
    public volatile boolean viewDestroyed = true;

    public android.view.View rootView;

    /**
     * This method is used internally by the framework.
     */
    @java.lang.Override
    public void onViewChanged(HasViews finder) {
        // The view ids, not the field names, tell what each field shows: frequencyText is the
        // header, thdText the cause, flickerText the phase line, and unbalanceText and
        // frequencyValueText the date and time lines.
        frequencyText = ((com.welvibex.materialui.widget.SETextView) (finder.internalFindViewById(ViewIds.header)));
        android.widget.ImageView tripInfoIcon = ((android.widget.ImageView) (finder.internalFindViewById(ViewIds.trip_info_icon_trip)));
        thdText = ((com.welvibex.materialui.widget.SETextView) (finder.internalFindViewById(ViewIds.cause_trip)));
        flickerText = ((com.welvibex.materialui.widget.SETextView) (finder.internalFindViewById(ViewIds.phase_trip)));
        unbalanceText = ((com.welvibex.materialui.widget.SETextView) (finder.internalFindViewById(ViewIds.date_trip)));
        com.welvibex.materialui.widget.SETextView timeDiffrenceText = ((com.welvibex.materialui.widget.SETextView) (finder.internalFindViewById(ViewIds.time_difference)));
        com.welvibex.materialui.widget.SEButton logButton = ((com.welvibex.materialui.widget.SEButton) (finder.internalFindViewById(ViewIds.button_last_trip)));
        frequencyValueText = ((com.welvibex.materialui.widget.SETextView) (finder.internalFindViewById(ViewIds.time_trip)));
        containerLayout = ((android.widget.LinearLayout) (finder.internalFindViewById(ViewIds.additional_inv_card)));
        voltageLayout = ((android.widget.LinearLayout) (finder.internalFindViewById(ViewIds.recommendations_card)));
        detailsLayout = ((android.widget.LinearLayout) (finder.internalFindViewById(ViewIds.layout_possible_cause)));
        expandLayout = ((android.widget.LinearLayout) (finder.internalFindViewById(ViewIds.reverse32p_possible_cause_layout)));
        harmonicsLayout = ((android.widget.LinearLayout) (finder.internalFindViewById(ViewIds.layout_additional_investigation)));
        flickerLayout = ((android.widget.LinearLayout) (finder.internalFindViewById(ViewIds.layout_recommendation)));
        phaseVoltageLabel = ((com.welvibex.materialui.widget.SETextView) (finder.internalFindViewById(ViewIds.optional_case1_sub1_detail1)));
        statusText = ((com.welvibex.materialui.widget.SETextView) (finder.internalFindViewById(ViewIds.optional_case1_sub2_detail)));
        powerFactorText = ((com.welvibex.materialui.widget.SETextView) (finder.internalFindViewById(ViewIds.optional_case1_sub3_detail1)));
        activePowerText = ((com.welvibex.materialui.widget.SETextView) (finder.internalFindViewById(ViewIds.optional_case1_sub3_detail2)));
        reactivePowerText = ((com.welvibex.materialui.widget.SETextView) (finder.internalFindViewById(ViewIds.second_lay_txt)));
        thresholdLayout = ((android.widget.LinearLayout) (finder.internalFindViewById(ViewIds.restore_power_btn)));
        ermsText = ((com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView) (finder.internalFindViewById(ViewIds.view_erms_engaged)));
        voltage12Text = ((com.welvibex.materialui.widget.SETextView) (finder.internalFindViewById(ViewIds.tvAdd1)));
        voltage23Text = ((com.welvibex.materialui.widget.SETextView) (finder.internalFindViewById(ViewIds.tvAdd2)));
        voltage31Text = ((com.welvibex.materialui.widget.SETextView) (finder.internalFindViewById(ViewIds.tvAdd3)));
        powerSignText = ((com.welvibex.materialui.widget.SETextView) (finder.internalFindViewById(ViewIds.power_sign)));
        voltageSection = ((android.widget.LinearLayout) (finder.internalFindViewById(ViewIds.first_line)));
        sectionLayout = ((android.widget.LinearLayout) (finder.internalFindViewById(ViewIds.other_assistants)));
        android.view.View possibleCauseBtn = finder.internalFindViewById(ViewIds.possible_cause);
        android.view.View closeBreakerButton = finder.internalFindViewById(ViewIds.close_breaker_btn);
        // Each local view is wired only when the layout contains it.
        if (possibleCauseBtn != null) {
            possibleCauseBtn.setOnClickListener(new android.view.View.OnClickListener() {
                @java.lang.Override
                public void onClick(android.view.View v) {
                    OptionalTripRecommendationFragment.this.onToggleClicked(v);
                }
            });
        }
        if (containerLayout != null) {
            containerLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @java.lang.Override
                public void onClick(android.view.View v) {
                    // deviceType is read when the card is tapped, after the arguments below have
                    // set it. For reverse power a tap does nothing. Otherwise each tap flips the
                    // card's own toggle_btn, and an unchecked toggle becoming checked turns
                    // harmonicsLayout VISIBLE.
                    if (!com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher.isReversePower(deviceType)) {
                        android.widget.ToggleButton toggleButton = v.findViewById(ViewIds.toggle_btn);
                        toggleButton.setChecked(!toggleButton.isChecked());
                        if (toggleButton.isChecked()) {
                            harmonicsLayout.setVisibility(android.view.View.VISIBLE);
                        } else {
                            harmonicsLayout.setVisibility(android.view.View.GONE);
                        }
                    }
                }
            });
        }
        if (voltageLayout != null) {
            voltageLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @java.lang.Override
                public void onClick(android.view.View v) {
                    // Same toggle pattern as the card above, controlling flickerLayout.
                    if (!com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher.isReversePower(deviceType)) {
                        android.widget.ToggleButton toggleButton = v.findViewById(ViewIds.toggle_btn);
                        toggleButton.setChecked(!toggleButton.isChecked());
                        if (toggleButton.isChecked()) {
                            flickerLayout.setVisibility(android.view.View.VISIBLE);
                        } else {
                            flickerLayout.setVisibility(android.view.View.GONE);
                        }
                    }
                }
            });
        }
        if (closeBreakerButton != null) {
            closeBreakerButton.setOnClickListener(new android.view.View.OnClickListener() {
                @java.lang.Override
                public void onClick(android.view.View v) {
                    OptionalTripRecommendationFragment.this.openMoaModule();
                }
            });
        }
        if (thresholdLayout != null) {
            thresholdLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @java.lang.Override
                public void onClick(android.view.View v) {
                    OptionalTripRecommendationFragment.this.openPraModule();
                }
            });
        }
        // Analytics
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "CircuitBreakerOnRecommendation");
        // Records the screen name and the current connection mode as the "Channel" user property.
        AnalyticsTracker.getInstance().setUserProperty("Channel", com.welvibex.lanrotec.ui.utils.ChannelUtils.getConnectionMode());
        // Erms visibility
        ermsText.attachToActivity(getActivity());
        // title
        if (getActivity() instanceof com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface) {
            ((com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface) (getActivity())).setTitle2(com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface.Mode.ASSISTANT, getActivity().getString(StringRes.power_restoration_title));
        }
        // In Bluetooth mode, thresholdLayout (the restore_power_btn view) is hidden and the
        // activity becomes the RecordListener that receives the filter list. In any other mode,
        // dataListener is not assigned here and second_lay_txt shows the upper-cased Bluetooth
        // dialog title.
        if (getActivity() instanceof app.activities.BluetoothActivity) {
            thresholdLayout.setVisibility(android.view.View.GONE);
            dataListener = ((app.ble.listeners.RecordListener) (getActivity()));
        }
        // according to the connection mode, display its related information
        else {
            reactivePowerText.setText(getString(StringRes.dialog_bluetooth_title).toUpperCase());
        }
        // Bundle.getString returns null and getBoolean returns false for missing keys, so a bundle
        // without "wfc_state" hides the waveform button.
        android.os.Bundle args = getArguments();
        if (args != null) {
            deviceType = args.getString("ATTACHED TRIP");
            isSupported = args.getBoolean("wfc_state");
            sectionLayout.findViewById(ViewIds.waveform_btn).setVisibility(isSupported ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        // The listener is attached even when args is null, in which case the button keeps its
        // layout visibility.
        sectionLayout.findViewById(ViewIds.waveform_btn).setOnClickListener(new app.ui.assistant.RecommendationNavigateListener(this));
        appContext = getActivity();
        // licenseReceiver reads moduleManager through the fragment when a license broadcast
        // arrives.
        moduleManager = DigitalModuleManager.getInstance();
        // getView() is non-null here because onViewChanged runs from onViewCreated, after
        // onCreateView has returned the view.
        sgcbView = getView().findViewById(ViewIds.protections_layout);
        sgcbView.setSubtitle(8);
        // Reverse power shows the interrupted-current and current RMS lists; every other kind
        // shows the phase-to-phase RMS list in voltageView.
        if (com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher.isReversePower(deviceType)) {
            ListDataView_ currentView = getView().findViewById(ViewIds.interrupted_current_layout);
            currentGroupView = currentView;
            ListDataView_ levView = getView().findViewById(ViewIds.current_rms_layout);
            earthLeakageView = levView;
            currentView.setSubtitle(2);
            levView.setSubtitle(1);
        } else {
            ListDataView_ currentView = getView().findViewById(ViewIds.rms_phase_to_phase_layout);
            voltageView = currentView;
            currentView.setSubtitle(4);
        }
        // Builds the data request. Reverse power asks only for the MMXU PwrSign ENS. Other kinds
        // first get the phase voltage MMXU entries from DataSetBuilders and then the LPHD PolesNum
        // ENS, so the ENS entry is always last.
        java.util.List<com.welvibex.communication.data.filter.CdcFilter> filterList = new java.util.ArrayList<>();
        com.welvibex.communication.data.filter.CdcFilter ensEntry;
        if (com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher.isReversePower(deviceType)) {
            ensEntry = new com.welvibex.communication.data.filter.CdcFilter(com.welvibex.pdm.cdc.common.ePdmType.tCdcEns, new com.welvibex.communication.data.filter.RefFilter(null, "", "MMXU", 1, "PwrSign"), null);
        } else {
            com.welvibex.lanrotec.ui.utils.DataSetBuilders.addPhaseVoltageMmxuEntries(filterList);
            ensEntry = new com.welvibex.communication.data.filter.CdcFilter(com.welvibex.pdm.cdc.common.ePdmType.tCdcEns, new com.welvibex.communication.data.filter.RefFilter(null, "", "LPHD", 1, "PolesNum"), null);
        }
        filterList.add(ensEntry);
        // When dataListener is null the list is built but not sent.
        if (dataListener != null)
            dataListener.onRecordsUpdated(filterList);
        // Trip Log.
        tripLog = ((com.welvibex.pdm.cdc.tCdcLogEntry) (requestCommonData(null, "Trip", "GLOG", 1, "LastEvt")));
        // The cached values read here match the filter just sent: PwrSign for reverse power,
        // otherwise the six PPV/PNV voltages and PolesNum.
        if (com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher.isReversePower(deviceType)) {
            powerSign = ((com.welvibex.pdm.cdc.ens.tCdcEnsPwrSign) (requestCommonData(null, "", "MMXU", 1, "PwrSign")));
        } else {
            voltageV12 = ((com.welvibex.pdm.cdc.tCdcCmv) (requestCommonData(null, "", "MMXU", 1, "PPV.PhsAB")));
            voltageV23 = ((com.welvibex.pdm.cdc.tCdcCmv) (requestCommonData(null, "", "MMXU", 1, "PPV.PhsBC")));
            voltageV31 = ((com.welvibex.pdm.cdc.tCdcCmv) (requestCommonData(null, "", "MMXU", 1, "PPV.PhsCA")));
            voltageV1N = ((com.welvibex.pdm.cdc.tCdcCmv) (requestCommonData(null, "", "MMXU", 1, "PNV.PhsA")));
            voltageV2N = ((com.welvibex.pdm.cdc.tCdcCmv) (requestCommonData(null, "", "MMXU", 1, "PNV.PhsB")));
            voltageV3N = ((com.welvibex.pdm.cdc.tCdcCmv) (requestCommonData(null, "", "MMXU", 1, "PNV.PhsC")));
            polesNum = ((com.welvibex.pdm.cdc.ens.tCdcEnsPolesNum) (requestCommonData(null, "", "LPHD", 1, "PolesNum")));
        }
        // tripLog is fetched before fillHeader, and causeHeader, causeDetail, startDateText and
        // endDateText are read only after it.
        fillHeader();
        // Title
        if (com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher.isUndervoltage1Phase(deviceType)) {
            // The checks run in order and the first match picks the header title; a deviceType
            // matching none leaves the layout's own header text.
            frequencyText.setText(StringRes.under_voltage_v271_title);
        } else if (com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher.isUndervoltage3Phases(deviceType)) {
            frequencyText.setText(StringRes.under_voltage_v272_title);
        } else if (com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher.isOvervoltage1Phase(deviceType)) {
            frequencyText.setText(StringRes.over_voltage_v591_title);
        } else if (com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher.isOvervoltage3Phases(deviceType)) {
            frequencyText.setText(StringRes.over_voltage_v592_title);
        } else if (com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher.isReversePower(deviceType)) {
            frequencyText.setText(StringRes.reverse_power_title);
        }
        thdText.setText(causeHeader);
        // An empty causeDetail hides the phase line, yet its text is still set to the empty
        // string.
        if (causeDetail.isEmpty()) {
            flickerText.setVisibility(android.view.View.GONE);
        }
        flickerText.setText(causeDetail);
        unbalanceText.setText(startDateText);
        frequencyValueText.setText(endDateText);
        // Possible causes
        if (com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher.isUndervoltage1Phase(deviceType)) {
            // Cause texts follow the same order. Both over-voltage kinds share one set of texts.
            // Reverse power sets only the first cause and hides the two expandable cards. A kind
            // matching none leaves these texts untouched.
            phaseVoltageLabel.setText(StringRes.under_voltage_v271_possible_cause);
            powerFactorText.setText(StringRes.under_voltage_recommendation);
            activePowerText.setText(StringRes.under_voltage_note);
        } else if (com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher.isUndervoltage3Phases(deviceType)) {
            phaseVoltageLabel.setText(StringRes.under_voltage_v272_possible_cause);
            powerFactorText.setText(StringRes.under_voltage_recommendation);
            activePowerText.setText(StringRes.under_voltage_note);
        } else if (com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher.isOvervoltage1Phase(deviceType) || com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher.isOvervoltage3Phases(deviceType)) {
            phaseVoltageLabel.setText(StringRes.over_voltage_possible_cause);
            powerFactorText.setText(StringRes.over_voltage_recommendation);
            activePowerText.setText(StringRes.over_voltage_note);
        } else if (com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher.isReversePower(deviceType)) {
            containerLayout.setVisibility(android.view.View.GONE);
            voltageLayout.setVisibility(android.view.View.GONE);
            phaseVoltageLabel.setText(StringRes.reverse_power_possible_cause1);
        }
    }

    /**
     * This method is used internally by the framework.
     */
    @java.lang.Override
    public void onVoltageReceived(android.content.Context context, android.content.Intent intent) {
        // Drops voltage broadcasts while viewDestroyed is true, that is before onCreateView or
        // after onDestroyView.
        if (!viewDestroyed) {
            super.onVoltageReceived(context, intent);
        }
    }

    /**
     * This method is used internally by the framework.
     */
    @java.lang.Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        // Installs viewBinder as the current notifier so the registration below, and any made
        // during super.onCreate, go into it; the old notifier is restored at the end.
        OnViewChangedNotifier old = OnViewChangedNotifier.replaceNotifier(this.viewBinder);
        OnViewChangedNotifier.registerOnViewChangedListener(OptionalTripRecommendationFragment.this);
        cmvFilter.addAction("schneider.android.nova.ble.CMV_READ");
        ensFilter.addAction("schneider.android.nova.ble.ENS_READ");
        licenseFilter.addAction("schneider.android.digital.license");
        super.onCreate(savedInstanceState);
        // The receivers are registered for the fragment's lifetime rather than the view's and are
        // removed in onDestroy; the viewDestroyed flag covers the time when no view exists.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(cmvReceiver, cmvFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(ensReceiver, ensFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(licenseReceiver, licenseFilter);
        OnViewChangedNotifier.replaceNotifier(old);
    }

    /**
     * This method is used internally by the framework.
     */
    @java.lang.Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence; the recommendation layout is
        // inflated only when it returns null.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(LayoutRes.fragment_optional_trip_recommendation, container, false);
        }
        // Broadcast handling starts here, before onViewChanged runs from onViewCreated.
        viewDestroyed = false;
        return this.rootView;
    }

    @java.lang.Override
    public void onCharacteristicReceived(android.content.Context context, android.content.Intent intent) {
        // Same viewDestroyed gate as onVoltageReceived, for ENS broadcasts.
        if (!viewDestroyed) {
            super.onCharacteristicReceived(context, intent);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the three receivers from onCreate before the superclass tears down.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(cmvReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(ensReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(licenseReceiver);
        super.onDestroy();
    }

    /**
     * This method is used internally by the framework.
     */
    @java.lang.Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the fields leaves the fragment with no references into the discarded view tree.
        this.rootView = null;
        frequencyText = null;
        thdText = null;
        flickerText = null;
        unbalanceText = null;
        frequencyValueText = null;
        containerLayout = null;
        voltageLayout = null;
        detailsLayout = null;
        expandLayout = null;
        harmonicsLayout = null;
        flickerLayout = null;
        phaseVoltageLabel = null;
        statusText = null;
        powerFactorText = null;
        activePowerText = null;
        reactivePowerText = null;
        thresholdLayout = null;
        ermsText = null;
        voltage12Text = null;
        voltage23Text = null;
        voltage31Text = null;
        powerSignText = null;
        voltageSection = null;
        sectionLayout = null;
        // From here receiver callbacks are ignored until the next onCreateView.
        this.viewDestroyed = true;
    }

    /**
     * This method is used internally by the framework.
     */
    @java.lang.Override
    public <T extends android.view.View> T internalFindViewById(int id) {
        // Returns null whenever no view exists, so lookups before inflation or after onDestroyView
        // yield null.
        return this.rootView == null ? null : this.rootView.findViewById(id);
    }

    /**
     * This method is used internally by the framework.
     */
    @java.lang.Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after the superclass so onViewChanged works on the fully created view.
        viewBinder.notifyViewChanged(OptionalTripRecommendationFragment.this);
    }
}
