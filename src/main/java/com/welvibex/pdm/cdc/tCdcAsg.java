package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcScaledValueConfig;
import com.welvibex.pdm.cdc.common.tCdcTime;

/**
 * Represents a Analogue setpoint CDC element (tCdcAsg)
 */
public final class tCdcAsg extends tCdcCommon {

    /**
     * serial version UID
     */
    private static final long serialVersionUID = -8732083767966971478L;

    // /////////////////////////////////////////////////
    // Attributes specific to this class
    // /////////////////////////////////////////////////

    /**
     * Scaled value configuration
     */
    private final tCdcScaledValueConfig mSVC;

    /**
     * Data units
     */
    private final int mUnit;

    /**
     * Setpoint
     */
    private final float mSetMag;

     // optional attributes

    /**
     * Step minimum setpoint
     */
    private final float mMinVal;

    /**
     * Step maximum setpoint
     */
    private final float mMaxVal;

    /**
     * Step setpoint
     */
    private final float mStepSize;

    /**
     * Internal setpoint index.
     * <br>
     * Used if the display values vary from the internal values.
     * (e.g. values from a split range controller)
     */
    private final int[] mInternalIndex;


    // /////////////////////////////////////////////////
    // Constructors definition
    // /////////////////////////////////////////////////

    /**
     * tCdcAsg Constructor
     * @param   src     the source
     * @param   dst     the destination
     * @param   SVC     Scaled value configuration
     * @param   setMag  Setpoint
     * @param   unit    data units
     */
    public tCdcAsg(final tCdcORef src, final tCdcORef dst, final tCdcScaledValueConfig SVC, final float setMag,  final int unit) {
        super(ePdmType.tCdcAsg, src, dst, null);

        // ensure non null scaled value configuration
        if (SVC == null) {
            mSVC = new tCdcScaledValueConfig();
        } else {
            mSVC = SVC;
        }

        // configure units
        mUnit = unit;

        // configure the setpoint
        mSetMag = setMag;

        // configure limits (between min and max) and step size (positive)
        mMinVal = setMag;
        mMaxVal = setMag;
        mStepSize = 0.0F;
        mInternalIndex = null;
    }

    /**
     * tCdcAsg Constructor
     * @param   src          the source
     * @param   dst          the destination
     * @param   time         the time
     * @param   quality      the quality
     * @param   SVC          Scaled value configuration
     * @param   setMag       Setpoint
     * @param   unit         data units
     * @param   minVal       Step minimum setpoint
     * @param   stepSize     Step setpoint
     * @param   maxVal       Step maximum setpoint
     * @param   internalIndex    Internal setpoint index
     */
    public tCdcAsg(final tCdcORef src, final tCdcORef dst, final tCdcTime time, final int quality, final tCdcScaledValueConfig SVC, final float setMag,  final int unit, final float minVal, final float stepSize, final float maxVal, final int[] internalIndex) {
        super(ePdmType.tCdcAsg, src, dst, time, quality);

        // ensure non null scaled value configuration
        if (SVC == null) {
            mSVC = new tCdcScaledValueConfig();
        } else {
            mSVC = SVC;
        }

        // configure units
        mUnit = unit;

        // configure the setpoint
        mSetMag = setMag;

        // configure limits (between min and max) and step size (positive)
        if (minVal <= maxVal) {
            mMinVal = minVal;
            mMaxVal = maxVal;
        } else {
            mMinVal = maxVal;
            mMaxVal = minVal;
        }
        // Zero, negative and NaN step sizes all become 0.0, which the index methods treat as "no
        // steps".
        if (stepSize > 0.0F) {
            mStepSize = stepSize;
        } else {
            mStepSize = 0.0F;
        }
        mInternalIndex = internalIndex;

    }

    /**
     * tCdcAsg Constructor
     * @param   dst     the destination
     * @param   SVC     Scaled value configuration
     * @param   setMag  Setpoint
     * @param   unit    data units
     */
    public tCdcAsg(final tCdcORef dst, final tCdcScaledValueConfig SVC, final float setMag, final int unit) {
        super(ePdmType.tCdcAsg, dst);

        // ensure non null scaled value configuration
        if (SVC == null) {
            mSVC = new tCdcScaledValueConfig();
        } else {
            mSVC = SVC;
        }

        // configure units
        mUnit = unit;

        // configure the setpoint
        mSetMag = setMag;

        // configure limits (between min and max) and step size (positive)
        mMinVal = setMag;
        mMaxVal = setMag;
        mStepSize = 0.0F;
        mInternalIndex = null;
    }

    /**
     * tCdcAsg Constructor
     * @param   dst     the destination
     * @param   SVC     Scaled value configuration
     * @param   setMag  Setpoint
     * @param   unit    data units
     * @param   time    the time
     */
    public tCdcAsg(final tCdcORef dst, final tCdcScaledValueConfig SVC, final float setMag, final int unit, final tCdcTime time) {
        super(ePdmType.tCdcAsg, dst, time);

        // ensure non null scaled value configuration
        if (SVC == null) {
            mSVC = new tCdcScaledValueConfig();
        } else {
            mSVC = SVC;
        }

        // configure units
        mUnit = unit;

        // configure the setpoint
        mSetMag = setMag;

        // configure limits (between min and max) and step size (positive)
        mMinVal = setMag;
        mMaxVal = setMag;
        mStepSize = 0.0F;
        mInternalIndex = null;
    }

    /**
     * tCdcAsg Constructor
     * @param   src          the source
     * @param   SVC          Scaled value configuration
     * @param   setMag       Setpoint
     * @param   unit         data units
     * @param   time         the time
     * @param   minVal       Step minimum setpoint
     * @param   stepSize     Step setpoint
     * @param   maxVal       Step maximum setpoint
     * @param   quality      the quality
     */
    public tCdcAsg(final tCdcORef src, final tCdcScaledValueConfig SVC, final float setMag,  final int unit, final tCdcTime time, final float minVal, final float stepSize, final float maxVal, final int quality) {
        // Delegates with no internal index. setMag is stored as given, not aligned to the steps.
        this(src, SVC, setMag, unit, time, minVal, stepSize, maxVal, quality, null);
    }

    /**
     * tCdcAsg Constructor
     * @param   src          the source
     * @param   SVC          Scaled value configuration
     * @param   setMag       Setpoint
     * @param   unit         data units
     * @param   time         the time
     * @param   minVal       Step minimum setpoint
     * @param   stepSize     Step setpoint
     * @param   maxVal       Step maximum setpoint
     * @param   quality      the quality
     * @param   internalIndex    Internal setpoint index
     */
    public tCdcAsg(final tCdcORef src, final tCdcScaledValueConfig SVC, final float setMag,  final int unit, final tCdcTime time, final float minVal, final float stepSize, final float maxVal, final int quality, final int[] internalIndex ) {
        super(ePdmType.tCdcAsg, src, null, time, quality);

        // ensure non null scaled value configuration
        if (SVC == null) {
            mSVC = new tCdcScaledValueConfig();
        } else {
            mSVC = SVC;
        }

        // configure units
        mUnit = unit;

        // configure the setpoint
        mSetMag = setMag;

        // configure limits (between min and max) and step size (positive)
        if (minVal <= maxVal) {
            mMinVal = minVal;
            mMaxVal = maxVal;
        } else {
            mMinVal = maxVal;
            mMaxVal = minVal;
        }
        if (stepSize > 0.0F) {
            mStepSize = stepSize;
        } else {
            mStepSize = 0.0F;
        }
        mInternalIndex = internalIndex;
    }

    /**
     * create a formated tCdcAsg (setMag is re-aligned with the discrete steps). Must be called before setting the internalIndex
     * @param   src      the source
     * @param   SVC      Scaled value configuration
     * @param   setMag   Setpoint
     * @param   unit     data units
     * @param   time     the time
     * @param   minVal   Step minimum setpoint
     * @param   stepSize Step setpoint
     * @param   maxVal   Step maximum setpoint
     */
    public static final tCdcAsg createFormatedAsg(final tCdcORef src, final tCdcScaledValueConfig SVC, final float setMag,  final int unit, final tCdcTime time, final float minVal, final float stepSize, final float maxVal) {
        return createFormatedAsg(src, SVC, setMag, unit, time, minVal, stepSize, maxVal, null);
    }

    /**
     * create a formated tCdcAsg (setMag is re-aligned with the discrete steps).Must be called before setting the internalIndex.
     * An internal setpoint internalIndex should be provided if the extIndex are not a continuous set of integers.
     * @param   src              the source
     * @param   SVC              Scaled value configuration
     * @param   setMag           Setpoint
     * @param   unit             data units
     * @param   time             the time
     * @param   minVal           Step minimum setpoint
     * @param   stepSize         Step setpoint
     * @param   maxVal           Step maximum setpoint
     * @param   internalIndex    Internal setpoint index
     */
    public static final tCdcAsg createFormatedAsg(final tCdcORef src, final tCdcScaledValueConfig SVC, final float setMag,  final int unit, final tCdcTime time, final float minVal, final float stepSize, final float maxVal, final int[] internalIndex) {
        final tCdcAsg initAsg = new tCdcAsg(src, SVC, setMag, unit, time, minVal, stepSize, maxVal, 0);
        // Snap the requested value onto the step grid using the first instance, which has no
        // internal index. The step index is then computed in plain step space, which is why
        // formatting must happen before the internal index is set. Example: min 0, step 0.5, max
        // 2, setMag 1.3 gives index 2.6, rounded to 3, so the stored value is 1.5 (if the SVC int
        // round trip keeps these values).
        final float fSetMag = initAsg.getFloatSetMag(initAsg.getIndexSetMag(setMag));
        // The second instance carries the snapped setpoint and the caller's internal index.
        // Quality is always 0 here, whatever the source had.
        return new tCdcAsg(src, SVC, fSetMag, unit, time, minVal, stepSize, maxVal, 0, internalIndex);
    }




    // /////////////////////////////////////////////////
    // Getter definition
    // /////////////////////////////////////////////////
    /**
     * converts an external index into an internal index configured in the asg
     * @param   index      external index
     * @return  internal index of the setpoint
     */
    private final  int fromExtIndex2IntIndex(int index) {
        final int extIndex;
        // Negative indexes are treated as 0.
        if (index < 0) {
            extIndex = 0;
        } else {
            extIndex = index;
        }

        if (mInternalIndex != null) {
            // Indexes past the end of the table use the last entry. Example: table {0, 2, 5} with
            // index 7 returns 5, and index 1 returns 2.
            if (extIndex >= mInternalIndex.length) {
                index = mInternalIndex.length - 1;
            } else {
                index = extIndex;
            }
            index = mInternalIndex[index];
        } else {
            // Without a table, the external index is used directly, clamped only at 0.
            index = extIndex;
        }
        return index;
    }


    /**
     * Instantiate a new Builder
     * @return new Builder with the field un-initialized
     */
    public static final Builder newBuilder() {
        return new Builder();
    }

    /**
     * Instantiate a new Builder initialized from an existing {@link tCdcAsg} element
     * @param   asg    the {@link tCdcAsg} element
     * @return  new Builder
     */
    public static final Builder newBuilder(final tCdcAsg asg) {
        return new Builder(asg);
    }

    /**
     * clone method
     * @param   setMag       setpoint
     * @return  clone of this Asg with a setpoint (final)
     */
    public final tCdcAsg cloneAsg(final float setMag) {
        // Keeps the same internal index array and stores setMag unchanged. Use cloneFormatedAsg to
        // snap the value onto the steps.
        return new tCdcAsg(getSrc(), getDst(), getTime(), getQuality(), getSVC(), setMag, getUnit(), getMinVal(), getStepSize(), getMaxVal(), mInternalIndex);
    }

    /**
     * clone method
     * @param   setMag       setpoint
     * @param   time         time
     * @return  clone of this Asg with a setpoint (final) and a time
     */
    public final tCdcAsg cloneAsg(final float setMag, final tCdcTime time) {
        return new tCdcAsg(getSrc(), getDst(), time, getQuality(), getSVC(), setMag, getUnit(), getMinVal(), getStepSize(), getMaxVal(), mInternalIndex);
    }

    /**
     * clone method
     * @param   setMag       setpoint
     * @param   time         time
     * @param   minVal       minVal
     * @param   maxVal       maxVal
     * @param   stepSize     stepSize
     * @return  clone of this Asg with a setpoint (final), time, minVal, maxVal and stepSize
     */
    public final tCdcAsg cloneAsg(final float setMag, final tCdcTime time, final float minVal, final float maxVal, final float stepSize) {
        // Arguments arrive as min, max, step, but the constructor takes min, step, max. The
        // constructor re-applies the limit swap and step normalisation.
        return new tCdcAsg(getSrc(), getDst(), time, getQuality(), getSVC(), setMag, getUnit(), minVal, stepSize, maxVal, mInternalIndex);
    }

    /**
     * clone formated method
     * @param   setMag       setpoint
     * @return  clone of this Asg with a setpoint (final). If internalIndex exist, the destination internalIndex remains the same as the source.
     */
    public final tCdcAsg cloneFormatedAsg(final float setMag) {
        // Re-snaps setMag to the step grid through createFormatedAsg, reusing this element's
        // limits, step and time, and keeps its destination.
        return newBuilder(createFormatedAsg(getSrc(), getSVC(), setMag, getUnit(), getTime(), getMinVal(), getStepSize(), getMaxVal(), mInternalIndex)).setDst(getDst()).build();
    }

     /**
     * clone method
     * @param   setMag       setpoint
     * @param   time         time
     * @return  clone of this Asg with a setpoint (final) and a time. If internalIndex exist, the destination internalIndex remains the same as the source.
     */
    public final tCdcAsg cloneFormatedAsg(final float setMag, final tCdcTime time) {
        return newBuilder(createFormatedAsg(getSrc(), getSVC(), setMag, getUnit(), time, getMinVal(), getStepSize(), getMaxVal(), mInternalIndex)).setDst(getDst()).build();
    }

 /**
     * get setMag as float
     * note: due to resolution of lower bits, some precision is lost
     * (i.e. setMagInt -> setMagFloat -> setMagInt may be different)
     * @return  setMag as float
     */
    public final float getFloatSetMag() {
        return mSetMag;
    }

    /**
     * return external float value of internal index configured on the asg
     * @param   index    index of the setpoint
     * @return  setpoint float value
     */
    public final float getFloatSetMag(final int index) {
        return mSVC.int2float(getIntSetMag(index));
    }

    /**
     * get the index of the val setpoint. This is the equivalent of a split range controller (i.e. on/off, 3-points...)
     * @param   val the setpoint value
     * @return  the index corresponding to the  val setpoint value
     */
    public final int getIndexSetMag(final float val) {
        final float tmpMagValFloat;
        // Clamp the value into [mMinVal, mMaxVal] before converting, so values out of range map to
        // the first or last step.
        if (val < mMinVal) {
            tmpMagValFloat = mMinVal;
        } else {
            tmpMagValFloat = val;
        }
        final float tmpMagVal;
        if (tmpMagValFloat > mMaxVal) {
            tmpMagVal = mMaxVal;
        } else {
            tmpMagVal = tmpMagValFloat;
        }


        // get int format
        final int tmpSetMagInt = mSVC.float2int(tmpMagVal);

        // back to float format
        final float tmpSetMag = mSVC.int2float(tmpSetMagInt);

        // A zero step size leaves the index at 0 for every value, so single-valued setpoints
        // always map to index 0.
        float index = 0.0F;

        // get the corresponding index
        if (mStepSize > 0.0F) {
            // Uses the value after the SVC int round trip, so the index matches a setpoint the SVC
            // can represent, not the raw float.
            index = (tmpSetMag - mMinVal) / mStepSize;
        }

        int res;
        // check with internalIndex
        if (mInternalIndex != null) {
            int i = 0;
            float dist = Float.MAX_VALUE;
            float tmp = 0.0F;
            res = 0;

             // check all index and choose the one with the nearest value
            for (i = 0; i < mInternalIndex.length; i++) {

                tmp = Math.abs(index - mInternalIndex[i]);
                if (dist >= tmp) {
                    dist = tmp;
                    res = i;
                }
            }

        } else {
            // Math.round on a float rounds half up and returns an int. For example, 2.5 becomes 3
            // and -0.5 becomes 0.
            res = Math.round(index);
        }
        return res;
    }

      /**
     * get setMag as int
     * note: due to resolution of lower bits, some precision is lost
     * (i.e. setMagInt -> setMagFloat -> setMagInt may be different)
     * @return  setMag as int
     */
    public final int getIntSetMag() {
        return mSVC.float2int(mSetMag);
    }

    /**
     * return external int value of internal index configured on the asg
     * @param   index    index of the setpoint
     * @return  setpoint int value
     */
    public final int getIntSetMag(final int index) {

        float tmpIndex = fromExtIndex2IntIndex(index);

        float minVal = mMinVal;

        // Setpoint is min + internal index * step, capped at mMaxVal only from above. Example: min
        // 10, step 2.5, max 15, index 3 gives 17.5, capped to 15.
        final float tmp = minVal + tmpIndex * mStepSize;
        if (tmp > mMaxVal) {
            tmpIndex = mMaxVal;
        } else {
            tmpIndex = tmp;
        }

        // tmpIndex now holds a setpoint value, not an index, and goes through the SVC int
        // conversion.
        int tmpSetVal = mSVC.float2int(tmpIndex);

        return tmpSetVal;
    }

   /**
     * get the maximum setpoint
     * @return  maximum setpoint
     */
    public final float getMaxVal() {
        return mMaxVal;
    }

    /**
     * get the minimum setpoint
     * @return  minimum setpoint
     */
    public final float getMinVal() {
        return mMinVal;
    }

    /**
     * get number of steps between spmin and spmax
     * @return  number of discrete steps
     */
    public final int getNbSteps() {
        final int res;
        if (mInternalIndex != null) {
            res = mInternalIndex.length;
        } else {
            // Without a table, the count is the step index of the max plus one. Example: min 0,
            // step 0.5, max 2 gives 4 + 1 = 5. A zero step gives 1.
            res = getIndexSetMag(mMaxVal) + 1;
        }
        return res;
    }


   /**
     * get the Scaled value configuration
     * @return  scaled value configuration
     */
    public final tCdcScaledValueConfig getSVC() {
        return mSVC;
    }

    /**
     * get the step setpoint
     * @return  step setpoint
     */
    public final float getStepSize() {
        return mStepSize;
    }

    /**
     * get the units
     * @return  units
     */
    public final int getUnit() {
        return mUnit;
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

        str += "quality =" + getQuality();
        str += "\n --------time-------- \n";
        String timeStr = "null";
        if (getTime() != null) {
            timeStr = getTime().toString();
        }
        str += timeStr;
        str += "\n ---------------- \n";

        str += "setMag = " + mSetMag;
        str += "\n";

        str += "units = " + mUnit;
        str += "\n --------SVC-------- \n";
        str += mSVC.toString();
        str += "\n ---------------- \n";

        str += "minVal = " + mMinVal;
        str += "\n";

        str += "stepSize = " + mStepSize;
        // The internal index table, when present, is printed on the stepSize line.
        if (mInternalIndex != null) {
            str += " [";
            for (int i = 0; i < mInternalIndex.length; i++) {
                str += " " + mInternalIndex[i];
            }
            str += " ]";
        }
        str += "\n";

        str += "maxVal = " + mMaxVal;

        return str;
    }


    // /////////////////////////////////////////////////
    // Static classes
    // /////////////////////////////////////////////////

    /**
     * Builder for the tCdcAsg (mutable)
     * @see     tCdcAsg
     */
    public static final class Builder {
        private tCdcORef mBSrc;
        private tCdcORef mBDst;
        private int mBQuality;
        private tCdcTime mBTime;
        private tCdcScaledValueConfig mBSVC;
        private float mBSetMag;
        private int mBUnit;
        private float mBMinVal;
        private float mBStepSize;
        private float mBMaxVal;
        private int[] mBInternalIndex;

        /**
         * Builder empty constructor
         */
        private Builder() {
            // Time and SVC start as fresh defaults, so build() never passes null for them unless
            // set otherwise. Source, destination and numeric fields start at null or 0.
            mBTime = new tCdcTime();
            mBSVC = new tCdcScaledValueConfig();
        }

        /**
         * Builder copy constructor
         */
        private Builder(final tCdcAsg asg) {
            // A null element gives the same defaults as the empty constructor.
            if (asg == null) {
                mBTime = new tCdcTime();
                mBSVC = new tCdcScaledValueConfig();
            } else {
                mBSrc = asg.getSrc();
                mBDst = asg.getDst();
                mBQuality = asg.getQuality();
                mBTime = asg.getTime();
                // Copies the stored float setpoint as it is, without re-aligning it to the steps.
                mBSetMag = asg.getFloatSetMag();
                mBUnit = asg.getUnit();
                mBSVC = asg.getSVC();

                mBMinVal = asg.getMinVal();
                mBMaxVal = asg.getMaxVal();
                mBStepSize = asg.getStepSize();
                mBInternalIndex = asg.mInternalIndex;
            }
        }

        /**
         * Builds the tCdcAsg element (immutable object)
         * @return  a new tCdcAsg element that matches the actual value of all fields
         */
        public final tCdcAsg build() {
            // Goes through the full constructor, so limits set in reverse order are swapped and a
            // non-positive step becomes 0 here. The set methods themselves do no checks.
            return new tCdcAsg(mBSrc, mBDst, mBTime, mBQuality, mBSVC, mBSetMag, mBUnit, mBMinVal, mBStepSize, mBMaxVal, mBInternalIndex);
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
         * get the tCdcTime time
         * @return  time
         */
        public final tCdcTime getTime() {
            return mBTime;
        }

        /**
         * get setMag as float.
         * note: due to resolution of lower bits, some precision is lost
         * (i.e. setMagInt -> setMagFloat -> setMagInt may be different)
         * @return  setMag
         */
        public final float getFloatSetMag() {
            return mBSetMag;
        }

         /**
         * get setMag as int
         * @return  setMag
         */
        public final int getIntSetMag() {
            return mBSVC.float2int(mBSetMag);
        }

        /**
         * get the Scaled value configuration
         * @return  scaled value configuration
         */
        public final tCdcScaledValueConfig getSVC() {
            return mBSVC;
        }

        /**
         * get the units (0 by default)
         * @return  units
         */
        public final int getUnit() {
            return mBUnit;
        }

        /**
         * get the minimum setpoint
         * @return  minimum setpoint
         */
        public final float getMinVal() {
            return mBMinVal;
        }

        /**
         * get the step setpoint
         * @return  step setpoint
         */
        public final float getStepSize() {
            return mBStepSize;
        }

        /**
         * get the maximum setpoint
         * @return  maximum setpoint
         */
        public final float getMaxVal() {
            return mBMaxVal;
        }


        /**
         * get internal index list
         * @return  internal index list
         */
        public final int[] getInternalIndex() {
            return mBInternalIndex;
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
            // Null is ignored, so the builder's time can never be cleared back to null.
            if (time != null) {
                mBTime = time;
            }
            return this;
        }

        /**
         * Set the setpoint as float. Internal float may vary if internal and external offset indexes are provided.
         * No internal index array is allowed.
         * note: due to resolution of lower bits, some precision is lost
         * (i.e. setMagInt -> setMagFloat -> setMagInt may be different)
         * @param   setMag setpoint
         * @return  This Builder instance
         */
        public final Builder setFloatSetMag(final float setMag) {
            // Stored as given. It is not snapped to the step grid on build().
            mBSetMag = setMag;
            return this;
        }

        /**
         * set the Scaled value configuration
         * @param   svc scaled value configuration
         * @return  This Builder instance
         */
        public final Builder setSVC(final tCdcScaledValueConfig svc) {
            // Null is ignored, so the SVC used by getIntSetMag and build() stays non-null.
            if (svc != null) {
                mBSVC = svc;
            }
            return this;
        }

        /**
         * set the units
         * @param   unit units
         * @return  This Builder instance
         */
        public final Builder setUnit(final int unit) {
            mBUnit = unit;
            return this;
        }

        /**
         * set the minimum setpoint
         * @param   minVal minimum setpoint
         * @return  This Builder instance
         */
        public final Builder setMinVal(final float minVal) {
            mBMinVal = minVal;
            return this;
        }

        /**
         * set the step setpoint
         * @param   stepSize step setpoint
         * @return  This Builder instance
         */
        public final Builder setStepSize(final float stepSize) {
            mBStepSize = stepSize;
            return this;
        }

        /**
         * set the maximum setpoint
         * @param   maxVal maximum setpoint
         * @return  This Builder instance
         */
        public final Builder setMaxVal(final float maxVal) {
            mBMaxVal = maxVal;
            return this;
        }

        /**
         * set the internal setpoint index
         * @param   internalIndex internal setpoint index
         * @return  This Builder instance
         */
        public final Builder setInternalIndex(final int[] internalIndex) {
            mBInternalIndex = internalIndex;
            return this;
        }
    }
}
