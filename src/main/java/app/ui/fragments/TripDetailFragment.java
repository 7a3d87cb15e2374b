/*
 * Shows the detail screen for a circuit breaker's last trip: a summary with title, phase, date,
 * time and time since the trip; lists of the measurements and protection settings stored with the
 * trip; and a bottom sheet of assistant buttons. initViews reads the alarm list, last trip log
 * entry, breaker position and DTSource record from CommonCache, replaces the trip with one passed
 * in the fragment arguments when there is one, wires the buttons and list views, then calls
 * updateTripSummary and populateMeasurements. The Intent handlers near the end store fresh records
 * in the same fields those two methods read. Whether a trip is shown at all comes from
 * hasAttachedTrip, the breaker position's origin and hasActiveAlarms, which also sets
 * alarmsPresent. The type of the host activity decides which assistant screen each button opens.
 */
package app.ui.fragments;

import app.activities.BluetoothActivity;
import app.ble.listeners.ActionCallback;
import app.ble.listeners.ConnectionProvider;
import app.ble.listeners.PowerStateListener;
import app.ble.listeners.RecordListener;
import app.ui.helpers.UiHelpers;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.communication.data.filter.RefFilter;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.interfaces.ToolbarTitleInterface;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.utils.DataSetBuilders;
import com.welvibex.lanrotec.ui.utils.helper.DigitalModuleHelper;
import com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.lanrotec.ui.views.TripInconsistencyPopup;
import com.welvibex.lanrotec.ui.views.ListDataView_;
import com.welvibex.lanrotec.ui.views.PurchasePopup;
import com.welvibex.materialui.widget.SEButton;
import com.welvibex.materialui.widget.SECloseButton;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.MailHelper;
import com.welvibex.ui.utils.CdcValueFormatter;
import com.welvibex.ui.utils.SettingGroupNames;

import analytics.AnalyticsTracker;
import analytics.AnalyticsManager;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.DrawableRes;
import app.res.ViewIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.alarm2.TimeAndAlarmFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class TripDetailFragment extends BaseScreenFragment  implements ActionCallback {

    /**
     * Written as a side effect of every hasActiveAlarms call, and forced to true in
     * refreshTripView's fallback branch. While it is true, updateTripSummary and
     * populateMeasurements skip the no-trip check.
     */
    public boolean alarmsPresent;

    public SEButton actionButton;
    /**
     * Filled from the cache in initViews or replaced by onAlmListReceived. A null list or an empty
     * member array makes hasActiveAlarms return false.
     */
    public tCdcAlmList almList = null;
    public LinearLayout waveformButton;
    public LinearLayout closeBreakerButton;
    public LinearLayout restorePowerButton;
    public SECloseButton closeDialogButton;

    /**
     * Created in onCreate before any view exists. Every assistant action hides it first, and
     * onDestroyView dismisses it.
     */
    public BottomSheetDialog bottomSheet;

    /**
     * Copied from the trip's trigger reference in updateTripSummary, but only when the trip origin
     * identifier is non-empty. It is cleared in onDestroyView.
     */
    public tCdcTime tripTime;

    public tCdcBcr dtSource;
    /**
     * Breaker position record. Its origin decides isNoTripState, and its state value picks the
     * branch in showPowerRestorationHelp.
     */
    public tCdcDpc breakerPosition;
    /**
     * Last trip log entry, either read from the cache or passed in the fragment arguments. A null
     * trip stops populateMeasurements and makes the summary show the no-trip or loading title.
     */
    public tCdcLogEntry trip = null;

    public Context context;

    /**
     * tripDate comes from the DTSource actual value and eventDate from the trip time.
     * updateTripSummary subtracts eventDate from tripDate to get the time since the trip.
     */
    public Date tripDate, eventDate;
    public SETextView timeView;
    public SETextView durationView;
    public SETextView dateView;
    public SETextView titleView;
    public SETextView subtitleView;
    public SETextView noDataView;
    public ERMSVisibilityTextView statusView;
    public LinearLayout contentLayout;
    /**
     * Row counters, one per list view. Each one advances once per row added to its list and is
     * reset to zero at the end of populateMeasurements, so the next pass starts again at row 0.
     */
    public int currentRmsIndex, neutralCurrentIndex, unbalanceCurrentIndex, voltageIndex, unbalanceVoltageIndex, zsiIndex, protectionIndex, frequencyIndex;
    public RecordListener dataSource;
    public ListDataView_ currentRmsView, interruptedCurrentView, unbalanceView, phaseVoltageView, phaseUnbalanceView, zsiView, protectionsView, frequencyView;
    public ImageView iconView;
    public LinearLayout statusLayout;
    public AppState connectionState;
    public PurchasePopup digitalModuleLauncher;
    public DigitalModuleManager moduleManager;
    /**
     * Set in onAttach only when the host context implements ConnectionProvider, so it may stay
     * null.
     */
    public ConnectionProvider tripListener;
    /**
     * -1 means no sequence number was passed. Otherwise it holds the "sequence number" argument,
     * which also filters readWfcAvailability.
     */
    public int sequenceNumber = -1;
    /**
     * True once any argument bundle is present. It makes isNoTripState return false and stops
     * initViews from loading the trip out of the cache.
     */
    public boolean hasAttachedTrip;
    /**
     * Set to true only when the purchase popup is shown in place of the power restoration
     * assistant.
     */
    public boolean powerRestoreRequested = false;
    /**
     * Set to true only when the purchase popup is shown in place of the operation assistant.
     */
    public boolean moaRequested = false;

    /**
     * Alarm short names that hasActiveAlarms counts as protection trips. HashSet.contains is an
     * exact, case-sensitive match.
     */
    public static final Set<String> PROTECTION_ALARM_IDS = new HashSet<>(Arrays.asList("LT_PTOC1_OpAlmtID","ST_PTOC1_OpAlmID" ,"PIOC1_OpAlmID", "G_PTOC1_OpAlmID", "EF_PTOC1_OpAlmID","SELLIM_PIOC1_OpAlmID","LPHD1_TripUnitFail_OpAlmID","DIN_PIOC1_OpAlmID","GroundVigiTestTripID", "VMin_PTUV1_OpAlmID","VMax_PTOV1_OpAlmID","TotRvW_PDOP1_OpAlmID","VMax_PTUV1_OpAlmID","VMin_PTOV1_OpAlmID","OtherProtection_OpAlmID"));


    /**
     * Click handler for the close-breaker button. It hides the sheet and logs the launch. If the
     * operation assistant module is activated, it opens the assistant; otherwise it shows a
     * purchase popup for that module and records the request.
     */
    private void launchOperationAssistant(View view) {

        bottomSheet.hide();

        AnalyticsTracker.getInstance().logEventWithParam("Digital_Module_MOA", "launch", "");

        if (moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT)) {
            openOperationAssistant();
        } else {
            digitalModuleLauncher = new PurchasePopup(getActivity(), getFragmentView(), DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT);
            digitalModuleLauncher.showPopup();
            moaRequested= true;

        }


    }



    /**
     * True only when the host is a BluetoothActivity. Each protection-specific recommendation in
     * showPowerRestorationHelp requires this.
     */
    public final boolean isHostTripActivity() {
         return getActivity() instanceof BluetoothActivity;
    }

    /**
     * An attached trip always counts as a trip, and a missing position always counts as no trip.
     * Otherwise a trip needs a non-null origin plus either origin category 8 or an active
     * protection alarm. For example, category 3 with no listed alarm returns true. Calling
     * hasActiveAlarms here also rewrites alarmsPresent.
     */
    public final boolean isNoTripState(){
        if (hasAttachedTrip) return false;
        if (breakerPosition != null) {
            boolean hasTrip = breakerPosition.getOrigin() != null
                    && (breakerPosition.getOrigin().getOrCat() == 8 || hasActiveAlarms());


            return !hasTrip;
        }
        else {
             return true;
        }
    }

    /**
     * Root view of the base screen. It is used for the list view lookups and as the anchor for
     * popups.
     */
    @Override
    public View getFragmentView() {
        return super.getFragmentView();
    }


    /**
     * An NFC dashboard host shows its breaker-state screen, and a Bluetooth host shows its
     * operate-breaker help. Any other host does nothing.
     */
    public final void openOperationAssistant() {

        if (getActivity() instanceof NfcDashboardActivity)
            ((NfcDashboardActivity) getActivity()).showStateOfBreaker();
        else if (getActivity() instanceof BluetoothActivity)
            ((BluetoothActivity) getActivity()).showHelpOperateBreaker();


    }

    /**
     * Click handler for the restore-power button, following the same pattern as
     * launchOperationAssistant: if the power restoration module is activated, help is shown;
     * otherwise a purchase popup is shown and powerRestoreRequested is set.
     */
    private void launchPowerRestoration(View view) {



        bottomSheet.hide();

        AnalyticsTracker.getInstance().logEventWithParam("Digital_Module_PRA", "launch", "");


        if (moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.POWER_RESTORATION_ASSISTANT)) {
            showPowerRestorationHelp();
        } else {
            digitalModuleLauncher = new PurchasePopup(getActivity(), getFragmentView(), DigitalModuleManager.DigitalModuleId.POWER_RESTORATION_ASSISTANT);
            digitalModuleLauncher.showPopup();
            powerRestoreRequested = true;
        }
    }

    /**
     * An NFC host handles everything itself. Otherwise nothing happens without a breaker position,
     * and only state values 1 and 2 lead anywhere. For value 1, the origin identifier is checked
     * against the ProtectionMatcher categories in the order written, and the first match wins.
     * Each match opens a recommendation only on a Bluetooth host, with wfcAvailable passed along
     * so it can offer the waveform.
     */
    public final void showPowerRestorationHelp() {
        if (getActivity() instanceof NfcDashboardActivity) {
            ((NfcDashboardActivity) getActivity()).showPowerRestorationHelp();
        } else if (breakerPosition != null) {
            int position = breakerPosition.getStVal();
            if (position == 1) {
                // The origin is read here without a null check, so state value 1 is expected to
                // carry an origin.
                String origin = breakerPosition.getOrigin().getOrIdent();
                if (ProtectionMatcher.isOverload(origin) && isHostTripActivity()) {
                    ((BluetoothActivity) getActivity()).showWfcRecommendationAlt(wfcAvailable);
                } else if (ProtectionMatcher.isShortCircuit(origin) && isHostTripActivity()) {
                    ((BluetoothActivity) getActivity()).showIsdRecommendation(wfcAvailable);
                } else if (ProtectionMatcher.isInstantaneous(origin) && isHostTripActivity()) {
                    ((BluetoothActivity) getActivity()).showIsdRecommendation(wfcAvailable);
                } else if (ProtectionMatcher.isGroundFault(origin) && isHostTripActivity()) {
                    ((BluetoothActivity) getActivity()).showIgRecommendation(wfcAvailable);
                } else if (ProtectionMatcher.isEarthLeakage(origin) && isHostTripActivity()) {
                    ((BluetoothActivity) getActivity()).showIgRecommendation(wfcAvailable);
                } else if (ProtectionMatcher.isVoltageProtection(origin) && isHostTripActivity()) {
                    ((BluetoothActivity) getActivity()).showOptionalTripRecommendation(origin, wfcAvailable);
                } else if (ProtectionMatcher.isReversePower(origin) && isHostTripActivity()) {
                    ((BluetoothActivity) getActivity()).showOptionalTripRecommendation(origin, wfcAvailable);
                } else if (ProtectionMatcher.isAdvancedProtection(origin) && isHostTripActivity()) {
                    ((BluetoothActivity) getActivity()).showFrequencyRecommendation(origin, wfcAvailable);
                } else if (ProtectionMatcher.isInternalFailure(origin) && isHostTripActivity()) {
                    ((BluetoothActivity) getActivity()).showWfcRecommendation(wfcAvailable);
                } else if (hasActiveAlarms()) {
                    // Reached when no protection category matches but a listed protection alarm is
                    // active. The popup shows the LED message with a service-center hint and hides
                    // its Bluetooth option.
                    TripInconsistencyPopup popup = new TripInconsistencyPopup(getActivity(), getFragmentView(),
                            getString(StringRes.maybe_led_not_reset), getString(StringRes.help));
                    popup.moreInfoText.setText(getString(StringRes.call_service_center));
                    popup.setBluetoothVisible(false);
                    popup.showPopup();
                } else if (isHostTripActivity()) {
                    ((BluetoothActivity) getActivity()).showNoTripRecommendation(wfcAvailable);
                    // On this path the assistant use is logged twice: once with the power
                    // restoration label and once with the origin just below.
                    AnalyticsManager.getInstance().logUseAssistant("Assistant", getString(StringRes.power_restoration));
                }
                // Logged for every value-1 path, including the popup path and a non-Bluetooth host
                // that opened nothing.
                AnalyticsManager.getInstance().logUseAssistant("Assistant", origin);
            } else if (position == 2) {
                // State value 2 opens the breaker-on recommendation only on a Bluetooth host, but
                // it is logged on every host that reaches this branch.
                if (getActivity() instanceof BluetoothActivity) {
                    ((BluetoothActivity) getActivity()).showCircuitBreakerOnRecommendation(wfcAvailable);
                }
                AnalyticsManager.getInstance().logUseAssistant("Assistant", getString(StringRes.power_restoration));
            }
        }
    }

    /**
     * Accepts the waveform availability flag only when this fragment has no sequence number or the
     * number matches the Intent's. For example, sequenceNumber 5 with an Intent number of 7 gives
     * false even if the extra is true. A missing number extra reads as -1.
     */
    public  void readWfcAvailability(Intent intent) {
        int sequenceNum = intent.getIntExtra("schneider.android.nova.ble.SEQ_NB", -1);
        boolean wfcAvai = intent.getBooleanExtra("schneider.android.nova.ble.WFC_AVAILABLE", false);
        if (sequenceNumber < 0 || sequenceNumber == sequenceNum) {
            wfcAvailable = wfcAvai;
        } else {
            wfcAvailable = false;
        }
    }

    /**
     * Acts only on a Bluetooth host when connectionState.isReady() is false. The bundle carries
     * "navigate from" 2 when there is no sequence number, or 1 together with the sequence number.
     */
    private void onWaveformClick(View view) {
        bottomSheet.hide();

        if(getActivity() instanceof BluetoothActivity && !connectionState.isReady() ) {
            Bundle bundle = new Bundle();

            if (sequenceNumber < 0) {
                bundle.putInt("navigate from", 2);
             } else {
                bundle.putInt("navigate from", 1);
                bundle.putInt("sequence number", sequenceNumber);
            }

            ((BluetoothActivity) getActivity()).showWfcOrLogs(true, bundle);
        }
    }


    /**
     * Passed as a Task to the host's TaskRunner in refreshTripView. It just forwards to execute3.
     */
    private void sendTripMailAction() {

        execute3();
    }

    /**
     * Builds the trip mail. The subject and explanation combine the title text with timeView's
     * text, which updateTripSummary fills with the label formatted with the true flag. The HTML
     * body puts the explanation in bold, then each list view's mail data in a fixed order. All
     * eight list views must be non-null, so this works only between the lookups in initViews and
     * onDestroyView.
     */
    @Override
    public void execute3() {


        final String mailTitle = String.format(Locale.getDefault(), getString(StringRes.trip_context), UiHelpers.newBuilder("(").append(titleView.getText().toString()).append(")").toString(), timeView.getText().toString());
        final String mailExplanation = String.format(Locale.getDefault(), getString(StringRes.trip_mail_info), titleView.getText().toString(), timeView.getText().toString());
        final String mailBody = "<b>" + mailExplanation +
                "</b><br //><br //>" +
                protectionsView.getDataForMail() +
                interruptedCurrentView.getDataForMail() +
                currentRmsView.getDataForMail() +
                phaseVoltageView.getDataForMail() +
                frequencyView.getDataForMail() +
                phaseUnbalanceView.getDataForMail() +
                unbalanceView.getDataForMail() +
                zsiView.getDataForMail() +
                "<br //><br //>";

        MailHelper.shareMail(getActivity(), mailTitle, mailBody, null, false, false,
                DigitalModuleHelper.buildDigitalModuleUrl(DigitalModuleManager.DigitalModuleId.ALL));
    }

    /**
     * Math.round on a float gives an int that is printed without grouping: 12.5f becomes "13", and
     * -2.5f becomes "-2" because halves round up.
     */
    public static String formatRoundedValue(float value) {
        return String.format(Locale.getDefault(), "%s", Math.round(value));
    }




    /**
     * Read by showBottomSheet to reveal the waveform button, and passed to every Bluetooth
     * recommendation. It is set only by readWfcAvailability.
     */
    public boolean wfcAvailable = false;

    /**
     * Outside an NFC host it draws nothing in the no-trip state unless alarmsPresent is set, and a
     * null trip always stops it. It then clears and hides all eight lists, so a list reappears
     * only when a member of the trip adds a row to it.
     */
    public final void populateMeasurements() {

        boolean contentShown = false;

        if ( !(getActivity() instanceof NfcDashboardActivity) )
            if (!alarmsPresent && isNoTripState()) {
                return;
            }

        if (trip == null) {
            return;
        }

        currentRmsView.clearValues();
        currentRmsView.setVisibility(View.GONE);

        interruptedCurrentView.clearValues();
        interruptedCurrentView.setVisibility(View.GONE);

        unbalanceView.clearValues();
        unbalanceView.setVisibility(View.GONE);

        phaseVoltageView.clearValues();
        phaseVoltageView.setVisibility(View.GONE);

        phaseUnbalanceView.clearValues();
        phaseUnbalanceView.setVisibility(View.GONE);

        zsiView.clearValues();
        zsiView.setVisibility(View.GONE);

        protectionsView.clearValues();
        protectionsView.setVisibility(View.GONE);

        frequencyView.clearValues();
        frequencyView.setVisibility(View.GONE);

        // Members are matched by their source filters. Null entries are skipped, and members that
        // match no branch are ignored.
        tCdcCommon[] data = trip.getMembers();

        for (int i = 0; i < data.length; i++) {

            if (data[i] == null)
                continue;

            // contentShown is set before the sub-checks, so a member from this source that matches
            // none of them still hides the no-data text.
            if (CdcSourceFilters.isMmxu1(data[i]))

            {
                contentShown = true;
                if(CdcSourceFilters.matchesMmxuAPhsA(data[i])) {
                    currentRmsView.setVisibility(View.VISIBLE);
                    // Phase currents are cast to tCdcCmv and their magnitude is rounded to a whole
                    // ampere, for example 231.6 becomes "232".
                    currentRmsView.setPrimaryRow(getActivity().getString(StringRes.i1),
                            formatRoundedValue(((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.amp_space),
                            currentRmsIndex++);
                } else if(CdcSourceFilters.matchesMmxuAPhsB(data[i])) {
                    currentRmsView.setVisibility(View.VISIBLE);
                    currentRmsView.setPrimaryRow(getActivity().getString(StringRes.i2),
                            formatRoundedValue(((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.amp_space),
                            currentRmsIndex++);
                } else if(CdcSourceFilters.matchesMmxuAPhsC(data[i])) {
                    currentRmsView.setVisibility(View.VISIBLE);
                    currentRmsView.setPrimaryRow(getActivity().getString(StringRes.i3),
                            formatRoundedValue(((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.amp_space),
                            currentRmsIndex++);
                } else if(CdcSourceFilters.matchesMmxuAGnd(data[i])) {
                    currentRmsView.setVisibility(View.VISIBLE);
                    currentRmsView.setPrimaryRow(getActivity().getString(StringRes.current_rms_ground),
                            formatRoundedValue(((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.amp_space),
                            currentRmsIndex++);
                } else if(CdcSourceFilters.matchesMmxuANeut(data[i])) {
                    currentRmsView.setVisibility(View.VISIBLE);
                    currentRmsView.setPrimaryRow(getActivity().getString(StringRes.current_rms_neutral),
                            formatRoundedValue(((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.amp_space),
                            currentRmsIndex++);
                }else if(CdcSourceFilters.matchesMmxuAEarth(data[i])) {
                    currentRmsView.setVisibility(View.VISIBLE);
                    currentRmsView.setPrimaryRow(getActivity().getString(StringRes.current_rms_earth_leakage),
                            formatRoundedValue(((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.amp_space),
                            currentRmsIndex++);
                } else if(CdcSourceFilters.matchesMmxuSwAPhsA(data[i])) {
                    // Interrupted currents go to their own list, numbered with
                    // neutralCurrentIndex.
                    interruptedCurrentView.setVisibility(View.VISIBLE);
                    interruptedCurrentView.setPrimaryRow(getActivity().getString(StringRes.i1),
                            formatRoundedValue(((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.amp_space),
                            neutralCurrentIndex++);
                } else if(CdcSourceFilters.matchesMmxuSwAPhsB(data[i])) {
                    interruptedCurrentView.setVisibility(View.VISIBLE);
                    interruptedCurrentView.setPrimaryRow(getActivity().getString(StringRes.i2),
                            formatRoundedValue(((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.amp_space),
                            neutralCurrentIndex++);
                } else if(CdcSourceFilters.matchesMmxuSwAPhsC(data[i])) {
                    interruptedCurrentView.setVisibility(View.VISIBLE);
                    interruptedCurrentView.setPrimaryRow(getActivity().getString(StringRes.i3),
                            formatRoundedValue(((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.amp_space),
                            neutralCurrentIndex++);
                } else if (CdcSourceFilters.matchesMmxuSwAGnd(data[i])) {
                    interruptedCurrentView.setVisibility(View.VISIBLE);
                    interruptedCurrentView.setPrimaryRow(getActivity().getString(StringRes.current_rms_ground),
                            formatRoundedValue(((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.amp_space),
                            neutralCurrentIndex++);
                }
                else if (CdcSourceFilters.matchesMmxuSwANeut(data[i])) {
                    interruptedCurrentView.setVisibility(View.VISIBLE);
                    interruptedCurrentView.setPrimaryRow(getActivity().getString(StringRes.current_rms_neutral),
                            formatRoundedValue(((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.amp_space),
                            neutralCurrentIndex++);
                } else if(CdcSourceFilters.isInterruptedCurrentEarthLeakage(data[i])) {
                    interruptedCurrentView.setVisibility(View.VISIBLE);
                    // The float is read once and used for both the whole-number test and the
                    // formatting.
                    final float ted = ((tCdcCmv) data[i]).getMag();
                    final Locale def = Locale.getDefault();

                    // whole values are shown without decimals
                    long min = (long) Math.floor(ted);
                    // floor equals ceil only for a whole value. For example, 3.0 gives 3 and 3,
                    // while 0.25 gives 0 and 1.
                    long max = (long) Math.ceil(ted);
                    final String format;
                    if (min == max) {
                        // A whole value is left-justified in six characters: 3.0 becomes "3"
                        // followed by five spaces.
                        format = String.format(def, "%-6d", (long) ted);
                    } else {
                        // A fractional value keeps three decimals, using the default locale's
                        // separator: 0.25 becomes "0.250".
                        format = String.format(def, "%5.3f", ted);
                    }
                    interruptedCurrentView.setPrimaryRow(getActivity().getString(StringRes.current_rms_earth_leakage),
                            format, getString(StringRes.amp_space), neutralCurrentIndex++);
                }
                else if(CdcSourceFilters.isCurrentUnbalanceI1(data[i])) {
                    // Unbalance percentages keep one decimal: 4.26 becomes "4.3".
                    unbalanceView.setVisibility(View.VISIBLE);
                    unbalanceView.setPrimaryRow(getActivity().getString(StringRes.i1),
                            String.format(Locale.getDefault(), "%.1f", ((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.percentage),
                            unbalanceCurrentIndex++);
                } else if(CdcSourceFilters.isCurrentUnbalanceI2(data[i])) {
                    unbalanceView.setVisibility(View.VISIBLE);
                    unbalanceView.setPrimaryRow(getActivity().getString(StringRes.i2),
                            String.format(Locale.getDefault(), "%.1f", ((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.percentage),
                            unbalanceCurrentIndex++);
                } else if(CdcSourceFilters.isCurrentUnbalanceI3(data[i])) {
                    unbalanceView.setVisibility(View.VISIBLE);
                    unbalanceView.setPrimaryRow(getActivity().getString(StringRes.i3),
                            String.format(Locale.getDefault(), "%.1f", ((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.percentage),
                            unbalanceCurrentIndex++);
                }
                else if(CdcSourceFilters.matchesMmxuPPVPhsAB(data[i])) {
                    phaseVoltageView.setVisibility(View.VISIBLE);
                    phaseVoltageView.setPrimaryRow(getActivity().getString(StringRes.rms_phase_to_phase_v12),
                            formatRoundedValue(((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.volt),
                            voltageIndex++);
                } else if(CdcSourceFilters.matchesMmxuPPVPhsBC(data[i])) {
                    phaseVoltageView.setVisibility(View.VISIBLE);
                    phaseVoltageView.setPrimaryRow(getActivity().getString(StringRes.rms_phase_to_phase_v23),
                            formatRoundedValue(((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.volt),
                            voltageIndex++);
                } else if(CdcSourceFilters.matchesMmxuPPVPhsCA(data[i])) {
                    phaseVoltageView.setVisibility(View.VISIBLE);
                    phaseVoltageView.setPrimaryRow(getActivity().getString(StringRes.rms_phase_to_phase_v31),
                            formatRoundedValue(((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.volt),
                            voltageIndex++);
                } else if(CdcSourceFilters.isVoltageUnbalanceV12(data[i])) {
                    phaseUnbalanceView.setVisibility(View.VISIBLE);
                    phaseUnbalanceView.setPrimaryRow(getActivity().getString(StringRes.rms_phase_to_phase_v12),
                            String.format(Locale.getDefault(), "%.1f", ((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.percentage),
                            unbalanceVoltageIndex++);
                } else if(CdcSourceFilters.isVoltageUnbalanceV23(data[i])) {
                    phaseUnbalanceView.setVisibility(View.VISIBLE);
                    phaseUnbalanceView.setPrimaryRow(getActivity().getString(StringRes.rms_phase_to_phase_v23),
                            String.format(Locale.getDefault(), "%.1f", ((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.percentage),
                            unbalanceVoltageIndex++);
                } else if(CdcSourceFilters.isVoltageUnbalanceV31(data[i])) {
                    phaseUnbalanceView.setVisibility(View.VISIBLE);
                    phaseUnbalanceView.setPrimaryRow(getActivity().getString(StringRes.rms_phase_to_phase_v31),
                            String.format(Locale.getDefault(), "%.1f", ((tCdcCmv) data[i]).getMag()),
                            getString(StringRes.percentage),
                            unbalanceVoltageIndex++);
                } else if (CdcSourceFilters.matchesMmxuHz(data[i])) {
                    // Frequency is cast to tCdcMv, not tCdcCmv, and then rounded: 49.98 becomes
                    // "50".
                    frequencyView.setVisibility(View.VISIBLE);
                    frequencyView.setPrimaryRow(getActivity().getString(StringRes.network_frequency_value),
                            formatRoundedValue(((tCdcMv) data[i]).getMag()),
                            getString(StringRes.hertz),
                            frequencyIndex++);
                }
            }
            else if (CdcSourceFilters.isZsiValue(data[i])) {
                // The ZSI list is made visible and content is marked as shown even if the member
                // is neither ZSI in nor ZSI out.
                contentShown = true;

                zsiView.setVisibility(View.VISIBLE);

                if(CdcSourceFilters.isZsiIn(data[i])) {
                    // The boolean state is shown as the on or off string, with an empty unit.
                    zsiView.setPrimaryRow(getActivity().getString(StringRes.zsi_in_before_trip),
                            ((tCdcSps)data[i]).getStVal() ? getString(StringRes.on) : getString(StringRes.off),
                            "",
                            zsiIndex++);
                }
                else if(CdcSourceFilters.isZsiOut(data[i])) {
                    zsiView.setPrimaryRow(getActivity().getString(StringRes.zsi_out_before_trip),
                            ((tCdcSps)data[i]).getStVal()  ? getString(StringRes.on) : getString(StringRes.off),
                            "",
                            zsiIndex++);
                }

            } else if (data[i].getPdmType() == ePdmType.tCdcSgcb) {

                // Each setting group member shows the protections list and adds its settings as
                // extended rows.
                contentShown = true;

                protectionsView.setVisibility(View.VISIBLE);

                tCdcSgcb settingGroup = (tCdcSgcb) data[i];

                // The active settings group line is added only for these four protection sources,
                // compared while ignoring the logical device name.
                if (settingGroup.getSrc().equalsIgnoreLdName(BreakerDataRefs.ltPtocSgcb)
                        || settingGroup.getSrc().equalsIgnoreLdName(BreakerDataRefs.stPtocSgcb)
                        || settingGroup.getSrc().equalsIgnoreLdName(BreakerDataRefs.piocSgcb)
                        || settingGroup.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocSgcb)) {
                    protectionsView.setExtraValue(getActivity().getString(StringRes.active_settings_group),
                            SettingGroupNames.getSettingGroupName(getContext(), settingGroup.getActiveSettingGroup()));
                }

                // Each setting gets its value, label and unit from CdcValueFormatter, using the
                // context field set in initViews.
                tCdcCommon[] settings = settingGroup.getSettings();
                for (tCdcCommon setting : settings) {
                    String value = CdcValueFormatter.describeValue(setting, false, context);
                    // labels containing "-" are cut before their first "("
                    String label = CdcValueFormatter.getLabel(setting, context).contains("-") ? Arrays.asList(CdcValueFormatter.getLabel(setting, context).split("\\(")).get(0) : CdcValueFormatter.getLabel(setting, context);
                    String unit = CdcValueFormatter.getUnitName(setting, context);
                    // Settings with an empty label get no row. A cut label keeps its trailing
                    // space, so "A-B (x)" becomes "A-B ". A label such as "(a-b)" is cut to an
                    // empty string and is skipped.
                    if (!TextUtils.isEmpty(label)) {
                        protectionsView.setExtendedRow(label, value, unit, protectionIndex++);
                    }
                }
                // Reset after every setting group, so each group's rows are numbered from 0.
                protectionIndex = 0;

            }
        }
        // All row counters return to zero so that a later call, for example from refreshTripView,
        // numbers its rows from the start.
        currentRmsIndex = 0;
        neutralCurrentIndex = 0;
        unbalanceCurrentIndex = 0;
        voltageIndex = 0;
        unbalanceVoltageIndex = 0;
        zsiIndex = 0;
        protectionIndex = 0;
        frequencyIndex = 0;

        // The no-data text shows only when no member reached any of the three branches.
        if (!contentShown)
            noDataView.setVisibility(View.VISIBLE);
        else
            noDataView.setVisibility(View.GONE);
    }

    /**
     * Order matters here. The cached records are read before the arguments so that an attached
     * trip replaces the cached one. The list views are looked up before updateTripSummary and
     * populateMeasurements use them.
     */
    public void initViews() {
        // Kept for CdcValueFormatter calls in populateMeasurements, and cleared in onDestroyView.
        context = getActivity();

        statusView.attachToActivity(getActivity());

        // Runs before any record is read, so its fallback branch draws with whatever fields are
        // already set.
        refreshTripView();

        // The cache is queried by prefix, logical node class, instance and data name. The caller
        // casts the result to the expected type.
        almList = (tCdcAlmList) fetchPdmData(null,"","CALH", 1, "AlmList");

        // On the first call hasAttachedTrip is still false, so the cached trip is loaded and then
        // replaced below if arguments exist.
        if(!hasAttachedTrip)
         trip = (tCdcLogEntry) fetchPdmData(null,"Trip","GLOG", 1, "LastEvt");
        breakerPosition = (tCdcDpc) fetchPdmData(null,"","XCBR", 1, "Pos");
        dtSource = (tCdcBcr) fetchPdmData(null,"","LPHD", 1, "DTSource");

        // Any argument bundle marks the trip as attached. trip becomes whatever the bundle stores
        // under "ATTACHED TRIP", which is null if that key is absent.
        Bundle bundleParams = this.getArguments();
        if(bundleParams != null) {
            trip = (tCdcLogEntry)bundleParams.getSerializable("ATTACHED TRIP");
            sequenceNumber = bundleParams.getInt("sequence number", -1);
            hasAttachedTrip = true;
        }
        // Without a sequence number the communication layer begins; with one, the number is passed
        // to setTimeout.
        if (tripListener != null && tripListener.getCommunicationLayer() != null) {
            if (sequenceNumber < 0) {
                tripListener.getCommunicationLayer().begin();
            } else {
                tripListener.getCommunicationLayer().setTimeout(sequenceNumber);
            }
        }

        // Only hides the sheet, so showBottomSheet can show the same dialog again.
        closeDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheet.hide();
            }
        });

        // Each assistant button goes to a method reference that hides the sheet first.
        waveformButton.setOnClickListener(this::onWaveformClick);

        closeBreakerButton.setOnClickListener(this::launchOperationAssistant);

        restorePowerButton.setOnClickListener(this::launchPowerRestoration);

        // The eight list views are found in the fragment's root view and reassigned on every
        // initViews call.
        currentRmsView = (ListDataView_) getFragmentView().findViewById(ViewIds.current_rms_layout);

        interruptedCurrentView = (ListDataView_) getFragmentView().findViewById(ViewIds.interrupted_current_layout);

        unbalanceView = (ListDataView_) getFragmentView().findViewById(ViewIds.unbalance_current_layout);

        phaseVoltageView = (ListDataView_) getFragmentView().findViewById(ViewIds.rms_phase_to_phase_layout);

        phaseUnbalanceView = (ListDataView_) getFragmentView().findViewById(ViewIds.rms_phase_to_phase_unbalance_layout);

        zsiView = (ListDataView_) getFragmentView().findViewById(ViewIds.zsi_layout);

        protectionsView = (ListDataView_) getFragmentView().findViewById(ViewIds.protections_layout);

        frequencyView = (ListDataView_) getFragmentView().findViewById(ViewIds.network_frequency_layout);

        // Each list gets its own subtitle code. Protections take 8 and frequency takes 7, so the
        // codes do not follow the order of these calls.
        currentRmsView.setSubtitle(1);

        interruptedCurrentView.setSubtitle(2);

        unbalanceView.setSubtitle(3);

        phaseVoltageView.setSubtitle(4);

        phaseUnbalanceView.setSubtitle(5);

        zsiView.setSubtitle(6);

        protectionsView.setSubtitle(8);

        frequencyView.setSubtitle(7);

        // The summary comes first because its no-trip check and the one in populateMeasurements
        // both rely on the records read above.
        updateTripSummary();
        populateMeasurements();
    }

    /**
     * Shows the bottom sheet only once the content layout exists, then branches on the host type.
     * The TaskRunner check comes first, so a host that is both a TaskRunner and a Bluetooth
     * activity only gets the mail task queued.
     */
    public final void refreshTripView() {
        if (contentLayout != null) {
            showBottomSheet();
            contentLayout.setVisibility(View.VISIBLE);
        }
        // A TaskRunner host that also implements PowerStateListener is first told the poles
        // changed, with 0.
        if(getActivity() instanceof TaskRunner) {

            if(getActivity() instanceof  PowerStateListener) {
                ((PowerStateListener)getActivity()).onPolesChanged(0);
            }

            ((TaskRunner) getActivity()).execute(this::sendTripMailAction);

        } else if(getActivity() instanceof NfcDashboardActivity && getActivity() instanceof ToolbarTitleInterface) {

            // nothing to refresh for this host

        }else if (getActivity() instanceof BluetoothActivity) {
            ((BluetoothActivity) getActivity()).showTripBehaviorTitle(getString(StringRes.trip_behavior));
            ((BluetoothActivity) getActivity()).setTripPending(false);
        }else {
            // Any other host forces alarmsPresent to true, so both methods below bypass the
            // no-trip check and draw the trip.
            alarmsPresent= true;
            updateTripSummary();
            populateMeasurements();
        }
    }

    /**
     * Fills the title, icon, phase, date and time labels, and the time-since-trip label. Outside
     * an NFC host, the no-trip state shows the information icon and the no-trip title with the
     * action button visible, then returns early.
     */
    public final void updateTripSummary() {

        if ( !(getActivity() instanceof NfcDashboardActivity) )
            if (!alarmsPresent && isNoTripState()) {

                final String noTripTitle = getString(StringRes.no_trip);

                iconView.setImageResource(DrawableRes.ic_cb_information);

                statusLayout.setVisibility(View.INVISIBLE);

                titleView.setText(noTripTitle);
                subtitleView.setVisibility(View.GONE);

                actionButton.setVisibility(View.VISIBLE);

                return;
            }

        // The action button is shown only in the no-trip branch above.
        actionButton.setVisibility(View.GONE);

        String title = "";
        String phase = "";

        if (trip != null) {
            // The trigger reference is cast to tCdcDpc, and its origin identifier selects the trip
            // and phase labels.
            final String id = ((tCdcDpc) trip.getTrgRef()).getOrigin().getOrIdent();
            if (!id.equalsIgnoreCase("")) {

                statusLayout.setVisibility(View.VISIBLE);

                iconView.setImageResource(DrawableRes.ic_notification_critical_large);

                title = ProtectionMatcher.getTripLabel(getContext(), id);
                phase = ProtectionMatcher.getPhaseLabel(getContext(), id);

                // An empty phase hides the subtitle. A non-empty phase leaves the subtitle's
                // visibility as it was.
                if (phase.isEmpty()) {
                    subtitleView.setVisibility(View.GONE);
                }

                tripTime = trip.getTrgRef().getTime();
            } else {
                // A trip whose origin identifier is empty is shown as no trip, and tripTime is not
                // refreshed.
                title = getString(StringRes.no_trip);
                iconView.setImageResource(DrawableRes.ic_cb_information);
                statusLayout.setVisibility(View.INVISIBLE);
            }
        } else {

            iconView.setImageResource(DrawableRes.ic_cb_information);

            // With no trip record, the title reads no trip once Bluetooth or USB is ready, and
            // loading otherwise.
            title = getString( connectionState.isReady() || connectionState.isUsbReady() ? StringRes.no_trip : StringRes.loading);
        }

        this.titleView.setText(title);
        this.subtitleView.setText(phase);

        // Used whenever tripTime is missing or not valid, with the time label left empty.
        String dateLabel = getString(StringRes.date_time) + ": " + getString(StringRes.unknown);
        String timeLabel = "";
        if(this.tripTime != null && this.tripTime.isValid()) {
            eventDate = new Date(this.tripTime.getMse());
            dateLabel = TimeAndAlarmFormatter.formatCdcTime(getActivity(),trip.getTrgRef().getTime(), true);
            timeLabel = TimeAndAlarmFormatter.formatCdcTime(getActivity(),trip.getTrgRef().getTime(), false);
        }

        // timeView gets the label formatted with the true flag and dateView the one formatted with
        // false. execute3 reads timeView.
        this.timeView.setText(dateLabel);
        this.dateView.setText(timeLabel);

        if (!(getActivity() instanceof NfcDashboardActivity)) {
            // Needs both tripDate, from onDtSourceReceived, and eventDate, from a valid trip time.
            // Otherwise the duration text is left as it was.
            if (tripDate != null && eventDate != null) {
                String tripDurationString;
                Resources resources = getResources();
                long diffInMillies = (tripDate.getTime() - eventDate.getTime());
                if (diffInMillies > 0) {
                    // TimeUnit constants are declared from nanoseconds up to days, so reversing
                    // the list puts days first.
                    List<TimeUnit> units = new ArrayList<TimeUnit>(EnumSet.allOf(TimeUnit.class));
                    Collections.reverse(units);
                    Map<TimeUnit, Long> result = new LinkedHashMap<TimeUnit, Long>();
                    long milliesRest = diffInMillies;
                    // Greedy split, largest unit first. For example, 90,061,000 ms gives 1 day, 1
                    // hour, 1 minute and 1 second, and only the largest non-zero unit, days, is
                    // shown.
                    for (TimeUnit unit : units) {
                        long diff = unit.convert(milliesRest, TimeUnit.MILLISECONDS);
                        long diffInMilliesForUnit = unit.toMillis(diff);
                        milliesRest = milliesRest - diffInMilliesForUnit;
                        result.put(unit, diff);
                    }
                    // For example, 5,400,000 ms gives 0 days and 1 hour, so the hours string is
                    // used. A difference under one second returns without touching durationView.
                    if (result.get(TimeUnit.DAYS) > 0)
                        tripDurationString = String.format(Locale.getDefault(), resources.getString(StringRes.time_difference), result.get(TimeUnit.DAYS), resources.getString(StringRes.days));
                    else if (result.get(TimeUnit.HOURS) > 0)
                        tripDurationString = String.format(Locale.getDefault(), resources.getString(StringRes.time_difference), result.get(TimeUnit.HOURS), resources.getString(StringRes.hours));
                    else if (result.get(TimeUnit.MINUTES) > 0)
                        tripDurationString = String.format(Locale.getDefault(), resources.getString(StringRes.time_difference), result.get(TimeUnit.MINUTES), resources.getString(StringRes.minutes));
                    else if (result.get(TimeUnit.SECONDS) > 0)
                        tripDurationString = String.format(Locale.getDefault(), resources.getString(StringRes.time_difference), result.get(TimeUnit.SECONDS), resources.getString(StringRes.seconds));
                    else
                        return;
                } else {
                    // A zero or negative difference, meaning the DTSource time is not after the
                    // trip, is shown as unknown.
                    tripDurationString = resources.getString(StringRes.unknown);
                }
                durationView.setText(tripDurationString);
            }
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

      /**
       * Stores the host as tripListener only when it implements ConnectionProvider, before
       * initViews reads it.
       */
      @Override
    public void onAttach(Context context) {

        super.onAttach(context);
          if (context instanceof ConnectionProvider) {
              tripListener = (ConnectionProvider) context;
          }
    }

    /**
     * Everything here runs before super.onCreate and uses getActivity, so the host activity must
     * already be attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        connectionState = AppState.getInstance();
        // dataSource is set only for a Bluetooth host, and requestTripData uses it only on that
        // host.
        if (getActivity() instanceof BluetoothActivity)
            dataSource = (RecordListener) getActivity();
        moduleManager = DigitalModuleManager.getInstance();

        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "LastTrip");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        bottomSheet= new BottomSheetDialog(getActivity());
        // The assistants layout is inflated with the activity's lay_my_assistants container as its
        // root, and the four buttons are looked up from the returned view.
        View view = LayoutInflater.from(getActivity()).inflate(LayoutRes.view_myassistants,(ViewGroup) getActivity().findViewById(ViewIds.lay_my_assistants));
        waveformButton = view.findViewById(ViewIds.waveform_btn);
        closeBreakerButton = view.findViewById(ViewIds.close_breaker_btn);
        restorePowerButton = view.findViewById(ViewIds.restore_power_btn);
        closeDialogButton = view.findViewById(ViewIds.close_assistantDialog);
        bottomSheet.setContentView(view);
        super.onCreate(savedInstanceState);
    }

    /**
     * Reveals the waveform button only when wfcAvailable is true. Nothing here hides it again.
     */
    public void showBottomSheet() {
        bottomSheet.show();
        if (wfcAvailable)
            waveformButton.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses the sheet and drops the trip, the list views and the context. populateMeasurements
     * and execute3 need those views, so they must not run after this.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();

        bottomSheet.dismiss();


        trip = null;

        currentRmsView = null;
        interruptedCurrentView = null;
        unbalanceView = null;
        phaseUnbalanceView = null;
        phaseVoltageView = null;
        zsiView = null;
        protectionsView = null;
        frequencyView = null;
        tripTime = null;
        digitalModuleLauncher = null;
        context = null;

    }

    @Override
    public void onDestroy() {


        super.onDestroy();

    }

    /**
     * Returns false for every back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Reads one record from the CommonCache singleton by its five reference fields. The caller's
     * cast decides the type, and a mismatch throws ClassCastException there.
     */
    public final tCdcCommon fetchPdmData(String Ldname,String Lnprefix, String LnClass, int Lninst, String Ldata) {
        CommonCache dataManager = CommonCache.getInstance();
        return dataManager.getByFields(Ldname,Lnprefix, LnClass, Lninst,Ldata);
    }



    /**
     * On a Bluetooth host it builds one request list in this order: DTSource, alarm list entries,
     * last trip, breaker position, start-trip entries, ground and earth fault groups, then
     * behaviour and firmware entries. It passes the list to dataSource. The Channel property is
     * then set to an empty string, whereas onCreate sets it to the connection mode.
     */
    @Override
    public void requestTripData() {
        super.requestTripData();

        if (getActivity() instanceof BluetoothActivity) {

            List<CdcFilter> requests =new  ArrayList<>();
            requests.add(new CdcFilter(ePdmType.tCdcBcr, new RefFilter( null,"", "LPHD", 1, "DTSource"), null));
            DataSetBuilders.addAlarmListEntries(requests);

            requests.add(new CdcFilter(ePdmType.tCdcLogEntry, new RefFilter( null,"Trip", "GLOG", 1, "LastEvt"), null));

            requests.add(new CdcFilter(ePdmType.tCdcDpc, new RefFilter( null,"", "XCBR", 1, "Pos"), null));

            DataSetBuilders.addStartTripEntries(requests);

            DataSetBuilders.addGroundFaultGroup1Entries(requests);
            DataSetBuilders.addEarthFaultGroup1Entries(requests);
            DataSetBuilders.addBehaviourAndFirmwareEntries(requests);

            dataSource.onRecordsUpdated(requests);
        }

        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "LastTrip");
        AnalyticsTracker.getInstance().setUserProperty("Channel", "");
    }

    /**
     * Keeps the record only if its source matches the DTSource filter. tripDate is updated only
     * when the record's time is valid, which feeds the duration in updateTripSummary.
     */
    public void onDtSourceReceived(Context context, Intent intent) {
        tCdcBcr data = (tCdcBcr) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (data.getSrc() != null) {
            if (CdcSourceFilters.matchesLphdDTSource(data)) {
                dtSource = data;
                if (dtSource != null && dtSource.getTime().isValid()) {
                    tripDate = new Date(dtSource.getActVal());
                }
            }
        }
    }

    /**
     * Replaces the alarm list without filtering. The next hasActiveAlarms call reads the new list.
     */
    public void onAlmListReceived(Intent intent) {
        tCdcAlmList data = (tCdcAlmList) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        almList = data;
    }

    /**
     * Keeps the record only if its source passes the breaker position filter, so other position
     * records leave breakerPosition unchanged.
     */
    public void onPosReceived(Intent intent) {
        tCdcDpc data = (tCdcDpc) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (data.getSrc() != null) {
            if (CdcSourceFilters.isBreakerPosition(data)) {
                this.breakerPosition = data;
            }
        }
    }

    /**
     * Returns true as soon as one alarm's short name is in PROTECTION_ALARM_IDS, and stores the
     * same result in alarmsPresent on every return path. For example, a list holding
     * "PIOC1_OpAlmID" gives true, while an empty or null list gives false.
     */
    public final boolean hasActiveAlarms() {
        if (almList == null || almList.getMembers() == null || almList.getMembers().length <= 0) {
            return (alarmsPresent = false);
        } else {
            tCdcAlm[] alarmsTab = almList.getMembers();

            List<tCdcAlm> alarmsList = new ArrayList<>(Arrays.asList(alarmsTab));

            for (tCdcAlm alarm : alarmsList) {
                if (PROTECTION_ALARM_IDS.contains(alarm.getShortName())) {
                    return (alarmsPresent = true);
                }
            }
        }

        return (alarmsPresent = false);
    }

    /**
     * Work item with no arguments and no result. refreshTripView hands sendTripMailAction to the
     * host as one of these.
     */
    @FunctionalInterface
    public interface Task{
        void run();
    }

    /**
     * Implemented by host activities that run Task instances. refreshTripView checks for it first
     * among the host types.
     */
    @FunctionalInterface
    public interface TaskRunner{
        void execute(Task task);
    }
}
