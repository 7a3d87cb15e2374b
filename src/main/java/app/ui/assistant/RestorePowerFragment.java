/*
 * Final subclass of GroundEarthRecommendationFragment that binds the trip-detail widgets and
 * listens for a digital license broadcast. onCreate registers this fragment with lifecycleHelper
 * and registers powerReceiver with LocalBroadcastManager. onViewCreated then fires onViewChanged,
 * which binds the views, wires the clicks, sets the toolbar title and fills the trip and
 * protection sections from cached data. The receiver stays registered from onCreate to onDestroy
 * and so spans view recreation. The viewDestroyed flag, cleared in onCreateView and set in
 * onDestroyView, makes it ignore broadcasts while no view exists.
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

import app.activities.BluetoothActivity;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.helpers.UiHelpers;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.Locale;

public final class RestorePowerFragment extends GroundEarthRecommendationFragment implements HasViews, OnViewChangedListener {

    /**
     * Receives this fragment as its listener during onCreate and fires it from onViewCreated.
     */
    public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();
    /**
     * Its single action is added in onCreate, just before the receiver is registered with it.
     */
    public final IntentFilter receiverFilter = new IntentFilter();

    /**
     * On a license broadcast, dismisses the operation assistant popup, shows a toast and goes back
     * to the dashboard.
     */
    public final BroadcastReceiver powerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving between onDestroyView and onDestroy, or before the first view,
            // are ignored because the receiver is still registered then.
            if(!viewDestroyed){
                // All four must hold: an assistant exists, its popup is showing, moaActive is set
                // and the module is activated; otherwise nothing happens.
                if (!(operationAssistant != null && operationAssistant.isPopupShowing() && moaActive && moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT))) {
                    return;
                }
                Toast.makeText(getActivity(), getString(StringRes.digital_module_validated), Toast.LENGTH_SHORT).show();
                operationAssistant.dismissPopup();
                // Clearing moaActive makes any later broadcast fail the check above.
                moaActive = false;
                returnToDashboard();
            }

        }
    };

    @Override
    public void onViewChanged(HasViews finder) {
        // Lookups go through internalFindViewById and give null while rootView is null.
        tripTimeText = (SETextView) finder.internalFindViewById(ViewIds.ig_case1_sub1_detail);
        tripCurveText = (SETextView) finder.internalFindViewById(ViewIds.ig_case1_sub2_detail);
        tripDelayText = (SETextView) finder.internalFindViewById(ViewIds.ig_case1_sub3_detail1);
        tripLayout = (LinearLayout) finder.internalFindViewById(ViewIds.ig_case1_sub3_detail);
        tripExtraText = (SETextView) finder.internalFindViewById(ViewIds.cause_trip);
        tripNoteText = (SETextView) finder.internalFindViewById(ViewIds.phase_trip);
        tripGroupText = (SETextView) finder.internalFindViewById(ViewIds.date_trip);
        tripDetailText = (SETextView) finder.internalFindViewById(ViewIds.time_trip);
        tripValueText = (SETextView) finder.internalFindViewById(ViewIds.second_lay_txt);
        tripGroupLayout = (LinearLayout) finder.internalFindViewById(ViewIds.restore_power_btn);
        ermsEngagedView = (ERMSVisibilityTextView) finder.internalFindViewById(ViewIds.view_erms_engaged);
        tripFooterLayout = (LinearLayout) finder.internalFindViewById(ViewIds.other_assistants);

        // These four views only receive click listeners and are not kept in fields.
        View possibleCauseDetail1View = finder.internalFindViewById(ViewIds.possible_cause_case1);
        View additionalInvestigationView = finder.internalFindViewById(ViewIds.additional_inv_case1);
        View recommendationView = finder.internalFindViewById(ViewIds.recommendation_case1);
        View closeBreakerButtonView = finder.internalFindViewById(ViewIds.close_breaker_btn);


        // Each toggle handler is passed the clicked view.
        if (possibleCauseDetail1View != null) {
            possibleCauseDetail1View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleTripTime(v);
                }
            });
        }

        if (additionalInvestigationView != null) {
            additionalInvestigationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleTripCurve(v);
                }
            });
        }


        if (recommendationView != null) {
            recommendationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleTripLayout(v);
                }
            });
        }

        if (closeBreakerButtonView != null) {
            closeBreakerButtonView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openMoaModule();
                }
            });
        }

        // This layout opens the other module; it is hidden further down when the host is a
        // BluetoothActivity.
        if (tripGroupLayout != null) {
            tripGroupLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPraModule();
                }
            });
        }

        // Logged on each view creation rather than on resume.
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "GroundEarthRecommendation");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        if (getActivity() instanceof ToolbarTitleInterface) {
            ((ToolbarTitleInterface) getActivity()).setTitle2(ToolbarTitleInterface.Mode.ASSISTANT, getActivity().getString(StringRes.power_restoration_title));
        }

        ermsEngagedView.attachToActivity(getActivity());
        // Under BluetoothActivity the group is hidden; otherwise its label shows the Bluetooth
        // dialog title in upper case.
        if (getActivity() instanceof BluetoothActivity) {
            tripGroupLayout.setVisibility(View.GONE);
        } else {
            tripValueText.setText(getString(StringRes.dialog_bluetooth_title).toUpperCase());
        }

        // The receiver's check depends on moduleManager, which is first set here.
        appContext = getActivity();
        moduleManager = DigitalModuleManager.getInstance();
        currentGroupView = (ListDataView_) getView().findViewById(ViewIds.interrupted_current_layout);
        sgcbView = (ListDataView_) getView().findViewById(ViewIds.protections_layout);
        earthLeakageView = (ListDataView_) getView().findViewById(ViewIds.current_rms_layout);
        currentGroupView.setSubtitle(2);
        sgcbView.setSubtitle(8);
        earthLeakageView.setSubtitle(1);

        Bundle args = getArguments();
        if (args != null) {
            // getBoolean gives false for a missing key, which hides the waveform button; with no
            // arguments at all, the button keeps its layout visibility and gets no listener.
            Boolean wfcState = args.getBoolean("wfc_state");
            tripFooterLayout.findViewById(ViewIds.waveform_btn).setVisibility(wfcState ? View.VISIBLE : View.GONE);
            tripFooterLayout.findViewById(ViewIds.waveform_btn).setOnClickListener(new GroundEarthWaveformClickListener(this));
        }

        // Two pairs of settings are read, each made of a value and a delay; the first pair is
        // preferred below and the second is the fallback.
        primaryAsg = (tCdcAsg) requestCommonData(null, "G", "PTOC", 1, "StrVal");
        secondaryAsg = (tCdcAsg) requestCommonData(null, "G", "PTOC", 1, "OpDlTm");
        tertiaryAsg = (tCdcAsg) requestCommonData(null, "Ef", "PTOC", 1, "StrVal");
        quaternaryAsg = (tCdcAsg) requestCommonData(null, "Ef", "PTOC", 1, "OpDlTm");
        // With no cached last trip event, the whole trip section below is skipped and those views
        // keep their layout contents.
        tripLog = (tCdcLogEntry) CommonCache.getInstance().getByFields(null, "Trip", "GLOG", 1, "LastEvt");
        // Runs before causeHeader, causeDetail and the date texts are read below.
        fillHeader();
        if (tripLog != null) {
            // An empty causeDetail hides the note view; nothing here makes it visible again when
            // the detail is not empty.
            if (causeDetail.isEmpty()) {
                tripNoteText.setVisibility(View.GONE);
            }
            tripExtraText.setText(causeHeader);
            tripNoteText.setText(causeDetail);


            if (causeDetail.isEmpty()) {
                tripNoteText.setVisibility(View.GONE);
            }

            tripGroupText.setText(startDateText);
            tripDetailText.setText(endDateText);

            // A section is shown only when both settings of a pair are present; if neither pair is
            // complete, sgcbView's visibility is left unchanged.
            if (primaryAsg != null && secondaryAsg != null) {
                sgcbView.setVisibility(View.VISIBLE);
                // Math.round on a float gives the nearest int with halves rounded up, e.g. 12.5
                // becomes 13.
                gridState = Math.round(primaryAsg.getFloatSetMag());
                ratedVoltage = secondaryAsg.getFloatSetMag();

                // Outside NfcDashboardActivity the section can be made visible without its rows
                // being filled.
                if (getActivity() instanceof NfcDashboardActivity) {
                    sgcbView.setPrimaryRow(getString(StringRes.ig), formatRounded(gridState), getString(StringRes.amp), 0);
                    sgcbView.setPrimaryRow(getString(StringRes.tg), ValueFormatter.format2Decimals(ratedVoltage), getString(StringRes.sec), 1);
                }
            } else if (tertiaryAsg != null && quaternaryAsg != null) {
                sgcbView.setVisibility(View.VISIBLE);
                phaseAverageA = tertiaryAsg.getFloatSetMag();
                phaseAverageB = quaternaryAsg.getFloatSetMag();

                if (getActivity() instanceof NfcDashboardActivity) {
                    // The first value is appended unformatted, while the delay is shown with two
                    // decimals.
                    sgcbView.setPrimaryRow(getString(StringRes.ideln), UiHelpers.newBuilder("").append(phaseAverageA).toString(), getString(StringRes.amp), 0);
                    sgcbView.setPrimaryRow(getString(StringRes.deltat), ValueFormatter.format2Decimals(phaseAverageB), getString(StringRes.sec), 1);
                }
            }
            // The placeholder takes the connect help text when AppState is ready, and an empty
            // string otherwise.
            String formattedString = String.format(Locale.getDefault(), getString(StringRes.ig_case1_sub3_detail1),
                    AppState.getInstance().isReady() ? getString(StringRes.connect_bluetooth_help) : "");
            tripDelayText.setText(formattedString);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier oldInjector = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Added before registration so the receiver matches the license action.
        receiverFilter.addAction("schneider.android.digital.license");
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance and balanced by the unregister call in onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(powerReceiver, receiverFilter);
        OnViewChangedNotifier.replaceNotifier(oldInjector);
    }

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_ig_idel_recommendation, container, false);
        }
        // From here until onDestroyView the receiver acts on broadcasts.
        viewDestroyed = false;
        return rootView;
    }

    /**
     * Starts as true so nothing is acted on before the first view is created; volatile makes
     * writes from the lifecycle visible to the receiver.
     */
    public volatile boolean viewDestroyed = true;

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, while getActivity() is still used to reach the
        // manager.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(powerReceiver);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        tripTimeText = null;
        tripCurveText = null;
        tripDelayText = null;
        tripLayout = null;
        tripExtraText = null;
        tripNoteText = null;
        tripGroupText = null;
        tripDetailText = null;
        tripValueText = null;
        tripGroupLayout = null;
        ermsEngagedView = null;
        tripFooterLayout = null;
        // Set last, after every view reference is cleared.
        viewDestroyed = true;
    }

    @Override
    public <T extends View> T internalFindViewById(int i) {
        // Same null-safe lookup used by onViewChanged; the cast is unchecked.
        return rootView == null ? null : (T) rootView.findViewById(i);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged once super.onViewCreated has run and rootView is set.
        lifecycleHelper.notifyViewChanged(this);
    }
}
