/*
 * Reads the cached lphdStandard and lphdARtg values from CommonCache and, when both are present,
 * rebuilds a CDC whose source matches one of five breaker references. Any other CDC, or any CDC
 * while either cached value is missing, is returned unchanged. Setting groups are copied, and only
 * matching children are replaced in the copied array. The range builders derive lower and upper
 * bounds from the lphdARtg set magnitude, and a standard value of 0 selects the ANSI rules.
 */
package com.welvibex.communication.bluetoothle.communication;

import com.welvibex.communication.data.CommonCache;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.tCdcAsg;
import com.welvibex.pdm.cdc.tCdcEng;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcSgcb;

import app.breaker.data.refs.BreakerDataRefs;

import java.util.Arrays;

/**
 * Adjusts the CDC settings according to the cached standard and rating.
 * The logic is implemented in such a way that it returns the same value if called again.
 */

class SettingsAdjuster {

    /**
     * The references are checked in order and the first match decides. Each cast assumes the CDC
     * type that belongs to its reference, so a different type would throw ClassCastException.
     */
    static tCdcCommon adjustCommon(tCdcCommon cdc) {
        tCdcEns lphdStandard = (tCdcEns)CommonCache.getInstance().get(BreakerDataRefs.lphdStandard);
        tCdcAsg lphdARtg = (tCdcAsg)CommonCache.getInstance().get(BreakerDataRefs.lphdARtg);

        if(lphdStandard != null && lphdARtg != null) {

            // Only a standard value of exactly 0 counts as ANSI; any other value takes the
            // non-ANSI branch in every adjuster.
            boolean isAnsi = lphdStandard.getStVal() == 0;

            if (cdc.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocSgcb)) {
                return adjustSettingGroup((tCdcSgcb) cdc, lphdARtg, isAnsi);
            }
            else if (cdc.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocStrVal)) {
                return adjustAsg((tCdcAsg) cdc, lphdARtg, isAnsi);
            } else if (cdc.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocMod)) {
                return adjustEng((tCdcEng) cdc, isAnsi);
            } else if (cdc.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtoc2Sgcb)) {
                return adjustSgcbAsg((tCdcSgcb) cdc, lphdARtg, isAnsi);
            }
            else if (cdc.getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtoc2StrVal)) {
                return computeMagnitude((tCdcAsg) cdc, lphdARtg, isAnsi);
            }
        }

        return cdc;
    }

    /**
     * gPtocStrVal children get new bounds and gPtocMod children get the ANSI mode; other children
     * keep their object. The group names, source, destination, time, active and edit groups and
     * the edited flag are copied into a new tCdcSgcb.
     */
    private static tCdcSgcb adjustSettingGroup(tCdcSgcb sgcb, tCdcAsg lphdARtg, boolean isAnsi) {
        tCdcCommon[] settings = Arrays.copyOf(sgcb.getSettings(), sgcb.getSettings().length);

        for (int i = 0 ; i < settings.length ; i++) {
            if (settings[i].getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocStrVal)) {
                settings[i] = adjustAsg((tCdcAsg)settings[i], lphdARtg, isAnsi);
            }
            else if (settings[i].getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtocMod)) {
                settings[i] = adjustEng((tCdcEng)settings[i], isAnsi);
            }
        }

        return new tCdcSgcb(sgcb.getSettingGroupNames(),
                settings,
                sgcb.getSrc(),
                sgcb.getDst(),
                sgcb.getTime(),
                sgcb.getActiveSettingGroup(),
                sgcb.getEditSettingGroup(),
                sgcb.isEdited());
    }

    /**
     * Only gPtoc2StrVal children are rebuilt, through computeMagnitude; every other child and all
     * group fields are carried over into a new tCdcSgcb.
     */
    private static tCdcSgcb adjustSgcbAsg(tCdcSgcb sgcb, tCdcAsg lphdARtg, boolean isAnsi) {
        tCdcCommon[] settings = Arrays.copyOf(sgcb.getSettings(), sgcb.getSettings().length);

        for (int i = 0 ; i < settings.length ; i++) {
            if (settings[i].getSrc().equalsIgnoreLdName(BreakerDataRefs.gPtoc2StrVal)) {
                settings[i] = computeMagnitude((tCdcAsg)settings[i], lphdARtg, isAnsi);
            }
        }

        return new tCdcSgcb(sgcb.getSettingGroupNames(),
                settings,
                sgcb.getSrc(),
                sgcb.getDst(),
                sgcb.getTime(),
                sgcb.getActiveSettingGroup(),
                sgcb.getEditSettingGroup(),
                sgcb.isEdited());
    }

    /**
     * Under ANSI, a base of 300 gives 90 to 300 and a base of 800 gives 160 to 800, while 1600
     * gives the fixed range 500 to 1200. Outside ANSI, 1600 gives 320 to 1600. The only difference
     * from adjustAsg is the 1.0f passed between the bounds, where adjustAsg passes 10.0f.
     */
    private static tCdcAsg computeMagnitude(tCdcAsg cdc, tCdcAsg lphdARtg, boolean isAnsi) {
        float ctgBase = lphdARtg.getFloatSetMag();
        float r1 = 0;
        float r2 = 0;

        if (isAnsi) {
            // The 0.05 margin keeps a rating of 400 or 1200 in the lower band even with small
            // float error; for example, 400.03 still uses 30 percent.
            if (ctgBase <= 400 + 0.05f) {
                r1 = 0.3f * ctgBase;
                r2 = ctgBase;
            } else if (ctgBase <= 1200 + 0.05f) {
                r1 = 0.2f * ctgBase;
                r2 = ctgBase;
            } else {
                r1 = 500;
                r2 = 1200;
            }
        } else {
            r1 = 0.2f * ctgBase;
            r2 = ctgBase;
        }

        // Only the bounds are replaced; the current set magnitude is copied as it is, not clamped
        // into the new range.
        return new tCdcAsg(
                cdc.getSrc(), cdc.getDst(), cdc.getTime(), cdc.getQuality(), cdc.getSVC(),
                cdc.getFloatSetMag(), cdc.getUnit(),
                r1, 1.0f, r2, null);
    }
    /**
     * Under ANSI, the wrapped ENS is kept, the int array becomes the single entry 3 and the last
     * argument becomes 0; outside ANSI, the same object is returned.
     */
    private static tCdcEng adjustEng(tCdcEng cdc, boolean isAnsi) {
        if (isAnsi) {
            return new tCdcEng(
                    cdc.getTheCdcEns(), new int[] {3},
                    0);
        }

        return cdc;
    }

    /**
     * Same bands as computeMagnitude: for example, an ANSI base of 250 gives 75 to 250 and a base
     * of 2000 gives 500 to 1200. The set magnitude and unit are copied unchanged.
     */
    private static tCdcAsg adjustAsg(tCdcAsg cdc, tCdcAsg lphdARtg, boolean isAnsi) {
        float ctgBase = lphdARtg.getFloatSetMag();
        float r1;
        float r2;

        if (isAnsi) {
            if (ctgBase <= 400 + 0.05f) {
                r1 = 0.3f * ctgBase;
                r2 = ctgBase;
            } else if (ctgBase <= 1200 + 0.05f) {
                r1 = 0.2f * ctgBase;
                r2 = ctgBase;
            } else {
                r1 = 500;
                r2 = 1200;
            }
        } else {
            r1 = 0.2f * ctgBase;
            r2 = ctgBase;
        }

        return new tCdcAsg(
                cdc.getSrc(), cdc.getDst(), cdc.getTime(), cdc.getQuality(), cdc.getSVC(),
                cdc.getFloatSetMag(), cdc.getUnit(),
                r1, 10.0f, r2, null);
    }
}
