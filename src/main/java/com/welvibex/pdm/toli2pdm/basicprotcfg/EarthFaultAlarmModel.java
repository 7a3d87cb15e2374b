/*
 * Keeps the earth-fault alarm's three data objects, a pickup setting, a delay setting and an
 * enable/mode setting, in step with the values ProtectionBase reports, once for group A and once
 * for group B. getCommons first runs updateAsgs, which rebuilds any object whose value, minimum or
 * timestamp no longer matches, and then returns one group's set. updatePublishState asks the
 * publisher whether any group A object or the setting-group reference needs publishing. Group B
 * objects fall back to group A's whenever their own setting is absent, meaning negative or null.
 */
package com.welvibex.pdm.toli2pdm.basicprotcfg;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.ens.tCdcEnsProtMod;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import app.breaker.data.refs.BreakerDataRefs;

public class EarthFaultAlarmModel extends ProtectionBase {
	tCdcAsg primaryAsg = null;
	tCdcAsg secondaryAsg = null;
	tCdcEng enableEng = null;

	tCdcAsg groupBPrimaryAsg = null;
	tCdcAsg groupBSecondaryAsg = null;
	tCdcEng groupBEng = null;

	public EarthFaultAlarmModel() {
		super(ProtectionConfig.Type.EarthFaultAlarm , ProtectionConfig.SettingGroup.UNKNOWN);
		primaryAsg = new tCdcAsg(BreakerDataRefs.efPtoc2StrVal, ProtectionCoordinator.TENTH_SCALE, getSetMag(false), 5, getPrimaryTime(), 0.5f, 0.1f,22f, 0);
		secondaryAsg = new tCdcAsg(BreakerDataRefs.efPtoc2OpDlTm, ProtectionCoordinator.TENTH_SCALE, 0, 4, getPrimaryTime(),1, 0.1f,10f,0);
		enableEng = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.efPtoc2Mod,2,getSecondaryTime()), ProtectionCoordinator.MID_TYPE_CODES);

		// Group B starts out sharing group A's instances, so both sets hold the same objects until
		// updateAsgs sees a group B value.
		groupBPrimaryAsg = primaryAsg;
		groupBSecondaryAsg = secondaryAsg;
		groupBEng = enableEng;
	}
	@Override
	public final void updatePublishState(){
		boolean needed = false;
		if(isEnabled()) {
			iPdmPublisher publisher = this.publisher;
			// without a publisher the previous state is left untouched
			if(publisher == null)
				return;
			// One positive answer is enough, and || skips the remaining publisher queries once one
			// returns true.
			if (publisher.DoINeedToPublish(ePdmType.tCdcAsg,primaryAsg.getSrc(),null) || 
					publisher.DoINeedToPublish(ePdmType.tCdcAsg,secondaryAsg.getSrc(),null) ||
					publisher.DoINeedToPublish(ePdmType.tCdcEng,enableEng.getSrc(),null) ||
					publisher.DoINeedToPublish(ePdmType.tCdcSgcb,getRef(),null))
				needed = true;
		}
		// When the protection is disabled, publishNeeded is cleared to false.
		publishNeeded = needed;
	}

	protected void updateAsgs() {
		// u marks a changed primary timestamp, which forces both group A settings to be rebuilt so
		// they carry the new time.
		boolean u = primaryAsg.getTime().getMse() != getPrimaryTime().getMse();
		// The 0.5f check matches the minimum the constructor uses, so rebuilding also restores
		// that limit.
		if(u || 0.5f != primaryAsg.getMinVal() || primaryAsg.getFloatSetMag() != getSetMag(false))
			primaryAsg = new tCdcAsg(BreakerDataRefs.efPtoc2StrVal, ProtectionCoordinator.TENTH_SCALE, getSetMag(false), 5, getPrimaryTime(), 0.5f, 0.1f,22f, 0);

		if(u || secondaryAsg.getFloatSetMag() != getScale(false))
			secondaryAsg = secondaryAsg.cloneAsg(getScale(false),getPrimaryTime(),1, 10, 0.1f);

		// A null getBool(false) leaves enableEng untouched; otherwise the state code is 3 for true
		// and 2 for false, so a true flag meeting stVal 2 triggers a rebuild with 3.
		if(getBool(false) != null &&
				(enableEng.getTime().getMse() != getSecondaryTime().getMse() || enableEng.getStVal() != getBoolCode(false)))
			enableEng = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.efPtoc2Mod,getBool(false)?3:2,getSecondaryTime()), ProtectionCoordinator.MID_TYPE_CODES);

		// A negative group B magnitude means group B has no value of its own, so it reuses group
		// A's object.
		if (getSetMag(true) >= 0) { 
			if (groupBPrimaryAsg.getFloatSetMag() != getSetMag(true))
				groupBPrimaryAsg = new tCdcAsg(BreakerDataRefs.efPtoc2StrVal, ProtectionCoordinator.TENTH_SCALE, getSetMag(true), 5, getPrimaryTime(), 0.5f, 0.1f,22f, 0);
		}
		else 
			groupBPrimaryAsg = primaryAsg;

		if (getScale(true) >= 0) {
			if (groupBSecondaryAsg.getFloatSetMag() != getScale(true))
				groupBSecondaryAsg = secondaryAsg.cloneAsg(getScale(true),getPrimaryTime(),1, 10, 0.1f);
		} 
		else 
			groupBSecondaryAsg = secondaryAsg;


		if (getBool(true) != null) {
			// State 3 counts as on, so this returns early when group B already matches the flag;
			// being the last step, the return skips nothing else.
			if((groupBEng.getStVal() == 3) == getBool(true)) 
				return;
			groupBEng = enableEng.createNewCdcEng(enableEng.stValToSetVal(getBoolCode(true)));
		}
		else 				
			groupBEng = enableEng;

	}

	@Override
	public tCdcCommon[] getCommons(boolean forGroupB) {
		updateAsgs();
		// A negative group A magnitude returns an empty array for both groups, even if group B has
		// values.
		if(getSetMag(false) < 0) 
			return new tCdcCommon[0];
		else if(!forGroupB)
			return new tCdcCommon[] {primaryAsg,secondaryAsg,enableEng};
		else
			return new tCdcCommon[] {groupBPrimaryAsg,groupBSecondaryAsg,groupBEng};
	}
}
