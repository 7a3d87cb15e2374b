/*
 * Keeps the earth-fault protection's pickup, delay and enable objects in line with the values
 * ProtectionBase reports. Group B has only pickup and delay copies. getCommons runs updateAsgs,
 * which rebuilds objects whose value or primary timestamp changed, then returns three objects for
 * group A or two for group B. It returns nothing when the group A magnitude is negative.
 * updatePublishState sets publishNeeded from the publisher's answer for the group A objects and
 * the setting-group reference.
 */
package com.welvibex.pdm.toli2pdm.basicprotcfg;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.ens.tCdcEnsProtMod;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import app.breaker.data.refs.BreakerDataRefs;

public class EarthFaultModel extends ProtectionBase {
	tCdcAsg primaryAsg = null;
	tCdcAsg secondaryAsg = null;
	tCdcEng enableEng = null;

	/**
	 * Group B has no enable object; its list in getCommons holds only these two settings.
	 */
	tCdcAsg groupBPrimaryAsg = null;
	tCdcAsg groupBSecondaryAsg = null;

	public EarthFaultModel() {
		super(ProtectionConfig.Type.EarthFault , ProtectionConfig.SettingGroup.UNKNOWN);
		primaryAsg = new tCdcAsg(BreakerDataRefs.efPtocStrVal, ProtectionCoordinator.TENTH_SCALE, getSetMag(false), 5, getPrimaryTime(),  0.5f, 0.1f,30f, 0);
		// The delay uses hundredth scale with a 0.06 to 0.8 range in 0.01 steps, together with
		// THRESHOLD_CODES.
		secondaryAsg = new tCdcAsg(BreakerDataRefs.efPtocOpDlTm,ProtectionCoordinator.HUNDREDTH_SCALE, 0, 4, getPrimaryTime(),   0.06f, 0.01f,0.8f, 0,ProtectionCoordinator.THRESHOLD_CODES);
		enableEng = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.efPtocMod,2,getSecondaryTime()));

		groupBPrimaryAsg = primaryAsg;
		groupBSecondaryAsg = secondaryAsg;
	}
	@Override
	public final void updatePublishState(){
		boolean needed = false;
		if(isEnabled()) {
			iPdmPublisher publisher = this.publisher;
			// without a publisher the previous state is left untouched
			if(publisher == null)
				return;
			if (publisher.DoINeedToPublish(ePdmType.tCdcAsg,primaryAsg.getSrc(),null) || 
					publisher.DoINeedToPublish(ePdmType.tCdcAsg,secondaryAsg.getSrc(),null) ||
					publisher.DoINeedToPublish(ePdmType.tCdcEng,enableEng.getSrc(),null) ||
					publisher.DoINeedToPublish(ePdmType.tCdcSgcb,getRef(),null))
				needed = true;
		}
		publishNeeded = needed;
	}
	protected void updateAsgs() {

		// A moved primary timestamp rebuilds both group A settings. Unlike the alarm models, the
		// pickup's minimum is never rechecked here.
		boolean u = primaryAsg.getTime().getMse() != getPrimaryTime().getMse();
		if(u || primaryAsg.getFloatSetMag() != getSetMag(false))
			primaryAsg = new tCdcAsg(BreakerDataRefs.efPtocStrVal, ProtectionCoordinator.TENTH_SCALE, getSetMag(false), 5, getPrimaryTime(),  0.5f, 0.1f,30f, 0);

		if(u || secondaryAsg.getFloatSetMag() != getScale(false))
			secondaryAsg = secondaryAsg.cloneAsg(getScale(false),getPrimaryTime());

		// A null getBool(false) keeps the current enable object; otherwise state 3 is written for
		// true and 2 for false.
		if(getBool(false) != null &&
				(enableEng.getTime().getMse() != getSecondaryTime().getMse() || enableEng.getStVal() != getBoolCode(false)))
			enableEng = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.efPtocMod,getBool(false)?3:2,getSecondaryTime()));

		// A negative group B value makes group B share group A's object, so later group A rebuilds
		// flow through.
		if (getSetMag(true) >= 0) { 
			if (groupBPrimaryAsg.getFloatSetMag() != getSetMag(true))
				groupBPrimaryAsg = new tCdcAsg(BreakerDataRefs.efPtocStrVal,  ProtectionCoordinator.TENTH_SCALE, getSetMag(true), 5, getPrimaryTime(), 0.5f, 0.1f,30f, 0);
		}
		else 
			groupBPrimaryAsg = primaryAsg;

		if (getScale(true) >= 0) {
			// The group B delay is cloned from the current group B object, so it keeps that
			// object's other fields.
			if (groupBSecondaryAsg.getFloatSetMag() != getScale(true))
				groupBSecondaryAsg = groupBSecondaryAsg.cloneAsg(getScale(true),getPrimaryTime());
		} 
		else 
			groupBSecondaryAsg = secondaryAsg;


	}
	@Override
	public tCdcCommon[] getCommons(boolean forGroupB) {
		updateAsgs();
		// A negative group A magnitude empties the result for either group.
		if(getSetMag(false) < 0) return new tCdcCommon[0];
		else if(!forGroupB)return new tCdcCommon[] {primaryAsg,secondaryAsg,enableEng};
		else return new tCdcCommon[] {groupBPrimaryAsg,groupBSecondaryAsg};
	}
}
