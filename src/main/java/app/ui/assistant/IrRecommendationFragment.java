/*
 * Shows two trip protection settings from a settings group and expands or collapses sections of
 * the screen when a toggle is clicked. bindSgcbMember writes the active settings group into the
 * header of sgcbView. It then adds a row for each analog setting that passes one of two
 * CdcSourceFilters checks, numbering rows through lastRowCount and resetting it afterwards. Each
 * toggle method flips the ToggleButton inside the passed view and shows or hides one or more views
 * based on its new state. Some collapses also hide hint and note views that expanding does not
 * bring back.
 */
package app.ui.assistant;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.SettingGroupNames;

import analytics.AnalyticsTracker;

import app.res.StringRes;
import app.res.ViewIds;

public class IrRecommendationFragment extends BaseRecommendationFragment {

    public LinearLayout irLayoutBody;
    public LinearLayout irTimeLayout;
    public LinearLayout irCurveLayout;
    public LinearLayout irValueLayout;
    public LinearLayout irExtraBody;
    public LinearLayout irDetailLayout;
    public SETextView irTimeText;
    public SETextView irCurveText;
    public SETextView irLayoutText;
    public SETextView irValueText;
    public SETextView irDelayText;
    public SETextView irExtraText;
    public SETextView irNoteText;
    public SETextView irDetailText;
    public SETextView irGroupText;
    public SETextView irGroupHintText;
    public SETextView irGroupNoteText;
    public SETextView irGroupDetailText;
    public SETextView irLayoutHintText;
    public SETextView irLayoutNoteText;
    public SETextView irExtraHintText;
    public SETextView irExtraNoteText;
    public SETextView irSpareText1;
    public SETextView irSpareText2;
    public SETextView irSpareText3;
    public SETextView irSpareText4;
    public SETextView irSpareText5;
    public ERMSVisibilityTextView ermsEngagedView;
    public LinearLayout irFooterLayout;
    public LinearLayout irFooterDetailLayout;
    public Boolean irSettingsReady;

    @Override
    public boolean onBackPressed2() {
        // Returns false in every case; whatever the caller does on false is decided outside this
        // class.
        return false;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so the screen name and the connection mode under "Channel" are
        // logged each time the fragment returns.
        super.onResume();
        AnalyticsTracker.getInstance2().setCurrentScreen(
                IrRecommendationFragment.this.getActivity(), "IrRecommendation");
        AnalyticsTracker.getInstance2().setUserProperty("Channel",
                ChannelUtils.getConnectionMode());
    }
    /**
     * toggle IR time.
     * @param view the view
     */
    public void toggleIrTime(View view) {
        // The ToggleButton is taken from the passed view and flipped by hand. Checked makes the
        // text VISIBLE; unchecked sets GONE, so the text frees its layout space.
        ToggleButton imageView = view.findViewById(ViewIds.toggle_btn);
        imageView.setChecked(!imageView.isChecked());
        irTimeText.setVisibility(imageView.isChecked() ? View.VISIBLE : View.GONE);
    }
    /**
     * toggle IR curve.
     * @param view the view
     */
    public void toggleIrCurve(View view) {
        ToggleButton imageView = view.findViewById(ViewIds.toggle_btn);
        imageView.setChecked(!imageView.isChecked());
        irCurveText.setVisibility(imageView.isChecked() ? View.VISIBLE :
            View.GONE);
    }
    /**
     * toggle IR layout.
     * @param view the view
     */
    public void toggleIrLayout(View view) {
        ToggleButton imageView = view.findViewById(ViewIds.toggle_btn);
        imageView.setChecked(!imageView.isChecked());
        // Collapsing hides four views, but expanding shows only two. The hint and note texts stay
        // GONE after re-expanding until something else makes them visible.
        if (imageView.isChecked()) {
            irLayoutText.setVisibility(View.VISIBLE);
            irLayoutBody.setVisibility(View.VISIBLE);
        } else {
            irLayoutText.setVisibility(View.GONE);
            irLayoutBody.setVisibility(View.GONE);
            irLayoutHintText.setVisibility(View.GONE);
            irLayoutNoteText.setVisibility(View.GONE);
        }
    }
    /**
     * toggle IR value.
     * @param view the view
     */
    public void toggleIrValue(View view) {
        ToggleButton imageView = view.findViewById(ViewIds.toggle_btn);
        imageView.setChecked(!imageView.isChecked());
        irValueText.setVisibility(imageView.isChecked() ? View.VISIBLE :
            View.GONE);
    }
    /**
     * Does nothing here.
     */
    public void onIrSettingsReady() {
    }
    /**
     * toggle IR delay.
     * @param view the view
     */
    public void toggleIrDelay(View view) {
        ToggleButton imageView = view.findViewById(ViewIds.toggle_btn);
        imageView.setChecked(!imageView.isChecked());
        irDelayText.setVisibility(imageView.isChecked() ? View.VISIBLE :
            View.GONE);
    }
    /**
     * toggle IR extra.
     * @param view the view
     */
    public void toggleIrExtra(View view) {
        ToggleButton imageView = view.findViewById(ViewIds.toggle_btn);
        imageView.setChecked(!imageView.isChecked());
        // As with the layout toggle, the hint and note views are hidden on collapse but not shown
        // again on expand.
        if (imageView.isChecked()) {
            irExtraText.setVisibility(View.VISIBLE);
            irExtraBody.setVisibility(View.VISIBLE);
        } else {
            irExtraHintText.setVisibility(View.GONE);
            irExtraNoteText.setVisibility(View.GONE);
            irExtraText.setVisibility(View.GONE);
            irExtraBody.setVisibility(View.GONE);
        }
    }
    /**
     * toggle IR note.
     * @param view the view
     */
    public void toggleIrNote(View view) {
        ToggleButton imageView = view.findViewById(ViewIds.toggle_btn);
        imageView.setChecked(!imageView.isChecked());
        irNoteText.setVisibility(imageView.isChecked() ? View.VISIBLE :
            View.GONE);
    }
    /**
     * toggle IR detail.
     * @param view the view
     */
    public void toggleIrDetail(View view) {
        ToggleButton imageView = view.findViewById(ViewIds.toggle_btn);
        imageView.setChecked(!imageView.isChecked());
        irDetailText.setVisibility(imageView.isChecked() ? View.VISIBLE :
            View.GONE);
    }
    /**
     * toggle IR group.
     * @param view the view
     */
    public void toggleIrGroup(View view) {
        ToggleButton imageView = view.findViewById(ViewIds.toggle_btn);
        imageView.setChecked(!imageView.isChecked());
        // One checked state drives all four group views, so they appear and disappear together.
        irGroupText.setVisibility(imageView.isChecked() ? View.VISIBLE :
            View.GONE);
        irGroupHintText.setVisibility(imageView.isChecked() ? View.VISIBLE :
            View.GONE);
        irGroupNoteText.setVisibility(imageView.isChecked() ? View.VISIBLE :
            View.GONE);
        irGroupDetailText.setVisibility(imageView.isChecked() ? View.VISIBLE :
            View.GONE);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy, so the base teardown completes before the held references
        // are cleared.
        clearReferences();
    }

    @Override
    public void bindSgcbMember(tCdcSgcb member) {
        // The header line shows the active settings group resolved to a name. Each recognised
        // setting below adds one row.
        sgcbView.setExtraValue(getActivity().getString(StringRes.active_settings_group),
            SettingGroupNames.getSettingGroupName(getContext(), member.getActiveSettingGroup()));
        // Only analog settings are checked here; enumerated or any other setting types in the list
        // add no row.
        for (tCdcCommon common : member.getSettings()) {
            if (common.getPdmType() == ePdmType.tCdcAsg) {
                tCdcAsg asg = (tCdcAsg) common;
                // Two filters are tried in order and the first match wins. Each matched setting
                // takes row index lastRowCount and advances it, so two matches produce rows 0 and
                // 1.
                if (CdcSourceFilters.matchesLtPtocStrVal(asg)) {
                    // Math.round gives a whole number for display, for example 99.5 becomes 100
                    // and 12.4 becomes 12; the delay value below keeps its float magnitude.
                    lastPhase = Math.round(asg.getFloatSetMag());
                    sgcbView.setPrimaryRow(
                        getActivity().getString(StringRes.parameters_protection_trip_ir),
                        formatRounded(lastPhase),
                        getString(StringRes.amp_space),
                        lastRowCount++);
                } else if (CdcSourceFilters.matchesLtPtocOpDlTm(asg)) {
                    lastFrequency = asg.getFloatSetMag();
                    sgcbView.setPrimaryRow(
                        getActivity().getString(StringRes.parameters_protection_trip_tr),
                        formatMeasurement(lastFrequency),
                        getString(StringRes.sec),
                        lastRowCount++);
                }
            }
        }
        // Resets the counter so the next bind numbers its rows from 0 again instead of continuing
        // after this pass.
        lastRowCount = 0;
    }
}
