/*
 * Builds the popup for two voltage protection blocks, vMinPtuvSgcb and vMaxPtovSgcb. The
 * constructor runs one builder per block. Each builder looks up the block's start value, operate
 * delay time, mode and TripAct settings through CdcSettingsLookup and fetches the SubmitManager
 * registered for that block. It then adds four editor views sharing that manager, and onConfirm
 * commits both blocks in one call.
 */
package com.welvibex.lanrotec.ui.utils.editionpopups;

import android.content.Context;
import android.view.ViewGroup;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import com.welvibex.lanrotec.ui.utils.CdcSettingsLookup;
import com.welvibex.lanrotec.ui.utils.views.EditAsgView;
import com.welvibex.lanrotec.ui.utils.views.EngEditView;
import com.welvibex.lanrotec.ui.utils.views.SpsEditView;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;

public class OverVEditDialog extends EditionPopupDialog {

    /**
     * Ordinals passed to the editors: MODE_MIN 0, BEH_MIN 1, STRVAL_MIN 2, OPDLTM_MIN 3, then the
     * MAX entries 4 to 7. The builders add views as start value, delay, mode, TripAct, so the add
     * order differs from these ordinals.
     */
    public enum viewsOrder {MODE_MIN, BEH_MIN, STRVAL_MIN, OPDLTM_MIN, MODE_MAX, BEH_MAX, STRVAL_MAX, OPDLTM_MAX}

    public OverVEditDialog(Context context, ViewGroup layout) {
        super(context, layout, StringRes.over_under_v);
        // The min block is built first, so its four views are added before the max block's.
        tCdcSgcb vMinPtuvSgcb = findCdc(BreakerDataRefs.vMinPtuvSgcb);
        buildMinEditors(vMinPtuvSgcb);
        tCdcSgcb vMaxPtovSgcb = findCdc(BreakerDataRefs.vMaxPtovSgcb);
        buildMaxEditors(vMaxPtovSgcb);
    }

    /**
     * Each setting is cast to the type its editor takes: tCdcAsg for EditAsgView, tCdcEng for
     * EngEditView and tCdcSps for SpsEditView.
     */
    private void buildMaxEditors(tCdcSgcb sgcb) {
        tCdcAsg maxStrValAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(sgcb, BreakerDataRefs.vMaxPtovStrVal);
        tCdcAsg maxOpDlTmAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(sgcb, BreakerDataRefs.vMaxPtovOpDlTm);
        tCdcEng maxModEng = (tCdcEng) CdcSettingsLookup.findSettingForRef(sgcb, BreakerDataRefs.vMaxPtovMod);
        tCdcSps maxBehSps = (tCdcSps) CdcSettingsLookup.findSettingForRef(sgcb, BreakerDataRefs.vMaxPtovTripAct);
        // All four max-side editors share this one manager, fetched by vMaxPtovSgcb.
        SubmitManager maxSubmitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.vMaxPtovSgcb);
        EditAsgView maxStrValEditView = new EditAsgView(context, maxStrValAsg, null, this, maxSubmitManager, viewsOrder.STRVAL_MAX.ordinal());
        EditAsgView maxOpDlTmEditView = new EditAsgView(context, maxOpDlTmAsg, null, this, maxSubmitManager, viewsOrder.OPDLTM_MAX.ordinal());
        EngEditView maxModEditView = new EngEditView(context, maxModEng, this, maxSubmitManager, viewsOrder.MODE_MAX.ordinal());
        SpsEditView maxBehEditView = new SpsEditView(context, maxBehSps, this, maxSubmitManager, viewsOrder.BEH_MAX.ordinal());

        addView(maxStrValEditView);
        addView(maxOpDlTmEditView);
        addView(maxModEditView);
        addView(maxBehEditView);
    }

    /**
     * Mirrors buildMaxEditors for vMinPtuvSgcb, using the MIN ordinals and the manager fetched for
     * that block.
     */
    private void buildMinEditors(tCdcSgcb sgcb) {
        tCdcAsg minStrValAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(sgcb, BreakerDataRefs.vMinPtuvStrVal);
        tCdcAsg minOpDlTmAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(sgcb, BreakerDataRefs.vMinPtuvOpDlTm);
        tCdcEng minModEng = (tCdcEng) CdcSettingsLookup.findSettingForRef(sgcb, BreakerDataRefs.vMinPtuvMod);
        tCdcSps minBehSps = (tCdcSps) CdcSettingsLookup.findSettingForRef(sgcb, BreakerDataRefs.vMinPtuvTripAct);
        SubmitManager minSubmitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.vMinPtuvSgcb);
        EditAsgView minStrValEditView = new EditAsgView(context, minStrValAsg, null, this, minSubmitManager, viewsOrder.STRVAL_MIN.ordinal());
        EditAsgView minOpDlTmEditView = new EditAsgView(context, minOpDlTmAsg, null, this, minSubmitManager, viewsOrder.OPDLTM_MIN.ordinal());
        EngEditView minModEditView = new EngEditView(context, minModEng, this, minSubmitManager, viewsOrder.MODE_MIN.ordinal());
        SpsEditView minBehEditView = new SpsEditView(context, minBehSps, this, minSubmitManager, viewsOrder.BEH_MIN.ordinal());

        addView(minStrValEditView);
        addView(minOpDlTmEditView);
        addView(minModEditView);
        addView(minBehEditView);
    }

    @Override
    public void onConfirm() {
        // Skips the commit when no ProtectionTransactions instance exists; otherwise it confirms
        // vMinPtuvSgcb and vMaxPtovSgcb together.
        if (ProtectionTransactions.getInstance() != null) {
            ProtectionTransactions.getInstance().confirm(BreakerDataRefs.vMinPtuvSgcb, BreakerDataRefs.vMaxPtovSgcb);
        }
    }
}
