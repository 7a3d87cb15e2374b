/*
 * Builds the Lsi edit popup for one SettingGroup from three blocks: ltPtocSgcb, stPtocSgcb and
 * piocSgcb. Each block found at construction, and any block later passed to onSgcbChanged, is
 * routed by its source to a bind method. That method obtains or creates the block's SubmitManager
 * and adds only the editors not yet built. The view fields and noGroupAsg persist between calls,
 * so onDismiss resets them.
 */
package com.welvibex.lanrotec.ui.utils.editionpopups;

import android.content.Context;
import android.view.ViewGroup;

import app.breaker.data.refs.BreakerDataRefs;
import app.res.StringRes;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.communication.data.SettingGroup;
import com.welvibex.lanrotec.ui.utils.CdcSettingsLookup;
import com.welvibex.lanrotec.ui.utils.views.EditAsgView;
import com.welvibex.lanrotec.ui.utils.views.EngEditView;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcSgcb;
import com.welvibex.ui.utils.protectiontransactions.ProtectionTransactions;
import com.welvibex.ui.utils.protectiontransactions.SubmitManager;

public class LsiEditDialog extends EditionPopupDialog {
	/**
	 * Each editor field stays null until its bind method creates the view; once it is set, later
	 * binds do not add that view again.
	 */
	public EditAsgView iRView = null;
	public EditAsgView  tRView = null;

	public EditAsgView iSdView = null;
	public EngEditView  crvSdEngView = null;
	public EditAsgView  tSdView = null;

	public EditAsgView iiView = null;
	public EngEditView  modeIiEngView = null;
	public EngEditView iiBehView = null;

	/**
	 * Reference setting for the stPtoc start editor: the cached ltPtocStrVal in NO_GROUP, or the
	 * ltPtoc start value whenever that block is not being edited. The stPtoc start editor is not
	 * built while this is null.
	 */
	public tCdcAsg noGroupAsg;

	public SettingGroup settingGroup;

	public LsiEditDialog(Context context, ViewGroup layout, SettingGroup group) {
		super(context, layout, StringRes.lsi_title);
		settingGroup = group;
		loadSgcbs();
	}

	/**
	 * Calls refreshAsgValues before the early return, so the stPtoc start editor and noGroupAsg
	 * still follow ltPtoc when binding stops. Without an existing manager, a block already marked
	 * edited gets no editors; otherwise a new manager is created for it.
	 */
	private void bindIntervalEditors(tCdcSgcb ltPtoc) {
		refreshAsgValues(ltPtoc);
		SubmitManager submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.ltPtocSgcb);
		if (submitManager == null) {
			if (ltPtoc.isEdited()) {
				return;
			}
			submitManager = ProtectionTransactions.getInstance().createManager(ltPtoc);
		}

		tCdcAsg iNomAsg = (tCdcAsg) CommonCache.getInstance().get(BreakerDataRefs.lphdARtg);
		if (iRView == null && iNomAsg != null) {
			tCdcAsg iRAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(ltPtoc, BreakerDataRefs.ltPtocStrVal);
			if (iRAsg != null) {
				iRView = new EditAsgView(context, iRAsg, iNomAsg, this, submitManager, viewsOrder.I_R.ordinal());
				addView(iRView);
			}
		}

		if (tRView == null) {
			tCdcAsg tRAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(ltPtoc, BreakerDataRefs.ltPtocOpDlTm);
			if (tRAsg != null) {
				tRView = new EditAsgView(context, tRAsg, null, this, submitManager, viewsOrder.T_R.ordinal());
				addView(tRView);
			}
		}
	}

	/**
	 * Uses the same manager rule as bindIntervalEditors. The Ii start editor, like the ltPtoc
	 * start editor, also needs lphdARtg in CommonCache and takes it as its second setting.
	 */
	private void bindIiEditors(tCdcSgcb piocSgcb) {
		SubmitManager submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.piocSgcb);
		if (submitManager == null) {
			if (piocSgcb.isEdited()) {
				return;
			}
			submitManager = ProtectionTransactions.getInstance().createManager(piocSgcb);
		}

		tCdcAsg iNomAsg = (tCdcAsg) CommonCache.getInstance().get(BreakerDataRefs.lphdARtg);
		if (iiView == null && iNomAsg != null) {
			tCdcAsg iiAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(piocSgcb, BreakerDataRefs.piocStrVal);
			if (iiAsg != null) {
				iiView = new EditAsgView(context, iiAsg, iNomAsg, this, submitManager, viewsOrder.I_I.ordinal());
				addView(iiView);
			}
		}

		if (modeIiEngView == null) {
			tCdcEng modeEng = (tCdcEng) CdcSettingsLookup.findSettingForRef(piocSgcb, BreakerDataRefs.piocMod);
			if (modeEng != null) {
				modeIiEngView = new EngEditView(context, modeEng, this, submitManager, viewsOrder.MODE_I_I.ordinal());
				addView(modeIiEngView);
			}
		}

		if (iiBehView == null) {
			tCdcEng iiBeh = (tCdcEng) CdcSettingsLookup.findSettingForRef(piocSgcb, BreakerDataRefs.piocOpDlBeh);
			if (iiBeh != null) {
				iiBehView = new EngEditView(context, iiBeh, this, submitManager, viewsOrder.I_I_BEH.ordinal());
				addView(iiBehView);
			}
		}
	}

	/**
	 * Uses the same manager rule as the other bind methods. The stPtoc start editor additionally
	 * needs noGroupAsg.
	 */
	private void bindSdEditors(tCdcSgcb stPtoc) {
		SubmitManager submitManager = ProtectionTransactions.getInstance().getSubmitManager(BreakerDataRefs.stPtocSgcb);
		if (submitManager == null) {
			if (stPtoc.isEdited()) {
				return;
			}
			submitManager = ProtectionTransactions.getInstance().createManager(stPtoc);
		}

		if (iSdView == null) {
			if (noGroupAsg != null) {
				tCdcAsg iSdAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(stPtoc, BreakerDataRefs.stPtocStrVal);
				if (iSdAsg != null) {
					iSdView = new EditAsgView(context, iSdAsg, noGroupAsg, this, submitManager, viewsOrder.I_SD.ordinal());
					addView(iSdView);
				}
			}
		}

		if (tSdView == null) {
			tCdcAsg tSdAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(stPtoc, BreakerDataRefs.stPtocOpDlTm);
			if (tSdAsg != null) {
				tSdView = new EditAsgView(context, tSdAsg, null, this, submitManager, viewsOrder.T_SD.ordinal());
				addView(tSdView);
			}
		}

		if (crvSdEngView == null) {
			tCdcEng crvSdEng = (tCdcEng) CdcSettingsLookup.findSettingForRef(stPtoc, BreakerDataRefs.stPtocCrv);
			if (crvSdEng != null) {
				crvSdEngView = new EngEditView(context, crvSdEng, this, submitManager, viewsOrder.CRV_I_SD.ordinal());
				addView(crvSdEngView);
			}
		}
	}

	/**
	 * ltPtoc is routed before stPtoc because its refreshAsgValues call can set noGroupAsg, which
	 * bindSdEditors needs. Null results from findCdc are skipped.
	 */
	private void loadSgcbs() {
		if (settingGroup == SettingGroup.NO_GROUP) {
			noGroupAsg = (tCdcAsg) CommonCache.getInstance().get(BreakerDataRefs.ltPtocStrVal);
		}
		tCdcSgcb ltCdc = findCdc(BreakerDataRefs.ltPtocSgcb);
		tCdcSgcb stCdc = findCdc(BreakerDataRefs.stPtocSgcb);
		tCdcSgcb piocCdc = findCdc(BreakerDataRefs.piocSgcb);

		if (ltCdc != null) {
			onSgcbChanged(ltCdc);
		}
		if (stCdc != null) {
			onSgcbChanged(stCdc);
		}
		if (piocCdc != null) {
			onSgcbChanged(piocCdc);
		}
	}


	/**
	 * When ltPtoc is edited, its start magnitude becomes the stPtoc start editor's current
	 * magnitude. Otherwise it becomes that editor's original magnitude, and the setting replaces
	 * noGroupAsg.
	 */
	private void refreshAsgValues(tCdcSgcb ltPtoc) {
		tCdcAsg iRAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(ltPtoc, BreakerDataRefs.ltPtocStrVal);
		if (iRAsg == null) {
			return;
		}
		if (ltPtoc.isEdited()) {
			if (iSdView != null) {
				iSdView.setCurrentMag(iRAsg.getFloatSetMag());
			}
		} else {
			if (iSdView != null) {
				iSdView.setOriginalMag(iRAsg.getFloatSetMag());
			}
			noGroupAsg = iRAsg;
		}
	}

	@Override
	public void showRefusal(tCdcCommon cdc) {
		// The mode comes from the block for this dialog's group, while the compared threshold
		// comes from the block that findCdc returns.
		tCdcSgcb piocSgcb = (tCdcSgcb) CommonCache.getInstance().getForGroup(BreakerDataRefs.piocSgcb, settingGroup);
		tCdcEng piocModCdc = (tCdcEng) CdcSettingsLookup.findSettingForRef(piocSgcb, BreakerDataRefs.piocMod);

		tCdcSgcb activePiocSgcb = findCdc(BreakerDataRefs.piocSgcb);
		tCdcAsg activePiocIiAsg = (tCdcAsg) CdcSettingsLookup.findSettingForRef(activePiocSgcb, BreakerDataRefs.piocStrVal);

		// Ii threshold changes are refused while the Ii mode state is not 3
		if (piocModCdc != null && activePiocIiAsg != null && piocModCdc.getStVal() != 3 && BreakerDataRefs.piocStrVal.equalsIgnoreLdName(cdc.getSrc())) {
			// This is an exact float comparison. With mode state 1, active Ii 10.0 and refused
			// 12.0, the message is shown; a refused 10.0 returns silently. Either way the base
			// refusal handling is bypassed.
			if (activePiocIiAsg.getFloatSetMag() != ((tCdcAsg) cdc).getFloatSetMag()) {
				showMessage(context.getString(StringRes.cannot_edit_with_mode_off));
			}
			return;
		}
		super.showRefusal(cdc);
	}

	@Override
	public void onConfirm() {
		if (ProtectionTransactions.getInstance() != null) {
			// All three blocks are confirmed in one call.
			ProtectionTransactions.getInstance().confirm(BreakerDataRefs.ltPtocSgcb, BreakerDataRefs.stPtocSgcb, BreakerDataRefs.piocSgcb);
		}
	}

	@Override
	public void onDismiss() {
		// Clearing these lets the next onSgcbChanged build fresh views and set noGroupAsg again.
		super.onDismiss();
		noGroupAsg = null;
		iRView = null;
		tRView = null;
		iSdView = null;
		crvSdEngView = null;
		tSdView = null;
		iiView = null;
		modeIiEngView = null;
		iiBehView = null;
	}

	/**
	 * Blocks whose edit group differs from settingGroup are ignored. Sources are matched ignoring
	 * the logical device name, and any source other than the three blocks does nothing.
	 */
	public void onSgcbChanged(tCdcSgcb cdc) {
		SettingGroup cdcGroup = SettingGroup.getEditGroup(cdc);
		if (cdcGroup != this.settingGroup) {
			return;
		}
		if (BreakerDataRefs.ltPtocSgcb.equalsIgnoreLdName(cdc.getSrc())) {
			bindIntervalEditors(cdc);
		} else if (BreakerDataRefs.stPtocSgcb.equalsIgnoreLdName(cdc.getSrc())) {
			bindSdEditors(cdc);
		} else if (BreakerDataRefs.piocSgcb.equalsIgnoreLdName(cdc.getSrc())) {
			bindIiEditors(cdc);
		}
	}

	/**
	 * Ordinals run from I_R 0 to I_I_BEH 7. The piocSgcb editors are added as I_I, MODE_I_I,
	 * I_I_BEH, so there the add order differs from the ordinal order.
	 */
	public enum viewsOrder {I_R, T_R, I_SD, T_SD, CRV_I_SD, MODE_I_I, I_I, I_I_BEH}
}
