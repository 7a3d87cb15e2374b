/*
 * Builds the long start protection edit popup around the pmssSgcb setting group control block. Its
 * mode, start value and operate delay time settings are found through CdcSettingsLookup. Each one
 * gets an editor view bound to the single SubmitManager registered for that block, and confirming
 * commits pmssSgcb through ProtectionTransactions.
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

public class LongStartEditDialog extends EditionPopupDialog {

	/**
	 * Supplies the integers passed to the editors: MODE 0, I 1, T 2.
	 */
	public enum viewsOrder {MODE, I, T}

	public LongStartEditDialog(Context context, ViewGroup layout) {
		super(context, layout, StringRes.longStart);
		tCdcSgcb pmssSgcb = findCdc(BreakerDataRefs.pmssSgcb);
		// The three edits share this manager and so form one pmssSgcb transaction.
		SubmitManager submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.pmssSgcb);
		tCdcEng modeEng = (tCdcEng) CdcSettingsLookup.findSettingForRef(pmssSgcb, BreakerDataRefs.pmssMod);
		tCdcAsg pmssIAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(pmssSgcb, BreakerDataRefs.pmssStrVal);
		tCdcAsg pmssTAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(pmssSgcb, BreakerDataRefs.pmssOpDlTm);

		// The mode is a tCdcEng, so it uses EngEditView; the two tCdcAsg settings use EditAsgView
		// with a null second setting.
		EngEditView modeEditView = new EngEditView(context, modeEng, this, submitManager, viewsOrder.MODE.ordinal());
		EditAsgView pmssIEditView = new EditAsgView(context, pmssIAsg, null, this, submitManager, viewsOrder.I.ordinal());
		EditAsgView pmssTEditView = new EditAsgView(context, pmssTAsg, null, this, submitManager, viewsOrder.T.ordinal());
		addView(modeEditView);
		addView(pmssIEditView);
		addView(pmssTEditView);
	}

	@Override
	public void onConfirm() {
		// Does nothing when no ProtectionTransactions instance exists.
		if(ProtectionTransactions.getInstance()!=null){
			ProtectionTransactions.getInstance().confirm(BreakerDataRefs.pmssSgcb);
		}
	}
}
