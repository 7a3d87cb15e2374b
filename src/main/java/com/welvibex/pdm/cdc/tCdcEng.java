/*
 * Models a value limited to a subset of the states of a wrapped tCdcEns. mSubSetOfStVal maps each
 * set index to a state index of that enumeration, and mSetVal is the chosen set index. The public
 * constructors derive mSetVal by searching the subset for the wrapped current state.
 * createNewCdcEng and Builder take a set index directly. Labels are looked up through the tCdcEns,
 * whose clamp to its last label covers any out-of-range index.
 */
package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;

public final class tCdcEng extends tCdcCommon {
    private static final long serialVersionUID = -3077739952633766073L;
    private final tCdcEns mCdcEns;
    /**
     * Maps set index to state index. Null means there is no subset, and toString then prints
     * ReadOnly. createNewCdcEng shares this array rather than copying it.
     */
    private final int[] mSubSetOfStVal;
    /**
     * Index into mSubSetOfStVal. It may be out of range, so the getters fall back to the last
     * state.
     */
    private final int mSetVal;

    public tCdcEng(tCdcEns cdcEns) {
        // Chains with a null subset, so mSetVal is 0 and quality comes from the wrapped
        // enumeration.
        this(cdcEns, null);
    }

    public tCdcEng(tCdcEns cdcEns, int qlt, int[] subSetOfStVal) {
        super(ePdmType.tCdcEng, cdcEns.getSrc(), cdcEns.getDst(), cdcEns.getTime(), qlt);
        mCdcEns = cdcEns;
        mSubSetOfStVal = subSetOfStVal;

        int j;
        if (mSubSetOfStVal != null) {
            j = mSubSetOfStVal.length;
            // Scans from the end, so with duplicates the last matching slot wins. An absent state
            // leaves j at the length. For subset {2,5,7}, state 5 gives 1 and state 3 gives 3.
            for (int i = mSubSetOfStVal.length - 1; i >= 0; i--) {
                if (cdcEns.getStVal() == mSubSetOfStVal[i]) {
                    j = i;
                    break;
                }
            }

        } else {
            j = 0;
        }
        mSetVal = j;
    }

    public tCdcEng(tCdcEns cdcEns, int[] subSetOfStVal) {
        this(cdcEns, cdcEns.getQuality(), subSetOfStVal);
    }

    public tCdcEng(tCdcEns cdcEns, int[] subSetOfStVal, int setVal) {
        super(ePdmType.tCdcEng, cdcEns);
        mCdcEns = cdcEns;
        mSubSetOfStVal = subSetOfStVal;
        // setVal is stored as given, with no check against the subset.
        mSetVal = setVal;
    }

    private tCdcEng(tCdcEns cdcEns, int qlt, int[] subSetOfStVal, int setVal) {
        super(ePdmType.tCdcEng, cdcEns.getSrc(), cdcEns.getDst(), cdcEns.getTime(), qlt);
        mCdcEns = cdcEns;
        mSubSetOfStVal = subSetOfStVal;
        mSetVal = setVal;
    }

    public static final Builder newBuilder(tCdcEng cdcEng) {
        return new Builder(cdcEng);
    }

    public static final Builder newBuilder(tCdcEns cdcEns) {
        return new Builder(cdcEns);
    }

    public final String anyValToString(int value) {
        // Without a subset the argument is ignored and the wrapped current label is returned.
        if (mSubSetOfStVal == null)
            return mCdcEns.stValToString();
        if (value >= 0 && value < mSubSetOfStVal.length)
            return mCdcEns.anyValToString(mSubSetOfStVal[value]);

        // getNbOfStVal is one past the wrapped label array, so tCdcEns clamps it to its last
        // label.
        return mCdcEns.anyValToString(mCdcEns.getNbOfStVal());
    }

    public final tCdcEng createNewCdcEng(int setVal) {
        return new tCdcEng(mCdcEns, mSubSetOfStVal, setVal);
    }

    public final int getNbOfSetVal() {
        if (mSubSetOfStVal != null)
            return mSubSetOfStVal.length;
        else
            return 0;
    }

    public final int getSetVal() {
        return mSetVal;
    }

    public final int getStVal() {
        if (mSubSetOfStVal == null)
            return mCdcEns.getStVal();
        // With subset {2,5,7} and setVal 3 this yields getNbOfStVal() - 1, matching the label that
        // anyValToString falls back to.
        if (mSetVal >= 0 && mSetVal < mSubSetOfStVal.length)
            return mSubSetOfStVal[mSetVal];
        else
            return mCdcEns.getNbOfStVal() - 1;
    }

    public final int[] getSubSetOfStVal() {
        if (mSubSetOfStVal == null)
            return null;
        // Returns a copy, so callers cannot change this instance's mapping.
        int[] values = new int[mSubSetOfStVal.length];
        System.arraycopy(mSubSetOfStVal, 0, values, 0, mSubSetOfStVal.length);
        return values;
    }

    public final tCdcEns getTheCdcEns() {
        return mCdcEns;
    }

    public final String setValToString() {
        return anyValToString(mSetVal);
    }

    public final int stValToSetVal(int value) {
        // There is no break, so a duplicated state yields its last slot. The result is -1 when the
        // state is absent or there is no subset.
        int j = -1;
        if (mSubSetOfStVal != null) {
            for (int i = 0; i < mSubSetOfStVal.length; i++) {
                if (mSubSetOfStVal[i] == value)
                    j = i;
            }

        }
        return j;
    }

    public final String toString() {
        String str1 = "src = " + (getSrc() == null ? "null" : getSrc().toString());
        String str2 = "dst = " + (getDst() == null ? "null" : getDst().toString());
        String str3 = "quality = " + getQuality();
        String str4 = getTime() == null ? "null" : getTime().toString();
        String str;
        if (mSubSetOfStVal != null) {
            str = "setVal = " + mSetVal;
        } else {
            str = "setVal = " + "ReadOnly";
        }
        str = str + " (" + setValToString() + ")";
        str1 = str1 + "\n";
        str2 = str2 + "\n";
        str3 = str3 + "\n";
        str4 = str4 + "\n";
        String str5 = " --------time-------- \n";
        String str8 = " ---------------- \n";

        return str1 + str2 + str3 + str5 + str4 + str8 + str;
    }

    public static final class Builder {
        private tCdcEns mBCdcEns;
        private int[] mBSubsetOfStVal;
        private int mBQuality;
        private int mBSetVal;

        /**
         * getSubSetOfStVal copies the array, so the built instance does not share the source
         * array.
         */
        private Builder(tCdcEng entity) {
            mBCdcEns = entity.getTheCdcEns();
            mBQuality = entity.getQuality();
            mBSubsetOfStVal = entity.getSubSetOfStVal();
            mBSetVal = entity.getSetVal();
        }

        private Builder(tCdcEns entity) {
            // Only the enumeration is set. Quality and setVal start at 0 and the subset at null,
            // not at the enumeration's own quality.
            mBCdcEns = entity;
        }

        public tCdcEng build() {
            // The private constructor keeps setVal as set rather than deriving it from the wrapped
            // state.
            return new tCdcEng(mBCdcEns, mBQuality, mBSubsetOfStVal, mBSetVal);
        }

        public Builder setQuality(int quality) {
            mBQuality = quality;
            return this;
        }

        public Builder setSetVal(int setVal) {
            mBSetVal = setVal;
            return this;
        }

        public Builder setSubsetOfStVal(int[] subsetOfStVal) {
            mBSubsetOfStVal = subsetOfStVal;
            return this;
        }

    }

}
