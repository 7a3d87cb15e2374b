/*
 * Configures the shared over/under voltage layout from OverUnderVoltageGroupView for one pair of
 * protections. The 27x rows are fed from vMaxPtuvSgcb and the 59x rows from vMinPtovSgcb, always
 * with SettingGroup.NO_GROUP. The constructor sets the title, subtitles and row labels, wires the
 * click handlers and calls onCommonChanged(null) to fill both blocks. Each later call refreshes
 * the voltage-selection label, then redraws only the block whose control block matches the change.
 * A header click opens the edit dialog during an active protection transaction or requests
 * navigation with fixed arguments.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welvibex.communication.data.SettingGroup;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.utils.editionpopups.Over3VEditDialog;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import app.core.res.R;
import app.breaker.data.refs.BreakerDataRefs;

public class Over3VProtectionGroupView extends OverUnderVoltageGroupView {
    public Over3VEditDialog editDialog;


    public Over3VProtectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // container is inherited; a click on it opens the edit dialog.
        container.setOnClickListener(this::onEditClick);

        titleLabel.setText(R.string.over_under_3v);

        subtitleLabel1.setText(R.string.under_voltage_272);
        subtitleLabel2.setText(R.string.over_voltage_592);

        // Each row label is the label_equal format applied to its own string.
        mode27xLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.v_min2_mode)));
        voltage27xLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.v_min2)));
        time27xLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.t_v_min2)));
        behaviour27xLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.v_min2_action)));
        inhibit27xLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.v_min2_inhib)));
        mode59xLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.v_max2_mode)));
        voltage59xLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.v_max2)));
        time59xLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.t_v_max2)));
        behaviour59xLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.v_max2_action)));
        inhibit59xLabel.setText(context.getString(R.string.label_equal, context.getString(R.string.v_max2_inhib)));

        // The head gets a separate listener, so header clicks go to onHeaderClick.
        findViewById(R.id.lay_head).setOnClickListener(this::onHeaderClick);

        // A null common passes both guards, so every 27x and 59x row is filled once.
        onCommonChanged(null);
    }

    private void onEditClick(View view) {
        showEditionDialog();
    }

    private void onHeaderClick(View view) {
        if (ProtectionTransactions.isActive()) {
            showEditionDialog();
        } else if (!isBlockChartNavigation() && headerClickListener != null) {
            // The navigation arguments are fixed, not derived from a displayed group as in the
            // tabbed views.
            headerClickListener.onHeaderClicked(4, 1);
        }
    }

    @Override
    public EditionPopupDialog createDialog(SettingGroup groupToCreate) {
        // groupToCreate is ignored; each call builds a new dialog and replaces the stored one.
        editDialog = new Over3VEditDialog(context, this);
        return editDialog;
    }

    @Override
    public EditionPopupDialog getDialogInstance() {
        return editDialog;
    }

    @Override
    public tCdcORef[] getEditableSgcbOrefs() {
        return new tCdcORef[]{BreakerDataRefs.vMaxPtuvSgcb, BreakerDataRefs.vMinPtovSgcb};
    }

    @Override
    public void onCommonChanged(tCdcCommon common) {
        super.onCommonChanged(common);
        // Looked up on every call, whatever changed (null included), so the voltage-selection
        // label is refreshed even when neither block below runs.
        tCdcSps vMinOvSps = (tCdcSps) CommonCache.getInstance().getByFields(null, "VMin", "PTOV", 1, "IsBasedOnVLN");
        setVoltageText(voltageSelectionLabel, vMinOvSps);


        if (common == null || (common instanceof tCdcSgcb && BreakerDataRefs.vMaxPtuvSgcb.equalsIgnoreLdName(common.getSrc()))) {
            setMagnitudeText(voltage27xLabel, voltage27xValue, BreakerDataRefs.vMaxPtuvSgcb, BreakerDataRefs.vMaxPtuvStrVal, SettingGroup.NO_GROUP);
            setMagnitudeText(time27xLabel, time27xValue, BreakerDataRefs.vMaxPtuvSgcb, BreakerDataRefs.vMaxPtuvOpDlTm, SettingGroup.NO_GROUP);
            setOnOffSpsText(inhibit27xLabel, inhibit27xValue, BreakerDataRefs.vMaxPtuvSgcb, BreakerDataRefs.vMaxPtuvInhByDiIn, SettingGroup.NO_GROUP);
            setStateText(mode27xLabel, mode27xValue, BreakerDataRefs.vMaxPtuvSgcb, BreakerDataRefs.vMaxPtuvMod, SettingGroup.NO_GROUP);
            setTripAlarmText(behaviour27xLabel, behaviour27xValue, BreakerDataRefs.vMaxPtuvSgcb, BreakerDataRefs.vMaxPtuvTripAct, SettingGroup.NO_GROUP);
            updateVisibility();
            // Runs after updateVisibility, so the 27x values it hides do not feed that decision in
            // this call.
            hideViewsUnlessActive(BreakerDataRefs.vMaxPtuvSgcb, BreakerDataRefs.vMaxPtuvMod, SettingGroup.NO_GROUP, values27x);
        }


        if (common == null || (common instanceof tCdcSgcb && BreakerDataRefs.vMinPtovSgcb.equalsIgnoreLdName(common.getSrc()))) {
            setMagnitudeText(voltage59xLabel, voltage59xValue, BreakerDataRefs.vMinPtovSgcb, BreakerDataRefs.vMinPtovStrVal, SettingGroup.NO_GROUP);
            setMagnitudeText(time59xLabel, time59xValue, BreakerDataRefs.vMinPtovSgcb, BreakerDataRefs.vMinPtovOpDlTm, SettingGroup.NO_GROUP);
            setOnOffSpsText(inhibit59xLabel, inhibit59xValue, BreakerDataRefs.vMinPtovSgcb, BreakerDataRefs.vMinPtovInhByDiIn, SettingGroup.NO_GROUP);
            setStateText(mode59xLabel, mode59xValue, BreakerDataRefs.vMinPtovSgcb, BreakerDataRefs.vMinPtovMod, SettingGroup.NO_GROUP);
            setTripAlarmText(behaviour59xLabel, behaviour59xValue, BreakerDataRefs.vMinPtovSgcb, BreakerDataRefs.vMinPtovTripAct, SettingGroup.NO_GROUP);
            updateVisibility();
            // The 59x values are hidden with respect to vMinPtovMod, independently of the 27x
            // block.
            hideViewsUnlessActive(BreakerDataRefs.vMinPtovSgcb, BreakerDataRefs.vMinPtovMod, SettingGroup.NO_GROUP, values59x);
        }
    }
}
