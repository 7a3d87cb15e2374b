/*
 * Builds a popup holding a single edit view for the ltPtocAlmDlTm setting of the ltPtocSgcb
 * setting block, and on confirm asks ProtectionTransactions to confirm that same block.
 */
package com.welvibex.lanrotec.ui.utils.editionpopups;

import android.content.Context;
import android.view.ViewGroup;

import com.welvibex.lanrotec.ui.utils.views.EditAsgView;
import com.welvibex.lanrotec.ui.utils.CdcSettingsLookup;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import app.res.StringRes;
import app.breaker.data.refs.BreakerDataRefs;

/**
 * The dialog for Adv.Trip Warn Editor.
 */
public class AdvTripWarnEditDialog extends EditionPopupDialog {

    public enum viewsOrder {
        ADV_TRIP_WARN,
    }

    public AdvTripWarnEditDialog(Context aContext, ViewGroup parent) {
        super(aContext, parent, StringRes.overload_alarm);
        tCdcSgcb cdc = findCdc(BreakerDataRefs.ltPtocSgcb);

        // The submit manager is fetched for the same block reference that onConfirm later passes
        // to confirm.
        SubmitManager submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.ltPtocSgcb);

        tCdcAsg ltPtocAlmDlTm = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.ltPtocAlmDlTm);
        // Null as the third argument means this view gets no reference setting, and
        // ADV_TRIP_WARN's ordinal, 0, is passed as its index.
        EditAsgView ltPtocAlmDlTmView = new EditAsgView(aContext, ltPtocAlmDlTm, null,
                this, submitManager, viewsOrder.ADV_TRIP_WARN.ordinal());
        addView(ltPtocAlmDlTmView);
    }

    @Override
    public void onConfirm() {
        // Confirmation is skipped when no ProtectionTransactions instance exists.
        if(ProtectionTransactions.getInstance() != null) {
            ProtectionTransactions.getInstance().confirm(BreakerDataRefs.ltPtocSgcb);
        }
    }
}
