/*
 * Shows and edits the under-voltage (PTUV) and over-voltage (PTOV) settings, using the two-section
 * layout inherited from the parent class. The constructor sets the titles and the "name =" labels,
 * wires a tap on the whole view to the editor and a tap on the header to a separate handler, and
 * then calls onCommonChanged(null) to fill both sections. Each later change re-renders only the
 * section whose setting-group control block produced it. It also refreshes the voltage selection
 * label every time. Editing goes through an OverVEditDialog that createDialog builds and stores in
 * editDialog.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.res.StringRes;
import app.res.ViewIds;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.utils.editionpopups.OverVEditDialog;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import app.breaker.data.refs.BreakerDataRefs;

public class OverVProtectionGroupView extends OverUnderVoltageGroupView {
    /**
     * Stays null until createDialog runs, so getDialogInstance returns null before the first edit,
     * and afterwards returns the most recently built dialog.
     */
    public OverVEditDialog editDialog;

    public OverVProtectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container.setOnClickListener(this::onEditClick);

        titleLabel.setText(StringRes.over_under_v);
        subtitleLabel1.setText(StringRes.under_voltage_271);
        subtitleLabel2.setText(StringRes.over_voltage_591);

        // Each label is the label_equal format resource applied to the setting's name string, so
        // every row shares one "name =" pattern.
        mode27xLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.v_min1_mode)));
        voltage27xLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.v_min1)));
        time27xLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.t_v_min1)));
        behaviour27xLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.v_min1_action)));
        inhibit27xLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.v_min1_inhib)));

        mode59xLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.v_max1_mode)));
        voltage59xLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.v_max1)));
        time59xLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.t_v_max1)));
        behaviour59xLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.v_max1_action)));
        inhibit59xLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.v_max1_inhib)));

        // The header has its own listener, so a tap there runs onHeaderClick instead of reaching
        // the container listener that opens the editor directly.
        findViewById(ViewIds.lay_head).setOnClickListener(this::onHeaderClick);

        // Passing null satisfies both section filters in onCommonChanged, so every row is
        // populated once at construction, after the label texts above are set.
        onCommonChanged(null);
    }

    private void onEditClick(View v) {
        showEditionDialog();
    }

    // While a transaction is active the header opens the editor; otherwise it notifies the header listener.
    private void onHeaderClick(View v) {
        if (ProtectionTransactions.isActive()) {
            showEditionDialog();
        } else {
            // Outside a transaction, blocked chart navigation turns the header tap into a no-op,
            // and the header listener is not notified.
            if (isBlockChartNavigation()) {
                return;
            }
            if (headerClickListener != null) {
                headerClickListener.onHeaderClicked(3, 0);
            }
        }
    }

    @Override
    public EditionPopupDialog createDialog(SettingGroup updatingSettingGroup) {
        // The setting group argument is not used here; every call builds a fresh dialog and
        // overwrites the previous reference.
        editDialog = new OverVEditDialog(context, this);
        return editDialog;
    }

    @Override
    public EditionPopupDialog getDialogInstance() {
        return editDialog;
    }

    @Override
    public tCdcORef[] getEditableSgcbOrefs() {
        // Both control blocks are listed because the view edits the over-voltage and under-voltage
        // sections together.
        return new tCdcORef[]{ BreakerDataRefs.vMaxPtovSgcb, BreakerDataRefs.vMinPtuvSgcb };
    }

    @Override
    public void onCommonChanged(tCdcCommon object) {
        super.onCommonChanged(object);

        // This lookup runs on every change, before the section filters, so the voltage selection
        // label is re-rendered even when the change belongs to neither section.
        tCdcSps PTOV = (tCdcSps) CommonCache.getInstance().getByFields(null, "VMax", "PTOV", 1, "IsBasedOnVLN");
        setVoltageText(voltageSelectionLabel, PTOV);

        // Null means a full refresh; otherwise only a tCdcSgcb whose source matches vMinPtuvSgcb,
        // ignoring the logical device name, re-renders this section. An update from vMaxPtovSgcb
        // skips this block and runs the next one.
        if (object == null || (object instanceof tCdcSgcb && BreakerDataRefs.vMinPtuvSgcb.equalsIgnoreLdName(object.getSrc()))) {
            setMagnitudeText(voltage27xLabel, voltage27xValue, BreakerDataRefs.vMinPtuvSgcb, BreakerDataRefs.vMinPtuvStrVal, SettingGroup.NO_GROUP);
            setMagnitudeText(time27xLabel, time27xValue, BreakerDataRefs.vMinPtuvSgcb, BreakerDataRefs.vMinPtuvOpDlTm, SettingGroup.NO_GROUP);
            setOnOffSpsText(inhibit27xLabel, inhibit27xValue, BreakerDataRefs.vMinPtuvSgcb, BreakerDataRefs.vMinPtuvInhByDiIn, SettingGroup.NO_GROUP);
            setStateText(mode27xLabel, mode27xValue, BreakerDataRefs.vMinPtuvSgcb, BreakerDataRefs.vMinPtuvMod, SettingGroup.NO_GROUP);
            setTripAlarmText(behaviour27xLabel, behaviour27xValue, BreakerDataRefs.vMinPtuvSgcb, BreakerDataRefs.vMinPtuvTripAct, SettingGroup.NO_GROUP);

            // updateVisibility reads the labels' visibility as the setters left it;
            // hideViewsUnlessActive runs after it, so any visibility it changes is not reflected
            // in the section layouts until the next updateVisibility call.
            updateVisibility();
            hideViewsUnlessActive(BreakerDataRefs.vMinPtuvSgcb, BreakerDataRefs.vMinPtuvMod, SettingGroup.NO_GROUP, values27x);
        }

        // Same filter as the under-voltage block, keyed on vMaxPtovSgcb, so each control block
        // refreshes only its own section.
        if (object == null || (object instanceof tCdcSgcb && BreakerDataRefs.vMaxPtovSgcb.equalsIgnoreLdName(object.getSrc()))) {
            setMagnitudeText(voltage59xLabel, voltage59xValue, BreakerDataRefs.vMaxPtovSgcb, BreakerDataRefs.vMaxPtovStrVal, SettingGroup.NO_GROUP);
            setMagnitudeText(time59xLabel, time59xValue, BreakerDataRefs.vMaxPtovSgcb, BreakerDataRefs.vMaxPtovOpDlTm, SettingGroup.NO_GROUP);
            setOnOffSpsText(inhibit59xLabel, inhibit59xValue, BreakerDataRefs.vMaxPtovSgcb, BreakerDataRefs.vMaxPtovInhByDiIn, SettingGroup.NO_GROUP);
            setStateText(mode59xLabel, mode59xValue, BreakerDataRefs.vMaxPtovSgcb, BreakerDataRefs.vMaxPtovMod, SettingGroup.NO_GROUP);
            setTripAlarmText(behaviour59xLabel, behaviour59xValue, BreakerDataRefs.vMaxPtovSgcb, BreakerDataRefs.vMaxPtovTripAct, SettingGroup.NO_GROUP);

            updateVisibility();
            hideViewsUnlessActive(BreakerDataRefs.vMaxPtovSgcb, BreakerDataRefs.vMaxPtovMod, SettingGroup.NO_GROUP, values59x);
        }
    }
}
