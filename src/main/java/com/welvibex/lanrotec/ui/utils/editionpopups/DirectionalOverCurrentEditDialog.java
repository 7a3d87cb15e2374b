/*
 * Builds an edit popup for two setting blocks, fwdPtocSgcb and rvPtocSgcb, and gives each block
 * four views: start value, operate delay, mode and trip action. Each block gets its own
 * SubmitManager from ProtectionTransactions, and all four views of that block share it. The
 * constructor reads the setting cached under lphdARtg before the add methods run, because both
 * start-value views take it as their reference. onConfirm confirms both blocks in one call.
 */
package com.welvibex.lanrotec.ui.utils.editionpopups;

import android.content.Context;
import android.view.ViewGroup;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.views.EditAsgView;
import com.welvibex.lanrotec.ui.utils.views.EngEditView;
import com.welvibex.lanrotec.ui.utils.views.SpsEditView;
import com.welvibex.lanrotec.ui.utils.CdcSettingsLookup;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import app.res.StringRes;
import app.breaker.data.refs.BreakerDataRefs;

public class DirectionalOverCurrentEditDialog extends EditionPopupDialog {

    /**
     * Ordinals are passed to the edit views as indexes. Forward views take 0 to 3 and reverse
     * views 4 to 7, so the two blocks never share an index.
     */
    public enum viewsOrder {
        MODE_FORWARD,
        BEH_FORWARD,
        STRVAL_FORWARD,
        OPDLTM_FORWARD,
        MODE_REVERSE,
        BEH_REVERSE,
        STRVAL_REVERSE,
        OPDLTM_REVERSE,
    }

    /**
     * Read once in the constructor and shared by the start-value views of both blocks, while both
     * delay views get null instead.
     */
    public tCdcAsg refAsg;

    public DirectionalOverCurrentEditDialog(Context aContext, ViewGroup parent) {
        super(aContext, parent, StringRes.directional_protections);
        refAsg = (tCdcAsg) CommonCache.getInstance().get(BreakerDataRefs.lphdARtg);
        // Forward views are added before reverse ones.
        addForwardViews(findCdc(BreakerDataRefs.fwdPtocSgcb));
        addReverseViews(findCdc(BreakerDataRefs.rvPtocSgcb));
    }

    /**
     * Add edit views from forward node.
     *
     * @param cdc forward <code>tCdcSgcb</code>.
     */
    private void addForwardViews(tCdcSgcb cdc) {
        // Each setting is located by its reference inside the forward block and cast to the type
        // its view takes: tCdcAsg for start value and delay, tCdcEng for mode, tCdcSps for trip
        // action.
        tCdcAsg strVal = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.fwdPtocStrVal);
        tCdcAsg opDlTm = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.fwdPtocOpDlTm);
        tCdcEng mode = (tCdcEng) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.fwdPtocMod);
        tCdcSps beh = (tCdcSps) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.fwdPtocTripAct);

        SubmitManager submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.fwdPtocSgcb);

        // The views are added as start value, delay, mode, action, but their ordinals are 2, 3, 0,
        // 1, so the index passed to each view is its ordinal, not its add position.
        EditAsgView strValView = new EditAsgView(context, strVal, refAsg,
                this, submitManager, viewsOrder.STRVAL_FORWARD.ordinal());

        EditAsgView opDlTmView = new EditAsgView(context, opDlTm, null,
                this, submitManager, viewsOrder.OPDLTM_FORWARD.ordinal());

        EngEditView modeView = new EngEditView(context, mode,
                this, submitManager, viewsOrder.MODE_FORWARD.ordinal());
        SpsEditView behView = new SpsEditView(context, beh,
                this, submitManager, viewsOrder.BEH_FORWARD.ordinal());
        addView(strValView);
        addView(opDlTmView);
        addView(modeView);
        addView(behView);
    }

    /**
     * Add edit views from reverse node.
     *
     * @param cdc reverse <code>tCdcSgcb</code>.
     */
    private void addReverseViews(tCdcSgcb cdc) {
        // Mirrors addForwardViews with the reverse references and ordinals 4 to 7, so start value
        // is 6, delay 7, mode 4 and action 5.
        tCdcAsg strVal = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.rvPtocStrVal);
        tCdcAsg opDlTm = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.rvPtocOpDlTm);
        tCdcEng mode = (tCdcEng) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.rvPtocMod);
        tCdcSps beh = (tCdcSps) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.rvPtocTripAct);

        SubmitManager submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.rvPtocSgcb);

        EditAsgView strValView = new EditAsgView(context, strVal, refAsg,
                this, submitManager, viewsOrder.STRVAL_REVERSE.ordinal());

        EditAsgView opDlTmView = new EditAsgView(context, opDlTm, null,
                this, submitManager, viewsOrder.OPDLTM_REVERSE.ordinal());

        EngEditView modeView = new EngEditView(context, mode,
                this, submitManager, viewsOrder.MODE_REVERSE.ordinal());
        SpsEditView behView = new SpsEditView(context, beh,
                this, submitManager, viewsOrder.BEH_REVERSE.ordinal());

        addView(strValView);
        addView(opDlTmView);
        addView(modeView);
        addView(behView);
    }

    @Override
    public void onConfirm() {
        if(ProtectionTransactions.getInstance() != null) {
            // Both blocks are confirmed in a single call, forward first.
            ProtectionTransactions.getInstance().confirm(BreakerDataRefs.fwdPtocSgcb, BreakerDataRefs.rvPtocSgcb);
        }
    }
}
