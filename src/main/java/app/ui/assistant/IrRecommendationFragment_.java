/*
 * Shows the power-restoration recommendation after a trip, wiring the fragment's view fields and
 * click actions once its view exists. onCreate routes view-change events to this fragment's own
 * notifier and registers a local broadcast receiver; onViewCreated fires that notifier, which runs
 * onViewChanged. onViewChanged binds the views, attaches listeners and reads trip data, then shows
 * one of three case layouts from the phase values and threshold. onDestroyView clears every view
 * reference and sets viewDestroyed, which the receiver checks before touching views; the receiver
 * stays registered until onDestroy.
 */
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.activities.BluetoothActivity;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.helpers.UiHelpers;

import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.lanrotec.ui.views.ListDataView_;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.ui.utils.DigitalModuleManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class IrRecommendationFragment_ extends IrRecommendationFragment implements HasViews, OnViewChangedListener {

    /**
     * Inflated root, null before onCreateView and after onDestroyView; internalFindViewById
     * searches only under it.
     */
    public View rootView;

    /**
     * Notifier that collects this fragment as listener during onCreate and later triggers
     * onViewChanged from onViewCreated.
     */
    public final OnViewChangedNotifier eventBus = new OnViewChangedNotifier();

    /**
     * Filled with the license action in onCreate before the receiver is registered with it.
     */
    public final IntentFilter licenseFilter = new IntentFilter();

    /**
     * Reacts to the license broadcast by closing the operation-assistant popup once the module it
     * waits for is activated.
     */
    public final BroadcastReceiver licenseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (viewDestroyed) {// view not created yet or already destroyed
                return;
            }

            // Acts only while the popup is up and moaActive is set; clearing moaActive below makes
            // a repeated broadcast do nothing after the first success.
            if (operationAssistant != null && operationAssistant.isPopupShowing() && moaActive) {
                if (moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT)) {
                    Toast.makeText(IrRecommendationFragment_.this.getActivity(),
                            getString(StringRes.digital_module_validated), Toast.LENGTH_SHORT).show();
                    operationAssistant.dismissPopup();
                    moaActive = false;
                    returnToDashboard();
                }
            }
        }
    };

    /**
     * Starts true so a broadcast that arrives after onCreate but before onCreateView is ignored;
     * volatile so the receiver reads the latest lifecycle state.
     */
    public volatile boolean viewDestroyed = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so registrations made during super.onCreate land on
        // eventBus; the old notifier is restored at the end so other components are unaffected.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(eventBus);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        licenseFilter.addAction("schneider.android.digital.license");
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver outlives view recreation
        // and relies on viewDestroyed for safety.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(licenseReceiver, licenseFilter);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it supplies one, otherwise inflates the recommendation layout
        // without attaching it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_ir_recommendation, container, false);
        }
        // From here until onDestroyView the receiver may touch view fields.
        viewDestroyed = false;
        return rootView;
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(licenseReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every view reference lets the old view hierarchy be collected while the
        // fragment lives on; viewDestroyed is set last so the receiver stops using them.
        rootView = null;
        irTimeLayout = null;
        irCurveLayout = null;
        irValueLayout = null;
        irLayoutBody = null;
        irExtraBody = null;
        irTimeText = null;
        irCurveText = null;
        irLayoutText = null;
        irLayoutHintText = null;
        irLayoutNoteText = null;
        irExtraHintText = null;
        irExtraNoteText = null;
        irValueText = null;
        irDelayText = null;
        irExtraText = null;
        irNoteText = null;
        irDetailText = null;
        irGroupText = null;
        irGroupHintText = null;
        irGroupNoteText = null;
        irGroupDetailText = null;
        irSpareText1 = null;
        irSpareText2 = null;
        irSpareText3 = null;
        irSpareText4 = null;
        irSpareText5 = null;
        irDetailLayout = null;
        ermsEngagedView = null;
        irFooterDetailLayout = null;
        irFooterLayout = null;
        currentGroupView = null;
        sgcbView = null;
        earthLeakageView = null;
        viewDestroyed = true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for any id while no view exists, so lookups before onCreateView or after
        // onDestroyView yield null instead of throwing.
        return (T) (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged with this fragment as the finder, so all lookups below search
        // rootView.
        eventBus.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // Three alternative case containers; the trip logic at the end makes exactly one of them
        // visible.
        irTimeLayout = (LinearLayout) finder.internalFindViewById(ViewIds.layout_ir_case1);
        irCurveLayout = (LinearLayout) finder.internalFindViewById(ViewIds.layout_ir_case2);
        irValueLayout = (LinearLayout) finder.internalFindViewById(ViewIds.layout_ir_case3);

        irLayoutBody = (LinearLayout) finder.internalFindViewById(ViewIds.button_layout_case1);
        irExtraBody = (LinearLayout) finder.internalFindViewById(ViewIds.button_layout_case2);

        irTimeText = (SETextView) finder.internalFindViewById(ViewIds.ir_case1_sub1_detail);
        irCurveText = (SETextView) finder.internalFindViewById(ViewIds.ir_case1_sub2_detail);
        irLayoutText = (SETextView) finder.internalFindViewById(ViewIds.ir_case1_sub3_detail);
        irLayoutHintText = (SETextView) finder.internalFindViewById(ViewIds.ir_case1_sub3_yes);
        irLayoutNoteText = (SETextView) finder.internalFindViewById(ViewIds.ir_case1_sub3_no);

        irExtraHintText = (SETextView) finder.internalFindViewById(ViewIds.ir_case2_sub3_yes);
        irExtraNoteText = (SETextView) finder.internalFindViewById(ViewIds.ir_case2_sub3_no);

        irValueText = (SETextView) finder.internalFindViewById(ViewIds.ir_case2_sub1_detail);
        irDelayText = (SETextView) finder.internalFindViewById(ViewIds.ir_case2_sub2_detail);
        irExtraText = (SETextView) finder.internalFindViewById(ViewIds.ir_case2_sub3_detail);

        irNoteText = (SETextView) finder.internalFindViewById(ViewIds.ir_case3_sub1_detail);
        irDetailText = (SETextView) finder.internalFindViewById(ViewIds.ir_case3_sub2_detail);
        irGroupText = (SETextView) finder.internalFindViewById(ViewIds.ir_case3_sub3_detail);
        irGroupHintText = (SETextView) finder.internalFindViewById(ViewIds.ir_case3_sub3_detail1);
        irGroupNoteText = (SETextView) finder.internalFindViewById(ViewIds.ir_case3_sub3_detail2);
        irGroupDetailText = (SETextView) finder.internalFindViewById(ViewIds.ir_case3_sub3_detail3);

        irSpareText1 = (SETextView) finder.internalFindViewById(ViewIds.cause_trip);
        irSpareText2 = (SETextView) finder.internalFindViewById(ViewIds.phase_trip);

        irSpareText3 = (SETextView) finder.internalFindViewById(ViewIds.date_trip);
        irSpareText4 = (SETextView) finder.internalFindViewById(ViewIds.time_trip);

        irSpareText5 = (SETextView) finder.internalFindViewById(ViewIds.second_lay_txt);
        irDetailLayout = (LinearLayout) finder.internalFindViewById(ViewIds.restore_power_btn);
        ermsEngagedView = (ERMSVisibilityTextView) finder.internalFindViewById(ViewIds.view_erms_engaged);
        irFooterDetailLayout = (LinearLayout) finder.internalFindViewById(ViewIds.waveform_btn);
        irFooterLayout = (LinearLayout) finder.internalFindViewById(ViewIds.other_assistants);

        // Local-only views that only need click listeners, so they are not kept as fields.
        final View questionLayout1 = finder.internalFindViewById(ViewIds.possible_cause_case1);
        final View questionLayout2 = finder.internalFindViewById(ViewIds.additional_inv_case1);
        final View questionLayout3 = finder.internalFindViewById(ViewIds.recommendation_case1);
        final View questionLayout4 = finder.internalFindViewById(ViewIds.button_yes_case1);
        final View questionLayout5 = finder.internalFindViewById(ViewIds.button_no_case1);
        final View questionLayout6 = finder.internalFindViewById(ViewIds.button_yes_case2);
        final View questionLayout7 = finder.internalFindViewById(ViewIds.button_no_case2);

        final View questionLayout8 = finder.internalFindViewById(ViewIds.possible_cause_case2);
        final View questionLayout9 = finder.internalFindViewById(ViewIds.additional_inv_case2);
        final View questionLayout10 = finder.internalFindViewById(ViewIds.recommendation_case2);

        final View questionLayout11 = finder.internalFindViewById(ViewIds.possible_cause_case3);
        final View questionLayout12 = finder.internalFindViewById(ViewIds.additional_inv_case3);
        final View questionLayout13 = finder.internalFindViewById(ViewIds.recommendation_case3);

        final View closeBreakerButton = finder.internalFindViewById(ViewIds.close_breaker_btn);

        // Each listener is attached only if its view exists in the inflated layout.
        if (questionLayout1 != null) {
            questionLayout1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleIrTime(v);
                }
            });
        }

        if (questionLayout2 != null) {
            questionLayout2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleIrCurve(v);
                }
            });
        }

        if (questionLayout3 != null) {
            questionLayout3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleIrLayout(v);
                }
            });
        }

        if (questionLayout4 != null) {
            questionLayout4.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Yes and no buttons toggle a pair of texts so that after a tap exactly one
                    // answer text of that pair is visible.
                    irLayoutHintText.setVisibility(View.VISIBLE);
                    irLayoutNoteText.setVisibility(View.GONE);
                }
            });
        }

        if (questionLayout5 != null) {
            questionLayout5.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    irLayoutHintText.setVisibility(View.GONE);
                    irLayoutNoteText.setVisibility(View.VISIBLE);
                }
            });
        }
        if (questionLayout6 != null) {
            questionLayout6.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    irExtraHintText.setVisibility(View.VISIBLE);
                    irExtraNoteText.setVisibility(View.GONE);
                }
            });
        }

        if (questionLayout7 != null) {
            questionLayout7.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    irExtraHintText.setVisibility(View.GONE);
                    irExtraNoteText.setVisibility(View.VISIBLE);
                }
            });
        }

        if (questionLayout8 != null) {
            questionLayout8.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleIrValue(v);
                }
            });
        }

        if (questionLayout9 != null) {
            questionLayout9.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleIrDelay(v);
                }
            });
        }

        if (questionLayout10 != null) {
            questionLayout10.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleIrExtra(v);
                }
            });
        }

        if (questionLayout11 != null) {
            questionLayout11.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleIrNote(v);
                }
            });
        }

        if (questionLayout12 != null) {
            questionLayout12.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleIrDetail(v);
                }
            });
        }

        if (questionLayout13 != null) {
            questionLayout13.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    toggleIrGroup(v);
                }
            });
        }

        // Close-breaker button opens the operation-assistant module; the license receiver later
        // closes its popup when activation completes.
        if (closeBreakerButton != null) {
            closeBreakerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openMoaModule();
                }
            });
        }

        if (irDetailLayout != null) {
            irDetailLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openPraModule();
                }
            });
        }

        if (irFooterDetailLayout != null) {
            irFooterDetailLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onIrSettingsReady();
                }
            });
        }
        // Records the screen name and the current connection channel for analytics each time the
        // view is bound.
        AnalyticsTracker.getInstance2().setCurrentScreen(getActivity(), "IrRecommendation");
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());

        ermsEngagedView.attachToActivity(getActivity());
        if (getActivity() instanceof ToolbarTitleInterface) {
            ((ToolbarTitleInterface) getActivity()).setTitle2(ToolbarTitleInterface.Mode.ASSISTANT,
                    getActivity().getString(StringRes.power_restoration_title));
        }

        // Bluetooth hosts hide the restore-power button; other hosts keep it and label its text
        // with the upper-cased Bluetooth dialog title.
        if (getActivity() instanceof BluetoothActivity) {
            irDetailLayout.setVisibility(View.GONE);
        } else {
            String btText = getString(StringRes.dialog_bluetooth_title).toUpperCase();
            irSpareText5.setText(btText);
        }
        appContext = getActivity();
        moduleManager = DigitalModuleManager.getInstance();

        // Without arguments irSettingsReady keeps its prior value and the waveform button keeps
        // its layout visibility.
        Bundle bundle = getArguments();
        if (bundle != null) {
            irSettingsReady = bundle.getBoolean("wfc_state");
            irFooterLayout.findViewById(ViewIds.waveform_btn).setVisibility(irSettingsReady ? View.VISIBLE : View.GONE);
        }

        // A view holds one click listener, so this replaces any listener set earlier on the
        // waveform button found inside the footer.
        irFooterLayout.findViewById(ViewIds.waveform_btn).setOnClickListener(new IrWaveformClickListener(this));

        // getView is set by now because onViewCreated runs after onCreateView returns.
        currentGroupView = (ListDataView_) getView().findViewById(ViewIds.interrupted_current_layout);
        sgcbView = (ListDataView_) getView().findViewById(ViewIds.protections_layout);
        earthLeakageView = (ListDataView_) getView().findViewById(ViewIds.current_rms_layout);

        currentGroupView.setSubtitle(2);
        sgcbView.setSubtitle(8);
        earthLeakageView.setSubtitle(1);

        // Reads the trip threshold setting, the delay setting and the last trip log entry; a null
        // result skips the steps that depend on it.
        tripAsg = (tCdcAsg) requestCommonData(null, "Lt", "PTOC", 1, "StrVal");
        causeAsg = (tCdcAsg) requestCommonData(null, "Lt", "PTOC", 1, "OpDlTm");
        tripLog = (tCdcLogEntry) requestCommonData(null, "Trip", "GLOG", 1, "LastEvt");

        fillHeader();

        if (causeAsg != null) {
            // The delay setting's magnitude becomes the value shown in seconds in the tr row
            // below.
            lastFrequency = causeAsg.getFloatSetMag();
        }

        if (tripLog != null && tripAsg != null) {
            // -1 marks the threshold as not yet known, so a value already set elsewhere is kept
            // and only a missing one is taken from the rounded threshold setting.
            if (lastPhase == -1) {
                lastPhase = Math.round(tripAsg.getFloatSetMag());
            }
            if (causeDetail.isEmpty()) {
                irSpareText2.setVisibility(View.GONE);
            }
            // pick the case by comparing the phase values with the threshold and twice the threshold
            LinearLayout viewContainer = null;
            // Example with threshold 100: phases 150, 90, 80 are all at most 200 with one above
            // 100, giving the first layout; any phase above 200, say 250, gives the second; all
            // phases at or below 100 give the third.
            if ((phaseMagA <= lastPhase * 2 && phaseMagB <= lastPhase * 2 && phaseMagC <= lastPhase * 2)
                    && (phaseMagA > lastPhase || phaseMagB > lastPhase || phaseMagC > lastPhase)) {
                viewContainer = irTimeLayout;
            } else if (phaseMagA > lastPhase * 2 || phaseMagB > lastPhase * 2 || phaseMagC > lastPhase * 2) {
                viewContainer = irCurveLayout;
            } else {
                viewContainer = irValueLayout;
            }
            viewContainer.setVisibility(View.VISIBLE);
            irSpareText1.setText(causeHeader);
            irSpareText2.setText(causeDetail);
            if (causeDetail.isEmpty()) {
                irSpareText2.setVisibility(View.GONE);
            }
            // Date and time of trip
            irSpareText3.setText(startDateText);
            irSpareText4.setText(endDateText);
            sgcbView.setVisibility(View.VISIBLE);
            if (getActivity() instanceof NfcDashboardActivity) {
                // Only the NFC dashboard host fills the protection rows: row 0 shows Ir as the
                // rounded threshold in amps, row 1 shows tr as the delay in seconds.
                sgcbView.setPrimaryRow(getActivity().getString(StringRes.ir), formatRounded(lastPhase),
                        getString(StringRes.amp_space), 0);
                sgcbView.setPrimaryRow(getActivity().getString(StringRes.tr),
                        UiHelpers.newBuilder("").append(lastFrequency).toString(), " s", 1);
            }
        }
    }
}
