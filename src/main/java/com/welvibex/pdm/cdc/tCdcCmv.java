package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.common.tCdcVector;

/**
 * Represents a Complex analogue measurement (tCdcCmv)
 */
public final class tCdcCmv extends tCdcCommon {

    /**
     * serial version UID
     */
    private static final long serialVersionUID = -2224403395333202527L;

    // /////////////////////////////////////////////////
    // Attributes specific to this class
    // /////////////////////////////////////////////////

    /**
     * new range of the measure
     */
    private final int mRange;

    /**
     * new range of the angle
     */
    private final int mRangeAng;

    /**
     * vector
     */
    private final tCdcVector mCVal;

    // /////////////////////////////////////////////////
    // Constructors definition
    // /////////////////////////////////////////////////


    /**
     * tCdcCmv Constructor
     * @param   dst     the destination
     * @param   cVal    the magnitude
     */
    public tCdcCmv(final tCdcORef dst, final float cVal) {
        super(ePdmType.tCdcCmv, dst);

        // instantiate measure
        mCVal = new tCdcVector(cVal);

        // configure default range
        mRange = 0;
        mRangeAng = 0;
    }

    /**
     * Constructor
     * @param  dst      the destination
     * @param  mag      the magnitude
     * @param  ang      the angle
     */
    public tCdcCmv(final tCdcORef dst, final float mag, final float ang) {
        super(ePdmType.tCdcCmv, dst);

        // instantiate measure
        mCVal = new tCdcVector(mag, ang);

        // configure default range
        mRange = 0;
        mRangeAng = 0;
    }

    /**
     * Constructor
     * @param  dst      the destination
     * @param  mag      the magnitude
     * @param  ang      the angle
     * @param  time     the time
     */
    public tCdcCmv(final tCdcORef dst, final float mag, final float ang, final tCdcTime time) {
        super(ePdmType.tCdcCmv, dst, time);

        // instantiate measure
        mCVal = new tCdcVector(mag, ang);

        // configure default range
        mRange = 0;
        mRangeAng = 0;
    }

    /**
     * Constructor
     * @param  src      the source creator
     * @param  mag      the magnitude
     * @param  ang      the angle
     * @param  time     the time
     * @param  quality  the quality
     */
    public tCdcCmv(final tCdcORef src, final float mag, final float ang, final tCdcTime time, final int quality) {
        super(ePdmType.tCdcCmv, src, null, time, quality);

        // instantiate measure
        mCVal = new tCdcVector(mag, ang);

        // configure default range
        mRange = 0;
        mRangeAng = 0;
    }

    /**
     * Constructor
     * @param  dst      the destination
     * @param  mag       the magnitude
     * @param  time      the time
     */
    public tCdcCmv(final tCdcORef dst, final float mag, final tCdcTime time) {
        super(ePdmType.tCdcCmv, dst, time);

        // instantiate measure
        mCVal = new tCdcVector(mag);

        // configure default range
        mRange = 0;
        mRangeAng = 0;
    }
    /**
     * Constructor
     * @param  src        the source creator
     * @param  dst        the destination
     * @param  cVal       the vector
     * @param  time       the time
     * @param  quality    the quality
     */
    public tCdcCmv(final tCdcORef src, final tCdcORef dst, final tCdcVector cVal, final tCdcTime time, final int quality) {
        super(ePdmType.tCdcCmv, src, dst, time, quality);

        // instantiate measure
        mCVal = cVal;

        // configure default range
        mRange = 0;
        mRangeAng = 0;
    }

    /**
     * Constructor
     * @param  src        the source creator
     * @param  cVal       the vector
     * @param  time       the time
     * @param  quality    the quality
     */
    public tCdcCmv(final tCdcORef src, final tCdcVector cVal, final tCdcTime time, final int quality) {
        // The source-only form passes a null destination to the common base.
        super(ePdmType.tCdcCmv, src, null, time, quality);

        // instantiate measure
        mCVal = cVal;

        // configure default range
        mRange = 0;
        mRangeAng = 0;
    }

    // /////////////////////////////////////////////////
    // Getter definition
    // /////////////////////////////////////////////////

    /**
     * Instantiate a new Builder
     * @return new Builder with the field un-initialized
     */
    public static final Builder newBuilder() {
        return new Builder();
    }

    /**
     * Instantiate a new Builder initialized from an existing {@link tCdcCmv} element
     * @param   cmv the {@link tCdcCmv} element
     * @return  new Builder
     */
    public static final Builder newBuilder(final tCdcCmv cmv) {
        return new Builder(cmv);
    }
    /**
     * get the vector
     * @return  vector
     */
    public final tCdcVector getCVal() {
        return mCVal;
    }

    /**
     * Get the magnitude (no angle)
     * @return  magnitude if the measure
     */
    public final float getMag() {
        // Reads the magnitude from the stored vector and drops the angle.
        return mCVal.getMag();
    }

    /**
     * get new measurement range
     * @return  new range
     */
    public final int getRange() {
        return mRange;
    }

    /**
     * get new measurement range angle
     * @return  new measurement range
     */
    public final int getRangeAng() {
        return mRangeAng;
    }

    /**
     * Generates string describing this object
     */
    @Override
    public String toString() {
        String str = "src = ";
        final tCdcORef src = getSrc();
        if (src != null) {
            str += getSrc().toString();
        } else {
            str += "null";
        }
        str += "\n";

        str += "dst = ";
        final tCdcORef dst = getDst();
        if (dst != null) {
            str += getDst().toString();
        } else {
            str += "null";
        }
        str += "\n";

        str += "quality = " + getQuality();
        str += "\n --------time-------- \n";

        String timeStr = "null";
        if (getTime() != null) {
            timeStr = getTime().toString();
        }
        str += timeStr;
        str += "\n ---------------- \n";


        str += "Range = " + mRange;
        str += "\n";

        str += "rangeAng = " + mRangeAng;
        str += "\n\n --------cVal-------- \n";

        // The vector is null-checked here because the constructors that take a vector accept one
        // without checks.
        String cvalstr = "null";
        if (mCVal != null) {
            cvalstr = mCVal.toString();
        }
        str += cvalstr;
        return str;
    }


    // /////////////////////////////////////////////////
    // Static classes
    // /////////////////////////////////////////////////

    /**
     * Builder for the tCdcCmv (mutable)
     * @see     tCdcCmv
     */
    public static final class Builder {
        private tCdcORef mBSrc;
        private tCdcORef mBDst;
        private int mBQuality;
        private tCdcTime mBTime;
        private int mBRange;
        private int mBRangeAng;
        /**
         * Holds a vector builder, not a vector, so setMag and setAng edit the magnitude and angle
         * in place until build().
         */
        private tCdcVector.Builder mBCVal;

        /**
         * Builder empty constructor
         */
        private Builder() {
            // Unlike the other builders in this package, time starts as null here. Source and
            // destination also start null, and quality starts at 0.
            mBCVal = tCdcVector.newBuilder();
            mBRange = 0;
            mBRangeAng = 0;
        }

        /**
         * Builder copy constructor
         */
        private Builder(final tCdcCmv cmv) {
            // A null element gives the same defaults as the empty constructor.
            if (cmv == null) {
                mBCVal = tCdcVector.newBuilder();
                mBRange = 0;
                mBRangeAng = 0;
            } else {
                mBSrc = cmv.getSrc();
                mBDst = cmv.getDst();
                mBQuality = cmv.getQuality();
                mBTime = cmv.getTime();
                mBRange = cmv.getRange();
                mBRangeAng = cmv.getRangeAng();
                // A new vector builder is seeded from the element's vector, so later setMag or
                // setAng calls change the builder's vector and never the element's.
                mBCVal = tCdcVector.newBuilder(cmv.getCVal());
            }
        }

        /**
         * Builds the tCdcCmv element (immutable object)
         * @return  a new tCdcCmv element that matches the actual value of all fields
         */
        public final tCdcCmv build() {
            // Uses the five-argument constructor, which always sets both ranges to 0. The vector
            // is built fresh from the current magnitude and angle.
            return new tCdcCmv(mBSrc, mBDst, mBCVal.build(), mBTime, mBQuality);
        }

        /**
         * get the tCdcORef address of the source (null by default)
         * @return  source
         */
        public final tCdcORef getSrc() {
            return mBSrc;
        }

        /**
         * get the tCdcORef address of the destination (null by default)
         * @return  destination
         */
        public final tCdcORef getDst() {
            return mBDst;
        }

        /**
         * get the quality as int (0 by default)
         * @return  quality
         */
        public final int getQuality() {
            return mBQuality;
        }

        /**
         * get the tCdcTime time (null by default)
         * @return  time
         */
        public final tCdcTime getTime() {
            return mBTime;
        }

        /**
         * get the vector
         * @return  vector
         */
        public final tCdcVector getCVal() {
            // Builds a new vector on every call from the current magnitude and angle.
            return mBCVal.build();
        }

        /**
         * get the magnitude
         * @return  magnitude
         */
        public final float getMag() {
            return mBCVal.getMag();
        }

        /**
         * get the angle
         * @return  angle
         */
        public final float getAng() {
            return mBCVal.getAng();
        }

        /**
         * get new measurement range
         * @return  range
         */
        public int getRange() {
            return mBRange;
        }

        /**
         * get new measurement range angle
         * @return  range
         */
        public int getRangeAng() {
            return mBRangeAng;
        }

        /**
         * set the tCdcORef of the source
         * @param   src a tCdcORef address,
         * @return  This Builder instance
         */
        public final Builder setSrc(final tCdcORef src) {
            mBSrc = src;
            return this;
        }

        /**
         * set the tCdcORef of the destination
         * @param   dst a tCdcORef address,
         * @return  This Builder instance
         */
        public final Builder setDst(final tCdcORef dst) {
            mBDst = dst;
            return this;
        }

        /**
         * set the quality as int
         * @param   quality the quality
         * @return  This Builder instance
         */
        public final Builder setQuality(final int quality) {
            mBQuality = quality;
            return this;
        }

        /**
         * set the tCdcTime time
         * @param   time the time of the measure
         * @return  This Builder instance
         */
        public final Builder setTime(final tCdcTime time) {
            // Null is ignored, so once a time is set it can't be cleared back to null.
            if (time != null) {
                mBTime = time;
            }
            return this;
        }
        /**
         * set the vector
         * @param   mag        the magnitude
         * @return  This Builder instance
         */
        public final Builder setMag(final float mag) {
            mBCVal.setMag(mag);
            return this;
        }

        /**
         * set the vector
         * @param   ang        the angle
         * @return  This Builder instance
         */
        public final Builder setAng(final float ang) {
            mBCVal.setAng(ang);
            return this;
        }
    }
}
