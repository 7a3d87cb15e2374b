package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public final class tCdcIns extends tCdcCommon {
    private static final long serialVersionUID = -4859455475548253706L;
    private final int mStVal;

    public tCdcIns(tCdcORef theDataName, int stVal) {
        super(ePdmType.tCdcIns, theDataName);
        // No clamping: any int, including a negative one, is kept.
        mStVal = stVal;
    }

    public tCdcIns(tCdcORef theDataName, int stVal, tCdcTime time) {
        super(ePdmType.tCdcIns, theDataName, time);
        mStVal = stVal;
    }

    public tCdcIns(tCdcORef theDataName, int stVal, tCdcTime time, int qlt) {
        // The data name becomes the source, with a null destination.
        super(ePdmType.tCdcIns, theDataName, null, time, qlt);
        mStVal = stVal;
    }

    public tCdcIns(tCdcORef src, tCdcORef dst, tCdcTime time, int stVal, int qlt) {
        // Parameter order: time comes before stVal, then quality.
        super(ePdmType.tCdcIns, src, dst, time, qlt);
        mStVal = stVal;
    }

    public static final Builder newBuilder() {
        return new Builder();
    }

    public static final Builder newBuilder(tCdcIns cdcIns) {
        return new Builder(cdcIns);
    }

    public final int getStVal() {
        return mStVal;
    }

    public final String toString() {
        String str1 = "src = " + (getSrc() == null ? "null" : getSrc().toString());
        String str2 = "dst = " + (getDst() == null ? "null" : getDst().toString());
        String str3 = "quality = " + getQuality();
        String str4 = getTime() == null ? "null" : getTime().toString();

        String str5 = "stVal = " + mStVal;
        str1 = str1 + "\n";
        str2 = str2 + "\n";
        str3 = str3 + "\n";
        str4 = str4 + "\n";
        String str6 = " --------time-------- \n";
        String str7 = " ---------------- \n";

        return str1 + str2 + str3 + str6 + str4 + str7 + str5;
    }

    public static final class Builder {
        private tCdcORef mBSrc;
        private tCdcORef mBDst;
        private int mBQuality;
        private tCdcTime mBTime;
        private int mBStVal;

        /**
         * Every field starts unset: null for the references and time, and 0 for quality and stVal.
         * An instance built straight away therefore has a null time.
         */
        private Builder() {
        }

        /**
         * Copies src, dst, quality, time and stVal from orig. A null orig acts like the
         * no-argument builder.
         */
        private Builder(tCdcIns orig) {
            if (orig != null) {
                mBSrc = orig.getSrc();
                mBDst = orig.getDst();
                mBQuality = orig.getQuality();
                // The time object is shared with orig, not copied.
                mBTime = orig.getTime();
                mBStVal = orig.getStVal();
            }
        }

        public final tCdcIns build() {
            return new tCdcIns(mBSrc, mBDst, mBTime, mBStVal, mBQuality);
        }

        public final tCdcORef getDst() {
            return mBDst;
        }

        /**
         * These getters let callers inspect the pending values before build.
         */
        public final int getQuality() {
            return mBQuality;
        }

        public final tCdcORef getSrc() {
            return mBSrc;
        }

        public final int getStVal() {
            return mBStVal;
        }

        public final tCdcTime getTime() {
            return mBTime;
        }

        public final Builder setDst(tCdcORef dst) {
            mBDst = dst;
            return this;
        }

        public final Builder setQuality(int quality) {
            mBQuality = quality;
            return this;
        }

        public final Builder setSrc(tCdcORef src) {
            mBSrc = src;
            return this;
        }

        public final Builder setStVal(int stVal) {
            mBStVal = stVal;
            return this;
        }

        public final Builder setTime(tCdcTime time) {
            // Null is ignored, so setTime cannot clear a time already set. With the no-argument
            // builder, time stays null until a non-null value arrives.
            if(time!=null){
            mBTime = time;
            }
            return this;
        }

    }

}
