/*
 * Builds a popup for two setting blocks, ptufSgcb and ptofSgcb, and gives each block start value,
 * operate delay, mode and trip action views. addMinViews runs first for ptufSgcb, then addMaxViews
 * for ptofSgcb. Each fetches its own SubmitManager, which that block's four views share. No view
 * here gets a reference setting, and onConfirm confirms both blocks together.
 */
package com.welvibex.lanrotec.ui.utils.editionpopups;

import android.content.Context;
import android.view.ViewGroup;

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

public class FrequencyEditDialog extends EditionPopupDialog {

    /**
     * The MIN ordinals 0 to 3 go to the ptufSgcb views and the MAX ordinals 4 to 7 go to the
     * ptofSgcb views, so no two views share an index.
     */
    public enum viewsOrder {
        MODE_MIN,
        BEH_MIN,
        STRVAL_MIN,
        OPDLTM_MIN,
        MODE_MAX,
        BEH_MAX,
        STRVAL_MAX,
        OPDLTM_MAX,
    }

    public FrequencyEditDialog(Context aContext, ViewGroup parent) {
        super(aContext, parent, StringRes.over_under_freq);
        // The min block's views are added before the max block's, even though addMaxViews is
        // declared first in the class.
        addMinViews(findCdc(BreakerDataRefs.ptufSgcb));
        addMaxViews(findCdc(BreakerDataRefs.ptofSgcb));
    }

    /**
     * Adds the four ptofSgcb views. Each setting is located by its reference in the given block
     * and cast to the type its view takes.
     */
    private void addMaxViews(tCdcSgcb cdc) {
        tCdcAsg strVal = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.ptofStrVal);
        tCdcAsg opDlTm = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.ptofOpDlTm);
        tCdcEng mode = (tCdcEng) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.ptofMod);
        tCdcSps beh = (tCdcSps) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.ptofTripAct);

        SubmitManager submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.ptofSgcb);

        // The views are added as start value, delay, mode, action while their ordinals are 6, 7,
        // 4, 5, so the index passed to a view is not its add position.
        EditAsgView strValView = new EditAsgView(context, strVal, null,
                this, submitManager, viewsOrder.STRVAL_MAX.ordinal());

        EditAsgView opDlTmView = new EditAsgView(context, opDlTm, null,
                this, submitManager, viewsOrder.OPDLTM_MAX.ordinal());

        EngEditView modeView = new EngEditView(context, mode,
                this, submitManager, viewsOrder.MODE_MAX.ordinal());
        SpsEditView behView = new SpsEditView(context, beh,
                this, submitManager, viewsOrder.BEH_MAX.ordinal());

        addView(strValView);
        addView(opDlTmView);
        addView(modeView);
        addView(behView);
    }

    /**
     * Same steps as addMaxViews, applied to ptufSgcb with ordinals 0 to 3: mode 0, action 1, start
     * value 2, delay 3.
     */
    private void addMinViews(tCdcSgcb cdc) {
        tCdcAsg strVal = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.ptufStrVal);
        tCdcAsg opDlTm = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.ptufOpDlTm);
        tCdcEng mode = (tCdcEng) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.ptufMod);
        tCdcSps beh = (tCdcSps) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.ptufTripAct);

        SubmitManager submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.ptufSgcb);

        EditAsgView strValView = new EditAsgView(context, strVal, null,
                this, submitManager, viewsOrder.STRVAL_MIN.ordinal());

        EditAsgView opDlTmView = new EditAsgView(context, opDlTm, null,
                this, submitManager, viewsOrder.OPDLTM_MIN.ordinal());

        EngEditView modeView = new EngEditView(context, mode,
                this, submitManager, viewsOrder.MODE_MIN.ordinal());
        SpsEditView behView = new SpsEditView(context, beh,
                this, submitManager, viewsOrder.BEH_MIN.ordinal());

        addView(strValView);
        addView(opDlTmView);
        addView(modeView);
        addView(behView);
    }

    @Override
    public void onConfirm() {
        if(ProtectionTransactions.getInstance() != null) {
            // Confirms ptufSgcb, then ptofSgcb, in one call, matching the order in which their
            // views were built.
            ProtectionTransactions.getInstance().confirm(BreakerDataRefs.ptufSgcb, BreakerDataRefs.ptofSgcb);
        }
    }
}
