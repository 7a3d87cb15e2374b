/*
 * Builds the reverse power popup from the pdopSgcb block. collectSettings scans the block's
 * settings once and stores the mode, start value, delay and TripAct settings in public fields. The
 * constructor then wraps each one in an editor view sharing the block's SubmitManager, and
 * onConfirm commits pdopSgcb.
 */
package com.welvibex.lanrotec.ui.utils.editionpopups;

import android.content.Context;
import android.view.ViewGroup;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import com.welvibex.lanrotec.ui.utils.views.EditAsgView;
import com.welvibex.lanrotec.ui.utils.views.EngEditView;
import com.welvibex.lanrotec.ui.utils.views.SpsEditView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;

public class ReversePowerEditDialog extends EditionPopupDialog {
	/**
	 * In this class these are set only by collectSettings. Each stays null when the block has no
	 * matching setting or no settings array.
	 */
	public tCdcEng modeEng;
	public tCdcAsg pAsg;
	public tCdcAsg tAsg;
	public tCdcSps behSps;

	public enum viewsOrder {MODE, P, T, BEH}

	public ReversePowerEditDialog(Context context, ViewGroup layout) {
		super(context, layout, StringRes.reverse_power);
		tCdcSgcb sgcb = findCdc(BreakerDataRefs.pdopSgcb);
		SubmitManager submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.pdopSgcb);

		// This must run before the editors are created, since they are built from these fields.
		collectSettings(sgcb);

		EngEditView modeEditView = new EngEditView(context, modeEng, this, submitManager, viewsOrder.MODE.ordinal());
		EditAsgView pEditView = new EditAsgView(context, pAsg, null, this, submitManager,viewsOrder.P.ordinal());
		EditAsgView tEditView = new EditAsgView(context, tAsg, null, this, submitManager,viewsOrder.T.ordinal());
		SpsEditView behEditView = new SpsEditView(context, behSps, this, submitManager,viewsOrder.BEH.ordinal());

		addView(modeEditView);
		addView(pEditView);
		addView(tEditView);
		addView(behEditView);
	}

	/**
	 * Classifies each setting by type and by source, comparing sources ignoring the logical device
	 * name. A later match overwrites an earlier one, and a tCdcAsg matching neither pdopOpDlTm nor
	 * pdopStrVal is ignored.
	 */
	private void collectSettings(tCdcSgcb sgcb) {
		tCdcCommon[] settings = sgcb.getSettings();
		if(settings!=null){
			for(tCdcCommon cdc : settings){
				if(cdc instanceof tCdcEng && BreakerDataRefs.pdopMod.equalsIgnoreLdName(cdc.getSrc())){
					modeEng = (tCdcEng) cdc;
				}else if(cdc instanceof tCdcAsg){
					if(BreakerDataRefs.pdopOpDlTm.equalsIgnoreLdName(cdc.getSrc())){
						tAsg = (tCdcAsg) cdc;
					}else if(BreakerDataRefs.pdopStrVal.equalsIgnoreLdName(cdc.getSrc())){
						pAsg = (tCdcAsg) cdc;
					}
				}else if(cdc instanceof tCdcSps && BreakerDataRefs.pdopTripAct.equalsIgnoreLdName(cdc.getSrc())){
					behSps = (tCdcSps) cdc;
				}
			}
		}
	}

	@Override
	public void onConfirm() {
		// No commit happens without a ProtectionTransactions instance.
		if(ProtectionTransactions.getInstance()!=null){
			ProtectionTransactions.getInstance().confirm(BreakerDataRefs.pdopSgcb);
		}
	}
}
