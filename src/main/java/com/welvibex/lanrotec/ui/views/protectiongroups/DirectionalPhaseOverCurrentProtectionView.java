/*
 * Shows the forward and reverse directional overcurrent settings as two sections of label and
 * value rows inside one clickable card. Each section reads its own setting group block:
 * fwdPtocSgcb for the forward one and rvPtocSgcb for the reverse one. onCommonChanged refreshes
 * only the section whose block changed, and null refreshes both, which the constructor uses for
 * the first fill. After the texts are set, updateVisibility hides empty sections and the whole
 * card when both are empty, working only from label visibility. A body click opens the edit
 * dialog. A header click also opens it during a protection transaction; otherwise it asks the
 * header listener to navigate to the chart.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.editionpopups.DirectionalOverCurrentEditDialog;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import app.breaker.data.refs.BreakerDataRefs;
import app.core.res.R;

public class DirectionalPhaseOverCurrentProtectionView extends BaseProtectionGroupView {

    /**
     * Null until createDialog runs. It is replaced on every createDialog call and returned as is
     * by getDialogInstance.
     */
    public DirectionalOverCurrentEditDialog dialog;

    public final View root;
    /**
     * Section containers. updateVisibility sets them to GONE or VISIBLE, and the card's own
     * visibility is then derived from them.
     */
    public final LinearLayout forwardLayout;
    public final LinearLayout reverseLayout;

    public final SETextView modeIfwLabel;
    public final SETextView ifwLabel;
    public final SETextView tifwLabel;
    public final SETextView behIfwLabel;
    public final SETextView inhIfwLabel;

    public final SETextView modeIrvLabel;
    public final SETextView irvLabel;
    public final SETextView tirvLabel;
    public final SETextView behIrvLabel;
    public final SETextView inhIrvLabel;

    public final PerishableTextView modeIfwValue;
    public final PerishableTextView ifwValue;
    public final PerishableTextView tifwValue;
    public final PerishableTextView behIfwValue;
    public final PerishableTextView inhIfwValue;

    public final PerishableTextView modeIrvValue;
    public final PerishableTextView irvValue;
    public final PerishableTextView tirvValue;
    public final PerishableTextView behIrvValue;
    public final PerishableTextView inhIrvValue;

    /**
     * Setting rows passed to hideViewsUnlessActive. The mode label and value are deliberately
     * absent, so whatever that call does, it leaves the mode row untouched.
     */
    public final View[] ifwViews;
    public final View[] irvViews;

    public DirectionalPhaseOverCurrentProtectionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The click listener goes on the inflated root, so taps anywhere outside the header that
        // child views do not consume open the edit dialog.
        root = LayoutInflater.from(context).inflate(R.layout.view_protection_directional_phase_over_current, this);
        root.setOnClickListener(this::onRootClick);

        editImage = findViewById(R.id.image_edit);
        chartNavigationView = findViewById(R.id.layout_arrow);
        // The header gets its own listener, so header taps run onHeaderClick instead of the root's
        // handler.
        findViewById(R.id.lay_head).setOnClickListener(this::onHeaderClick);

        forwardLayout = findViewById(R.id.lay_forward);
        reverseLayout = findViewById(R.id.lay_reverse);

        modeIfwLabel = findViewById(R.id.textModeIfwLabel);
        ifwLabel = findViewById(R.id.textIfwLabel);
        tifwLabel = findViewById(R.id.texttIfwLabel);
        behIfwLabel = findViewById(R.id.textBehIfwLabel);
        inhIfwLabel = findViewById(R.id.textInhIfwLabel);

        modeIrvLabel = findViewById(R.id.textModeIrvLabel);
        irvLabel = findViewById(R.id.textIrvLabel);
        tirvLabel = findViewById(R.id.textTIrvLabel);
        behIrvLabel = findViewById(R.id.textBehIrvLabel);
        inhIrvLabel = findViewById(R.id.textInhIrvLabel);

        modeIfwValue = findViewById(R.id.txt_mode_ifw);
        ifwValue = findViewById(R.id.txt_ifw);
        tifwValue = findViewById(R.id.txt_tifw);
        behIfwValue = findViewById(R.id.txt_BehIfw);
        inhIfwValue = findViewById(R.id.txt_InhIfw);

        modeIrvValue = findViewById(R.id.txt_mode_irv);
        irvValue = findViewById(R.id.txt_irv);
        tirvValue = findViewById(R.id.txt_tirv);
        behIrvValue = findViewById(R.id.txt_Behirv);
        inhIrvValue = findViewById(R.id.txt_InhIrv);

        ifwViews = new View[] {ifwLabel, ifwValue, tifwLabel, tifwValue, inhIfwLabel, inhIfwValue, behIfwLabel, behIfwValue};
        irvViews = new View[] {irvLabel, irvValue, tirvLabel, tirvValue, inhIrvLabel, inhIrvValue, behIrvLabel, behIrvValue};

        // Every label is built by formatting its name into the label_equal string, so all rows
        // share the same "name =" style pattern.
        modeIfwLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.ifw_mode)));
        ifwLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.ifw)));
        tifwLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.tifw)));
        behIfwLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.ifw_action)));
        inhIfwLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.ifw_inhib)));

        modeIrvLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.irv_mode)));
        irvLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.irv)));
        tirvLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.tirv)));
        behIrvLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.irv_action)));
        inhIrvLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.irv_inhib)));

        // With null, both branches of onCommonChanged run, so both sections are filled and
        // visibility is computed before any data event arrives.
        onCommonChanged(null);
    }

    private void onRootClick(View l) {
        showEditionDialog();
    }

    /**
     * Check if the entire forward PTOC is hidden
     */
    private boolean ifwHidden() {
        // Only labels are checked, never values. For example, if only behIfwLabel is VISIBLE,
        // ifwActionHidden is false, so the forward section stays shown.
        return modeIfwLabel.getVisibility() != VISIBLE && ifwLabel.getVisibility() != VISIBLE
                && tifwLabel.getVisibility() != VISIBLE && ifwActionHidden();
    }

    /**
     * Check if the entire reverse PTOC is hidden
     */
    private boolean irvHidden() {
        return modeIrvLabel.getVisibility() != VISIBLE && irvLabel.getVisibility() != VISIBLE
                && tirvLabel.getVisibility() != VISIBLE && irvActionHidden();
    }

    /**
     * Covers the action and inhibit rows. ifwHidden needs both of them hidden, on top of the mode,
     * threshold and delay rows.
     */
    private boolean ifwActionHidden() {
        return behIfwLabel.getVisibility() != VISIBLE && inhIfwLabel.getVisibility() != VISIBLE;
    }

    private boolean irvActionHidden() {
        return behIrvLabel.getVisibility() != VISIBLE && inhIrvLabel.getVisibility() != VISIBLE;
    }

    @Override
    public void refreshValues() {
        // Re-subscribes all ten value views, including the mode values that are left out of
        // ifwViews and irvViews.
        modeIfwValue.subscribe();
        ifwValue.subscribe();
        tifwValue.subscribe();
        behIfwValue.subscribe();
        inhIfwValue.subscribe();

        modeIrvValue.subscribe();
        irvValue.subscribe();
        tirvValue.subscribe();
        behIrvValue.subscribe();
        inhIrvValue.subscribe();
    }

    private void onHeaderClick(View l) {
        // An active protection transaction takes priority and opens the editor. Otherwise
        // navigation happens only when the chart is not blocked and a listener is set, and the
        // listener receives the fixed pair 8 and 0.
        if (ProtectionTransactions.isActive()) showEditionDialog();
        else if (!isBlockChartNavigation() && headerClickListener != null)
            headerClickListener.onHeaderClicked(8, 0);
    }

    public void updateVisibility() {
        // Each section is judged separately. The card stays VISIBLE if at least one section
        // remains VISIBLE and becomes GONE only when both are hidden.
        if (ifwHidden()) forwardLayout.setVisibility(GONE);
        else forwardLayout.setVisibility(VISIBLE);

        if (irvHidden()) reverseLayout.setVisibility(GONE);
        else reverseLayout.setVisibility(VISIBLE);

        if (forwardLayout.getVisibility() == VISIBLE ||reverseLayout.getVisibility() == VISIBLE)
            setVisibility(VISIBLE);
        else setVisibility(GONE);
    }

    @Override
    public EditionPopupDialog createDialog(SettingGroup settingGroup) {
        // The settingGroup argument is ignored. Both directions are edited in one dialog, which
        // matches the two block references returned by getEditableSgcbOrefs.
        dialog = new DirectionalOverCurrentEditDialog(context, this);
        return dialog;
    }

    @Override
    public EditionPopupDialog getDialogInstance() {
        return dialog;
    }

    @Override
    public tCdcORef[] getEditableSgcbOrefs() {
        return new tCdcORef[] {BreakerDataRefs.fwdPtocSgcb, BreakerDataRefs.rvPtocSgcb};
    }

    @Override
    public void onCommonChanged(tCdcCommon common) {
        super.onCommonChanged(common);

        // Forward branch. For example, a tCdcSgcb change from rvPtocSgcb skips this branch and
        // runs only the reverse one, while null runs both.
        if (common == null
                || (common instanceof tCdcSgcb
                && (BreakerDataRefs.fwdPtocSgcb.equalsIgnoreLdName(common.getSrc())))) {
            // The setting group is fixed to NO_GROUP for every read here and is not looked up from
            // the device.
            final SettingGroup sg = SettingGroup.NO_GROUP;
            setMagnitudeText(ifwLabel, ifwValue,
                    BreakerDataRefs.fwdPtocSgcb, BreakerDataRefs.fwdPtocStrVal, sg);
            setMagnitudeText(tifwLabel, tifwValue,
                    BreakerDataRefs.fwdPtocSgcb, BreakerDataRefs.fwdPtocOpDlTm, sg);
            setOnOffSpsText(inhIfwLabel, inhIfwValue,
                    BreakerDataRefs.fwdPtocSgcb, BreakerDataRefs.fwdPtocInhByDiIn, sg);
            setStateText(modeIfwLabel, modeIfwValue,
                    BreakerDataRefs.fwdPtocSgcb, BreakerDataRefs.fwdPtocMod, sg);
            setTripAlarmText(behIfwLabel, behIfwValue,
                    BreakerDataRefs.fwdPtocSgcb, BreakerDataRefs.fwdPtocTripAct, sg);

            // updateVisibility runs after the five text setters, so it sees the label visibility
            // they leave behind.
            updateVisibility();
            // hideViewsUnlessActive runs after updateVisibility, and updateVisibility is not run
            // again after it in this branch, so any visibility change it makes here does not feed
            // into the section and card visibility computed just before.
            hideViewsUnlessActive(BreakerDataRefs.fwdPtocSgcb, BreakerDataRefs.fwdPtocMod, sg,
                    ifwViews);
        }

        // This check is independent of the forward one rather than an else, so a null argument
        // refreshes both sections in turn.
        if (common == null
                || (common instanceof tCdcSgcb
                && (BreakerDataRefs.rvPtocSgcb.equalsIgnoreLdName(common.getSrc())))) {
            final SettingGroup sg = SettingGroup.NO_GROUP;
            setMagnitudeText(irvLabel, irvValue,
                    BreakerDataRefs.rvPtocSgcb, BreakerDataRefs.rvPtocStrVal, sg);
            setMagnitudeText(tirvLabel, tirvValue,
                    BreakerDataRefs.rvPtocSgcb, BreakerDataRefs.rvPtocOpDlTm, sg);
            setOnOffSpsText(inhIrvLabel, inhIrvValue,
                    BreakerDataRefs.rvPtocSgcb, BreakerDataRefs.rvPtocInhByDiIn, sg);
            setStateText(modeIrvLabel, modeIrvValue,
                    BreakerDataRefs.rvPtocSgcb, BreakerDataRefs.rvPtocMod, sg);
            setTripAlarmText(behIrvLabel, behIrvValue,
                    BreakerDataRefs.rvPtocSgcb, BreakerDataRefs.rvPtocTripAct, sg);

            // This recomputes both sections, not only the reverse one, so the card's visibility
            // reflects the latest state of both.
            updateVisibility();
            hideViewsUnlessActive(BreakerDataRefs.rvPtocSgcb, BreakerDataRefs.rvPtocMod, sg,
                    irvViews);
        }
    }
}
