/*
 * Builds a popup for the gPtocSgcb setting block with up to four edit views, mode, curve, start
 * value and operate delay, each added only when its setting is found. Here the settings are read
 * from the SubmitManager's current block rather than through findCdc. The SettingGroup given to
 * the constructor is kept for showRefusal, which swaps the default refusal handling for a mode-off
 * message when a start-value change is refused while that group's mode state is not 3. onConfirm
 * confirms the block and onDismiss clears the view fields.
 */
package com.welvibex.lanrotec.ui.utils.editionpopups;

import android.content.Context;
import android.view.ViewGroup;

import com.welvibex.communication.data.SettingGroup;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.views.EditAsgView;
import com.welvibex.lanrotec.ui.utils.views.EngEditView;
import com.welvibex.lanrotec.ui.utils.CdcSettingsLookup;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;

import app.res.StringRes;
import app.breaker.data.refs.BreakerDataRefs;

/**
 * Ground Edit Dialog for Edit popup window.
 */

public class GroundEditDialog extends EditionPopupDialog {

    /**
     * CRV is ordinal 3, yet the curve view is added second, right after mode, because the ordinal
     * is passed as an index and not as the add position.
     */
    public enum viewsOrder {
        MODE,
        I_G,
        T_G,
        CRV
    }

    public EditAsgView iGView;
    public EditAsgView tGView;
    public EngEditView crvView;
    public EngEditView modeView;

    /**
     * Final and read only by showRefusal, which uses it to fetch this group's copy of the block
     * from CommonCache.
     */
    public final SettingGroup settingGroup;

    public SubmitManager submitManager;

    public GroundEditDialog(Context context, ViewGroup parent, SettingGroup sGroup) {
        super(context, parent, StringRes.ground);
        this.settingGroup = sGroup;
        submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.gPtocSgcb);
        initViews();
    }

    /**
     * Retrieves every ground setting and adds an edit view for each one found.
     */
    private void initViews() {
        // Calls getSubmitManager again instead of using the submitManager field, and reads the
        // block from getCurrentSgcb rather than findCdc.
        tCdcSgcb cdc = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.gPtocSgcb).getCurrentSgcb();

        tCdcEng mode = (tCdcEng) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.gPtocMod);
        if (mode != null) {
            modeView = new EngEditView(context, mode,
                    this, submitManager, viewsOrder.MODE.ordinal());
            addView(modeView);
        }

        tCdcEng crv = (tCdcEng) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.gPtocCrv);
        if (crv != null) {
            crvView = new EngEditView(context, crv,
                    this, submitManager, viewsOrder.CRV.ordinal());
            addView(crvView);
        }

        tCdcAsg iG = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.gPtocStrVal);
        if (iG != null) {
            iGView = new EditAsgView(context, iG, (tCdcAsg) CommonCache.getInstance().get(BreakerDataRefs.lphdARtg),
                    this, submitManager, viewsOrder.I_G.ordinal());
            addView(iGView);
        }

        tCdcAsg tG = (tCdcAsg) CdcSettingsLookup.findSettingForRef(cdc, BreakerDataRefs.gPtocOpDlTm);
        if (tG != null) {
            tGView = new EditAsgView(context, tG, null,
                    this, submitManager, viewsOrder.T_G.ordinal());
            addView(tGView);
        }
    }

    /**
     * Checks the refused ground Ig value against the mode of the setting group: if the mode state is not 3 and the
     * refused data is Ig with a changed value, shows the "cannot edit with mode off" message; otherwise falls back
     * to the default handling.
     *
     * @param refusal <code>tCdcCommon</code>- data that refused.
     */
    @Override
    public void showRefusal(tCdcCommon refusal) {
        // The mode comes from the cached block for settingGroup, while the current start value
        // comes from the block returned by findCdc, so the two values are read from different
        // places.
        tCdcEng modeEng = (tCdcEng) CdcSettingsLookup.findSettingForRef((tCdcSgcb) CommonCache.getInstance().getForGroup(BreakerDataRefs.gPtocSgcb, settingGroup), BreakerDataRefs.gPtocMod);
        tCdcAsg currentIg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(findCdc(BreakerDataRefs.gPtocSgcb), BreakerDataRefs.gPtocStrVal);
        // A missing mode or start value, a mode state of 3, or a refusal whose source does not
        // match gPtocStrVal under equalsIgnoreLdName all fall back to the default refusal
        // handling.
        if(modeEng == null || currentIg == null || modeEng.getStVal() == 3 || !BreakerDataRefs.gPtocStrVal.equalsIgnoreLdName(refusal.getSrc())) {
            super.showRefusal(refusal);
            return;
        }
        // Past the check, the refusal's source matches the start value, which the cast to tCdcAsg
        // relies on. The float magnitudes are compared exactly: a current 0.4 against a refused
        // 0.5 shows the message, while equal values show nothing at all.
        if (currentIg.getFloatSetMag() != ((tCdcAsg)refusal).getFloatSetMag())
            showMessage(context.getString(StringRes.cannot_edit_with_mode_off));
    }

    @Override
    public void onConfirm() {
        if (ProtectionTransactions.getInstance() != null) {
            ProtectionTransactions.getInstance().confirm(BreakerDataRefs.gPtocSgcb);
        }
    }

    @Override
    public void onDismiss() {
        // Superclass dismissal runs first, then all four view references are dropped.
        super.onDismiss();
        iGView = null;
        tGView = null;
        crvView = null;
        modeView = null;
    }
}
