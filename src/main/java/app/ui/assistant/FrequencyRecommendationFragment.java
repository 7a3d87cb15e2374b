/*
 * Wires the base fragment's fields to the layout of the frequency recommendation screen and keeps
 * them fed from live broadcasts. onCreate adds the MV_READ and license actions to their filters
 * and registers both receivers with LocalBroadcastManager until onDestroy, so the receivers
 * outlive each view. onViewCreated triggers onViewChanged, which binds views and listeners and
 * reads the arguments. It then asks a Bluetooth host for MMXU Hz record updates, loads the cached
 * measurement and trip log, and fills the header and texts. viewDetached is false only between
 * onCreateView and onDestroyView, which keeps both receivers away from the view fields that
 * onDestroyView nulls.
 */
package app.ui.assistant;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import analytics.AnalyticsTracker;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.activities.BluetoothActivity;
import app.ble.listeners.RecordListener;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.lanrotec.ui.views.ListDataView_;
import com.welvibex.materialui.widget.SEButton;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.ui.utils.DigitalModuleManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to present the recommendations of the frequency under and over faults.
 */
public final class FrequencyRecommendationFragment extends FrequencyRecommendationBaseFragment implements HasViews, OnViewChangedListener {

    /**
     * Broadcasts can arrive while no view exists; skipping them stops populateFrequencyDetails
     * from writing to the nulled text views.
     */
    @Override
    public void handleMvRead(Context context, Intent intent) {
        if (viewDetached)
            return;

        super.handleMvRead(context, intent);
    }

    /**
     * Receives the MV_READ action in onCreate, before the receiver is registered.
     */
    public final android.content.IntentFilter mvIntentFilter = new android.content.IntentFilter();

    public final android.content.BroadcastReceiver mvReceiver = new android.content.BroadcastReceiver() {

        @Override
        public void onReceive(android.content.Context paramContext, android.content.Intent paramIntent) {
            // Delegates to the guarded handleMvRead above, so the detached check applies here too.
            FrequencyRecommendationFragment.this
                    .handleMvRead(paramContext, paramIntent);
        }
    };

    public final android.content.IntentFilter licenseIntentFilter = new IntentFilter();

    public final android.content.BroadcastReceiver licenseReceiver = new android.content.BroadcastReceiver() {

        @Override
        public void onReceive(android.content.Context paramContext, android.content.Intent paramIntent) {
            if (viewDetached)
                return;

            // Acts only while the operation assistant popup is open, moaActive is set and the
            // operation assistant digital module is activated. It then confirms with a toast,
            // closes the popup, clears moaActive so a later license broadcast does not repeat
            // this, and returns to the dashboard.
            if (operationAssistant != null && operationAssistant.isPopupShowing()) {
                if (moaActive &&
                        moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT)) {
                    Toast.makeText(getActivity(),
                            getString(StringRes.digital_module_validated),
                            Toast.LENGTH_SHORT).show();
                    operationAssistant.dismissPopup();
                    moaActive = false;
                    returnToDashboard();
                }
            }
        }
    };

    @Override
    public void onViewChanged(HasViews paramViewFinder) {
        // These assignments fill the base class fields that populateFrequencyDetails and the
        // toggles write to.
        tripTitle = (SETextView) paramViewFinder.internalFindViewById(ViewIds.header);

        ImageView tripInfoIcon = (ImageView) paramViewFinder.internalFindViewById(ViewIds.trip_info_icon_trip);

        tripCause = (SETextView) paramViewFinder.internalFindViewById(ViewIds.cause_trip);

        tripPhase = (SETextView) paramViewFinder.internalFindViewById(ViewIds.phase_trip);

        tripDate = (SETextView) paramViewFinder.internalFindViewById(ViewIds.date_trip);

        SETextView timeDifference = (SETextView) paramViewFinder.internalFindViewById(ViewIds.time_difference);

        SEButton lastTripButton = (SEButton) paramViewFinder.internalFindViewById(ViewIds.button_last_trip);

        tripTime = (SETextView) paramViewFinder.internalFindViewById(ViewIds.time_trip);

        possibleCauseText = (SETextView) paramViewFinder.internalFindViewById(ViewIds.pra_case1_sub1_detail);

        investigationText = (SETextView) paramViewFinder.internalFindViewById(ViewIds.pra_case1_sub2_detail);

        recommendationText = (SETextView) paramViewFinder.internalFindViewById(ViewIds.pra_case1_sub3_detail);

        secondLayoutText = (SETextView) paramViewFinder.internalFindViewById(ViewIds.second_lay_txt);

        restorePowerButton = (LinearLayout) paramViewFinder.internalFindViewById(ViewIds.restore_power_btn);

        otherAssistantsLayout = (LinearLayout) paramViewFinder.internalFindViewById(ViewIds.other_assistants);

        ermsEngagedView = (ERMSVisibilityTextView) paramViewFinder.internalFindViewById(ViewIds.view_erms_engaged);

        // Section headers; each tap goes to a base toggle, which finds toggle_btn inside the
        // tapped header.
        final View possibleCause = paramViewFinder.internalFindViewById(ViewIds.possible_cause_case1);

        final View additionalInv = paramViewFinder.internalFindViewById(ViewIds.additional_inv_case1);

        final View recommendation = paramViewFinder.internalFindViewById(ViewIds.recommendation_case1);

        // closeBreaker opens the MOA module and the restore power row opens the PRA module, both
        // through inherited methods.
        final View closeBreaker = paramViewFinder.internalFindViewById(ViewIds.close_breaker_btn);
        if (possibleCause != null) {
            possibleCause.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    togglePossibleCause(view);
                }
            });
        }
        if (additionalInv != null) {
            additionalInv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    toggleInvestigation(view);
                }
            });
        }
        if (recommendation != null) {
            recommendation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    toggleRecommendation(view);
                }
            });
        }
        if (closeBreaker != null) {
            closeBreaker.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openMoaModule();
                }
            });
        }
        if (restorePowerButton != null) {
            restorePowerButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    openPraModule();
                }
            });
        }

        // Same screen name and channel that the base onResume logs, so both view binding and each
        // resume record it.
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "FrequencyRecommendation");

        AnalyticsTracker.getInstance().setUserProperty("Channel",
                ChannelUtils.getConnectionMode());
        if (getActivity() instanceof ToolbarTitleInterface) {
            ((ToolbarTitleInterface) getActivity()).setTitle2(
                    ToolbarTitleInterface.Mode.ASSISTANT,
                    getActivity().getString(StringRes.power_restoration_title));
        }
        // With a BluetoothActivity host, restore power is hidden and the activity becomes the
        // RecordListener used below. Any other host keeps the button and shows the uppercased
        // Bluetooth dialog title in secondLayoutText.
        if (getActivity() instanceof BluetoothActivity) {

            restorePowerButton.setVisibility(View.GONE);

            assistantListener = (RecordListener) getActivity();
        } else {

            secondLayoutText.setText(getString(
                    app.res.StringRes.dialog_bluetooth_title).toUpperCase());
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // attachedTripId decides between the over- and under-frequency texts in
            // populateFrequencyDetails.
            attachedTripId = bundle.getString("ATTACHED TRIP");
            // getBoolean yields false when "wfc_state" is absent, which hides the waveform button.
            Boolean isWfcEnabled = bundle.getBoolean("wfc_state");
            otherAssistantsLayout.findViewById(ViewIds.waveform_btn).setVisibility(isWfcEnabled ? View.VISIBLE : View.GONE);
            // The navigation listener is attached even when the button is hidden.
            otherAssistantsLayout.findViewById(ViewIds.waveform_btn).setOnClickListener(new RecommendationNavigationListener(this));
        }
        // appContext feeds the label, value and unit formatting in bindSgcbMember.
        this.appContext = getActivity();
        this.moduleManager = DigitalModuleManager.getInstance();
        sgcbView = (ListDataView_)getView().findViewById(ViewIds.protections_layout);
        frequencyView = (ListDataView_)getView().findViewById(ViewIds.network_frequency_layout);
        sgcbView.setSubtitle(8);

        frequencyView.setSubtitle( 7);
        List<CdcFilter> mvFilter = new ArrayList<>();
        // Describes MV records from MMXU instance 1 named "Hz" with an empty prefix, the same
        // reference requested from the cache below.
        mvFilter.add(new CdcFilter(ePdmType.tCdcMv, new RefFilter(null, "", "MMXU", 1, "Hz"), null));
        // Only a BluetoothActivity host is told which records to refresh.
        if (assistantListener != null)
            assistantListener.onRecordsUpdated(mvFilter);
        // Cached values give the screen content before any broadcast arrives; a null
        // mvCharacteristic leaves the "na" text.
        mvCharacteristic = (tCdcMv)requestCommonData(null, "", "MMXU", 1, "Hz");
        tripLog = (tCdcLogEntry)requestCommonData(null, "Trip", "GLOG", 1, "LastEvt");
        // fillHeader runs before causeHeader, causeDetail, startDateText and endDateText are
        // copied into the header views.
        fillHeader();
        this.tripCause.setText(this.causeHeader);
        // An empty cause detail hides the phase row, though its text is still set.
        if (this.causeDetail.isEmpty())
            this.tripPhase.setVisibility(View.GONE);
        this.tripPhase.setText(this.causeDetail);
        this.tripDate.setText(startDateText);
        this.tripTime.setText(endDateText);
        populateFrequencyDetails();

        // The ERMS view is attached to the host activity only after all other bindings are done.
        ermsEngagedView.attachToActivity(getActivity());
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(lifecycleHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Actions are added before registering. Registration happens in onCreate rather than per
        // view, so one registration serves every view the fragment creates.
        mvIntentFilter.addAction("schneider.android.nova.ble.MV_READ");
        licenseIntentFilter.addAction("schneider.android.digital.license");
        super.onCreate(paramBundle);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mvReceiver, mvIntentFilter);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(licenseReceiver, licenseIntentFilter);
        // Restores the previous notifier so later fragments register with their own.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
                             Bundle paramBundle) {
        this.contentView = super.onCreateView(paramLayoutInflater, paramViewGroup, paramBundle);
        if (this.contentView == null) {
            this.contentView = paramLayoutInflater.inflate(
                    LayoutRes.fragment_frequency_recommendation, paramViewGroup,
                    false);
        }
        // From here until onDestroyView, broadcasts may update the views. It is set before
        // onViewCreated triggers onViewChanged.
        viewDetached = false;
        return this.contentView;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy while the activity is still attached, pairing with
        // the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mvReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(licenseReceiver);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every view reference so the destroyed view can be released, then marks the view as
        // detached for the receivers.
        this.contentView = null;
        this.tripTitle = null;
        this.tripCause = null;
        this.tripPhase = null;
        this.tripDate = null;
        this.tripTime = null;
        this.possibleCauseText = null;
        this.investigationText = null;
        this.recommendationText = null;
        this.secondLayoutText = null;
        this.restorePowerButton = null;
        this.otherAssistantsLayout = null;
        ermsEngagedView = null;
        // Must accompany the nulling above; without it, a late broadcast would write through null
        // fields.
        viewDetached = true;
    }

    @Override
    public <T extends View> T internalFindViewById(int paramInt) {
        if (this.contentView == null) {
            return null;
        }
        return (T) this.contentView.findViewById(paramInt);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.lifecycleHelper.notifyViewChanged(this);
    }

    public View contentView;
    /**
     * Volatile, so a write is visible to reads on any thread. It starts true, so broadcasts that
     * arrive before the first onCreateView are ignored.
     */
    public volatile boolean viewDetached = true;
    /**
     * The notifier that onCreate installs and onViewCreated fires.
     */
    public final OnViewChangedNotifier lifecycleHelper = new OnViewChangedNotifier();

}
