/*
 * Shows the unbalance protection settings as three magnitude rows read from the unbPtocSgcb
 * control block, and opens a PhaseUnbEditDialog on any tap. The constructor inflates the layout,
 * looks up the labels and values, and builds each label from a string resource with " =" appended.
 * It then calls onCommonChanged(null) to fill the rows. Later changes re-render the rows only when
 * they come from unbPtocSgcb, and the whole view is hidden when no label is visible. Unlike the
 * voltage and reverse-power views, it has no mode row and no call to hideViewsUnlessActive.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.ui.helpers.UiHelpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.utils.editionpopups.PhaseUnbEditDialog;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;

import app.breaker.data.refs.BreakerDataRefs;

public class PhaseUnbProtectionGroupView extends BaseProtectionGroupView {

    public final SETextView iunbalLabel;
    public final SETextView tunbalLabel;
    public final SETextView startingPhaseLabel;

    public final PerishableTextView iunbalValue;
    public final PerishableTextView tunbalValue;
    public final PerishableTextView startingPhaseValue;

    public PhaseUnbEditDialog editDialog;

    public PhaseUnbProtectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // inflate returns this view with the layout attached, so the listener makes a tap anywhere
        // on the group open the editor.
        LinearLayout.inflate(context, LayoutRes.view_protection_group_phase_unb, this).setOnClickListener(this::onViewClick);

        editImage = findViewById(ViewIds.image_edit);
        iunbalLabel = findViewById(ViewIds.textIunbalLabel);
        tunbalLabel = findViewById(ViewIds.textTunbalLabel);
        startingPhaseLabel = findViewById(ViewIds.textTunbalStartingPhaseLabel);
        iunbalValue = findViewById(ViewIds.txt_I_unbal);
        tunbalValue = findViewById(ViewIds.txt_T_unbal);
        startingPhaseValue = findViewById(ViewIds.txt_TunbalStartingPhase);

        // A new StringBuilder is passed for each label, so each label starts from its own empty
        // buffer before the resource text and " =" are appended and set as HTML.
        UiHelpers.appendResourceAndSetHtml(context, StringRes.iunbal, new StringBuilder(), " =", iunbalLabel);
        UiHelpers.appendResourceAndSetHtml(context, StringRes.tunbal, new StringBuilder(), " =", tunbalLabel);
        UiHelpers.appendResourceAndSetHtml(context, StringRes.tunbalStart, new StringBuilder(), " =", startingPhaseLabel);

        onCommonChanged(null);
    }

    private void onViewClick(View v) {
        showEditionDialog();
    }

    /**
     * Only the three labels are checked; INVISIBLE and GONE both count as hidden.
     */
    private void updateVisibility() {
        boolean isHidden = iunbalLabel.getVisibility() != View.VISIBLE
                && tunbalLabel.getVisibility() != View.VISIBLE
                && startingPhaseLabel.getVisibility() != View.VISIBLE;

        // For example, if only the starting-phase label is VISIBLE, isHidden is false and the view
        // stays VISIBLE.
        this.setVisibility(isHidden ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshValues() {
        iunbalValue.subscribe();
        tunbalValue.subscribe();
        startingPhaseValue.subscribe();
    }

    @Override
    public EditionPopupDialog createDialog(SettingGroup updatingSettingGroup) {
        // The setting group argument is not used; each call replaces editDialog, which
        // getDialogInstance returns.
        editDialog = new PhaseUnbEditDialog(context, this);
        return editDialog;
    }

    @Override
    public EditionPopupDialog getDialogInstance() {
        return editDialog;
    }

    @Override
    public tCdcORef[] getEditableSgcbOrefs() {
        // A single control block backs all three rows.
        return new tCdcORef[]{ BreakerDataRefs.unbPtocSgcb };
    }

    @Override
    public void onCommonChanged(tCdcCommon object) {
        super.onCommonChanged(object);

        // Null forces a full refresh; otherwise only a tCdcSgcb whose source matches unbPtocSgcb,
        // ignoring the logical device name, updates the rows.
        if (object == null || (object instanceof tCdcSgcb && BreakerDataRefs.unbPtocSgcb.equalsIgnoreLdName(object.getSrc()))) {

            setMagnitudeText(iunbalLabel, iunbalValue, BreakerDataRefs.unbPtocSgcb, BreakerDataRefs.unbPtocStrVal, SettingGroup.NO_GROUP);
            setMagnitudeText(tunbalLabel, tunbalValue, BreakerDataRefs.unbPtocSgcb, BreakerDataRefs.unbPtocOpDlTm, SettingGroup.NO_GROUP);
            // The starting-phase row is rendered from unbPtocPwrOnOpDlTm, with the same magnitude
            // formatting as the delay row above.
            setMagnitudeText(startingPhaseLabel, startingPhaseValue, BreakerDataRefs.unbPtocSgcb, BreakerDataRefs.unbPtocPwrOnOpDlTm, SettingGroup.NO_GROUP);

            // updateVisibility runs after the three setters because it reads the labels'
            // visibility as they leave it.
            updateVisibility();
        }
    }
}
