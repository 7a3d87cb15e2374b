/*
 * Builds a popup for the gPtoc2Sgcb setting block with up to three edit views, mode, start value
 * and operate delay, each created only if its setting is found in the block. The constructor
 * fetches the SubmitManager before calling initViews, because initViews passes that field to every
 * view. The view fields stay null for missing settings and are cleared again on dismiss, after the
 * superclass handling.
 */
package com.welvibex.lanrotec.ui.utils.editionpopups;

import android.content.Context;
import android.view.ViewGroup;

import com.welvibex.communication.data.CommonCache;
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

/**
 * Dialog for Ground Alarm Editor.
 */
public class GroundAlarmEditDialog extends EditionPopupDialog {

    /**
     * Ordinals 0 to 2, matching the order in which initViews tries to add the views.
     */
    public enum viewsOrder {
        MODE,
        I_G,
        T_G
    }

    /**
     * Null when the matching setting was absent from the block, and null again after onDismiss.
     */
    public EditAsgView iGView;
    public EditAsgView tGView;
    public EngEditView modeView;

    public SubmitManager submitManager;

    public GroundAlarmEditDialog(Context context, ViewGroup parent) {
        super(context, parent, StringRes.ground_fault_alarm);
        // Must be set before initViews runs, since every view is built with this field.
        submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.gPtoc2Sgcb);
        initViews();
    }

    private void initViews() {
        tCdcSgcb cdc = findCdc(BreakerDataRefs.gPtoc2Sgcb);

        tCdcEng mode = (tCdcEng) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.gPtoc2Mod);
        // A missing setting skips its view rather than failing, so the dialog can show fewer than
        // three views.
        if(mode != null) {
            modeView = new EngEditView(context, mode,
                    this, submitManager, viewsOrder.MODE.ordinal());
            addView(modeView);
        }

        tCdcAsg iG = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.gPtoc2StrVal);
        if(iG != null) {
            // Only the start-value view gets a reference, the setting cached under lphdARtg.
            iGView = new EditAsgView(context, iG, (tCdcAsg) CommonCache.getInstance().get(BreakerDataRefs.lphdARtg),
                    this, submitManager, viewsOrder.I_G.ordinal());
            addView(iGView);
        }

        tCdcAsg tG = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.gPtoc2OpDlTm);
        if(tG != null) {
            tGView = new EditAsgView(context, tG, null,
                    this, submitManager, viewsOrder.T_G.ordinal());
            addView(tGView);
        }
    }

    @Override
    public void onConfirm() {
        if(ProtectionTransactions.getInstance() != null) {
            ProtectionTransactions.getInstance().confirm(BreakerDataRefs.gPtoc2Sgcb);
        }
    }

    @Override
    public void onDismiss() {
        // Superclass dismissal runs first, then the view references are dropped.
        super.onDismiss();
        iGView = null;
        tGView = null;
        modeView = null;
    }
}
