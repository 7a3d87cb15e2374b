/*
 * Fills the under-frequency and over-frequency sections that its parent frequency view lays out,
 * and titles them. The under section reads the ptufSgcb setting group block and the over section
 * reads ptofSgcb, both with NO_GROUP. onCommonChanged refreshes only the section whose block
 * changed, and null refreshes both; the constructor uses null for the first fill. After each
 * section's texts are set, the parent's updateVisibility runs and then hideViewsUnlessActive on
 * that section's rows. A body click opens the edit dialog, and a header click opens it during a
 * protection transaction or otherwise requests chart navigation.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.utils.editionpopups.FrequencyEditDialog;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import app.breaker.data.refs.BreakerDataRefs;
import app.core.res.R;

public class FreqProtectionGroupView extends FrequencyProtectionGroupView {

    /**
     * Null until createDialog runs. It is replaced on each call and returned as is by
     * getDialogInstance.
     */
    public FrequencyEditDialog dialog;

    public FreqProtectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The click listener goes on the parent's freqView instead of an inflated root, since this
        // class inflates no layout of its own.
        freqView.setOnClickListener(this::onRootClick);
        titleLabel.setText(R.string.over_under_freq);
        subtitleLabel1.setText(R.string.under_frequency);
        subtitleLabel2.setText(R.string.over_frequency);

        chartNavigationView = findViewById(R.id.layout_arrow);
        findViewById(R.id.lay_head).setOnClickListener(this::onHeaderClick);

        // Called after the titles and listeners are set, so both branches of onCommonChanged fill
        // their sections with the views already prepared.
        onCommonChanged(null);
    }

    private void onRootClick(View l) {
        showEditionDialog();
    }

    private void onHeaderClick(View l) {
        // The editor takes priority during a protection transaction. Otherwise navigation needs an
        // unblocked chart and a non-null listener, which receives the fixed pair 7 and 0.
        if (ProtectionTransactions.isActive()) showEditionDialog();
        else if (!isBlockChartNavigation() && headerClickListener != null)
            headerClickListener.onHeaderClicked(7, 0);
    }

    @Override
    public EditionPopupDialog createDialog(SettingGroup settingGroup) {
        // The settingGroup argument is ignored. One dialog covers both blocks listed by
        // getEditableSgcbOrefs.
        dialog = new FrequencyEditDialog(context, this);
        return dialog;
    }

    @Override
    public EditionPopupDialog getDialogInstance() {
        return dialog;
    }

    @Override
    public tCdcORef[] getEditableSgcbOrefs() {
        // Lists ptofSgcb before ptufSgcb, while onCommonChanged handles the under section first.
        // The two orders are independent.
        return new tCdcORef[] {BreakerDataRefs.ptofSgcb, BreakerDataRefs.ptufSgcb};
    }

    @Override
    public void onCommonChanged(tCdcCommon common) {
        super.onCommonChanged(common);

        // Under-frequency branch. For example, a tCdcSgcb change from ptofSgcb skips it and runs
        // only the over branch, while null runs both.
        if (common == null
                || (common instanceof tCdcSgcb
                && (BreakerDataRefs.ptufSgcb.equalsIgnoreLdName(common.getSrc())))) {
            // Despite the name, this is fixed to NO_GROUP and is not read from the device.
            final SettingGroup activeSg = SettingGroup.NO_GROUP;
            setMagnitudeText(freqUnderLabel, freqUnderText,
                    BreakerDataRefs.ptufSgcb, BreakerDataRefs.ptufStrVal, activeSg);
            setMagnitudeText(timeUnderLabel, timeUnderText,
                    BreakerDataRefs.ptufSgcb, BreakerDataRefs.ptufOpDlTm, activeSg);
            setOnOffSpsText(inhibitUnderLabel, inhibitUnderText,
                    BreakerDataRefs.ptufSgcb, BreakerDataRefs.ptufInhByDiIn, activeSg);
            setStateText(modeUnderLabel, modeUnderText,
                    BreakerDataRefs.ptufSgcb, BreakerDataRefs.ptufMod, activeSg);
            setTripAlarmText(behaviorUnderLabel, behaviorUnderText,
                    BreakerDataRefs.ptufSgcb, BreakerDataRefs.ptufTripAct, activeSg);

            updateVisibility();
            // This runs after updateVisibility, and that method is not called again in this
            // branch, so the visibility pass does not see what this call changes in underViews.
            hideViewsUnlessActive(BreakerDataRefs.ptufSgcb, BreakerDataRefs.ptufMod, activeSg, underViews);
        }

        // This check is independent of the under branch rather than an else, so null refreshes
        // both sections in turn.
        if (common == null
                || (common instanceof tCdcSgcb
                && (BreakerDataRefs.ptofSgcb.equalsIgnoreLdName(common.getSrc())))) {
            final SettingGroup activeSg = SettingGroup.NO_GROUP;
            setMagnitudeText(freqOverLabel, freqOverText,
                    BreakerDataRefs.ptofSgcb, BreakerDataRefs.ptofStrVal, activeSg);
            setMagnitudeText(timeOverLabel, timeOverText,
                    BreakerDataRefs.ptofSgcb, BreakerDataRefs.ptofOpDlTm, activeSg);
            setOnOffSpsText(inhibitOverLabel, inhibitOverText,
                    BreakerDataRefs.ptofSgcb, BreakerDataRefs.ptofInhByDiIn, activeSg);
            setStateText(modeOverLabel, modeOverText,
                    BreakerDataRefs.ptofSgcb, BreakerDataRefs.ptofMod, activeSg);
            setTripAlarmText(behaviorOverLabel, behaviorOverText,
                    BreakerDataRefs.ptofSgcb, BreakerDataRefs.ptofTripAct, activeSg);

            updateVisibility();
            // It receives overViews and the ptof mode reference, mirroring the under branch for
            // the over section.
            hideViewsUnlessActive(BreakerDataRefs.ptofSgcb, BreakerDataRefs.ptofMod, activeSg, overViews);
        }
    }
}
