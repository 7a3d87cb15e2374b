/*
 * Builds a popup with two edit views, start value and operate delay, for the efPtocSgcb setting
 * block, and confirms that block on confirm. Both views share the block's SubmitManager and take
 * no reference setting.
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

public class EarthEditDialog extends EditionPopupDialog {

    /**
     * Ordinals I=0 and T=1 are passed to the views and match the order they are added.
     */
    public enum viewsOrder {
        I,
        T
    }

    public EarthEditDialog(Context aContext, ViewGroup parent) {
        super(aContext, parent, StringRes.earth);
        tCdcSgcb cdc = findCdc(BreakerDataRefs.efPtocSgcb);

        // Fetched for the same block reference that onConfirm confirms.
        SubmitManager submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.efPtocSgcb);

        tCdcAsg iEf = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.efPtocStrVal);
        tCdcAsg tEf = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.efPtocOpDlTm);

        EditAsgView iEfView = new EditAsgView(aContext, iEf, null,
                this, submitManager, viewsOrder.I.ordinal());
        EditAsgView tEfView = new EditAsgView(aContext, tEf, null,
                this, submitManager, viewsOrder.T.ordinal());

        addView(iEfView);
        addView(tEfView);
    }

    @Override
    public void onConfirm() {
        // Skipped when no ProtectionTransactions instance exists.
        if(ProtectionTransactions.getInstance() != null) {
            ProtectionTransactions.getInstance().confirm(BreakerDataRefs.efPtocSgcb);
        }
    }
}
