/*
 * Shows the live state of protection settings for a breaker on a chart page and puts a one-line
 * text summary of the setting the chart reports. Broadcast intents carry setting groups (tCdcSgcb)
 * and status points (tCdcSps). The handlers filter them by source. Each changed status value is
 * cached in an inherited auxTripSetting slot and pushed to protectionView. The chart then calls
 * back into ValueListener, which formats a label, value and unit into statusView. Time updates go
 * through onTimeUpdated, which stores them in currentTime and raises timeChanged. refreshSettings
 * later writes that time to timeView.
 */
package app.ui.fragments;

import app.alarms.list.PageAdapter;
import app.ble.listeners.ConnectionProvider;
import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import app.ui.helpers.UiHelpers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.welvibex.lanrotec.ui.utils.helper.CommonHolder;
import com.welvibex.lanrotec.ui.views.ProtectionChartView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.AppUtils;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.PercentFormatter;
import com.welvibex.ui.utils.ValueFormatter;

public class ProtectionStatusFragment extends BaseProtectionSettingsFragment
        implements PageAdapter.TitleProvider {

    /**
     * Tag passed to every Log call in this class, including the ones inside ValueListener.
     */
    public static final String logTag = ProtectionStatusFragment.class.getSimpleName();
    public static String getLogTag() { return logTag; }


    /**
     * The single line of status text written by ValueListener. onReset hides it, and
     * onStateChanged makes it visible again only when it is currently GONE.
     */
    public SETextView statusView;
    /**
     * Shows currentTime as a formatted date and time, or the unknown string when there is no valid
     * time.
     */
    public SETextView timeView;
    /**
     * Within this class, only the marquee setup in onResume touches this view.
     */
    public SETextView detailView;
    public LinearLayout container;
    /**
     * Label pieces that onStateChanged joins into status text, one label per protection source.
     * engSuffix is added to mode labels, tripSuffix to trip-action labels and onOffSuffix to
     * inhibit labels, each after a single space. No code in this class assigns them.
     */
    public String engSuffix;
    public String phaseBLabel;
    public String phaseCLabel;
    public String phaseALabel;
    public String neutralLabel;
    public String groupLabel;
    public String tripSuffix;
    public String onOffSuffix;
    public String powerLabel;
    public String sourceALabel;
    public String setPointLabel1;
    public String setPointLabel2;
    public String directionalLabel;
    public String sourceBLabel;
    public String protectionLabel1;
    public String protectionLabel2;
    public String reverseDelayLabel;
    public String frequencyLabel2;
    public String tripLabel;
    public String frequencyLabel1;

    /**
     * Writes the time that onTimeUpdated accepted. It does nothing unless timeChanged is set.
     * Clearing the flag afterwards means repeated refreshes do not reformat the same time. A null
     * or invalid currentTime shows the unknown string instead.
     */
    @Override
    public void refreshSettings() {

        if (timeChanged) {
            timeView.setText(currentTime != null && currentTime.isValid() ? ValueFormatter.formatDateTime(getActivity(), currentTime.getMse()) : getString(StringRes.unknown));
            timeChanged = false;
        }
    }

    /**
     * Stores the curve type. getTitle uses it to pick the page title, and handleAlarmBroadcast
     * passes it to dispatchSettings with every setting group that matches.
     */
    @Override
    public void setCurveType(int curveType) {
        this.curveType = curveType;
    }

    /**
     * Reads the serialized setting group from the intent extra. It returns when that extra is
     * absent. Otherwise only the eight sources tested below go on to dispatchSettings: the four
     * voltage groups, the two frequency groups from BreakerDataRefs and the forward and reverse
     * overcurrent groups. Any other group is dropped.
     */
    public void handleAlarmBroadcast(Context context, Intent intent) {
        tCdcSgcb sgcb = (tCdcSgcb) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if(sgcb == null) return;

        if (CdcSourceFilters.matchesVMinPtuvSgcb(sgcb) || CdcSourceFilters.matchesVMaxPtovSgcb(sgcb) || CdcSourceFilters.matchesVMaxPtuvSgcb(sgcb) || CdcSourceFilters.matchesVMinPtovSgcb(sgcb) || BreakerDataRefs.ptufSgcb.equals(sgcb.getSrc()) || BreakerDataRefs.ptofSgcb.equals(sgcb.getSrc()) || CdcSourceFilters.matchesFwdPtocSgcb(sgcb) || CdcSourceFilters.matchesRvPtocSgcb(sgcb)) {
            dispatchSettings(sgcb, curveType);
        }
    }

    /**
     * Sends status-point changes to the chart, one cache slot per source. Each branch compares the
     * incoming state with the object cached in its slot. The chart setter runs only when the slot
     * is empty or the boolean state differs. An unmatched source, or an unchanged state, returns
     * without any refresh.
     */
    public void handleValueBroadcast(Context context, Intent intent) {
        tCdcSps sps = (tCdcSps) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if(sps.getSrc()==null) return;

        // Slot map: 6 and 7 hold VMinPtuv inhibit and VLN basis, 8 and 9 VMaxPtov, 10 and 11
        // VMaxPtuv, 12 and 1 VMinPtov, 2 and 3 the frequency inhibits, and 4 and 5 the forward and
        // reverse inhibits. Example: slot 6 holds false and true arrives, so true is stored and
        // sent to the chart. A second true then returns early.
        if(CdcSourceFilters.matchesVMinPtuvInhByDiIn(sps)){
            if(auxTripSetting6 == null || auxTripSetting6.getStVal()!=sps.getStVal()) {
                auxTripSetting6 = sps;
                protectionView.setvMinPtuv1Inh(sps);
            }
            else return;
        }

        else if(CdcSourceFilters.matchesVMinPtuvIsBasedOnVLN(sps)){
            if(auxTripSetting7 == null || auxTripSetting7.getStVal()!=sps.getStVal()) {
                auxTripSetting7 = sps;
                protectionView.setvMinPtuv1IsBasedVln(sps);
            }
            else return;
        }

        else if(CdcSourceFilters.matchesVMaxPtovInhByDiIn(sps)){
            if(auxTripSetting8 == null || auxTripSetting8.getStVal()!=sps.getStVal()) {
                auxTripSetting8 = sps;
                protectionView.setvMaxPtov1Inh(sps);
            }
            else return;
        }

        else if(CdcSourceFilters.matchesVMaxPtovIsBasedOnVLN(sps)){
            // Unlike most branches, this VLN-basis branch and the VMinPtov one redraw the chart as
            // well as refreshing it. They return straight away, so the shared refresh at the end
            // does not run a second time.
            if(auxTripSetting9 == null || auxTripSetting9.getStVal()!=sps.getStVal()) {
                auxTripSetting9 = sps;
                protectionView.setvMaxPtov1IsBasedVln(sps);
                protectionView.refreshThrottled();
                protectionView.redraw();
                return;
            }
            else return;
        }

        else if(CdcSourceFilters.matchesVMaxPtuvInhByDiIn(sps)){
            if(auxTripSetting10 == null || auxTripSetting10.getStVal()!=sps.getStVal()) {
                auxTripSetting10 = sps;
                protectionView.setvMaxPtuv1Inh(sps);
            }
            else return;
        }

        else if(CdcSourceFilters.matchesVMaxPtuvIsBasedOnVLN(sps)){
            if(auxTripSetting11 == null || auxTripSetting11.getStVal()!=sps.getStVal()) {
                auxTripSetting11 = sps;
                protectionView.setvMaxPtuv1IsBasedVln(sps);
            }
            else return;
        }

        else if(CdcSourceFilters.matchesVMinPtovInhByDiIn(sps)){
            if(auxTripSetting12 == null || auxTripSetting12.getStVal()!=sps.getStVal()) {
                auxTripSetting12 = sps;
                protectionView.setvMinPtov1Inh(sps);
            }
            else return;
        }

        else if(CdcSourceFilters.matchesVMinPtovIsBasedOnVLN(sps)){
            if(auxTripSetting1 == null || auxTripSetting1.getStVal()!=sps.getStVal()) {
                auxTripSetting1 = sps;
                protectionView.setvMinPtov1IsBasedVln(sps);
                protectionView.refreshThrottled();
                protectionView.redraw();
                return;
            }
            else return;
        }

        else if (BreakerDataRefs.ptufInhByDiIn.equals(sps.getSrc())) {
            if(auxTripSetting2 == null || auxTripSetting2.getStVal()!=sps.getStVal()) {
                auxTripSetting2 = sps;
                protectionView.setPTUF1InhByDiIn(sps);
            }
            else return;
        }
        else if (BreakerDataRefs.ptofInhByDiIn.equals(sps.getSrc())) {
            if(auxTripSetting3 == null || auxTripSetting3.getStVal()!=sps.getStVal()) {
                auxTripSetting3 = sps;
                protectionView.setPTOF1InhByDiIn(sps);
            }
            else return;
        }

        else if(CdcSourceFilters.matchesFwdPtocInhByDiIn(sps)){
            if(auxTripSetting4 == null || auxTripSetting4.getStVal()!=sps.getStVal()) {
                auxTripSetting4 = sps;
                protectionView.setFwdPtocInhib(sps);
            }
            else return;
        }

        else if(CdcSourceFilters.matchesRvPtocInhByDiIn(sps)){
            if(auxTripSetting5 == null || auxTripSetting5.getStVal()!=sps.getStVal()) {
                auxTripSetting5 = sps;
                protectionView.setRvdPtocInhib(sps);
            }
            else return;
        }
        else return;

        // Reached only by the branches that stored a changed value without returning, so each
        // accepted change causes exactly one throttled refresh.
        protectionView.refreshThrottled();
    }

    /**
     * The title depends only on curveType and ignores pos. Values 3, 4 and 7 each select their own
     * string. Any other value, such as 0 or 5, falls through to the directional protections title.
     */
    @Override
    public String getTitle(Context context, int pos) {
        if (curveType == 3) return context.getResources().getString(StringRes.curve_27_59_1);
        else if (curveType == 4) return context.getResources().getString(StringRes.curve_27_59_2);
        else if (curveType == 7) return context.getResources().getString(StringRes.over_under_freq);
        return context.getResources().getString(StringRes.directional_protections);
    }

    /**
     * The communication layer is taken from the host only when the host implements
     * ConnectionProvider. Otherwise bleLink is left as it was.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ConnectionProvider) {
            bleLink = ((ConnectionProvider) context).getCommunicationLayer();
        }
    }

    /**
     * After the base teardown, this clears the shared CommonHolder, drops the chart and empties
     * most cached settings, currentTime and prefs. It also nulls some of the label fields, so
     * status text built after this point cannot use them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CommonHolder.setCommon(null, null);
        protectionView = null;
        vMinPtuv1StrVal = null;
        vMinPtuv1OpDlTm = null;
        auxTripSetting6 = null;
        vMinPtuv1Mod = null;
        vMinPtuv1TripAct = null;
        auxTripSetting7 = null;
        vMaxPtov1StrVal = null;
        vMaxPtov1OpDlTm = null;
        auxTripSetting8 = null;
        vMaxPtov1Mod = null;
        vMaxPtov1TripAct = null;
        auxTripSetting9 = null;
        vMaxPtuv1StrVal = null;
        vMaxPtuv1OpDlTm = null;
        auxTripSetting10 = null;
        vMaxPtuv1Mod = null;
        vMaxPtuv1TripAct = null;
        auxTripSetting11 = null;
        vMinPtov1StrVal = null;
        vMinPtov1OpDlTm = null;
        auxTripSetting12 = null;
        vMinPtov1Mod = null;
        vMinPtov1TripAct = null;
        auxTripSetting1 = null;
        currentTime = null;
        engSuffix = null;
        phaseBLabel = null;
        phaseCLabel = null;
        groupLabel = null;
        tripSuffix = null;
        prefs = null;
    }

    /**
     * Returns false in every case, leaving the back press to whatever calls this method.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }


    /**
     * Marquee scrolling is applied again on each resume, for both the time view and the detail
     * view.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.enableMarquee(timeView);
        AppUtils.enableMarquee(detailView);
    }

    /**
     * One shared listener instance. Because it is an inner class, it reads this fragment's views,
     * labels and protectionView directly.
     */
    public final ValueListener listener = new ValueListener();

    /**
     * The first non-null update is adopted and written to timeView straight away. After that, an
     * update is taken only if its getMse is strictly greater, and the text then waits for
     * refreshSettings. Example: currentTime is at 1000, so an update at 900 is ignored. An update
     * at 1200 replaces it and sets timeChanged. On the very first update, the second test compares
     * the time with itself and is false, so no flag is set. A null update is ignored by both
     * tests.
     */
    @Override
    public void onTimeUpdated(tCdcTime timeUpdateData) {
        if (timeUpdateData != null && currentTime == null) {
            currentTime = timeUpdateData;
            timeView.setText(currentTime.isValid() ? ValueFormatter.formatDateTime(getActivity(), Long.valueOf(currentTime.getMse())) : getString(StringRes.unknown));
        }

        if (timeUpdateData != null && timeUpdateData.getMse() > currentTime.getMse()) {
            currentTime = timeUpdateData;
            timeChanged = true;
        }
    }

    /**
     * Chart callback that turns the setting the chart reports into the text of statusView.
     */
    public class ValueListener implements ProtectionChartView.ChartListener {

        /**
         * Clears the shared CommonHolder and hides the status line. It stays hidden until the next
         * onStateChanged reaches the final setVisibility call.
         */
        @Override
        public void onReset() {
            CommonHolder.setCommon(null, null);
            statusView.setVisibility(View.GONE);
        }
        /**
         * The label fields used here must be assigned before the chart reports a change, because
         * concat on a null label throws NullPointerException. onDestroy sets several of them to null.
         */
        @Override
        public void onStateChanged(tCdcCommon cdc, boolean intersected) {
            // When intersected is set, the chart is refreshed before any text is built, whatever
            // type cdc has.
            if(intersected) protectionView.refreshThrottled();
            // Analog settings. Start values show Math.round of the set magnitude with a volt or
            // amp unit; for example 229.6 becomes 230. Operate delays use formatScaledValue with a
            // seconds unit. Frequency start values and frequency delays use format2Decimals with
            // hertz or seconds. Checks run in order and the first match wins.
            if(cdc instanceof tCdcAsg) {
                tCdcAsg asg = (tCdcAsg) cdc;
                String status = null;
                if (CdcSourceFilters.matchesVMinPtuvStrVal(asg)) {
                    status = ValueFormatter.joinWithInt(PercentFormatter.formatWithEqual(phaseALabel, getContext(), true), Math.round(asg.getFloatSetMag()), getResources().getString(StringRes.volt));
                } else if (CdcSourceFilters.matchesVMinPtuvOpDlTm(asg)) {
                    // Delay labels are groupLabel with the source label appended directly, with no
                    // separator between them.
                    status = ValueFormatter.joinThree(PercentFormatter.formatWithEqual(groupLabel.concat(phaseALabel), getContext(), true),
                            UiHelpers.formatScaledValue(asg, asg.getFloatSetMag(), true), getResources().getString(StringRes.second));
                } else if (CdcSourceFilters.matchesVMaxPtovStrVal(asg)) {
                    status = ValueFormatter.joinWithInt(PercentFormatter.formatWithEqual(phaseBLabel, getContext(), true), Math.round(asg.getFloatSetMag()), getResources().getString(StringRes.volt));
                } else if (asg.getSrc().equals(BreakerDataRefs.ptufStrVal)) {
                    status = ValueFormatter.joinThree(PercentFormatter.formatWithEqual(sourceALabel, getContext(), true),
                            ValueFormatter.format2Decimals(asg.getFloatSetMag()), getResources().getString(StringRes.hertz));
                } else if (asg.getSrc().equals(BreakerDataRefs.ptofStrVal)) {
                    status = ValueFormatter.joinThree(PercentFormatter.formatWithEqual(powerLabel, getContext(), true),
                            ValueFormatter.format2Decimals(asg.getFloatSetMag()), getResources().getString(StringRes.hertz));
                } else if (asg.getSrc().equals(BreakerDataRefs.ptufOpDlTm)) {
                    status = ValueFormatter.joinThree(PercentFormatter.formatWithEqual(groupLabel.concat(sourceALabel), getContext(), true),
                            ValueFormatter.format2Decimals(asg.getFloatSetMag()), getResources().getString(StringRes.second));
                } else if (asg.getSrc().equals(BreakerDataRefs.ptofOpDlTm)) {
                    status = ValueFormatter.joinThree(PercentFormatter.formatWithEqual(groupLabel.concat(powerLabel), getContext(), true),
                            ValueFormatter.format2Decimals(asg.getFloatSetMag()), getResources().getString(StringRes.second));
                } else if (CdcSourceFilters.matchesVMaxPtovOpDlTm(asg)) {
                    status = ValueFormatter.joinThree(PercentFormatter.formatWithEqual(groupLabel.concat(phaseBLabel), getContext(), true),
                            UiHelpers.formatScaledValue(asg, asg.getFloatSetMag(), true), getResources().getString(StringRes.second));
                } else if (CdcSourceFilters.matchesVMaxPtuvStrVal(asg)) {
                    status = ValueFormatter.joinWithInt(PercentFormatter.formatWithEqual(neutralLabel, getContext(), true), Math.round(asg.getFloatSetMag()), getResources().getString(StringRes.volt));
                } else if (CdcSourceFilters.matchesVMaxPtuvOpDlTm(asg)) {
                    status = ValueFormatter.joinThree(PercentFormatter.formatWithEqual(groupLabel.concat(neutralLabel), getContext(), true),
                            UiHelpers.formatScaledValue(asg, asg.getFloatSetMag(), true), getResources().getString(StringRes.second));
                } else if (CdcSourceFilters.matchesVMinPtovStrVal(asg)) {
                    status = ValueFormatter.joinWithInt(PercentFormatter.formatWithEqual(phaseCLabel, getContext(), true), Math.round(asg.getFloatSetMag()), getResources().getString(StringRes.volt));
                } else if (CdcSourceFilters.matchesVMinPtovOpDlTm(asg)) {
                    status = ValueFormatter.joinThree(PercentFormatter.formatWithEqual(groupLabel.concat(phaseCLabel), getContext(), true),
                            UiHelpers.formatScaledValue(asg, asg.getFloatSetMag(), true), getResources().getString(StringRes.second));
                } else if (CdcSourceFilters.matchesFwdPtocStrVal(asg)) {
                    status = ValueFormatter.joinWithInt(PercentFormatter.formatWithEqual(setPointLabel1, getContext(), true), Math.round(asg.getFloatSetMag()), getResources().getString(StringRes.amp));
                } else if (CdcSourceFilters.isForwardAnsiOpDlTm(asg)) {
                    status = ValueFormatter.joinThree(PercentFormatter.formatWithEqual(setPointLabel2, getContext(), true),
                            UiHelpers.formatScaledValue(asg, asg.getFloatSetMag(), true), getResources().getString(StringRes.second));
                } else if (CdcSourceFilters.matchesRvPtocStrVal(asg)) {
                    status = ValueFormatter.joinWithInt(PercentFormatter.formatWithEqual(protectionLabel2, getContext(), true), Math.round(asg.getFloatSetMag()), getResources().getString(StringRes.amp));
                } else if (CdcSourceFilters.isReverseAnsiOpDlTm(asg)) {
                    status = ValueFormatter.joinThree(PercentFormatter.formatWithEqual(reverseDelayLabel, getContext(), true),
                            UiHelpers.formatScaledValue(asg, asg.getFloatSetMag(), true), getResources().getString(StringRes.second));
                }

                // an unknown setting keeps the current text but still shows the view
                if (status != null) statusView.setText(status);
                // Returns when the view is already showing, or is INVISIBLE. Only a GONE view, for
                // example one hidden by onReset, falls through to be made visible at the end.
                if (statusView.getVisibility() != View.GONE) return;

            } else if(cdc instanceof tCdcEng) {
                // Mode settings. The status text is set only for the eight mode sources tested
                // below; any other source leaves the text unchanged.
                tCdcEng eng = (tCdcEng) cdc;

                // Starts empty, so a source that passes the outer test but none of the inner ones
                // is passed to setPrefixedText as an empty label.
                String status = "";
                Log.e(getLogTag(), "instance of eng");
                if (CdcSourceFilters.matchesVMinPtuvMod(eng) || CdcSourceFilters.matchesVMaxPtovMod(eng) || CdcSourceFilters.matchesVMaxPtuvMod(eng) || CdcSourceFilters.matchesVMinPtovMod(eng) ||
                        eng.getSrc().equals(BreakerDataRefs.ptufMod)|| eng.getSrc().equals(BreakerDataRefs.ptofMod) ||
                        CdcSourceFilters.matchesFwdPtocMod(eng) || CdcSourceFilters.matchesRvPtocMod(eng)) {

                    if (CdcSourceFilters.matchesVMinPtuvMod(eng)) {
                        status = PercentFormatter.formatWithEqual(phaseALabel.concat(" ").concat(engSuffix), getContext(), true);
                    } else if (CdcSourceFilters.matchesVMaxPtovMod(eng)) {
                        status = PercentFormatter.formatWithEqual(phaseBLabel.concat(" ").concat(engSuffix), getContext(), true);
                    } else if (CdcSourceFilters.matchesVMaxPtuvMod(eng)) {
                        status = PercentFormatter.formatWithEqual(neutralLabel.concat(" ").concat(engSuffix), getContext(), true);
                    } else if (CdcSourceFilters.matchesVMinPtovMod(eng)) {
                        status = PercentFormatter.formatWithEqual(phaseCLabel.concat(" ").concat(engSuffix), getContext(), true);
                    } else if (eng.getSrc().equals(BreakerDataRefs.ptufMod)) {
                        status = PercentFormatter.formatWithEqual(sourceALabel.concat(" ").concat(engSuffix), getContext(), true);
                    } else if (eng.getSrc().equals(BreakerDataRefs.ptofMod)) {
                        status = PercentFormatter.formatWithEqual(powerLabel.concat(" ").concat(engSuffix), getContext(), true);
                    } else if (CdcSourceFilters.matchesFwdPtocMod(eng)) {
                        status = PercentFormatter.formatWithEqual(directionalLabel, getContext(), true);
                    } else if (CdcSourceFilters.matchesRvPtocMod(eng)) {
                        status = PercentFormatter.formatWithEqual(frequencyLabel2, getContext(), true);
                    }

                    // State 2 gives the off prefix and 3 gives the on prefix. Every other value,
                    // including 0 or 1, gives the not-available prefix.
                    switch (eng.getStVal()) {
                        case 2: UiHelpers.setPrefixedText(ProtectionStatusFragment.this, StringRes.off, status, statusView);
                            break;
                        case 3: UiHelpers.setPrefixedText(ProtectionStatusFragment.this, StringRes.on, status, statusView);
                            break;
                        default: UiHelpers.setPrefixedText(ProtectionStatusFragment.this, StringRes.na, status, statusView);
                            break;
                    }
                }
                // Same visibility rule as in the analog branch: only a GONE view carries on to be
                // shown.
                if (statusView.getVisibility() != View.GONE) return;
            }
            else if(cdc instanceof tCdcSps){
                // Status points fall into three groups. Trip actions show the trip prefix when
                // true and the alarm prefix when false. InhByDiIn inputs show on when true and off
                // when false. The four VLN-basis points replace the whole text with a
                // voltage-basis string.
                tCdcSps sps = (tCdcSps) cdc;

                String status = "";
                Log.e(getLogTag(), "instance of sps");
                // Trip-action sources, checked before the inhibit sources. A source matching
                // neither this group, the inhibit group nor the VLN group leaves the text as it
                // is.
                if(CdcSourceFilters.matchesVMinPtuvTripAct(sps) || CdcSourceFilters.matchesVMaxPtovTripAct(sps) || CdcSourceFilters.matchesVMaxPtuvTripAct(sps) || CdcSourceFilters.matchesVMinPtovTripAct(sps)
                        ||sps.getSrc().equals(BreakerDataRefs.ptufTripAct)|| sps.getSrc().equals(BreakerDataRefs.ptofTripAct) ||
                        CdcSourceFilters.matchesFwdPtocTripAct(sps) || CdcSourceFilters.matchesRvPtocTripAct(sps)){

                    if(CdcSourceFilters.matchesVMinPtuvTripAct(sps)){status = PercentFormatter.formatWithEqual(phaseALabel.concat(" ").concat(tripSuffix), getContext(), true);}
                    else if(CdcSourceFilters.matchesVMaxPtovTripAct(sps)){status = PercentFormatter.formatWithEqual(phaseBLabel.concat(" ").concat(tripSuffix), getContext(), true);}
                    else if(CdcSourceFilters.matchesVMaxPtuvTripAct(sps)){status = PercentFormatter.formatWithEqual(neutralLabel.concat(" ").concat(tripSuffix), getContext(), true);}
                    else if(CdcSourceFilters.matchesVMinPtovTripAct(sps)){status = PercentFormatter.formatWithEqual(phaseCLabel.concat(" ").concat(tripSuffix), getContext(), true);}
                    else if(sps.getSrc().equals(BreakerDataRefs.ptufTripAct)){status = PercentFormatter.formatWithEqual(sourceALabel.concat(" ").concat(tripSuffix), getContext(), true);}
                    else if(sps.getSrc().equals(BreakerDataRefs.ptofTripAct)){status = PercentFormatter.formatWithEqual(powerLabel.concat(" ").concat(tripSuffix), getContext(), true);}
                    else if(CdcSourceFilters.matchesFwdPtocTripAct(sps)){status = PercentFormatter.formatWithEqual(sourceBLabel, getContext(), true);}
                    else if(CdcSourceFilters.matchesRvPtocTripAct(sps)){status = PercentFormatter.formatWithEqual(tripLabel, getContext(), true);}

                    // getStVal is a boolean here, so each trip-action point has exactly two
                    // possible prefixes.
                    if(sps.getStVal()){
                        UiHelpers.setPrefixedText(ProtectionStatusFragment.this, StringRes.trip, status, statusView);
                    }
                    else {
                        UiHelpers.setPrefixedText(ProtectionStatusFragment.this, StringRes.alarm, status, statusView);
                    }
                }
                else if(CdcSourceFilters.matchesVMinPtuvInhByDiIn(sps) || CdcSourceFilters.matchesVMaxPtovInhByDiIn(sps) ||
                        CdcSourceFilters.matchesVMaxPtuvInhByDiIn(sps)||CdcSourceFilters.matchesVMinPtovInhByDiIn(sps)|| sps.getSrc().equals(BreakerDataRefs.ptufInhByDiIn)|| sps.getSrc().equals(BreakerDataRefs.ptofInhByDiIn) ||
                        CdcSourceFilters.matchesFwdPtocInhByDiIn(sps) || CdcSourceFilters.matchesRvPtocInhByDiIn(sps)){
                    // The inhibit labels follow the same source order as in the trip-action group,
                    // but use onOffSuffix. The forward and reverse overcurrent sources use their
                    // own labels with no suffix.
                    if(CdcSourceFilters.matchesVMinPtuvInhByDiIn(sps)){
                        status = PercentFormatter.formatWithEqual(phaseALabel.concat(" ").concat(onOffSuffix), getContext(), true);
                    }
                    else if(CdcSourceFilters.matchesVMaxPtovInhByDiIn(sps)){
                        status = PercentFormatter.formatWithEqual(phaseBLabel.concat(" ").concat(onOffSuffix), getContext(), true);
                    }
                    else if(CdcSourceFilters.matchesVMaxPtuvInhByDiIn(sps)){
                        status = PercentFormatter.formatWithEqual(neutralLabel.concat(" ").concat(onOffSuffix), getContext(), true);
                    }
                    else if(CdcSourceFilters.matchesVMinPtovInhByDiIn(sps)){
                        status = PercentFormatter.formatWithEqual(phaseCLabel.concat(" ").concat(onOffSuffix), getContext(), true);
                    }
                    else if(sps.getSrc().equals(BreakerDataRefs.ptufInhByDiIn)){
                        status = PercentFormatter.formatWithEqual(sourceALabel.concat(" ").concat(onOffSuffix), getContext(), true);
                    }
                    else if(sps.getSrc().equals(BreakerDataRefs.ptofInhByDiIn)){
                        status = PercentFormatter.formatWithEqual(powerLabel.concat(" ").concat(onOffSuffix), getContext(), true);
                    }
                    else if(CdcSourceFilters.matchesFwdPtocInhByDiIn(sps)){
                        status = PercentFormatter.formatWithEqual(protectionLabel1, getContext(), true);
                    }
                    else if(CdcSourceFilters.matchesRvPtocInhByDiIn(sps)){
                        status = PercentFormatter.formatWithEqual(frequencyLabel1, getContext(), true);
                    }

                    if(sps.getStVal()){
                        UiHelpers.setPrefixedText(ProtectionStatusFragment.this, StringRes.on, status, statusView);
                    } else {
                        UiHelpers.setPrefixedText(ProtectionStatusFragment.this, StringRes.off, status, statusView);
                    }
                }
                else if(CdcSourceFilters.matchesVMinPtuvIsBasedOnVLN(sps) || CdcSourceFilters.matchesVMaxPtovIsBasedOnVLN(sps) ||
                        CdcSourceFilters.matchesVMaxPtuvIsBasedOnVLN(sps)||CdcSourceFilters.matchesVMinPtovIsBasedOnVLN(sps)){
                    // True selects the line-to-neutral string and false the line-to-line string.
                    // No label is built for this group.
                    if(sps.getStVal()){
                        statusView.setText(getString(StringRes.vln_voltage));
                    } else {
                        statusView.setText(getString(StringRes.vll_voltage));
                    }
                }
                // Only a GONE view carries on past this point, as in the other two branches.
                if (statusView.getVisibility() != View.GONE) return;
            }
            else return;
            // Reached only for analog, mode or status-point data while the view is GONE. Any other
            // cdc type has already returned without showing the view.
            statusView.setVisibility(View.VISIBLE);
        }
    }
}
