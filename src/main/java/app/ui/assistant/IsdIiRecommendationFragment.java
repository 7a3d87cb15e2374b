/*
 * Shows a recommendation screen with expandable help texts and fills its settings view from a
 * tCdcSgcb. Toggle methods flip the ToggleButton inside the clicked view, then show or hide one
 * text or layout according to its new state. bindSgcbMember first shows the active settings group.
 * It then adds one row per recognised setting: numeric tCdcAsg values that pass one of three
 * filters, and every tCdcEng enumeration, mapped to a readable word. Rows are numbered through the
 * shared lastRowCount counter, which is reset to 0 at the end.
 */
package app.ui.assistant;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.welvibex.communication.bean.AppState;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.SettingGroupNames;

import analytics.AnalyticsTracker;
import app.res.StringRes;
import app.res.ViewIds;
import app.res.strings.StringIds;

public class IsdIiRecommendationFragment extends BaseRecommendationFragment {
    public SETextView firstText;
    public SETextView secondText;
    public SETextView thirdText;
    public SETextView stateText;
    public SETextView fourthText;
    public SETextView fifthText;
    public SETextView sixthText;
    public SETextView seventhText;
    public SETextView eighthText;
    public LinearLayout layoutG;
    public SETextView stateLayout;
    public LinearLayout layoutI;
    public LinearLayout asgLayout;
    public LinearLayout layoutT;
    public LinearLayout layoutU;
    public ERMSVisibilityTextView statusText4;

    public void toggleFirstText(View view) {
        ToggleButton toggle = view.findViewById(ViewIds.toggle_btn);
        toggle.setChecked(!toggle.isChecked());
        firstText.setVisibility(toggle.isChecked() ? View.VISIBLE : View.GONE);
    }

    public void toggleAsgLayout(View view) {
        ToggleButton toggle = view.findViewById(ViewIds.toggle_btn);
        toggle.setChecked(!toggle.isChecked());
        asgLayout.setVisibility(toggle.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * The toggle drives thirdText.
     */
    public void toggleSecondText(View view) {
        ToggleButton toggle = view.findViewById(ViewIds.toggle_btn);
        toggle.setChecked(!toggle.isChecked());
        thirdText.setVisibility(toggle.isChecked() ? View.VISIBLE : View.GONE);
    }

    public void toggleStateVisibility(View view) {
        ToggleButton tb = view.findViewById(ViewIds.toggle_btn);
        tb.setChecked(!tb.isChecked());
        int visibility;
        // When the toggle is checked while the app state is not ready, stateLayout appears but
        // stateText keeps whatever visibility it had.
        if (tb.isChecked()) {
            // The state text is only shown when the app state is ready
            if (AppState.getInstance().isReady()) {
                stateText.setVisibility(View.VISIBLE);
            }
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
            stateText.setVisibility(View.GONE);
        }
        stateLayout.setVisibility(visibility);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        clearReferences();
    }

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "IsdIiRecommendation");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

    @Override
    public void bindSgcbMember(tCdcSgcb activeSettings) {

        // getActivity() is dereferenced here and below, so this method needs the fragment to be
        // attached to an activity.
        sgcbView.setExtraValue(getActivity().getString(StringRes.active_settings_group), SettingGroupNames.getSettingGroupName(getContext(), activeSettings.getActiveSettingGroup()));

        for (tCdcCommon oSetting : activeSettings.getSettings()) {
            // The filters are tried in order and the first match wins. An ASG setting that matches
            // none of them adds no row and uses no row index.
            if (oSetting.getPdmType() == com.welvibex.pdm.cdc.common.ePdmType.tCdcAsg) {
                tCdcAsg asg = (tCdcAsg) oSetting;
                if (CdcSourceFilters.matchesStPtocStrVal(asg)) {
                    // Math.round on a float gives an int, so 630.4 becomes 630 and 630.5 becomes
                    // 631. The rounded value is kept in lastIndex and shown.
                    lastIndex = Math.round(asg.getFloatSetMag());
                    sgcbView.setPrimaryRow(getActivity().getString(StringRes.isd), formatMeasurement(lastIndex), getString(StringRes.amp), lastRowCount++);
                } else if (CdcSourceFilters.isStPtoc1OpDlTm(asg)) {
                    // Unlike the two current values, the trip time is shown without rounding.
                    float tripTime = asg.getFloatSetMag();
                    sgcbView.setPrimaryRow(getActivity().getString(StringRes.parameters_protection_trip_tsd), formatMeasurement(tripTime), getString(StringRes.sec), lastRowCount++);
                } else if (CdcSourceFilters.matchesPiocStrVal(asg)) {
                    lastLevel = Math.round(asg.getFloatSetMag());
                    sgcbView.setPrimaryRow(getActivity().getString(StringRes.ii), formatMeasurement(lastLevel), getString(StringRes.amp), lastRowCount++);
                }
            } else if (oSetting.getPdmType() == com.welvibex.pdm.cdc.common.ePdmType.tCdcEng) {
                String name = getActivity().getString(StringRes.parameters_protection_trip_crv);
                tCdcEng enumSetting = (tCdcEng) oSetting;
                String value = "";
                // Every ENG setting adds exactly one row. Values 0 and 1 also record the value in
                // pendingIndex, values 2 and 3 replace the label with the mode string, and unknown
                // values show the na string. Example: a value of 3 gives a row labelled with the
                // mode string and showing the on text from StringIds.
                switch (enumSetting.getStVal()) {
                    case 0:
                        pendingIndex = enumSetting.getStVal();
                        value = getString(StringRes.fast);
                        break;
                    case 1:
                        pendingIndex = enumSetting.getStVal();
                        value = getString(StringRes.standard);
                        break;
                    case 7:
                        value = getString(StringRes.off);
                        break;
                    case 5:
                        value = getString(StringRes.on);
                        break;
                    case 3:
                        name = getActivity().getString(StringRes.mode);
                        // These two cases read their text through appContext from StringIds, not
                        // from the fragment's StringRes.
                        value = appContext.getString(StringIds.on);
                        break;
                    case 2:
                        name = getActivity().getString(StringRes.mode);
                        value = appContext.getString(StringIds.off);
                        break;
                    default:
                        value = getString(StringRes.na);
                }
                // Enumerated rows carry no unit, so the unit argument is an empty string.
                sgcbView.setPrimaryRow(name, value, "", lastRowCount++);
            }
        }
        // Resets the counter so the next bind numbers its rows from 0.
        lastRowCount = 0;
    }
}
