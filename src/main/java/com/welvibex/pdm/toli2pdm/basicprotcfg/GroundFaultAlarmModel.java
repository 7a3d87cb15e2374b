/*
 * Maintains the ground-fault alarm's pickup, delay and enable objects for group A and group B,
 * rebuilding them in updateAsgs whenever the settings from ProtectionBase change. The pickup
 * limits are derived from getFloat(false): the minimum is the smaller of 0.2 times that value and
 * 120, and the maximum is the larger of the value and 1200. For example, 500 gives 100 and 1200,
 * while 2000 gives 120 and 2000. getCommons refreshes everything before returning one group's
 * three objects, or an empty array when the group A magnitude is negative.
 */
package com.welvibex.pdm.toli2pdm.basicprotcfg;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.ens.tCdcEnsProtMod;
import com.welvibex.pdm.cdc.pdmbus.iPdmPublisher;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import app.breaker.data.refs.BreakerDataRefs;

public class GroundFaultAlarmModel extends ProtectionBase {
	tCdcAsg primaryAsg = null;
	tCdcAsg secondaryAsg = null;
	tCdcEng enableEng = null;

	tCdcAsg groupBPrimaryAsg = null;
	tCdcAsg groupBSecondaryAsg = null;
	tCdcEng groupBEng = null;

	public GroundFaultAlarmModel() {
		super(ProtectionConfig.Type.GroundFaultAlarm , ProtectionConfig.SettingGroup.UNKNOWN);
		// The constructor's tenth-scale pickup with a minimum of 0 is replaced by the first
		// updateAsgs whenever getFloat(false) is non-zero, because its minimum then differs.
		primaryAsg = new tCdcAsg(BreakerDataRefs.gPtoc2StrVal, ProtectionCoordinator.TENTH_SCALE, getSetMag(false), 5, getPrimaryTime(), 0, 1f, 0f,0);
		secondaryAsg = new tCdcAsg(BreakerDataRefs.gPtoc2OpDlTm, ProtectionCoordinator.HUNDREDTH_SCALE, 0, 4, getPrimaryTime(),1, 0.1f,10,0);
		enableEng = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.gPtoc2Mod,2,getSecondaryTime()), ProtectionCoordinator.MID_TYPE_CODES);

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
			if (publisher.DoINeedToPublish(ePdmType.tCdcAsg,primaryAsg.getSrc(),null) || 
					publisher.DoINeedToPublish(ePdmType.tCdcAsg,secondaryAsg.getSrc(),null) ||
					publisher.DoINeedToPublish(ePdmType.tCdcEng,enableEng.getSrc(),null) ||
					publisher.DoINeedToPublish(ePdmType.tCdcSgcb,getRef(),null))
				needed = true;
		}
		publishNeeded = needed;
	}

	protected void updateAsgs() {

		boolean u = primaryAsg.getTime().getMse() != getPrimaryTime().getMse();
		// The unit-scale pickup is rebuilt when the timestamp, the derived minimum or the
		// magnitude differs. The limits are recomputed from getFloat(false) each time.
		if(u || getFloat(false)*0.2 != primaryAsg.getMinVal() || primaryAsg.getFloatSetMag() != getSetMag(false))
			primaryAsg = new tCdcAsg(BreakerDataRefs.gPtoc2StrVal, ProtectionCoordinator.UNIT_SCALE, getSetMag(false), 5, getPrimaryTime(),Math.min(getFloat(false)*0.2f ,120f), 1f,Math.max(getFloat(false) * 1,1200f) ,0);

		if(u || secondaryAsg.getFloatSetMag() != getScale(false))
			secondaryAsg = secondaryAsg.cloneAsg(getScale(false),getPrimaryTime());

		// Unlike the earth-fault models, this checks the primary-time flag u rather than the
		// secondary timestamp. It also passes getBoolCode(false) directly as the state.
		if(getBool(false) != null &&
				(u || enableEng.getStVal() != getBoolCode(false)))
			enableEng = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.gPtoc2Mod,getBoolCode(false),getSecondaryTime()), ProtectionCoordinator.MID_TYPE_CODES);

		// Group B is rebuilt with its own magnitude but group A's limits, and it shares group A's
		// object when the group B value is negative.
		if (getSetMag(true) >= 0) { 
			// Group B limits come from group A's getFloat(false).
			if (getFloat(false)*0.2 != groupBPrimaryAsg.getMinVal() || groupBPrimaryAsg.getFloatSetMag() != getSetMag(true))
				groupBPrimaryAsg = new tCdcAsg(BreakerDataRefs.gPtoc2StrVal, ProtectionCoordinator.UNIT_SCALE, getSetMag(true), 5, getPrimaryTime(),Math.min(getFloat(false)*0.2f ,120f), 1f,Math.max(getFloat(false) *1f,1200f) ,0);
		}
		else 
			groupBPrimaryAsg = primaryAsg;

		// A negative group B delay makes group B share group A's delay object.
		if (getScale(true) >= 0) {
			if (groupBSecondaryAsg.getFloatSetMag() != getScale(true))
				groupBSecondaryAsg = secondaryAsg.cloneAsg(getScale(true),getPrimaryTime());
		} 
		else 
			groupBSecondaryAsg = secondaryAsg;


		if (getBool(true) != null) {
			// State 3 means on, so a group B object that already matches getBool(true) is kept and
			// the method ends.
			if((groupBEng.getStVal() == 3) == getBool(true)) 
				return;
			// The new group B engine is derived from group A's enableEng, with group B's state
			// code converted to a set value.
			groupBEng = enableEng.createNewCdcEng(enableEng.stValToSetVal(getBoolCode(true)));
		}
		else 				
			groupBEng = enableEng;

	}
	@Override
	public tCdcCommon[] getCommons(boolean forGroupB) {
		updateAsgs();
		// An empty array is returned for both groups when the group A magnitude is negative.
		if(getSetMag(false) < 0) 
			return new tCdcCommon[0];
		else if(!forGroupB)
			return new tCdcCommon[] {primaryAsg,secondaryAsg,enableEng};
		else
			return new tCdcCommon[] {groupBPrimaryAsg,groupBSecondaryAsg,groupBEng};
	}
}
