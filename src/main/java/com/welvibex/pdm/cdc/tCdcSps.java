/*
 * Holds one simple status value, a boolean stVal, as a tCdcSps message on top of the source,
 * destination, time and quality fields kept by tCdcCommon.
 */
package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public final class tCdcSps extends tCdcCommon {

    private final boolean mStVal;
    private static final long serialVersionUID = -4872211111234641728L;

    public tCdcSps(tCdcORef aSrc, boolean aStVal) {
        // Only the source is passed, so the other common fields take whatever tCdcCommon sets for
        // this form.
        super(ePdmType.tCdcSps, aSrc);
        mStVal = aStVal;
    }

    public tCdcSps(tCdcORef aSrc, boolean aStVal, tCdcTime aTime) {
        super(ePdmType.tCdcSps, aSrc, aTime);
        mStVal = aStVal;
    }

    public tCdcSps(tCdcORef aSrc, boolean aStVal, tCdcTime aTime, int aQuality) {
        // The destination is passed as null explicitly, while time and quality are taken as given.
        super(ePdmType.tCdcSps, aSrc, null, aTime, aQuality);
        mStVal = aStVal;
    }

    public final boolean getStVal() {
        return mStVal;
    }

    @Override
    public final String toString() {
        // A null src, dst or time prints as the word null. The output spans several lines, with
        // stVal after the time section.
        String lSrc = new StringBuilder().append("src = ").append(getSrc() != null ? getSrc().toString() : "null").toString();
        String lDst = new StringBuilder().append("dst = ").append(getDst() != null ? getDst().toString() : "null").toString();
        String lQu = "quality = " + getQuality();
        String lTi = getTime() != null ? getTime().toString() : "null";
        String lSt = "stVal = " + mStVal;
        String lResult = lSrc + "\n" + lDst + "\n" + lQu + "\n --------time-------- \n" + lTi + "\n ---------------- \n" + lSt;
        return lResult;
    }
}
