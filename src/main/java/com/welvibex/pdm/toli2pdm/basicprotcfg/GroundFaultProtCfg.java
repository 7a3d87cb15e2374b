/*
 * Keeps the ground-fault protection settings of one setting group as published data objects: a
 * pickup setting, a time-delay setting, a curve enumeration and a mode enumeration, each with an
 * alternate-group copy. The constructor builds initial objects and points every alternate field at
 * its primary object. refreshSettings rebuilds any primary object whose inherited setting or
 * timestamp no longer matches, and gives each alternate either its own object or the primary one
 * when its alternate setting is negative or null. getCommons and refresh both run refreshSettings
 * first, while updatePublishState asks the publisher whether the primary objects or the group
 * reference must be sent.
 */
package com.welvibex.pdm.toli2pdm.basicprotcfg;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.ens.tCdcEnsProtMod;
import com.welvibex.pdm.cdc.ens.tCdcEnsPtocCrv;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import app.breaker.data.refs.BreakerDataRefs;

public class GroundFaultProtCfg extends ProtectionBase {
    public GroundFaultProtCfg(ProtectionConfig.SettingGroup settingGroup) {
        super(ProtectionConfig.Type.GroundFault, settingGroup);
        // The zero range values are only starting values; refreshSettings rebuilds the pickup with
        // ranges derived from the base current whenever its checks differ.
        pickupAsg = new tCdcAsg(BreakerDataRefs.gPtocStrVal, ProtectionCoordinator.UNIT_SCALE, getSetMag(false), 5, getPrimaryTime(),
                0.0f, 0.0f, 0.0f, 0);
        timeDelayAsg = new tCdcAsg(BreakerDataRefs.gPtocOpDlTm, ProtectionCoordinator.TENTH_SCALE, 0f, 4, getPrimaryTime(),
                0.0f, 0.1f, 0.4f, 0);
        curveEng = new tCdcEng(
                new tCdcEnsPtocCrv(BreakerDataRefs.gPtocCrv, 7, getPrimaryTime()), ProtectionCoordinator.ALT_TYPE_CODES
        );
        modeEng = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.gPtocMod, 2, getSecondaryTime()), ProtectionCoordinator.MID_TYPE_CODES);

        // Alternate fields start as the very same objects as the primaries, which is also the
        // state refreshSettings restores for any alternate setting left unset.
        altPickupAsg = pickupAsg;
        altTimeDelayAsg = timeDelayAsg;
        altCurveEng = curveEng;
        altModeEng = modeEng;
    }
    tCdcAsg pickupAsg = null;
    tCdcAsg timeDelayAsg = null;
    tCdcEng curveEng = null;
    tCdcEng modeEng = null;

    tCdcAsg altPickupAsg = null;
    tCdcAsg altTimeDelayAsg = null;
    tCdcEng altCurveEng = null;
    tCdcEng altModeEng = null;

    @Override
    public final void updatePublishState() {
        boolean needsPublish = false;

        if (isEnabled()) {
            // Without a publisher the previous state is kept
            if (publisher == null) {
                return;
            }
            // Only the primary objects and the setting-group reference are checked; the alternate
            // objects are not passed to the publisher here.
            if (publisher.DoINeedToPublish(ePdmType.tCdcAsg, pickupAsg.getSrc(), null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcAsg, timeDelayAsg.getSrc(), null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcEng, curveEng.getSrc(), null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcEng, modeEng.getSrc(), null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcSgcb, getRef(), null)) {
                needsPublish = true;
            }
        }

        // A disabled protection always ends with publishNeeded false.
        publishNeeded = needsPublish;
    }

    protected void refreshSettings() {
        // Pickup, delay, curve and mode are all rebuilt on this one test, so a new primary time
        // refreshes every primary object in the same pass.
        boolean timeChanged = pickupAsg.getTime().getMse() != getPrimaryTime().getMse();
        if (timeChanged || (double) getFloat(false) * 0.4d != pickupAsg.getMinVal() || pickupAsg.getFloatSetMag() != getSetMag(false)) {
            // The range follows the base current with fixed bounds: for a base of 400 the first
            // limit is min(80, 120) = 80 and the last is max(400, 1200) = 1200; for a base of 1000
            // they become 120 and 1200.
            pickupAsg = new tCdcAsg(BreakerDataRefs.gPtocStrVal, ProtectionCoordinator.UNIT_SCALE, getSetMag(false), 5, getPrimaryTime(),
                    Math.min(getFloat(false) * 0.2f, 120f), 10.0f, Math.max(getFloat(false), 1200f), 0);
        }
        // A positive integer setting raises the delay's lower value from 0.0 to 0.1.
        float minTci = getInt(false) > 0 ? 0.1f : 0.0f;
        if (timeChanged || this.timeDelayAsg.getFloatSetMag() != getScale(false) || timeDelayAsg.getMinVal() != minTci) {
            timeDelayAsg = timeDelayAsg.cloneAsg(getScale(false),
                    getPrimaryTime(), minTci, 0.4f, 0.1f);
        }
        if (timeChanged || curveEng.getStVal() != getStateCode(false)) {
            curveEng = new tCdcEng(
                    new tCdcEnsPtocCrv(BreakerDataRefs.gPtocCrv, getStateCode(false),
                            getPrimaryTime()), ProtectionCoordinator.ALT_TYPE_CODES);
        }
        // A null boolean setting leaves the mode object untouched; the mode carries the secondary
        // timestamp, yet its time-based rebuild is triggered by the primary one.
        if (getBool(false) != null && (timeChanged || modeEng.getStVal() != getBoolCode(false))) {
            modeEng = new tCdcEng(
                    new tCdcEnsProtMod(BreakerDataRefs.gPtocMod, getBoolCode(false),
                            getSecondaryTime()), ProtectionCoordinator.MID_TYPE_CODES);
        }

        // Alternate group settings fall back to the primary ones when unset
        if (getSetMag(true) >= 0) {
            // The alternate pickup takes the alternate set magnitude but its limits come from the
            // primary base current getFloat(false), and it is not rebuilt for a timestamp change.
            if ((double) getFloat(false) * 0.2d != altPickupAsg.getMinVal() || altPickupAsg.getFloatSetMag() != getSetMag(true)) {
                altPickupAsg = new tCdcAsg(BreakerDataRefs.gPtocStrVal, ProtectionCoordinator.UNIT_SCALE, getSetMag(true), 5, getPrimaryTime(),
                        Math.min(getFloat(false) * 0.2f, 120f), 10.0f, Math.max(getFloat(false), 1200f), 0);
            }
        } else {
            altPickupAsg = pickupAsg;
        }
        // An unset (negative) alternate integer inherits the primary minimum; otherwise 0 gives
        // 0.0 and any positive value gives 0.1.
        float minTciAlt = getInt(true) >= 0 ? (getInt(true) > 0 ? 0.1f : 0.0f) : minTci;
        // Either an alternate scale or an alternate integer being set is enough to clone a
        // separate delay, with the primary scale filling in for an unset alternate scale.
        if (getScale(true) >= 0 || getInt(true) >= 0) {
            altTimeDelayAsg = timeDelayAsg.cloneAsg(getScale(true) >= 0 ? getScale(true) : getScale(false),
                    getPrimaryTime(), minTciAlt, 0.4f, 0.1f);
        } else {
            altTimeDelayAsg = timeDelayAsg;
        }
        if (getInt(true) >= 0) {
            // Curve state 5 is paired with an alternate integer of 1, so the curve is rebuilt only
            // when that pairing breaks.
            if ((altCurveEng.getStVal() == 5) != (getInt(true) == 1)) {
                altCurveEng = curveEng.createNewCdcEng(curveEng.stValToSetVal(getStateCode(true)));
            }
        } else {
            altCurveEng = curveEng;
        }
        if (getBool(true) != null) {
            // State 3 stands for a true alternate boolean and any other state for false; the mode
            // is rebuilt only when they disagree.
            if (altModeEng.getStVal() == 3 != getBool(true).booleanValue()) {
                altModeEng = modeEng.createNewCdcEng(modeEng.stValToSetVal(getBoolCode(true)));
            }
        } else {
            altModeEng = modeEng;
        }
    }

    @Override
    public void refresh() {
        refreshSettings();
        // After the refresh, an alternate delay of zero combined with curve state 5 is sent back
        // through applyConfig as a copy of the alternate configuration whose value after
        // getDelay() is 0.1, with every other field unchanged.
        if (getInt(true) >= 0) {
            if (altTimeDelayAsg.getFloatSetMag() == 0.0d && altCurveEng.getStVal() == 5) {
                ProtectionConfig originalCfg = toConfig(true);
                ProtectionConfig withAltDelay = new ProtectionConfig(originalCfg.getType(),
                        originalCfg.getSettingGroup(), originalCfg.isEnabled(), originalCfg.isInhibited(),
                        originalCfg.getStartTime(), originalCfg.getEndTime(), originalCfg.getPickupCurrent(),
                        originalCfg.getDelay(), 0.1f,
                        originalCfg.getLongDelayLevel(), originalCfg.getExtra());
                applyConfig(
                        withAltDelay, true
                );
            }
        }
    }

    @Override
    public tCdcCommon[] getCommons(boolean useAlt) {
        refreshSettings();
        // A negative primary set magnitude yields an empty array for both groups.
        if (getSetMag(false) < 0) {
            return new tCdcCommon[0];
        }
        return (useAlt ? new tCdcCommon[]{this.altPickupAsg, this.altTimeDelayAsg, this.altCurveEng,
                this.altModeEng} : new tCdcCommon[]{this.pickupAsg, this.timeDelayAsg, this.curveEng,
                this.modeEng});
    }
}
