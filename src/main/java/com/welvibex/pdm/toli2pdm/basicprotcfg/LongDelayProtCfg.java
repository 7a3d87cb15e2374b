/*
 * Keeps the long-delay protection settings of one setting group as published data objects: pickup,
 * time delay, curve and mode, with alternate copies for pickup and time delay only.
 * refreshSettings rebuilds primaries whose setting or timestamp changed and points an alternate at
 * its primary when the alternate setting is negative. getCommons runs it first, then returns the
 * four primary objects or just the two alternate ones.
 */
package com.welvibex.pdm.toli2pdm.basicprotcfg;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.ens.tCdcEnsProtMod;
import com.welvibex.pdm.cdc.ens.tCdcEnsPtocCrv;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import app.breaker.data.refs.BreakerDataRefs;

public class LongDelayProtCfg extends ProtectionBase {
    public LongDelayProtCfg(ProtectionConfig.SettingGroup settingGroup) {
        super(ProtectionConfig.Type.LongDelay, settingGroup);
        pickupAsg = new tCdcAsg(BreakerDataRefs.ltPtocStrVal, ProtectionCoordinator.UNIT_SCALE, getSetMag(false), 5, getPrimaryTime(),
                0.0f, 0.0f, 0.0f, 0);
        timeDelayAsg = new tCdcAsg(BreakerDataRefs.ltPtocOpDlTm, ProtectionCoordinator.TENTH_SCALE, 0f, 4, getPrimaryTime(),
                0.5f, 0.5f, 24.0f, 0);
        // Curve and mode are built without a type-code table, unlike the ground-fault and
        // instantaneous versions.
        curveEng = new tCdcEng(
                new tCdcEnsPtocCrv(BreakerDataRefs.ltPtocCrv, 7, getPrimaryTime()));
        modeEng = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.ltPtocMod, 2, getSecondaryTime()));

        // Only pickup and delay get alternate copies, so getCommons(true) returns no curve or
        // mode.
        altPickupAsg = pickupAsg;
        altTimeDelayAsg = timeDelayAsg;
    }
    tCdcAsg pickupAsg = null;
    tCdcAsg timeDelayAsg = null;
    tCdcEng curveEng = null;
    tCdcEng modeEng = null;

    tCdcAsg altPickupAsg = null;
    tCdcAsg altTimeDelayAsg = null;

    @Override
    public final void updatePublishState() {
        boolean needsPublish = false;

        if (isEnabled()) {
            // Without a publisher the previous state is kept
            if (publisher == null) {
                return;
            }
            if (publisher.DoINeedToPublish(ePdmType.tCdcAsg, pickupAsg.getSrc(), null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcAsg, timeDelayAsg.getSrc(), null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcEng, curveEng.getSrc(), null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcEng, modeEng.getSrc(), null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcSgcb, getRef(), null)) {
                needsPublish = true;
            }
        }

        publishNeeded = needsPublish;
    }

    protected void refreshSettings() {
        boolean timeChanged = pickupAsg.getTime().getMse() != getPrimaryTime().getMse();
        // The first limit is 0.4 times the base, which the getMinVal test checks, and the last is
        // the base itself: for a base of 400 the arguments are 160, 1.0 and 400.
        if (timeChanged || (double) getFloat(false) * 0.4d != pickupAsg.getMinVal() || pickupAsg.getFloatSetMag() != getSetMag(false)) {
            pickupAsg = new tCdcAsg(BreakerDataRefs.ltPtocStrVal, ProtectionCoordinator.UNIT_SCALE, getSetMag(false), 5, getPrimaryTime(),
                    getFloat(false) * 0.4f, 1.0f, getFloat(false), 0);
        }
        // Unlike the ground-fault delay, this clone passes only the new magnitude and time.
        if (timeChanged || this.timeDelayAsg.getFloatSetMag() != getScale(false)) {
            timeDelayAsg = timeDelayAsg.cloneAsg(getScale(false),
                    getPrimaryTime());
        }
        if (timeChanged || curveEng.getStVal() != getStateCode(false)) {
            curveEng = new tCdcEng(
                    new tCdcEnsPtocCrv(BreakerDataRefs.ltPtocCrv, getStateCode(false),
                            getPrimaryTime()));
        }
        // The mode rebuild depends only on the secondary timestamp and the boolean code, not on
        // the primary timeChanged test.
        if (modeEng.getTime().getMse() != getSecondaryTime().getMse() || modeEng.getStVal() != getBoolCode(false)) {
            modeEng = new tCdcEng(
                    new tCdcEnsProtMod(BreakerDataRefs.ltPtocMod, getBoolCode(false),
                            getSecondaryTime()));
        }

        // Alternate group settings fall back to the primary ones when unset
        if (getSetMag(true) >= 0) {
            // The alternate pickup takes the alternate magnitude with limits from the primary base
            // current, and is not rebuilt for a primary timestamp change.
            if ((double) getFloat(false) * 0.4d != altPickupAsg.getMinVal() || altPickupAsg.getFloatSetMag() != getSetMag(true)) {
                altPickupAsg = new tCdcAsg(BreakerDataRefs.ltPtocStrVal, ProtectionCoordinator.UNIT_SCALE, getSetMag(true), 5, getPrimaryTime(),
                        getFloat(false) * 0.4f, 1.0f, getFloat(false), 0);
            }
        } else {
            altPickupAsg = pickupAsg;
        }
        // Every branch ends the method: a matching alternate delay is kept, a different one is
        // cloned from the primary delay, and an unset alternate scale falls through to share the
        // primary object.
        if (getScale(true) >= 0) {
            if (altTimeDelayAsg.getFloatSetMag() == getScale(true)) {
                return;
            }
            altTimeDelayAsg = timeDelayAsg.cloneAsg(getScale(true), getPrimaryTime());
            return;
        }
        this.altTimeDelayAsg = this.timeDelayAsg;
    }

    @Override
    public tCdcCommon[] getCommons(boolean useAlt) {
        refreshSettings();
        // A negative primary magnitude returns an empty array whichever group is asked for.
        if (getSetMag(false) < 0) {
            return new tCdcCommon[0];
        }
        return (useAlt ? new tCdcCommon[]{this.altPickupAsg, this.altTimeDelayAsg} : new tCdcCommon[]{this.pickupAsg, this.timeDelayAsg, this.curveEng, this.modeEng});
    }
}
