/*
 * Builds the jam protection edit popup. It resolves the mjPtocSgcb setting group control block and
 * pulls its mode, start value and operate delay time settings through CdcSettingsLookup. Each
 * setting gets an editor view, and all three views share the one SubmitManager registered for that
 * block. onConfirm later commits the block through ProtectionTransactions.
 */
package com.welvibex.lanrotec.ui.utils.editionpopups;

import android.content.Context;
import android.view.ViewGroup;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import com.welvibex.lanrotec.ui.utils.CdcSettingsLookup;
import com.welvibex.lanrotec.ui.utils.views.EditAsgView;
import com.welvibex.lanrotec.ui.utils.views.EngEditView;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;

public class JamEditDialog extends EditionPopupDialog {

    /**
     * Each editor receives the ordinal of its constant (MODE 0, I 1, T 2), so reordering the
     * constants changes the integers handed to the views.
     */
    public enum viewsOrder {MODE, I, T}

    public JamEditDialog(Context context, ViewGroup layout) {
        super(context, layout, StringRes.jam_protection);
        tCdcSgcb sgcb = findCdc(BreakerDataRefs.mjPtocSgcb);
        // All three editors share this one manager, so their edits belong to the same mjPtocSgcb
        // transaction.
        SubmitManager submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.mjPtocSgcb);
        tCdcEng modeEng = (tCdcEng) CdcSettingsLookup.findSettingForRef(sgcb, BreakerDataRefs.mjPtocMod);
        tCdcAsg jamIAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(sgcb, BreakerDataRefs.mjPtocStrVal);
        tCdcAsg jamTAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(sgcb, BreakerDataRefs.mjPtocOpDlTm);

        EngEditView modeEditView = new EngEditView(context, modeEng, this, submitManager, viewsOrder.MODE.ordinal());
        EditAsgView jamIEditView = new EditAsgView(context, jamIAsg, null, this, submitManager, viewsOrder.I.ordinal());
        EditAsgView jamTEditView = new EditAsgView(context, jamTAsg, null, this, submitManager, viewsOrder.T.ordinal());
        addView(modeEditView);
        addView(jamIEditView);
        addView(jamTEditView);
    }

    @Override
    public void onConfirm() {
        // Confirm is skipped when no ProtectionTransactions instance exists.
        if (ProtectionTransactions.getInstance() != null) {
            ProtectionTransactions.getInstance().confirm(BreakerDataRefs.mjPtocSgcb);
        }
    }
}
