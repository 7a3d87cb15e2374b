/*
 * Shows trip protection settings from a settings group and lets the user expand or collapse parts
 * of the screen. bindSgcbMember fills sgcbView in two steps. First it writes one header line with
 * the active settings group. It then adds one numbered row for each analog setting that a
 * CdcSourceFilters check recognises, and for each enumerated setting whose set text is known. The
 * toggle methods flip a ToggleButton found in the passed view and show or hide a matching text or
 * layout. Row numbering lives in the shared lastRowCount: each row advances it and the end of
 * binding resets it.
 */
package app.ui.assistant;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.SettingGroupNames;

import analytics.AnalyticsTracker;

import app.res.StringRes;
import app.res.ViewIds;

public class GroundEarthRecommendationFragment
        extends BaseRecommendationFragment {

    /**
     * Returns false in every case; whatever the caller does on false is decided outside this
     * class.
     */
    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the screen name and the current connection mode, stored under
        // "Channel", are logged each time the fragment comes back, not only on its first display.
        AnalyticsTracker.getInstance2().setCurrentScreen(
                GroundEarthRecommendationFragment.this.getActivity(), "GroundEarthRecommendation");
        AnalyticsTracker.getInstance2().setUserProperty("Channel",
                ChannelUtils.getConnectionMode());
    }

    /**
     * Public view references. Of these, the shown code reads tripTimeText, tripCurveText and
     * tripLayout, all through the toggle methods.
     */
    public ERMSVisibilityTextView ermsEngagedView;
    public SETextView tripTimeText;
    public SETextView tripCurveText;
    public SETextView tripDelayText;
    public SETextView tripExtraText;
    public SETextView tripNoteText;
    public LinearLayout tripGroupLayout;
    public SETextView tripGroupText;
    public LinearLayout tripFooterLayout;
    public SETextView tripDetailText;
    public SETextView tripValueText;
    public LinearLayout tripLayout;
    /**
     * toggle trip time.
     * @param view the view
     */
    public void toggleTripTime(View view) {
        // The toggle is looked up inside the passed view and flipped by hand, and the text follows
        // the new state. Checked shows it; unchecked uses GONE, so the text also gives up its
        // layout space.
        ToggleButton imageView = view.findViewById(ViewIds.toggle_btn);
        imageView.setChecked(!imageView.isChecked());
        tripTimeText.setVisibility(imageView.isChecked() ? View.VISIBLE : View.GONE);
    }
    /**
     * toggle trip curve.
     * @param view the view
     */
    public void toggleTripCurve(View view) {
        ToggleButton imageView = view.findViewById(ViewIds.toggle_btn);
        imageView.setChecked(!imageView.isChecked());
        tripCurveText.setVisibility(imageView.isChecked() ? View.VISIBLE : View.GONE);
    }
    /**
     * toggle trip layout.
     * @param view the view
     */
    public void toggleTripLayout(View view) {
        ToggleButton imageView = view.findViewById(ViewIds.toggle_btn);
        imageView.setChecked(!imageView.isChecked());
        // Same pattern as the other toggles, but the whole trip layout container is shown or
        // hidden at once.
        tripLayout.setVisibility(imageView.isChecked() ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearReferences();
    }

    @Override
    public void bindSgcbMember(tCdcSgcb member) {
        // The header shows the active settings group as a name from SettingGroupNames. The loop
        // below then adds rows for the recognised settings.
        sgcbView.setExtraValue(getActivity().getString(StringRes.active_settings_group),
            SettingGroupNames.getSettingGroupName(getContext(), member.getActiveSettingGroup()));
        for (tCdcCommon common : member.getSettings()) {
            if (common.getPdmType() == ePdmType.tCdcAsg) {
                tCdcAsg asg = (tCdcAsg) common;
                // The filters are tried in order and the first match wins, so one setting yields
                // at most one row. Each row takes the current lastRowCount and post-increments it:
                // four matched settings get rows 0, 1, 2 and 3.
                if (CdcSourceFilters.matchesGPtocStrVal(asg)) {
                    // This is the only value rounded before display, for example 12.6 becomes 13;
                    // the other three keep their float magnitude.
                    gridState = Math.round(asg.getFloatSetMag());
                    sgcbView.setPrimaryRow(
                        getActivity().getString(
                            StringRes.parameters_protection_trip_ig),
                        formatRounded(gridState),
                        getString(StringRes.amp_space),
                        lastRowCount++);
                } else if (CdcSourceFilters.isGptoc1OpDlTm(asg)) {
                    ratedVoltage = asg.getFloatSetMag();
                    sgcbView.setPrimaryRow(
                        getActivity().getString(
                            StringRes.parameters_protection_trip_tg),
                        formatMeasurement(ratedVoltage),
                        getString(StringRes.sec),
                        lastRowCount++);
                } else if (CdcSourceFilters.matchesEfPtocStrVal(asg)) {
                    phaseAverageA = asg.getFloatSetMag();
                    sgcbView.setPrimaryRow(
                        getActivity().getString(StringRes.current_rms_earth_leakage),
                        formatMeasurement(phaseAverageA),
                        getString(StringRes.amp_space),
                        lastRowCount++);
                } else if (CdcSourceFilters.matchesEfPtocOpDlTm(asg)) {
                    phaseAverageB = asg.getFloatSetMag();
                    sgcbView.setPrimaryRow(
                        getActivity().getString(StringRes.parameters_protection_trip_dt),
                        formatMeasurement(phaseAverageB),
                        getString(StringRes.sec),
                        lastRowCount++);
                }
            } else if (common.getPdmType() == ePdmType.tCdcEng) {
                tCdcEng eng = (tCdcEng) common;
                String setVal = eng.setValToString();
                String paramName = "";
                String paramValue = "";
                // The set value text picks the row, the state value picks its label
                if (setVal.equals(
                    "On") || setVal.equals("Off")) {
                    // The label follows getStVal, not the set text. With setVal "On" and state 2,
                    // the row reads off; any state other than 2 or 3 shows the na string.
                    paramName = getActivity().getString(StringRes.mode);
                    switch (eng.getStVal()) {
                        case 2:
                            paramValue = appContext.getString(StringRes.off);
                            break;
                        case 3:
                            paramValue = appContext.getString(StringRes.on);
                            break;
                        default:
                            paramValue = appContext.getString(StringRes.na);
                    }
                } else if (setVal.equals(
                    "Fast") || setVal.equals("Std")) {
                    paramName = getActivity().getString(
                        StringRes.ii_beh);
                    switch (eng.getStVal()) {
                        case 0:
                            paramValue = appContext.getString(StringRes.fast);
                            break;
                        case 1:
                            paramValue = appContext.getString(StringRes.std);
                            break;
                        default:
                            paramValue = appContext.getString(StringRes.na);
                    }
                } else if (setVal.equals(
                    "I2T On") || setVal.equals("I2T Off")) {
                    paramName = getActivity().getString(
                        StringRes.parameters_protection_trip_crv);
                    // For the curve row, states 5 and 7 map to the I2T on and off strings. Every
                    // other state maps to i2t_na rather than the generic na used by the other two
                    // rows.
                    switch (eng.getStVal()) {
                        case 5:
                            paramValue = appContext.getString(StringRes.i2t_on);
                            break;
                        case 7:
                            paramValue = appContext.getString(StringRes.i2t_off);
                            break;
                        default:
                            paramValue = appContext.getString(StringRes.i2t_na);
                    }
                }
                // A set value matching none of the six texts leaves paramName empty, so no row is
                // added and lastRowCount does not advance.
                if (!TextUtils.isEmpty(paramName)) {
                    sgcbView.setPrimaryRow(paramName, paramValue, "", lastRowCount++);
                }
            }
        }
        // Resets the counter so the next bind starts numbering rows from 0; without this, its rows
        // would continue after the indices of this pass.
        lastRowCount = 0;
    }
}
