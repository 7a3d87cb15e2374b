/*
 * Shows the earth fault alarm settings (mode, alarm threshold and alarm delay) as label and value
 * rows in a clickable card, all read from the efPtoc2Sgcb setting group block. The constructor
 * fixes the label texts and calls onCommonChanged(null) for the first fill. Later changes redraw
 * the rows only when they come from efPtoc2Sgcb, followed by a visibility pass. A body click opens
 * the edit dialog. A header click either opens the dialog during a protection transaction or asks
 * the header listener to navigate to the chart.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.editionpopups.EarthAlarmEditDialog;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import app.breaker.data.refs.BreakerDataRefs;
import app.core.res.R;

public class EarthFaultAlarmProtectionGroupView extends BaseProtectionGroupView {

    /**
     * Null until createDialog runs. Each call replaces it, and getDialogInstance returns whatever
     * it holds.
     */
    public EarthAlarmEditDialog dialog;

    public final SETextView modeLabel;
    public final SETextView alarmLabel;
    public final SETextView delayLabel;

    public final PerishableTextView modeValue;
    public final PerishableTextView alarmValue;
    public final PerishableTextView delayValue;

    /**
     * The rows handed to hideViewsUnlessActive. The mode row is excluded, so it is never affected
     * by that call.
     */
    public final View[] valueViews;

    public EarthFaultAlarmProtectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The listener is attached to the inflated root, so taps outside the header that child
        // views do not consume open the editor.
        LayoutInflater.from(context).inflate(R.layout.view_protection_group_earth_fault_alarm, this)
                .setOnClickListener(this::onRootClick);

        chartNavigationView = findViewById(R.id.layout_arrow);
        editImage = findViewById(R.id.image_edit);
        findViewById(R.id.lay_head).setOnClickListener(this::onHeaderClick);

        modeLabel = findViewById(R.id.texteEfAlarmModeLabel);
        alarmLabel = findViewById(R.id.textEfAlarmLabel);
        delayLabel = findViewById(R.id.textEfAlarmDelayLabel);

        modeValue = findViewById(R.id.txt_ef_alarm_mode);
        alarmValue = findViewById(R.id.txt_ef_alarm);
        delayValue = findViewById(R.id.txt_ef_alarm_delay);

        modeLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.ef_mode)));
        alarmLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.ideln_alarm)));
        delayLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.deltat_alarm)));

        valueViews = new View[] {alarmLabel, alarmValue, delayLabel, delayValue};

        // Null runs the unconditional branch of onCommonChanged, filling all three rows before any
        // data event.
        onCommonChanged(null);
    }

    private void onRootClick(View l) {
        showEditionDialog();
    }

    private void onHeaderClick(View l) {
        // The editor takes priority during a protection transaction. Otherwise navigation requires
        // an unblocked chart and a non-null listener, which receives the fixed pair 6 and 0.
        if (ProtectionTransactions.isActive()) showEditionDialog();
        else if (!isBlockChartNavigation() && headerClickListener != null)
            headerClickListener.onHeaderClicked(6, 0);
    }

    @Override
    public void refreshValues() {
        // Re-subscribes all three values, including the mode value that is absent from valueViews.
        modeValue.subscribe();
        alarmValue.subscribe();
        delayValue.subscribe();
    }

    private void updateVisibility() {
        // The card becomes GONE only when all three labels are not VISIBLE. A single visible
        // label, for example just the mode label, keeps the card VISIBLE.
        setVisibility(modeLabel.getVisibility() != VISIBLE
                && alarmLabel.getVisibility() != VISIBLE
                && delayLabel.getVisibility() != VISIBLE
                ? GONE : VISIBLE);
    }

    @Override
    public EditionPopupDialog createDialog(SettingGroup settingGroup) {
        // The settingGroup argument is ignored, and a new dialog replaces the stored one on each
        // call.
        dialog = new EarthAlarmEditDialog(context, this);
        return dialog;
    }

    @Override
    public EditionPopupDialog getDialogInstance() {
        return dialog;
    }

    @Override
    public tCdcORef[] getEditableSgcbOrefs() {
        return new tCdcORef[] {BreakerDataRefs.efPtoc2Sgcb};
    }

    @Override
    public void onCommonChanged(tCdcCommon common) {
        super.onCommonChanged(common);

        // Redraws on null or on a setting group block change whose source matches efPtoc2Sgcb
        // ignoring the logical device name. Every other change is handled only by the base class.
        if (common == null
                || (common instanceof tCdcSgcb
                && BreakerDataRefs.efPtoc2Sgcb.equalsIgnoreLdName(common.getSrc()))) {

            setStateText(modeLabel, modeValue,
                    BreakerDataRefs.efPtoc2Sgcb, BreakerDataRefs.efPtoc2Mod, SettingGroup.NO_GROUP);
            setMagnitudeText(alarmLabel, alarmValue,
                    BreakerDataRefs.efPtoc2Sgcb, BreakerDataRefs.efPtoc2StrVal, SettingGroup.NO_GROUP);
            setMagnitudeText(delayLabel, delayValue,
                    BreakerDataRefs.efPtoc2Sgcb, BreakerDataRefs.efPtoc2OpDlTm, SettingGroup.NO_GROUP);

            // updateVisibility reads the labels after the three setters run. hideViewsUnlessActive
            // comes after it and is not followed by another visibility pass.
            updateVisibility();
            hideViewsUnlessActive(BreakerDataRefs.efPtoc2Sgcb, BreakerDataRefs.efPtoc2Mod,
                    SettingGroup.NO_GROUP, valueViews);
        }
    }
}
