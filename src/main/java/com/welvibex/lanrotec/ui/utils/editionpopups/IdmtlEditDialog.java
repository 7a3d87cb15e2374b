/*
 * Builds a popup with seven edit views for the idmtlPtocSgcb setting block: mode, start value,
 * operate delay, trip action, curve, reset curve and reset delay. collectSettings has to run
 * before the views are created, because it fills the seven setting fields the view constructors
 * read. All views share the block's SubmitManager, and only the start-value view gets a reference,
 * the setting cached under lphdARtg. onConfirm confirms the block when ProtectionTransactions
 * exists.
 */
package com.welvibex.lanrotec.ui.utils.editionpopups;

import android.content.Context;
import android.view.ViewGroup;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.views.EditAsgView;
import com.welvibex.lanrotec.ui.utils.views.EngEditView;
import com.welvibex.lanrotec.ui.utils.views.SpsEditView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import app.res.StringRes;
import app.breaker.data.refs.BreakerDataRefs;

public class IdmtlEditDialog extends EditionPopupDialog {

    /**
     * Ordinals 0 to 6, matching the order in which the constructor adds the views.
     */
    public enum viewsOrder {
        MODE,
        IR,
        TR,
        ACTION,
        CURVE,
        RESET_CURVE,
        RESET_TIME
    }

    /**
     * Filled by collectSettings, and a field stays null when the block holds no setting matching
     * its reference.
     */
    public tCdcEng modeEng;
    public tCdcAsg irAsg;
    public tCdcAsg trAsg;
    public tCdcSps actionSps;
    public tCdcEng curveEng;
    public tCdcEng resetCurveEng;
    public tCdcAsg resetTimeAsg;

    public IdmtlEditDialog(Context aContext, ViewGroup parent) {
        super(aContext, parent, StringRes.idmtl);
        tCdcSgcb cdc = findCdc(BreakerDataRefs.idmtlPtocSgcb);

        SubmitManager submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.idmtlPtocSgcb);

        // Must run before the views below are built, since they read the fields it sets.
        collectSettings(cdc);

        tCdcAsg refAsg = (tCdcAsg) CommonCache.getInstance().get(BreakerDataRefs.lphdARtg);

        EngEditView modeView = new EngEditView(aContext, modeEng,
                this, submitManager, viewsOrder.MODE.ordinal());

        EditAsgView irView = new EditAsgView(aContext, irAsg, refAsg,
                this, submitManager, viewsOrder.IR.ordinal());

        EditAsgView trView = new EditAsgView(aContext, trAsg, null,
                this, submitManager, viewsOrder.TR.ordinal());

        SpsEditView actionView = new SpsEditView(aContext, actionSps,
                this, submitManager, viewsOrder.ACTION.ordinal());

        EngEditView curveView = new EngEditView(aContext, curveEng,
                this, submitManager, viewsOrder.CURVE.ordinal());

        EngEditView rcurveView = new EngEditView(aContext, resetCurveEng,
                this, submitManager, viewsOrder.RESET_CURVE.ordinal());

        EditAsgView resetTrView = new EditAsgView(aContext, resetTimeAsg, null,
                this, submitManager, viewsOrder.RESET_TIME.ordinal());

        // Here the views are added in ordinal order, so each view's index and its add position
        // agree.
        addView(modeView);
        addView(irView);
        addView(trView);
        addView(actionView);
        addView(curveView);
        addView(rcurveView);
        addView(resetTrView);
    }

    /**
     * Sorts settings in one pass over the block's settings array rather than one lookup per
     * reference. Each setting is first split by its class, then compared with that class's
     * candidate references through equalsIgnoreLdName.
     */
    private void collectSettings(tCdcSgcb cdc) {
        tCdcCommon[] settings = cdc.getSettings();
        // A null array leaves all seven fields untouched.
        if (settings != null) {
            // If two settings match the same reference, the later one in the array wins, because
            // it overwrites the field. Settings of other classes, or with unmatched references,
            // are ignored.
            for (tCdcCommon setting : settings) {
                // For example, a tCdcEng whose source matches idmtlPtocCrv sets curveEng, while a
                // tCdcAsg with that same source would be tested only against the three tCdcAsg
                // references and left unassigned.
                if (setting instanceof tCdcEng) {
                    if (BreakerDataRefs.idmtlPtocMod.equalsIgnoreLdName(setting.getSrc())) {
                        modeEng = (tCdcEng) setting;
                    } else if (BreakerDataRefs.idmtlPtocCrv.equalsIgnoreLdName(setting.getSrc())) {
                        curveEng = (tCdcEng) setting;
                    } else if (BreakerDataRefs.idmtlPtocRsCrv.equalsIgnoreLdName(setting.getSrc())) {
                        resetCurveEng = (tCdcEng) setting;
                    }
                } else if (setting instanceof tCdcAsg) {
                    if (BreakerDataRefs.idmtlPtocOpDlTm.equalsIgnoreLdName(setting.getSrc())) {
                        trAsg = (tCdcAsg) setting;
                    } else if (BreakerDataRefs.idmtlPtocStrVal.equalsIgnoreLdName(setting.getSrc())) {
                        irAsg = (tCdcAsg) setting;
                    } else if (BreakerDataRefs.idmtlPtocRsDlTm.equalsIgnoreLdName(setting.getSrc())) {
                        resetTimeAsg = (tCdcAsg) setting;
                    }
                } else if (setting instanceof tCdcSps) {
                    if (BreakerDataRefs.idmtlPtocTripAct.equalsIgnoreLdName(setting.getSrc())) {
                        actionSps = (tCdcSps) setting;
                    }
                }
            }
        }
    }

    @Override
    public void onConfirm() {
        if(ProtectionTransactions.getInstance() != null) {
            // Confirmation is skipped when no ProtectionTransactions instance exists.
            ProtectionTransactions.getInstance().confirm(BreakerDataRefs.idmtlPtocSgcb);
        }
    }
}
