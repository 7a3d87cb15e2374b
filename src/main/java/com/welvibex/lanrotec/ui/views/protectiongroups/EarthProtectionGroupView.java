/*
 * Shows the earth protection threshold and delay as two label and value rows in a clickable card,
 * both read from the efPtocSgcb setting group block with NO_GROUP. The constructor fixes the label
 * texts and calls onCommonChanged(null) for the first fill. Later changes redraw both rows only
 * when they come from efPtocSgcb, and the card is then hidden if neither label is VISIBLE. A body
 * click opens the edit dialog, while a header click opens it only during a protection transaction
 * and otherwise asks the header listener to navigate to the chart.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.editionpopups.EarthEditDialog;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import app.breaker.data.refs.BreakerDataRefs;
import app.core.res.R;

public class EarthProtectionGroupView extends BaseProtectionGroupView {

    public EarthEditDialog dialog;

    public final SETextView idelNLabel;
    public final SETextView delTLabel;

    public final PerishableTextView idelNValue;
    public final PerishableTextView delTValue;

    public EarthProtectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The listener is attached to the inflated root, so taps outside the header that child
        // views do not consume open the editor.
        LayoutInflater.from(context).inflate(R.layout.view_protection_group_earth, this)
                .setOnClickListener(this::onRootClick);

        chartNavigationView = findViewById(R.id.layout_arrow);
        findViewById(R.id.lay_head).setOnClickListener(this::onHeaderClick);

        editImage = findViewById(R.id.image_edit);
        idelNLabel = findViewById(R.id.textIdelNLabel);
        delTLabel = findViewById(R.id.textdelTLabel);
        idelNValue = findViewById(R.id.txt_idelN);
        delTValue = findViewById(R.id.txt_delT);

        idelNLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.ideln)));
        delTLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.deltat)));

        // Null runs the unconditional branch of onCommonChanged, so both rows and the card
        // visibility are set before any data event.
        onCommonChanged(null);
    }

    private void onRootClick(View l) {
        showEditionDialog();
    }

    private void onHeaderClick(View l) {
        // The editor takes priority during a protection transaction. Otherwise navigation needs an
        // unblocked chart and a non-null listener, which receives the fixed pair 2 and 0.
        if (ProtectionTransactions.isActive()) showEditionDialog();
        else if (!isBlockChartNavigation() && headerClickListener != null)
            headerClickListener.onHeaderClicked(2, 0);
    }

    @Override
    public void refreshValues() {
        idelNValue.subscribe();
        delTValue.subscribe();
    }

    private void updateVisibility() {
        // The card becomes GONE only when both labels are not VISIBLE. If either one is VISIBLE,
        // the card is shown.
        setVisibility(idelNLabel.getVisibility() != VISIBLE && delTLabel.getVisibility() != VISIBLE
                ?  GONE : VISIBLE);
    }

    @Override
    public EditionPopupDialog createDialog(SettingGroup settingGroup) {
        // The settingGroup argument is ignored. A new dialog is created on every call and kept for
        // getDialogInstance.
        dialog = new EarthEditDialog(context, this);
        return dialog;
    }

    @Override
    public EditionPopupDialog getDialogInstance() {
        return dialog;
    }

    @Override
    public tCdcORef[] getEditableSgcbOrefs() {
        return new tCdcORef[] {BreakerDataRefs.efPtocSgcb};
    }

    @Override
    public void onCommonChanged(tCdcCommon common) {
        super.onCommonChanged(common);

        // Redraws on null or on a setting group block change whose source matches efPtocSgcb
        // ignoring the logical device name. Unlike the other cards, no hideViewsUnlessActive step
        // follows.
        if (common == null
                || (common instanceof tCdcSgcb
                && (BreakerDataRefs.efPtocSgcb.equalsIgnoreLdName(common.getSrc())))) {
            final SettingGroup sg = SettingGroup.NO_GROUP;
            setMagnitudeText(idelNLabel, idelNValue,
                    BreakerDataRefs.efPtocSgcb, BreakerDataRefs.efPtocStrVal, sg);
            setMagnitudeText(delTLabel, delTValue,
                    BreakerDataRefs.efPtocSgcb, BreakerDataRefs.efPtocOpDlTm, sg);

            // This runs after both setters so it reads the label visibility they leave.
            updateVisibility();
        }
    }
}
