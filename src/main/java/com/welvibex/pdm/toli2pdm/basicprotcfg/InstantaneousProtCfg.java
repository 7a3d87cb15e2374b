/*
 * Keeps the instantaneous protection settings of one setting group as published data objects: a
 * pickup, an operate-delay behaviour enumeration and a mode enumeration, each with an
 * alternate-group copy. The pickup holds a current, the product of the base current
 * getFloat(false) and the set magnitude, and roundSetMag divides a current by that base.
 * refreshSettings rebuilds stale primaries and makes each alternate either its own object or the
 * primary one when the alternate setting is unset. getCommons calls it first and leaves the pickup
 * out when the base current is zero.
 */
package com.welvibex.pdm.toli2pdm.basicprotcfg;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.ens.tCdcEnsOpDlBeh;
import com.welvibex.pdm.cdc.ens.tCdcEnsProtMod;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import app.breaker.data.refs.BreakerDataRefs;

public class InstantaneousProtCfg extends ProtectionBase {
    public InstantaneousProtCfg(ProtectionConfig.SettingGroup settingGroup) {
        super(ProtectionConfig.Type.Instantaneous, settingGroup);
        pickupAsg = new tCdcAsg(BreakerDataRefs.piocStrVal, ProtectionCoordinator.UNIT_SCALE, getSetMag(false), 5, getPrimaryTime(),
                0.0f, 0.0f, 0.0f, 0);
        opBehEng = new tCdcEng(
                new tCdcEnsOpDlBeh(BreakerDataRefs.piocOpDlBeh, 1, getPrimaryTime()), ProtectionCoordinator.LOW_TYPE_CODES
        );
        modeEng = new tCdcEng(new tCdcEnsProtMod(BreakerDataRefs.piocMod, 2, getSecondaryTime()), ProtectionCoordinator.MID_TYPE_CODES);

        altPickupAsg = pickupAsg;
        altOpBehEng = opBehEng;
        altModeEng = modeEng;
    }

    tCdcAsg pickupAsg = null;
    tCdcEng opBehEng = null;
    tCdcEng modeEng = null;

    tCdcAsg altPickupAsg = null;
    tCdcEng altOpBehEng = null;
    tCdcEng altModeEng = null;

    @Override
    public final void updatePublishState() {
        boolean needsPublish = false;

        if (isEnabled()) {
            // Without a publisher the previous state is kept
            if (publisher == null) {
                return;
            }
            if (publisher.DoINeedToPublish(ePdmType.tCdcAsg, pickupAsg.getSrc(), null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcEng, opBehEng.getSrc(), null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcEng, modeEng.getSrc(), null)
                    || publisher.DoINeedToPublish(ePdmType.tCdcSgcb, getRef(), null)) {
                needsPublish = true;
            }
        }

        publishNeeded = needsPublish;
    }

    /**
     * The tolerance of 0.00001 means a stored magnitude that matches up to float rounding does not
     * trigger a rebuild.
     */
    private boolean isNearlyEqual(float a, float b) {
        return Math.abs(a - b) < 0.00001f;
    }

    protected void refreshSettings() {
        boolean timeChanged = pickupAsg.getTime().getMse() != getPrimaryTime().getMse();
        // For a base of 400 and a magnitude of 10 the pickup holds 4000, with range arguments 800,
        // 40 and 6000, all scaled from the same base.
        if (timeChanged || !isNearlyEqual(pickupAsg.getFloatSetMag(), getFloat(false) * getSetMag(false))) {
            pickupAsg = new tCdcAsg(BreakerDataRefs.piocStrVal, ProtectionCoordinator.UNIT_SCALE,
                    getFloat(false) * getSetMag(false),
                    5, getPrimaryTime(), getFloat(false) * 2.0f, getFloat(false) * 0.1f,
                    getFloat(false) * 15f, 0);
        }
        if (timeChanged || opBehEng.getStVal() != getOpDlBehCode(false)) {
            opBehEng = new tCdcEng(
                    new tCdcEnsOpDlBeh(BreakerDataRefs.piocOpDlBeh, getOpDlBehCode(false), getPrimaryTime()),
                    ProtectionCoordinator.LOW_TYPE_CODES);
        }
        // Unlike the other primaries, the mode compares its own timestamp with the secondary time
        // rather than using the pickup-based timeChanged test.
        if (getBool(false) != null && (modeEng.getTime().getMse() != getSecondaryTime().getMse() || modeEng.getStVal() != getBoolCode(false))) {
            modeEng = new tCdcEng(
                    new tCdcEnsProtMod(BreakerDataRefs.piocMod, getBoolCode(false), getSecondaryTime()),
                    ProtectionCoordinator.MID_TYPE_CODES);
        }

        // Alternate group settings fall back to the primary ones when unset
        if (getSetMag(true) >= 0) {
            // Only the product is compared, so a new primary timestamp alone does not rebuild the
            // alternate pickup.
            if (!isNearlyEqual(altPickupAsg.getFloatSetMag(), getFloat(false) * getSetMag(true))) {
                altPickupAsg = new tCdcAsg(BreakerDataRefs.piocStrVal, ProtectionCoordinator.UNIT_SCALE,
                        getFloat(false) * getSetMag(true), 5, getPrimaryTime(),
                        getFloat(false) * 2.0f, getFloat(false) * 0.1f, getFloat(false) * 15f, 0);
            }
        } else {
            altPickupAsg = pickupAsg;
        }

        if (getInt(true) >= 0) {
            if (altOpBehEng.getStVal() != getOpDlBehCode(true)) {
                altOpBehEng = opBehEng.createNewCdcEng(opBehEng.stValToSetVal(getOpDlBehCode(true)));
            }
        } else {
            altOpBehEng = opBehEng;
        }

        if (getBool(true) != null) {
            // This early return is the method's end; any step added below it would be skipped
            // whenever the alternate mode already matches.
            if (altModeEng.getStVal() == getBoolCode(true)) {
                return;
            }
            // true maps to state 3 and false to state 2.
            altModeEng = modeEng.createNewCdcEng(
                    modeEng.stValToSetVal(getBool(true) ? 3 : 2));
        } else {
            this.altModeEng = this.modeEng;
        }
    }

    /**
     * Maps the integer setting 0 to behaviour code 1, 1 to code 0, and every other value,
     * negatives included, to 2.
     */
    private int getOpDlBehCode(boolean altGroup) {
        int value = getInt(altGroup);
        if (value == 0) {
            return 1;
        }
        return value == 1 ? 0 : 2;
    }

    @Override
    protected final float roundSetMag(float setMag, boolean altGroup) {
        // Converts a current back to a multiple of the primary base current: 4000 over a base of
        // 400 gives 10, while a base of zero or less gives -1, the negative value treated as unset
        // elsewhere.
        float baseCurrent = getFloat(false);
        return baseCurrent > 0.0f ? setMag / baseCurrent : -1.0f;
    }

    @Override
    public tCdcCommon[] getCommons(boolean useAlt) {
        refreshSettings();
        if (getSetMag(false) < 0) {
            return new tCdcCommon[0];
        }

        if (!useAlt) {
            // With a base current within 0.00001 of zero the pickup is left out and only two
            // objects are returned.
            if (!isNearlyEqual(getFloat(false), 0.0f)) {
                return new tCdcCommon[]{pickupAsg, opBehEng, modeEng};
            }
            return new tCdcCommon[]{opBehEng, modeEng};
        }

        if (!isNearlyEqual(getFloat(false), 0.0f)) {
            return new tCdcCommon[]{altPickupAsg, altOpBehEng, altModeEng};
        }
        return new tCdcCommon[]{altOpBehEng, altModeEng};
    }
}
