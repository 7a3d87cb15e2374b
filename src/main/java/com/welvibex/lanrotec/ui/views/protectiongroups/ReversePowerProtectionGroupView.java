/*
 * Shows and edits the reverse power (32P) settings from the pdopSgcb control block in one section
 * of mode, value, time, behaviour and inhibit rows. The constructor inflates the layout, looks up
 * the widgets, and gives each label its "name =" text. It collects every row except mode into
 * allViews and then calls onCommonChanged(null) to fill the rows. Later changes re-render only
 * when they come from pdopSgcb. After each refresh, the view is hidden when all five labels are
 * non-VISIBLE, and allViews is passed to hideViewsUnlessActive together with the mode reference.
 * Any tap opens a ReversePowerEditDialog.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.utils.editionpopups.ReversePowerEditDialog;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;

import app.breaker.data.refs.BreakerDataRefs;

public class ReversePowerProtectionGroupView extends BaseProtectionGroupView {

    /**
     * Label/value pairs for every row except mode, passed together to hideViewsUnlessActive so the
     * mode row is not affected by that call.
     */
    public final View[] allViews;

    public final SETextView modeLabel;
    public final SETextView voltageLabel;
    public final SETextView timeLabel;
    public final SETextView behaviourLabel;
    public final SETextView inhibitLabel;

    public final PerishableTextView modeValue;
    public final PerishableTextView voltageValue;
    public final PerishableTextView timeValue;
    public final PerishableTextView behaviourValue;
    public final PerishableTextView inhibitValue;

    public ReversePowerEditDialog editDialog;

    public ReversePowerProtectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // inflate returns this view with the layout attached, so the click listener covers the
        // whole group.
        LinearLayout.inflate(context, LayoutRes.view_protection_group_reverse_power, this).setOnClickListener(this::onViewClick);

        editImage = findViewById(ViewIds.image_edit);
        modeLabel = findViewById(ViewIds.textMode32PLabel);
        voltageLabel = findViewById(ViewIds.textV32PLabel);
        timeLabel = findViewById(ViewIds.textT32PLabel);
        behaviourLabel = findViewById(ViewIds.textBeh32PLabel);
        inhibitLabel = findViewById(ViewIds.textInh32PLabel);

        modeValue = findViewById(ViewIds.txt_mode_32P);
        voltageValue = findViewById(ViewIds.txt_V32P);
        timeValue = findViewById(ViewIds.txt_T32P);
        behaviourValue = findViewById(ViewIds.txt_Beh32P);
        inhibitValue = findViewById(ViewIds.txt_Inh32P);

        // Each label is the label_equal format resource applied to the row's name string.
        modeLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.mode_reverse_power)));
        voltageLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.rp)));
        timeLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.t_reverse_power)));
        behaviourLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.action_reverse_power)));
        inhibitLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.rp_inhib)));

        allViews = new View[]{
                voltageLabel,
                voltageValue,
                timeLabel,
                timeValue,
                inhibitLabel,
                inhibitValue,
                behaviourLabel,
                behaviourValue
        };

        onCommonChanged(null);
    }

    private void onViewClick(View v) {
        showEditionDialog();
    }

    /**
     * Combines all three checks: true only when the mode, voltage, time, behaviour and inhibit
     * labels are all non-VISIBLE. For example, a single VISIBLE inhibit label makes it false.
     */
    private boolean isModeAndVoltageHidden() {
        return (modeLabel.getVisibility() != View.VISIBLE && isTimeHidden()) && isBehaviourAndInhibitHidden();
    }

    /**
     * Checks the voltage and time labels, treating both INVISIBLE and GONE as hidden.
     */
    private boolean isTimeHidden() {
        return voltageLabel.getVisibility() != View.VISIBLE && timeLabel.getVisibility() != View.VISIBLE;
    }

    private boolean isBehaviourAndInhibitHidden() {
        return behaviourLabel.getVisibility() != View.VISIBLE && inhibitLabel.getVisibility() != View.VISIBLE;
    }

    private void updateVisibility() {
        // The view is GONE only when all five labels are hidden; any one visible label keeps it
        // VISIBLE.
        this.setVisibility((this.isModeAndVoltageHidden()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public EditionPopupDialog createDialog(SettingGroup updatingSettingGroup) {
        // The setting group argument is not used; each call builds a new dialog and stores it for
        // getDialogInstance.
        editDialog = new ReversePowerEditDialog(context, this);
        return editDialog;
    }

    @Override
    public EditionPopupDialog getDialogInstance() {
        return editDialog;
    }

    @Override
    public tCdcORef[] getEditableSgcbOrefs() {
        // A single control block backs every row in this view.
        return new tCdcORef[]{ BreakerDataRefs.pdopSgcb };
    }

    @Override
    public void onCommonChanged(tCdcCommon object) {
        super.onCommonChanged(object);

        // Null forces a full refresh; otherwise only a tCdcSgcb whose source matches pdopSgcb,
        // ignoring the logical device name, re-renders the rows.
        if (object == null || (object instanceof tCdcSgcb && BreakerDataRefs.pdopSgcb.equalsIgnoreLdName(object.getSrc()))) {

            setMagnitudeText(voltageLabel, voltageValue, BreakerDataRefs.pdopSgcb, BreakerDataRefs.pdopStrVal, SettingGroup.NO_GROUP);
            setMagnitudeText(timeLabel, timeValue, BreakerDataRefs.pdopSgcb, BreakerDataRefs.pdopOpDlTm, SettingGroup.NO_GROUP);
            setOnOffSpsText(inhibitLabel, inhibitValue, BreakerDataRefs.pdopSgcb, BreakerDataRefs.pdopInhByDiIn, SettingGroup.NO_GROUP);
            setTripAlarmText(behaviourLabel, behaviourValue, BreakerDataRefs.pdopSgcb, BreakerDataRefs.pdopTripAct, SettingGroup.NO_GROUP);
            setStateText(modeLabel, modeValue, BreakerDataRefs.pdopSgcb, BreakerDataRefs.pdopMod, SettingGroup.NO_GROUP);

            // updateVisibility reads the labels after the setters; hideViewsUnlessActive runs
            // later, so visibility it changes is not reflected in the view's own visibility until
            // the next refresh.
            updateVisibility();
            hideViewsUnlessActive(BreakerDataRefs.pdopSgcb, BreakerDataRefs.pdopMod, SettingGroup.NO_GROUP, allViews);
        }
    }

    @Override
    public void refreshValues() {
        // The mode value is subscribed here too, although it is left out of allViews.
        modeValue.subscribe();
        voltageValue.subscribe();
        timeValue.subscribe();
        behaviourValue.subscribe();
        inhibitValue.subscribe();
    }
}
