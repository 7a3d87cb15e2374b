/*
 * Immutable value that holds an integer state, an origin, a control number and a selection flag,
 * on top of the source, destination, time and quality kept by the base type. Instances come from
 * one of four constructors or from the nested Builder, whose build() always calls the
 * eight-argument constructor, so quality is always passed on. newBuilder(existing) loads every
 * field of a value so one can be changed and a new value built, since the fields of a built value
 * are final.
 */
package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcOrigin;
import com.welvibex.pdm.cdc.common.tCdcTime;

public final class tCdcDpc extends tCdcCommon {

  private static final long serialVersionUID = 8776412504245716866L;

  /**
   * State labels: Open and Off share 1, and Close and On share 2, so a stored stVal does not say
   * which pair of names was meant. Intermediate is 0 and Bad is 3.
   */
  public final static int   Intermediate     = 0;
  public final static int   Open             = 1;
  public final static int   Off              = 1;
  public final static int   Close            = 2;
  public final static int   On               = 2;
  public final static int   Bad              = 3;

  private final tCdcOrigin  mOrigin;
  private final int         mCtlNum;
  private final boolean     mStSeld;
  private final int         mStVal;

  /**
   * One shared default instance, used wherever no origin is given, so every such value of this
   * class points at the same object.
   */
  private static final tCdcOrigin UnknownOrigin = new tCdcOrigin();

  /**
   * Short form: only the type and destination go to the base constructor. Origin is UnknownOrigin,
   * ctlNum is 0 and stSeld is false.
   */
  public tCdcDpc(final tCdcORef dst, final int stVal) {
    super(ePdmType.tCdcDpc, dst);
    this.mOrigin = UnknownOrigin;
    this.mCtlNum = 0;
    this.mStSeld = false;
    this.mStVal = stVal;
  }

  public tCdcDpc(final tCdcORef dst, final int stVal, tCdcTime time) {
    super(ePdmType.tCdcDpc, dst, time);
    this.mOrigin = UnknownOrigin;
    this.mCtlNum = 0;
    this.mStSeld = false;
    this.mStVal = stVal;
  }

  /**
   * Here the origin is stored as given, so a null origin stays null and toString prints null for
   * it.
   */
  public tCdcDpc(final tCdcORef src, final tCdcORef dst, final int stVal, final tCdcTime time, final tCdcOrigin origin,
      final int ctlNum, final boolean stSeld) {
    super(ePdmType.tCdcDpc, src, dst, time);
    this.mOrigin = origin;
    this.mCtlNum = ctlNum;
    this.mStSeld = stSeld;
    this.mStVal = stVal;
  }

  /**
   * Same as the seven-argument form, but it also hands quality to the base constructor.
   * Builder.build() uses this constructor.
   */
  public tCdcDpc(final tCdcORef src, final tCdcORef dst, final int stVal, final tCdcTime time, final tCdcOrigin origin,
      final int ctlNum, final boolean stSeld, final int quality) {
    super(ePdmType.tCdcDpc, src, dst, time, quality);
    this.mOrigin = origin;
    this.mCtlNum = ctlNum;
    this.mStSeld = stSeld;
    this.mStVal = stVal;
  }

  public final static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Null gives the same defaults as newBuilder(). For example,
   * newBuilder(v).setStVal(Close).build() returns a new value with stVal 2 and every other field
   * copied from v.
   */
  public final static Builder newBuilder(tCdcDpc _dpc) {
    return new Builder(_dpc);
  }

  public final int getCtlNum() {
    return this.mCtlNum;
  }

  public final tCdcOrigin getOrigin() {
    return this.mOrigin;
  }

  public final boolean getStSeld() {
    return this.mStSeld;
  }

  public final int getStVal() {
    return this.mStVal;
  }

  @Override
  public String toString() {
    // Each nullable part prints as null instead of throwing. The result spans several lines, with
    // time and origin in their own dashed sections.
    String str = "src = " + (this.getSrc() != null ? this.getSrc().toString() : "null");
    String dst = "dst = " + (this.getDst() != null ? this.getDst().toString() : "null");
    String quality = "quality = " + this.getQuality();
    String time = this.getTime() != null ? this.getTime().toString() : "null";
    String origin = this.mOrigin != null ? this.mOrigin.toString() : "null";
    String ctlNum = "ctlNum = " + this.mCtlNum;
    String stSeld = "stSeld = " + this.mStSeld;
    String stVal = "stVal = " + this.mStVal;
    String str_full = str + "\n" + dst + "\n" + quality + "\n -------- time-------- \n" + time
        + "\n -------- origin-------- \n" + origin + "\n -------- -------- \n" + ctlNum + "\n" + stSeld + "\n" + stVal;
    return str_full;
  }

  public final static class Builder {

    private tCdcORef   mBSrc;

    private tCdcORef   mBDst;

    private int        mBQuality;

    private tCdcTime   mBTime;

    private tCdcOrigin mBOrigin;

    private int        mBCtlNum;

    private boolean    mBStSeld;

    private int        mBStVal;

    /**
     * Defaults are a fresh time and UnknownOrigin, null src and dst, zero for quality, ctlNum and
     * stVal, and false for stSeld.
     */
    private Builder() {
      this.mBTime = new tCdcTime();
      this.mBOrigin = UnknownOrigin;
    }

    private Builder(tCdcDpc _val) {
      if (_val == null) {
        this.mBTime = new tCdcTime();
        this.mBOrigin = UnknownOrigin;
      } else {
        this.mBSrc = _val.getSrc();
        this.mBDst = _val.getDst();
        this.mBQuality = _val.getQuality();
        this.mBTime = _val.getTime();
        this.mBOrigin = _val.getOrigin();
        this.mBCtlNum = _val.getCtlNum();
        this.mBStSeld = _val.getStSeld();
        this.mBStVal = _val.getStVal();
      }
    }

    /**
     * A builder that was never given src or dst passes null for both.
     */
    public final tCdcDpc build() {
      tCdcDpc val = new tCdcDpc(this.mBSrc, this.mBDst, this.mBStVal, this.mBTime, this.mBOrigin, this.mBCtlNum,
          this.mBStSeld, this.mBQuality);
      return val;
    }

    public final int getCtlNum() {
      return this.mBCtlNum;
    }

    public final tCdcORef getDst() {
      return this.mBDst;
    }

    public final tCdcOrigin getOrigin() {
      return this.mBOrigin;
    }

    public final int getQuality() {
      return this.mBQuality;
    }

    public final tCdcORef getSrc() {
      return this.mBSrc;
    }

    public final boolean getStSeld() {
      return this.mBStSeld;
    }

    public final int getStVal() {
      return this.mBStVal;
    }

    public final tCdcTime getTime() {
      return this.mBTime;
    }

    public final Builder setCtlNum(final int ctlNum) {
      this.mBCtlNum = ctlNum;
      return this;
    }

    public final Builder setDst(final tCdcORef dst) {
      this.mBDst = dst;
      return this;
    }

    /**
     * A null argument is ignored and the current origin is kept, so this setter cannot clear the
     * origin.
     */
    public final Builder setOrigin(final tCdcOrigin origin) {
      if (origin != null) {
        this.mBOrigin = origin;
      }
      return this;
    }

    public final Builder setQuality(final int quality) {
      this.mBQuality = quality;
      return this;
    }

    public final Builder setSrc(final tCdcORef src) {
      this.mBSrc = src;
      return this;
    }

    public final Builder setStSeld(final boolean stSeld) {
      this.mBStSeld = stSeld;
      return this;
    }

    public final Builder setStVal(final int stVal) {
      this.mBStVal = stVal;
      return this;
    }

    /**
     * Same rule as setOrigin: a null argument keeps the current time.
     */
    public final Builder setTime(final tCdcTime time) {
      if (time != null) {
        this.mBTime = time;
      }
      return this;
    }

  }

}
