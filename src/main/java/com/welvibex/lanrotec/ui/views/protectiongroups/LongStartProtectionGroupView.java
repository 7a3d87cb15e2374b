/*
 * Shows one protection group card whose four rows (a mode state and three values) are all read
 * through the single control block BreakerDataRefs.pmssSgcb with no setting group. The constructor
 * inflates the layout, builds the labels and calls onCommonChanged(null), which fills every row
 * once. Later, onCommonChanged redraws the rows only for a tCdcSgcb whose source matches pmssSgcb
 * (ignoring the LD name). It then recomputes the card's own visibility and hands the value rows to
 * hideViewsUnlessActive with the mode reference. A click on the card opens the edit dialog that
 * createDialog builds and keeps in editDialog.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import app.ui.helpers.UiHelpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.utils.editionpopups.LongStartEditDialog;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;

import app.core.res.R;
import app.breaker.data.refs.BreakerDataRefs;

public class LongStartProtectionGroupView extends BaseProtectionGroupView {
    public LongStartEditDialog editDialog;

    public final SETextView idlLabel;
    public final SETextView ilsCoefLabel;
    public final SETextView tdlLabel;
    public final PerishableTextView modeText;
    public final PerishableTextView idlText;
    public final PerishableTextView ilsCoefText;
    public final PerishableTextView tdlText;

    public final View[] views;

    public LongStartProtectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a non-null root, inflate attaches the layout and returns the root, so the click
        // listener lands on this card itself.
        LayoutInflater.from(context).inflate(R.layout.view_protection_group_long_start, this).setOnClickListener(this::onEditClick);
        editImage = findViewById(R.id.image_edit);
        SETextView modeLabel = findViewById(R.id.textlongStartModeLabel);
        idlLabel = findViewById(R.id.textIdlLabel);
        ilsCoefLabel = findViewById(R.id.textIlsCoefLabel);
        tdlLabel = findViewById(R.id.textTdlLabel);
        modeText = findViewById(R.id.txt_mode);
        idlText = findViewById(R.id.txt_Idl);
        ilsCoefText = findViewById(R.id.txt_I_ls_coef);
        tdlText = findViewById(R.id.txt_Tdl);

        // The mode label reads "<Ils> <mode> =".
        StringBuilder modeBuilder = new StringBuilder();
        // The same builder is passed to both calls, so modeLabel receives both the first part and
        // the mode text.
        UiHelpers.appendResource(context, R.string.Ils, modeBuilder, " ");
        UiHelpers.appendResourceAndSetHtml(context, R.string.mode, modeBuilder, " =", modeLabel);
        UiHelpers.appendResourceAndSetHtml(context, R.string.Ils, new StringBuilder(), " =", idlLabel);
        UiHelpers.appendResourceAndSetHtml(context, R.string.Ils, new StringBuilder(), " =", ilsCoefLabel);
        UiHelpers.appendResourceAndSetHtml(context, R.string.tls, new StringBuilder(), " =", tdlLabel);

        // The mode row is left out of this array, so it stays on screen when hideViewsUnlessActive
        // hides the value rows.
        views = new View[]{
                idlLabel,
                idlText,
                ilsCoefLabel,
                ilsCoefText,
                tdlLabel,
                tdlText
        };

        // Runs after views is assigned, because the null pass reaches hideViewsUnlessActive(…,
        // views).
        onCommonChanged(null);
    }

    private void onEditClick(View view) {
        showEditionDialog();
    }

    private void updateProtectionVisibility() {
        // The mode row has no label (setStateText receives null), so its text view is checked in
        // place of one. The card goes GONE only when none of the four is VISIBLE.
        int visibility = modeText.getVisibility() == VISIBLE
                || idlLabel.getVisibility() == VISIBLE
                || ilsCoefLabel.getVisibility() == VISIBLE
                || tdlLabel.getVisibility() == VISIBLE ? VISIBLE : GONE;

        setVisibility(visibility);
    }

    @Override
    public EditionPopupDialog createDialog(SettingGroup groupToCreate) {
        // groupToCreate is ignored; each call builds a new dialog and replaces the stored one.
        editDialog = new LongStartEditDialog(context, this);
        return editDialog;
    }

    @Override
    public EditionPopupDialog getDialogInstance() {
        return editDialog;
    }

    @Override
    public tCdcORef[] getEditableSgcbOrefs() {
        return new tCdcORef[]{BreakerDataRefs.pmssSgcb};
    }

    @Override
    public void onCommonChanged(tCdcCommon common) {
        super.onCommonChanged(common);

        if (common == null
                || (common instanceof tCdcSgcb && BreakerDataRefs.pmssSgcb.equalsIgnoreLdName(common.getSrc()))) {
            setStateText(null, modeText, BreakerDataRefs.pmssSgcb, BreakerDataRefs.pmssMod, SettingGroup.NO_GROUP);
            // Both this row and the next read pmssStrVal, once shown as a magnitude and once
            // through setImpedanceText.
            setMagnitudeText(idlLabel, idlText, BreakerDataRefs.pmssSgcb, BreakerDataRefs.pmssStrVal, SettingGroup.NO_GROUP);
            setImpedanceText(ilsCoefLabel, ilsCoefText, BreakerDataRefs.pmssSgcb, BreakerDataRefs.pmssStrVal, SettingGroup.NO_GROUP);
            setMagnitudeText(tdlLabel, tdlText, BreakerDataRefs.pmssSgcb, BreakerDataRefs.pmssOpDlTm, SettingGroup.NO_GROUP);
            // Card visibility is decided from the setters' results before hideViewsUnlessActive
            // runs, so rows it hides do not count toward that decision in this call.
            updateProtectionVisibility();
            hideViewsUnlessActive(BreakerDataRefs.pmssSgcb, BreakerDataRefs.pmssMod, SettingGroup.NO_GROUP, views);
        }
    }

    @Override
    public void refreshValues() {
        // Only the four value texts are re-subscribed; the labels are static.
        modeText.subscribe();
        idlText.subscribe();
        ilsCoefText.subscribe();
        tdlText.subscribe();
    }
}
