/*
 * Builds a popup with three edit views for the efPtoc2Sgcb setting block: mode, start value and
 * operate delay. All three share that block's SubmitManager, and onConfirm confirms the block when
 * ProtectionTransactions exists.
 */
package com.welvibex.lanrotec.ui.utils.editionpopups;

import android.content.Context;
import android.view.ViewGroup;

import com.welvibex.lanrotec.ui.utils.views.EditAsgView;
import com.welvibex.lanrotec.ui.utils.views.EngEditView;
import com.welvibex.lanrotec.ui.utils.CdcSettingsLookup;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import app.res.StringRes;
import app.breaker.data.refs.BreakerDataRefs;

public class EarthAlarmEditDialog extends EditionPopupDialog {

    /**
     * Ordinals 0 to 2 are passed to the views and match the order in which the constructor adds
     * them.
     */
    public enum viewsOrder {
        MODE,
        I,
        T
    }

    public EarthAlarmEditDialog(Context aContext, ViewGroup parent) {
        super(aContext, parent, StringRes.ef_alarm_title);
        tCdcSgcb cdc = findCdc(BreakerDataRefs.efPtoc2Sgcb);

        SubmitManager submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.efPtoc2Sgcb);

        // The casts assume each reference resolves to the type its view takes: tCdcEng for mode,
        // and tCdcAsg for start value and delay.
        tCdcEng mode = (tCdcEng) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.efPtoc2Mod);
        tCdcAsg iEf = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.efPtoc2StrVal);
        tCdcAsg tEf = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.efPtoc2OpDlTm);

        EngEditView modeView = new EngEditView(aContext, mode,
                this, submitManager, viewsOrder.MODE.ordinal());
        // Neither the start-value view nor the delay view gets a reference setting.
        EditAsgView iEfView = new EditAsgView(aContext, iEf, null,
                this, submitManager, viewsOrder.I.ordinal());
        EditAsgView tEfView = new EditAsgView(aContext, tEf, null,
                this, submitManager, viewsOrder.T.ordinal());

        addView(modeView);
        addView(iEfView);
        addView(tEfView);
    }

    @Override
    public void onConfirm() {
        // Confirmation is skipped when no ProtectionTransactions instance exists.
        if(ProtectionTransactions.getInstance() != null) {
            ProtectionTransactions.getInstance().confirm(BreakerDataRefs.efPtoc2Sgcb);
        }
    }
}
