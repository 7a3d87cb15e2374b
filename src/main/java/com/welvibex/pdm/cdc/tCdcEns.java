package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public abstract class tCdcEns extends tCdcCommon {
    private static final long serialVersionUID = 3643743668919067594L;
    private final String[] mEnumValues;
    private final int mStVal;

    public tCdcEns(String[] enumValues, tCdcORef theDataName, int stVal) {
        super(ePdmType.tCdcEns, theDataName);
        mEnumValues = enumValues;
        // With four labels, 2 is kept, while -1 or 9 becomes 3. A null array throws on .length. An
        // empty array leaves -1, which anyValToString would then use as an index and throw.
        if (stVal >= 0 && stVal < enumValues.length)
            mStVal = stVal;
        else
            mStVal = mEnumValues.length - 1;
    }

    public tCdcEns(String[] enumValues, tCdcORef theDataName, int stVal, tCdcTime time) {
        super(ePdmType.tCdcEns, theDataName, time);
        mEnumValues = enumValues;
        if (stVal >= 0 && stVal < enumValues.length)
            mStVal = stVal;
        else
            mStVal = mEnumValues.length - 1;
    }

    public tCdcEns(String[] enumValues, tCdcORef theDataName, int stVal, tCdcTime time, int qlt) {
        // The data name goes in as the source, with a null destination and the given time and
        // quality.
        super(ePdmType.tCdcEns, theDataName, null, time, qlt);
        mEnumValues = enumValues;
        if (stVal >= 0 && stVal < enumValues.length)
            mStVal = stVal;
        else
            mStVal = mEnumValues.length - 1;
    }

    public tCdcEns(String[] enumValues, tCdcORef src, tCdcORef dst, int stVal) {
        super(ePdmType.tCdcEns, src, dst, null);
        mEnumValues = enumValues;
        if (stVal >= 0 && stVal < enumValues.length)
            mStVal = stVal;
        else
            mStVal = mEnumValues.length - 1;
    }

    public final String anyValToString(int value) {
        // tCdcEng relies on this clamp when it passes getNbOfStVal() for a set index that matches
        // nothing.
        if (value < 0 || value >= mEnumValues.length)
            value = mEnumValues.length - 1;
        return mEnumValues[value];
    }

    public final int getNbOfStVal() {
        return mEnumValues.length;
    }

    public final int getStVal() {
        return mStVal;
    }

    public final String stValToString() {
        return anyValToString(mStVal);
    }

    public final String toString() {
        String str1 = "src = " + (getSrc() == null ? "null" : getSrc().toString());
        String str2 = "dst = " + (getDst() == null ? "null" : getDst().toString());
        String str3 = "quality = " + getQuality();
        String str4 = getTime() == null ? "null" : getTime().toString();
        // Prints the stored index, which has already been clamped, followed by its label.
        String str5 = "stVal = " + mStVal;
        String str6 = " (" + stValToString() + ")";
        String str7 = str5 + str6;
        str1 = str1 + "\n";
        str2 = str2 + "\n";
        str3 = str3 + "\n";
        str4 = str4 + "\n";
        String str8 = " --------time-------- \n";
        String str9 = " ---------------- \n";
        return str1 + str2 + str3 + str8 + str4 +  str9 + str7;
    }
}
