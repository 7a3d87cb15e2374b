package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcOrigin;
import com.welvibex.pdm.cdc.common.tCdcTime;

public final class tCdcInc extends tCdcCommon {
    private static final long serialVersionUID = 341009126372879781L;
    /**
     * A single default origin: every instance and builder given no origin refers to this same
     * object.
     */
    private static final tCdcOrigin UnknownOrigin = new tCdcOrigin();
    private final tCdcOrigin mOrigin;
    private final int mCtlNum;
    private final boolean mStSeld;
    private final int mStVal;

    public tCdcInc(tCdcORef theDataName, int stVal) {

        super(ePdmType.tCdcInc, theDataName);
        mOrigin = UnknownOrigin;
        mCtlNum = 0;
        mStSeld = false;
        mStVal = stVal;
    }

    public tCdcInc(tCdcORef theDataName, int stVal, tCdcTime time) {
        super(ePdmType.tCdcInc, theDataName, time);
        mOrigin = UnknownOrigin;
        mCtlNum = 0;
        mStSeld = false;
        mStVal = stVal;
    }

    /**
     * The origin is stored as given and may be null; toString prints "null" for it.
     */
    public tCdcInc(tCdcORef src, tCdcORef dst, int stVal, tCdcTime time, tCdcOrigin origin, int ctlNum,
            boolean stSeld, int qlt) {
        super(ePdmType.tCdcInc, src, dst, time, qlt);
        mOrigin = origin;
        mCtlNum = ctlNum;
        mStSeld = stSeld;
        mStVal = stVal;

    }

    /**
     * Same as the previous constructor but without a quality argument, so quality is left to the
     * tCdcCommon constructor.
     */
    public tCdcInc(tCdcORef src, tCdcORef dst, int stVal, tCdcTime time, tCdcOrigin origin, int ctlNum,
            boolean stSeld) {
        super(ePdmType.tCdcInc, src, dst, time);
        mOrigin = origin;
        mCtlNum = ctlNum;
        mStSeld = stSeld;
        mStVal = stVal;

    }

    public static final Builder newBuilder() {
        return new Builder();
    }

    public static final Builder newBuilder(tCdcInc cdcInc) {
        return new Builder(cdcInc);
    }

    public final int getCtlNum() {
        return mCtlNum;
    }

    public final tCdcOrigin getOrigin() {
        return mOrigin;
    }

    public final boolean getStSeld() {
        return mStSeld;
    }

    public final int getStVal() {
        return mStVal;
    }

    public final String toString() {
        String str1 = "src = " + (getSrc() == null ? "null" : getSrc().toString());
        String str2 = "dst = " + (getDst() == null ? "null" : getDst().toString());
        String str3 = "quality = " + getQuality();
        String str4 = getTime() == null ? "null" : getTime().toString();
        String str5 = mOrigin == null ? "null" : mOrigin.toString();
        String str6 = "ctlNum = " + mCtlNum;
        String str7 = "stSeld = " + mStSeld;
        String str8 = "stVal = " + mStVal;
        str1 = str1 + "\n";
        str2 = str2 + "\n";
        str3 = str3 + "\n";
        str4 = str4 + "\n";
        str5 = str5 + "\n";
        String str9 = " -------- time-------- \n";
        String str10 = " -------- -------- \n";
        String str11 = "\n -------- origin-------- \n";
        String str12 = " -------- -------- \n";
        return str1 + str2 + str3 + str9 + str4 + str10 + str11 + str5 + str12 + str6 + "\n" + str7 + "\n" + str8;
    }

    public static final class Builder {
        private tCdcORef mBSrc;
        private tCdcORef mBDst;
        private int mBQuality;
        private tCdcTime mBTime;
        private tCdcOrigin mBOrigin;
        private int mBCtlNum;
        private boolean mBStSeld;
        private int mBStVal;

        /**
         * Time starts as a new tCdcTime, unlike tCdcIns.Builder, where it starts null. References
         * start null and the numeric fields at 0.
         */
        private Builder() {
            mBTime = new tCdcTime();
            mBOrigin = tCdcInc.UnknownOrigin;

        }

        private Builder(tCdcInc orig) {
            // A null instance gives the same defaults as the no-argument builder.
            if (orig == null) {
                mBTime = new tCdcTime();
                mBOrigin = tCdcInc.UnknownOrigin;
            } else {
                mBSrc = orig.getSrc();
                mBDst = orig.getDst();
                mBQuality = orig.getQuality();
                // The time and origin objects are shared with orig, not copied.
                mBTime = orig.getTime();
                mBOrigin = orig.getOrigin();
                mBCtlNum = orig.getCtlNum();
                mBStSeld = orig.getStSeld();
                mBStVal = orig.getStVal();
            }
        }

        public final tCdcInc build() {
            // The order differs from the fields: stVal comes before time, and quality is last.
            return new tCdcInc(mBSrc, mBDst, mBStVal, mBTime, mBOrigin, mBCtlNum, mBStSeld, mBQuality);
        }

        /**
         * These getters expose the pending values, so callers can read a builder before calling
         * build.
         */
        public final int getCtlNum() {
            return mBCtlNum;
        }

        public final tCdcORef getDst() {
            return mBDst;
        }

        public final tCdcOrigin getOrigin() {
            return mBOrigin;
        }

        public final int getQuality() {
            return mBQuality;
        }

        public final tCdcORef getSrc() {
            return mBSrc;
        }

        public final boolean getStSeld() {
            return mBStSeld;
        }

        public final int getStVal() {
            return mBStVal;
        }

        public final tCdcTime getTime() {
            return mBTime;
        }

        public final Builder setCtlNum(int ctlNum) {
            mBCtlNum = ctlNum;
            return this;
        }

        public final Builder setDst(tCdcORef dst) {
            mBDst = dst;
            return this;
        }

        public final Builder setOrigin(tCdcOrigin origin) {
            // Null is ignored, so the default origin cannot be cleared. A null copied from an
            // existing instance stays until a non-null origin replaces it.
            if(origin!=null){
            mBOrigin = origin;
            }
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

        public final Builder setStSeld(boolean stSeld) {
            mBStSeld = stSeld;
            return this;
        }

        public final Builder setStVal(int stVal) {
            mBStVal = stVal;
            return this;
        }

        public final Builder setTime(tCdcTime time) {
            // Null is ignored, so the current time object is kept.
            if(time!=null){
            mBTime = time;
            }
            return this;
        }

    }
}
