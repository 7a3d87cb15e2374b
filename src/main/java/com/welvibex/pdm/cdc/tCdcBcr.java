package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

/**
 * Represents a Binary Counter reading (tCdcBcr)
 */
public final class tCdcBcr extends tCdcCommon {

    /**
     * serial version UID
     */
    private static final long serialVersionUID = 8428556652868246275L;

    // /////////////////////////////////////////////////
    // Attributes specific to this class
    // /////////////////////////////////////////////////

    /**
     * value
     */
    private final long mActVal;

    // /////////////////////////////////////////////////
    // Constructors definition
    // /////////////////////////////////////////////////

    /**
     * tCdcBcr Constructor
     * @param   dst      the destination
     * @param   actVal   the value read
     */
    public tCdcBcr(final tCdcORef dst, final long actVal) {
        super(ePdmType.tCdcBcr, dst);

        // configure the value
        mActVal = actVal;
    }

    /**
     * Bcr Constructor
     * @param   dst      the destination
     * @param   actVal   the value read
     * @param   time     the time of the measure
     */
    public tCdcBcr(final tCdcORef dst, final long actVal, final tCdcTime time) {
        super(ePdmType.tCdcBcr, dst, time);

        // configure the value
        mActVal = actVal;
    }

    /**
     * tCdcBcr Constructor
     * @param   src      the source creator
     * @param   actVal   the value read
     * @param   time     the time of the measure
     * @param   quality  the quality of the measure
     */
    public tCdcBcr(final tCdcORef src, final long actVal, final tCdcTime time, final int quality) {

        // The source-only form passes a null destination to the common base.
        super(ePdmType.tCdcBcr, src, null, time, quality);

        // configure the value
        mActVal = actVal;
    }

    /**
     * tCdcBcr Constructor
     * @param   src             the source creator
     * @param   dst             the destination
     * @param   time            the time of the measure
     * @param   quality         the quality of the measure
     * @param   actVal          the bcr value
     */
    public tCdcBcr(final tCdcORef src, final tCdcORef dst, final tCdcTime time, final int quality, final long actVal) {
        // Full form used by Builder.build(), with every common field passed through.
        super(ePdmType.tCdcBcr, src, dst, time, quality);
        mActVal = actVal;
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
     * Instantiate a new Builder initialized from an existing {@link tCdcBcr} element
     * @param   bcr the {@link tCdcBcr} element
     * @return  new Builder
     */
    public static final Builder newBuilder(final tCdcBcr bcr) {
        return new Builder(bcr);
    }

    /**
     * get Value of the sensor
     * @return  Value of the sensor
     */
    public final long getActVal() {
        return mActVal;
    }

    /**
     * Generates string describing this object
     */
    @Override
    public final String toString() {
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
        str += "actVal = " + mActVal;
        return str;
    }


    // /////////////////////////////////////////////////
    // Static classes
    // /////////////////////////////////////////////////

    /**
     * Builder for the tCdcBcr (mutable)
     * @see     tCdcBcr
     */
    public static final class Builder {
        private tCdcORef mBSrc;
        private tCdcORef mBDst;
        private int mBQuality;
        private tCdcTime mBTime;
        private long mBActVal;

        /**
         * Builder empty constructor
         */
        private Builder() {
            // Time starts as a fresh default, so a builder that never calls setTime still builds
            // with a non-null time. Source and destination stay null, and quality and value stay
            // 0.
            mBTime = new tCdcTime();
        }

        /**
         * Builder copy constructor
         */
        private Builder(final tCdcBcr bcr) {
            // A null element gives the same defaults as the empty constructor, instead of failing.
            if (bcr == null) {
                mBTime = new tCdcTime();
            } else {
                mBSrc = bcr.getSrc();
                mBDst = bcr.getDst();
                mBQuality = bcr.getQuality();
                mBTime = bcr.getTime();
                mBActVal = bcr.getActVal();
            }
        }

        /**
         * Builds the tCdcBcr element (immutable object)
         * @return  a new tCdcBcr element that matches the actual value of all fields
         */
        public final tCdcBcr build() {
            // Every builder field maps one to one onto the full constructor. The counter value is
            // passed through without range checks.
            return new tCdcBcr(mBSrc, mBDst, mBTime, mBQuality, mBActVal);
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
         * get Value (0 by default)
         * @return  Value
         */
        public final long getActVal() {
            return mBActVal;
        }

        /**
         * get the tCdcTime time
         * @return  time
         */
        public final tCdcTime getTime() {
            return mBTime;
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
            // Null is ignored, so the time set by the constructor or an earlier call is kept.
            if (time != null) {
                mBTime = time;
            }
            return this;
        }

        /**
         * set Value
         * @param   actVal Value
         * @return  This Builder instance
         */
        public final Builder setActVal(final long actVal) {
            // Any long is accepted as the counter value, including negative ones.
            mBActVal = actVal;
            return this;
        }
    }
}
