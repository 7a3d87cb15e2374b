/*
 * Holds the state a recommendation screen needs to show a trip: cause and date strings, per-view
 * row counters, phase currents and CDC references. fillHeader reads labels and dates from the trip
 * log's trigger reference. It then walks the log's members, sends each MMXU1 measurement to one of
 * four list views by the first filter it matches, and hands each SGCB member to the subclass's
 * bindSgcbMember. tripLog and the views must be set before fillHeader runs, and a null view drops
 * its rows. openMoaModule and openPraModule log an analytics event and then pass control to the
 * hosting activity.
 */
package app.ui.assistant;

import app.activities.BluetoothActivity;
import app.alarm2.TimeAndAlarmFormatter;
import app.res.StringRes;
import app.ui.fragments.BaseScreenFragment;

import analytics.AnalyticsTracker;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher;
import com.welvibex.lanrotec.ui.views.ListDataView_;
import com.welvibex.lanrotec.ui.views.PurchasePopup;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcCmv;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcLogEntry;
import com.welvibex.pdm.cdc.tCdcMv;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.DigitalModuleManager;

import java.util.Locale;

/**
 * Shared trip header and measurement handling for recommendation screens.
 */
public abstract class BaseRecommendationFragment extends BaseScreenFragment {

    // First trip cause tripLog information

    public String causeHeader = "";
    /**
     * causeDetail gets the phase label, and the two date strings get the trigger time formatted
     * two ways. If the lookup in fillHeader throws, each string keeps its earlier value (initially
     * empty) for any step not yet reached.
     */
    public String causeDetail = "";
    public String startDateText = "";
    public String endDateText = "";

    public Context appContext;

    // Header Data
    public ListDataView_ sgcbView;

    public int headerRowCount;

    // Measurement Info Data

    public ListDataView_ earthLeakageView;

    public ListDataView_ voltageView;


    public ListDataView_ frequencyView;


    /**
     * Next row index for each list view. fillHeader post-increments a counter per row it adds and
     * resets all four to zero after its loop, so every call starts writing at row 0.
     */
    public int ampRowCount;
    public int earthLeakageRowCount;
    public int voltageRowCount;
    public int frequencyRowCount;


    public ListDataView_ currentGroupView;

    public float ratedVoltage;
    /**
     * fillHeader sets these from the switch-side MMXU phase currents even when currentGroupView is
     * null, because the value is read before the view check.
     */
    public float phaseMagA;
    public float phaseMagB;
    public float phaseMagC;
    public float phaseAverageA;
    public float phaseAverageB;
    public int gridState;

    public int lastPhase = -1;
    public float lastFrequency = Float.NaN;
    public int lastIndex = -1;
    public int lastLevel = -1;
    public float lastMagnitude = Float.NaN;
    public int lastRowCount;

    // MOA
    public boolean moaActive = false;
    public PurchasePopup operationAssistant;
    public DigitalModuleManager moduleManager;

    public int pendingIndex = -1;
    // Trip Data

    public tCdcLogEntry tripLog;
    public tCdcAsg tripAsg;
    public tCdcAsg contextAsg;
    public tCdcAsg causeAsg;
    public tCdcAsg causeTripAsg;
    public tCdcAsg dateTripAsg;
    public tCdcDpl dplData;

    public String statusText = "";

    /**
     * Equal floor and ceil means a whole number, which is printed as an integer left-justified to
     * 6 characters; 12.0 gives "12    ". 12.5 has floor 12 and ceil 13, so it takes the "%5.3f"
     * branch and gives "12.500", or "12,500" under a comma-decimal default locale. NaN floors to
     * NaN, and both sides cast to 0, so NaN prints as "0     ".
     */
    public static String formatMeasurement(float value) {
        final long smallest = (long) Math.floor(value);
        final long biggest = (long) Math.ceil(value);
        if (smallest == biggest) {
            return String.format(Locale.getDefault(), "%-6d", (long) value);
        } else {
            return String.format(Locale.getDefault(), "%5.3f", value);
        }
    }

    /**
     * Math.round on a float returns an int and rounds halves up: 2.5 gives "3", -2.5 gives "-2"
     * and NaN gives "0". "%s" prints the plain digits with no grouping separators.
     */
    public static String formatRounded(final float value) {
        return String.format(Locale.getDefault(), "%s", Math.round(value));
    }

    /**
     * Logs the PRA launch and opens it from the NFC dashboard.
     */
    public void openPraModule() {
        // The event is logged before the activity check, so a launch is recorded even when the
        // host is not NfcDashboardActivity and nothing opens.
        AnalyticsTracker.getInstance().logEventWithParam("Digital_Module_PRA", "launch", "");
        if (getActivity() instanceof NfcDashboardActivity) {
            ((NfcDashboardActivity) getActivity()).showBleConnection();
        }
    }

    /**
     * Used when the MOA module is already activated.
     */
    public void returnToDashboard() {

        // The host type picks the target: the NFC dashboard shows the breaker state, and the
        // Bluetooth activity shows the operate-breaker help. Any other host does nothing.
        if (getActivity() instanceof NfcDashboardActivity) {
            ((NfcDashboardActivity) getActivity()).showStateOfBreaker();
        } else if (getActivity() instanceof BluetoothActivity) {
            ((BluetoothActivity) getActivity()).showHelpOperateBreaker();
        }
    }

    public tCdcAsg primaryAsg;
    public tCdcAsg secondaryAsg;
    public tCdcAsg tertiaryAsg;
    public tCdcAsg quaternaryAsg;
    public tCdcAsg quinaryAsg;
    public tCdcEng controlEngine;

    /**
     * Looks up a CDC object by its fields.
     */
    public tCdcCommon requestCommonData(final String cdcId, final String refAddress,
                                        final String lnInst, final int lnType,
                                        final String doName) {
        // Passes the five fields straight to the shared CommonCache instance. The argument order
        // must match getByFields, and the result is returned unchecked.
        return CommonCache.getInstance().getByFields(cdcId, refAddress, lnInst, lnType, doName);
    }

    public void fillHeader() {
        // Without a trip log nothing changes: the strings, the views and the counters stay as they
        // were.
        if(tripLog == null){
            return;
        }

        String orIdent = "";

        try {
            // The trigger reference is cast to tCdcDpc. A failed cast or a null anywhere in this
            // chain lands in the catch below, and member processing still runs afterwards.
            orIdent = ((tCdcDpc) tripLog.getTrgRef()).getOrigin().getOrIdent();

            causeHeader = ProtectionMatcher.getTripLabel(getContext(), orIdent);
            causeDetail = ProtectionMatcher.getPhaseLabel(getContext(), orIdent);

            // Both dates come from the same trigger time; only the boolean passed to formatCdcTime
            // differs.
            startDateText = TimeAndAlarmFormatter.formatCdcTime(getActivity(), tripLog.getTrgRef().getTime(), true);
            endDateText = TimeAndAlarmFormatter.formatCdcTime(getActivity(), tripLog.getTrgRef().getTime(), false);
        }
        catch(Exception error) {
            // Failures are only logged, so the header strings may be partly filled while the
            // measurement rows are still built.
            Log.e("BaseRecommendation", "fillHeader get causeTrip or dateTrip has no data", error);
        }

        tCdcCommon[] tripLogMembers = tripLog.getMembers();

        for (int j = 0; j < tripLogMembers.length; ++j) {

            tCdcCommon currentCommon = tripLogMembers[j];

            // A null member is skipped so that one missing entry does not stop the remaining
            // members.
            if (currentCommon == null) {
                String message = "members " + j + " of last trip context is NULL";
                continue;
            }

            // Only MMXU1 members enter this chain. The first matching filter wins, and a member
            // that matches none adds no row.
            if (CdcSourceFilters.isMmxu1(currentCommon)) {

                // The six plain current matches (phases A, B, C, ground, neutral, earth) all add
                // amp-unit rows to earthLeakageView.
                if (CdcSourceFilters.matchesMmxuAPhsA(currentCommon)) {
                    // With no view, continue skips the member before the counter moves, so the
                    // indexes stay dense for the rows that are shown.
                    if (earthLeakageView == null) {
                        continue;
                    }
                    earthLeakageView.setVisibility(View.VISIBLE);
                    final float mag = ((tCdcCmv) currentCommon).getMag();
                    // The row index is the counter's value before the increment. With members in
                    // the order phase A, ground, phase B, the rows land at 0, 1 and 2, which
                    // follows array order, not phase order.
                    earthLeakageView.setPrimaryRow(getActivity().getString(StringRes.i1),
                            formatRounded(mag),
                            getString(StringRes.amp_space),
                            earthLeakageRowCount++);

                } else if (CdcSourceFilters.matchesMmxuAPhsB(currentCommon)) {
                    if (earthLeakageView == null) {
                        continue;
                    }
                    earthLeakageView.setVisibility(View.VISIBLE);
                    final float mag = ((tCdcCmv) currentCommon).getMag();
                    earthLeakageView.setPrimaryRow(getActivity().getString(StringRes.i2),
                            formatRounded(mag),
                            getString(StringRes.amp_space),
                            earthLeakageRowCount++);

                } else if (CdcSourceFilters.matchesMmxuAPhsC(currentCommon)) {
                    if (earthLeakageView == null) {
                        continue;
                    }
                    earthLeakageView.setVisibility(View.VISIBLE);
                    final float mag = ((tCdcCmv) currentCommon).getMag();
                    earthLeakageView.setPrimaryRow(getActivity().getString(StringRes.i3),
                            formatRounded(mag),
                            getString(StringRes.amp_space),
                            earthLeakageRowCount++);
                } else if (CdcSourceFilters.matchesMmxuAGnd(currentCommon)) {
                    if (earthLeakageView == null) {
                        continue;
                    }
                    earthLeakageView.setVisibility(View.VISIBLE);
                    final float mag = ((tCdcCmv) currentCommon).getMag();
                    earthLeakageView.setPrimaryRow(getActivity().getString(StringRes.current_rms_ground),
                            formatRounded(mag),
                            getString(StringRes.amp_space),
                            earthLeakageRowCount++);

                } else if (CdcSourceFilters.matchesMmxuANeut(currentCommon)) {
                    if (earthLeakageView == null) {
                        continue;
                    }
                    earthLeakageView.setVisibility(View.VISIBLE);
                    final float mag = ((tCdcCmv) currentCommon).getMag();
                    earthLeakageView.setPrimaryRow(getActivity().getString(StringRes.current_rms_neutral),
                            formatRounded(mag),
                            getString(StringRes.amp_space),
                            earthLeakageRowCount++);

                } else if (CdcSourceFilters.matchesMmxuAEarth(currentCommon)) {
                    if (earthLeakageView == null) {
                        continue;
                    }
                    earthLeakageView.setVisibility(View.VISIBLE);
                    final float mag = ((tCdcCmv) currentCommon).getMag();
                    earthLeakageView.setPrimaryRow(getActivity().getString(StringRes.current_rms_earth_leakage),
                            formatRounded(mag),
                            getString(StringRes.amp_space),
                            earthLeakageRowCount++);

                } else if (CdcSourceFilters.matchesMmxuSwAPhsA(currentCommon)) {

                    // Stored before the null check, so the magnitude is kept even when
                    // currentGroupView is missing.
                    phaseMagA = ((tCdcCmv) currentCommon).getMag();

                    if (currentGroupView == null) {
                        continue;
                    }

                    currentGroupView.setVisibility(View.VISIBLE);
                    currentGroupView.setPrimaryRow(getActivity().getString(StringRes.i1),
                            formatRounded(phaseMagA),
                            getString(StringRes.amp_space),
                            ampRowCount++);

                } else if (CdcSourceFilters.matchesMmxuSwAPhsB(currentCommon)) {

                    phaseMagB = ((tCdcCmv) currentCommon).getMag();

                    if (currentGroupView == null) {
                        continue;
                    }

                    currentGroupView.setVisibility(View.VISIBLE);
                    currentGroupView.setPrimaryRow(getActivity().getString(StringRes.i2),
                            formatRounded(phaseMagB),
                            getString(StringRes.amp_space),
                            ampRowCount++);

                } else if (CdcSourceFilters.matchesMmxuSwAPhsC(currentCommon)) {

                    phaseMagC = ((tCdcCmv) currentCommon).getMag();

                    if (currentGroupView == null) {
                        continue;
                    }

                    currentGroupView.setVisibility(View.VISIBLE);
                    currentGroupView.setPrimaryRow(getActivity().getString(StringRes.i3),
                            formatRounded(phaseMagC),
                            getString(StringRes.amp_space),
                            ampRowCount++);

                } else if (CdcSourceFilters.matchesMmxuSwAGnd(currentCommon)) {
                    // Unlike the three phase values, the ground and neutral magnitudes are only
                    // displayed and not kept in fields.
                    final float mag = ((tCdcCmv) currentCommon).getMag();

                    if (currentGroupView == null) {
                        continue;
                    }

                    currentGroupView.setVisibility(View.VISIBLE);
                    currentGroupView.setPrimaryRow(getActivity().getString(StringRes.current_rms_ground),
                            formatRounded(mag),
                            getString(StringRes.amp_space),
                            ampRowCount++);

                } else if (CdcSourceFilters.matchesMmxuSwANeut(currentCommon)) {
                    final float mag = ((tCdcCmv) currentCommon).getMag();

                    if (currentGroupView == null) {
                        continue;
                    }

                    currentGroupView.setVisibility(View.VISIBLE);
                    currentGroupView.setPrimaryRow(getActivity().getString(StringRes.current_rms_neutral),
                            formatRounded(mag),
                            getString(StringRes.amp_space),
                            ampRowCount++);

                } else if (CdcSourceFilters.matchesMmxuHz(currentCommon)) {

                    // Frequency is the one value cast to tCdcMv rather than tCdcCmv, and its view
                    // check comes before that cast.
                    if (frequencyView == null) {
                        continue;
                    }

                    frequencyView.setVisibility(View.VISIBLE);

                    final float mag = ((tCdcMv) currentCommon).getMag();

                    // Rounded like the currents, so a frequency of 49.96 is shown as "50".
                    frequencyView.setPrimaryRow(getActivity().getString(StringRes.network_frequency_value),
                            formatRounded(mag),
                            getString(StringRes.hertz),
                            frequencyRowCount++);

                } else if (CdcSourceFilters.matchesMmxuPPVPhsAB(currentCommon)) {
                    // The three phase-to-phase voltages (v12, v23, v31) go to voltageView with the
                    // volt unit and their own row counter.
                    if (voltageView == null) {
                        continue;
                    }
                    voltageView.setVisibility(View.VISIBLE);
                    final float mag = ((tCdcCmv) currentCommon).getMag();
                    voltageView.setPrimaryRow(getActivity().getString(StringRes.rms_phase_to_phase_v12),
                            formatRounded(mag),
                            getString(StringRes.volt),
                            voltageRowCount++);

                } else if (CdcSourceFilters.matchesMmxuPPVPhsBC(currentCommon)) {
                    if (voltageView == null) {
                        continue;
                    }
                    voltageView.setVisibility(View.VISIBLE);
                    final float mag = ((tCdcCmv) currentCommon).getMag();
                    voltageView.setPrimaryRow(getActivity().getString(StringRes.rms_phase_to_phase_v23),
                            formatRounded(mag),
                            getString(StringRes.volt),
                            voltageRowCount++);

                } else if (CdcSourceFilters.matchesMmxuPPVPhsCA(currentCommon)) {
                    if (voltageView == null) {
                        continue;
                    }
                    voltageView.setVisibility(View.VISIBLE);
                    final float mag = ((tCdcCmv) currentCommon).getMag();
                    voltageView.setPrimaryRow(getActivity().getString(StringRes.rms_phase_to_phase_v31),
                            formatRounded(mag),
                            getString(StringRes.volt),
                            voltageRowCount++);
                }

            } else if (currentCommon.getPdmType() == ePdmType.tCdcSgcb) {
                // Every SGCB member, not only the first, makes sgcbView visible and goes to
                // bindSgcbMember. What is shown depends on the subclass.
                if (sgcbView == null) {
                    continue;
                }
                sgcbView.setVisibility(View.VISIBLE);
                bindSgcbMember((tCdcSgcb) currentCommon);
            }
        }

        // The reset lets a later fillHeader call write from row 0 again. The views are not cleared
        // here.
        ampRowCount = 0;
        earthLeakageRowCount = 0;
        frequencyRowCount = 0;
        voltageRowCount = 0;
    }

    /**
     * Bind header data to relevant textviews
     *
     * @param sgcb source
     */
    public abstract void bindSgcbMember(final tCdcSgcb sgcb);

    /**
     * Logs the MOA launch and opens it, or shows the purchase popup when it is not activated.
     */
    public void openMoaModule() {
        // The launch is logged before the activation check, so both branches record it.
        AnalyticsTracker.getInstance().logEventWithParam("Digital_Module_MOA", "launch", "");
        // moduleManager is dereferenced without a guard, so it must be assigned before this method
        // runs.
        if (moduleManager.isActivated(DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT)) {
            returnToDashboard();
        } else {
            // The popup is created once and then reused on later calls.
            if (operationAssistant == null) {
                operationAssistant = new PurchasePopup(getActivity(), getView(), DigitalModuleManager.DigitalModuleId.MASTERPACT_OPERATION_ASSISTANT);
            }
            operationAssistant.showPopup();
            // Set only on the not-activated path, after the popup is shown; nothing here sets it
            // back to false.
            moaActive = true;
        }
    }

    /**
     * Nulls currentGroupView and the trip, ASG and engine references. The other views, causeAsg,
     * dplData and the strings are left as they are. With tripLog null, a later fillHeader returns
     * at once.
     */
    public void clearReferences() {
        currentGroupView = null;
        tripLog = null;
        tripAsg = null;
        contextAsg = null;
        causeTripAsg = null;
        dateTripAsg = null;
        primaryAsg = null;
        controlEngine = null;

        secondaryAsg = null;
        tertiaryAsg = null;
        quaternaryAsg = null;
        quinaryAsg = null;

    }
}
