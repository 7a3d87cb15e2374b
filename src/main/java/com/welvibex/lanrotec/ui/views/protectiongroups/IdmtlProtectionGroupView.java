/*
 * Shows the IDMTL protection settings of the idmtlPtocSgcb control block as eight label/value
 * rows, and opens an IdmtlEditDialog when the group is tapped. The constructor binds the views,
 * builds every label through the label_equal format string, and fills the rows once with
 * onCommonChanged(null). Later updates repaint the rows only for that block. Each row uses a
 * setter matched to its value kind: magnitude, on/off, trip/alarm, state, inverse-time curve or
 * time mode. The view hides itself when the mode, Ir, tr, action and inhibit labels are all not
 * visible.
 */
package com.welvibex.lanrotec.ui.views.protectiongroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.editionpopups.IdmtlEditDialog;
import com.welvibex.lanrotec.ui.utils.editionpopups.EditionPopupDialog;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcSgcb;

import app.res.ViewIds;
import app.res.LayoutRes;
import app.res.StringRes;
import app.breaker.data.refs.BreakerDataRefs;

public class IdmtlProtectionGroupView extends BaseProtectionGroupView {
    public final SETextView modeLabel;
    public final SETextView irLabel;
    public final SETextView trLabel;
    public final SETextView actionLabel;
    public final SETextView inhibLabel;
    public final SETextView curveLabel;
    public final SETextView resetCurveLabel;
    public final SETextView resetTimeLabel;
    public final PerishableTextView modeText;
    public final PerishableTextView irText;
    public final PerishableTextView trText;
    public final PerishableTextView actionText;
    public final PerishableTextView inhibText;
    public final PerishableTextView curveText;
    public final PerishableTextView resetCurveText;
    public final PerishableTextView resetTimeText;
    public IdmtlEditDialog editDialog;
    /**
     * Label/value pairs that hideViewsUnlessActive may hide according to the mode setting. The
     * mode row is left out.
     */
    public final View[] labelViews;

    public IdmtlProtectionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        final View layout = LinearLayout.inflate(context, LayoutRes.view_protection_group_idmtl, this);
        // The root is this view, so a tap anywhere in the group opens the editor. This class sets
        // no separate header handler.
        layout.setOnClickListener(this::onEditClick);

        editImage = (ImageView) findViewById(ViewIds.image_edit);
        modeLabel = (SETextView) findViewById(ViewIds.textModeIdmtlLabel);
        irLabel = (SETextView) findViewById(ViewIds.textIrIdmtlLabel);
        trLabel = (SETextView) findViewById(ViewIds.textTrIdmtlLabel);
        actionLabel = (SETextView) findViewById(ViewIds.textBehIdmtlLabel);
        inhibLabel = (SETextView) findViewById(ViewIds.textInhIdmtlLabel);
        curveLabel = (SETextView) findViewById(ViewIds.textCrvIdmtlLabel);
        resetCurveLabel = (SETextView) findViewById(ViewIds.textRstCrvIdmtlLabel);
        resetTimeLabel = (SETextView) findViewById(ViewIds.textRstTimeIdmtlLabel);
        modeText = (PerishableTextView) findViewById(ViewIds.txt_mode_Idmtl);
        irText = (PerishableTextView) findViewById(ViewIds.txt_irIdmtl);
        trText = (PerishableTextView) findViewById(ViewIds.txt_trIdmtl);
        actionText = (PerishableTextView) findViewById(ViewIds.txt_BehIdmtl);
        inhibText = (PerishableTextView) findViewById(ViewIds.txt_InhIdmtl);
        curveText = (PerishableTextView) findViewById(ViewIds.txt_CrvIdmtl);
        resetCurveText = (PerishableTextView) findViewById(ViewIds.txt_RstCrvIdmtl);
        resetTimeText = (PerishableTextView) findViewById(ViewIds.txt_RstTimeIdmtl);

        // label_equal is a format resource that takes the row name as its argument, so all eight
        // labels share one pattern.
        modeLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.idmtl_mode)));
        irLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.idmtl_ir)));
        trLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.idmtl_tr)));
        actionLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.idmtl_action)));
        inhibLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.idmtl_inhib)));
        curveLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.idmtl_curve)));
        resetCurveLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.reset_curve)));
        resetTimeLabel.setText(context.getString(StringRes.label_equal, context.getString(StringRes.idmtl_reset_time)));

        labelViews = new View[] { irLabel, irText, trLabel, trText, inhibLabel, inhibText,
                actionLabel, actionText, curveLabel, curveText, resetCurveLabel, resetCurveText,
                resetTimeLabel, resetTimeText, };

        onCommonChanged(null);
    }

    private void onEditClick(View view) {
        showEditionDialog();
    }

    @CallSuper
    @Override
    public EditionPopupDialog createDialog(@Nullable SettingGroup group) {
        // Builds a new dialog on each call. The group argument is not used, because every row here
        // reads with SettingGroup.NO_GROUP.
        editDialog = new IdmtlEditDialog(context, this);
        return editDialog;
    }

    @Override
    public EditionPopupDialog getDialogInstance() {
        return editDialog;
    }

    @NonNull
    @Override
    public tCdcORef[] getEditableSgcbOrefs() {
        return new tCdcORef[] { BreakerDataRefs.idmtlPtocSgcb };
    }

    @CallSuper
    @Override
    @UiThread
    public void onCommonChanged(@Nullable tCdcCommon common) {
        super.onCommonChanged(common);

        // A null common forces a full refresh. Otherwise only an update whose source matches
        // idmtlPtocSgcb, ignoring the LD name, repaints the rows.
        if (common == null || (common instanceof tCdcSgcb && BreakerDataRefs.idmtlPtocSgcb.equalsIgnoreLdName(common.getSrc()))) {
            setMagnitudeText(irLabel, irText, BreakerDataRefs.idmtlPtocSgcb, BreakerDataRefs.idmtlPtocStrVal, SettingGroup.NO_GROUP);
            setMagnitudeText(trLabel, trText, BreakerDataRefs.idmtlPtocSgcb, BreakerDataRefs.idmtlPtocOpDlTm, SettingGroup.NO_GROUP);
            // The inhibit row reads InhByDiIn through setOnOffSpsText, and the action row reads
            // TripAct through setTripAlarmText.
            setOnOffSpsText(inhibLabel, inhibText, BreakerDataRefs.idmtlPtocSgcb, BreakerDataRefs.idmtlPtocInhByDiIn, SettingGroup.NO_GROUP);
            setTripAlarmText(actionLabel, actionText, BreakerDataRefs.idmtlPtocSgcb, BreakerDataRefs.idmtlPtocTripAct, SettingGroup.NO_GROUP);
            setStateText(modeLabel, modeText, BreakerDataRefs.idmtlPtocSgcb, BreakerDataRefs.idmtlPtocMod, SettingGroup.NO_GROUP);
            setInverseTimeText(curveLabel, curveText, BreakerDataRefs.idmtlPtocSgcb, BreakerDataRefs.idmtlPtocCrv, SettingGroup.NO_GROUP);
            // The reset-curve row reads RsCrv through setTimeModeText. The reset delay goes
            // through setMagnitudeText like Ir and tr.
            setTimeModeText(resetCurveLabel, resetCurveText, BreakerDataRefs.idmtlPtocSgcb, BreakerDataRefs.idmtlPtocRsCrv, SettingGroup.NO_GROUP);
            setMagnitudeText(resetTimeLabel, resetTimeText, BreakerDataRefs.idmtlPtocSgcb, BreakerDataRefs.idmtlPtocRsDlTm, SettingGroup.NO_GROUP);

            // Runs before hideViewsUnlessActive, so it reflects the label visibility left by the
            // setters above, not the hiding that follows.
            updateVisibility();

            hideViewsUnlessActive(BreakerDataRefs.idmtlPtocSgcb, BreakerDataRefs.idmtlPtocMod, SettingGroup.NO_GROUP, labelViews);
        }
    }

    @Override
    public void refreshValues() {
        // Resubscribes all eight value views.
        modeText.subscribe();
        irText.subscribe();
        trText.subscribe();
        actionText.subscribe();
        inhibText.subscribe();
        curveText.subscribe();
        resetCurveText.subscribe();
        resetTimeText.subscribe();
    }

    /**
     * True only when the mode label and both label pairs below are not VISIBLE. The curve,
     * reset-curve and reset-time labels do not enter this test.
     */
    private boolean isAllHidden() {
        return modeLabel.getVisibility() != View.VISIBLE &&
                isIrTrHidden() &&
                isActionInhibHidden();
    }

    /**
     * True only if both labels are not VISIBLE. For example, Ir GONE with tr VISIBLE gives false
     * and keeps the view shown.
     */
    private boolean isIrTrHidden() {
        return irLabel.getVisibility() != View.VISIBLE &&
                    trLabel.getVisibility() != View.VISIBLE;
    }

    /**
     * Same rule for the action and inhibit labels: one VISIBLE label makes this false.
     */
    private boolean isActionInhibHidden() {
        return actionLabel.getVisibility() != View.VISIBLE &&
                    inhibLabel.getVisibility() != View.VISIBLE;
    }

    private void updateVisibility() {
        setVisibility(isAllHidden() ? View.GONE : View.VISIBLE);
    }
}
