/*
 * Shows a recommendation screen of expandable help texts and fills its settings view from a
 * tCdcSgcb. Each toggle method flips the ToggleButton found in the clicked view, then shows or
 * hides one or more texts or layouts according to its new checked state. bindSgcbMember turns each
 * setting into a labelled value row, numbers the rows with the shared lastRowCount counter, and
 * resets that counter when done.
 */
package app.ui.assistant;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.lanrotec.ui.views.ERMSVisibilityTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.CdcValueFormatter;

import analytics.AnalyticsTracker;
import app.res.ViewIds;

import java.util.Arrays;

public class IdmtlRecommendationFragment extends BaseRecommendationFragment {
    public SETextView ratedCurrentText;
    public SETextView ratedVoltageText;
    public SETextView frequencyText;
    public SETextView timeText;

    public LinearLayout layoutA;
    public LinearLayout layoutB;
    public LinearLayout layoutC;
    public LinearLayout layoutD;
    public LinearLayout layoutE;

    public SETextView detailTextC;
    public SETextView detailTextD;
    public SETextView detailTextE;
    public SETextView detailTextF;
    public SETextView detailTextG;
    public SETextView detailTextH;
    public SETextView detailTextI;
    public SETextView detailTextJ;
    public SETextView detailTextK;
    public SETextView detailTextL;
    public SETextView detailTextM;
    public SETextView detailTextN;
    public SETextView detailTextO;
    public SETextView detailTextP;
    public SETextView detailTextQ;
    public SETextView detailTextR;
    public LinearLayout layoutS;
    public SETextView detailTextT;
    public LinearLayout layoutU;
    public ERMSVisibilityTextView statusText3;

    /**
     * The clicked view must contain a view with the toggle_btn id or be that view. Otherwise
     * findViewById returns null and the next line throws. The same holds for every toggle method
     * here.
     */
    public void toggleDetailC(View view) {
        ToggleButton toggle = view.findViewById(ViewIds.toggle_btn);
        toggle.setChecked(!toggle.isChecked());
        detailTextC.setVisibility(toggle.isChecked() ? View.VISIBLE : View.GONE);
    }

    public void toggleDetailD(View view) {
        ToggleButton toggle = view.findViewById(ViewIds.toggle_btn);
        toggle.setChecked(!toggle.isChecked());
        detailTextD.setVisibility(toggle.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opening shows only detailTextE and layoutD, but closing also hides detailTextF and
     * detailTextG, so after a close and reopen those two stay hidden.
     */
    public void toggleLayoutD(View view) {
        ToggleButton toggle = view.findViewById(ViewIds.toggle_btn);
        toggle.setChecked(!toggle.isChecked());
        if (toggle.isChecked()) {
            detailTextE.setVisibility(View.VISIBLE);
            layoutD.setVisibility(View.VISIBLE);
        } else {
            detailTextE.setVisibility(View.GONE);
            layoutD.setVisibility(View.GONE);
            detailTextF.setVisibility(View.GONE);
            detailTextG.setVisibility(View.GONE);
        }
    }

    public void toggleDetailJ(View view) {
        ToggleButton toggle = view.findViewById(ViewIds.toggle_btn);
        toggle.setChecked(!toggle.isChecked());
        detailTextJ.setVisibility(toggle.isChecked() ? View.VISIBLE : View.GONE);
    }

    public void toggleDetailK(View view) {
        ToggleButton toggle = view.findViewById(ViewIds.toggle_btn);
        toggle.setChecked(!toggle.isChecked());
        detailTextK.setVisibility(toggle.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * Follows the same pattern as toggleLayoutD: closing also hides detailTextH and detailTextI,
     * and opening does not bring them back.
     */
    public void toggleLayoutE(View view) {
        ToggleButton toggle = view.findViewById(ViewIds.toggle_btn);
        toggle.setChecked(!toggle.isChecked());
        if (toggle.isChecked()) {
            detailTextL.setVisibility(View.VISIBLE);
            layoutE.setVisibility(View.VISIBLE);
        } else {
            detailTextL.setVisibility(View.GONE);
            layoutE.setVisibility(View.GONE);
            detailTextH.setVisibility(View.GONE);
            detailTextI.setVisibility(View.GONE);
        }
    }

    public void toggleDetailM(View view) {
        ToggleButton toggle = view.findViewById(ViewIds.toggle_btn);
        toggle.setChecked(!toggle.isChecked());
        detailTextM.setVisibility(toggle.isChecked() ? View.VISIBLE : View.GONE);
    }

    public void toggleDetailN(View view) {
        ToggleButton toggle = view.findViewById(ViewIds.toggle_btn);
        toggle.setChecked(!toggle.isChecked());
        detailTextN.setVisibility(toggle.isChecked() ? View.VISIBLE : View.GONE);
    }

    /**
     * One toggle drives four texts together, and all four take the same visibility.
     */
    public void toggleDetailO(View view) {
        ToggleButton toggle = view.findViewById(ViewIds.toggle_btn);
        toggle.setChecked(!toggle.isChecked());
        int visibility = toggle.isChecked() ? View.VISIBLE : View.GONE;
        detailTextO.setVisibility(visibility);
        detailTextP.setVisibility(visibility);
        detailTextQ.setVisibility(visibility);
        detailTextR.setVisibility(visibility);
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
        AnalyticsTracker.getInstance().setCurrentScreen(getActivity(), "IDMTLRecommendation");
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

    @Override
    public void bindSgcbMember(tCdcSgcb activeSettings) {

        // Rows follow the order of getSettings(), and the label is computed up to three times for
        // each setting.
        for (tCdcCommon oSetting : activeSettings.getSettings()) {
            String value = CdcValueFormatter.describeValue(oSetting, false, appContext);
            // Labels containing a dash are cut at the first opening parenthesis
            String name = String.valueOf(CdcValueFormatter.getLabel(oSetting, appContext).contains("-") ?
                    Arrays.asList(CdcValueFormatter.getLabel(oSetting, appContext)
                            .split("\\(")).get(0) : CdcValueFormatter.getLabel(oSetting, appContext));

            String unit = CdcValueFormatter.getUnitName(oSetting, appContext);

            // Example: a label "A-B (C)" contains a dash and becomes "A-B " with its trailing
            // space kept, while "AB (C)" has no dash and stays whole. A label that is empty after
            // cutting, such as "(x-y)", adds no row and uses no row index.
            if (!android.text.TextUtils.isEmpty(name)) {
                // The increment comes after use, so the first row is written at the counter's
                // current value, normally 0, and each kept row takes the next index.
                sgcbView.setExtendedRow(name, value, unit, lastRowCount++);
            }
        }
        // Resetting here makes the next bind start its rows at index 0 again.
        lastRowCount = 0;
    }
}
