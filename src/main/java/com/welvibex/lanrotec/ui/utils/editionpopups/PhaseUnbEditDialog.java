/*
 * Builds the phase unbalance popup with two editors, for the unbPtocSgcb start value and operate
 * delay time. Both settings are found through CdcSettingsLookup and share that block's
 * SubmitManager, and onConfirm commits the block.
 */
package com.welvibex.lanrotec.ui.utils.editionpopups;

import android.content.Context;
import android.view.ViewGroup;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import com.welvibex.lanrotec.ui.utils.CdcSettingsLookup;
import com.welvibex.lanrotec.ui.utils.views.EditAsgView;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;

public class PhaseUnbEditDialog extends EditionPopupDialog {

	public PhaseUnbEditDialog(Context context, ViewGroup layout) {
		super(context, layout, StringRes.phase_unbalance);
		tCdcSgcb unbPtocSgcb = findCdc(BreakerDataRefs.unbPtocSgcb);
		// One manager groups both edits under unbPtocSgcb.
		SubmitManager submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.unbPtocSgcb);
		tCdcAsg unbIAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(unbPtocSgcb, BreakerDataRefs.unbPtocStrVal);
		tCdcAsg unbTAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(unbPtocSgcb, BreakerDataRefs.unbPtocOpDlTm);
		// Neither editor is given a second setting, hence the null.
		EditAsgView unbIEditView = new EditAsgView(context, unbIAsg, null, this, submitManager, viewsOrder.I_UNBAL.ordinal());
		EditAsgView unbTEditView = new EditAsgView(context, unbTAsg, null, this, submitManager, viewsOrder.T_UNBAL.ordinal());

		addView(unbIEditView);
		addView(unbTEditView);
	}

	@Override
	public void onConfirm() {
		// Nothing is committed when ProtectionTransactions has no instance.
		if (ProtectionTransactions.getInstance() != null) {
			ProtectionTransactions.getInstance().confirm(BreakerDataRefs.unbPtocSgcb);
		}
	}

	/**
	 * Ordinals given to the editors: I_UNBAL 0, T_UNBAL 1; the views are also added in that order.
	 */
	public enum viewsOrder {
		I_UNBAL, T_UNBAL
	}
}
