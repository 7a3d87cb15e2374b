/*
 * Carries a single string value as a tCdcVsd message, with the source, destination, time and
 * quality held by tCdcCommon.
 */
package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

/**
 * Class to describe a visible string data.
 */
public class tCdcVsd extends tCdcCommon {

    private static final long serialVersionUID = 4632025650878345218L;

    /**
     * The value
     */
    private String mValue;

    public tCdcVsd(tCdcORef aSrc, tCdcORef aDst, String aValue, tCdcTime time, int quality) {
        super(ePdmType.tCdcVsd, aSrc, aDst, time, quality);
        mValue = aValue;
    }

    public tCdcVsd(tCdcORef aSrc, String aValue) {
        // The short form uses no destination, a new tCdcTime and quality 0.
        this(aSrc, null, aValue, new tCdcTime(), 0);
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        // A null src, dst or time prints as null, and a null mValue comes out as null through
        // string concatenation. Unlike the sibling classes, the text ends with a newline.
        String lSrc = new StringBuilder().append("src = ").append(getSrc() != null ? getSrc().toString() : "null").toString();
        String lDst = new StringBuilder().append("dst = ").append(getDst() != null ? getDst().toString() : "null").toString();
        String lQu = "quality =" + getQuality();
        String lTi = getTime() != null ? getTime().toString() : "null";
        String lVa = "Value = " + mValue;
        String lResult = lSrc + "\n" + lDst + "\n" + lQu + "\n --------time-------- \n" + lTi + "\n ---------------- \n" + lVa + "\n";
        return lResult;
    }

}
