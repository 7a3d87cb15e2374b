/*
 * Immutable value that holds an integer state, an origin, a control number and a selection flag,
 * on top of the base type's source, destination, time and quality. It has the same shape as
 * tCdcDpc but no label constants. The four constructors differ in what they hand to the base, and
 * Builder.build() always uses the eight-argument one. newBuilder(existing) loads every field so
 * one can be changed and a new value built.
 */
package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcOrigin;
import com.welvibex.pdm.cdc.common.tCdcTime;

public final class tCdcEnc extends tCdcCommon {

  private static final long serialVersionUID = 2208436431551140995L;

  private final tCdcOrigin  mOrigin;

  private final int         mCtlNum;

  private final boolean     mStSeld;

  private final int         mStVal;

  /**
   * Default origin shared by the short constructors and by new builders of this class. It is its
   * own instance, separate from tCdcDpc's.
   */
  private static final tCdcOrigin UnknownOrigin = new tCdcOrigin();

  /**
   * Short form: only the type and destination go to the base constructor. Origin is UnknownOrigin,
   * ctlNum is 0 and stSeld is false.
   */
  public tCdcEnc(final tCdcORef dst, final int stVal) {
    super(ePdmType.tCdcEnc, dst);
    this.mOrigin = UnknownOrigin;
    this.mCtlNum = 0;
    this.mStSeld = false;
    this.mStVal = stVal;
  }

  public tCdcEnc(final tCdcORef dst, final int stVal, final tCdcTime time) {
    super(ePdmType.tCdcEnc, dst, time);
    this.mOrigin = UnknownOrigin;
    this.mCtlNum = 0;
    this.mStSeld = false;
    this.mStVal = stVal;
  }

  /**
   * The origin is stored as given, so passing null leaves a null origin, which toString prints as
   * null.
   */
  public tCdcEnc(final tCdcORef src, final tCdcORef dst, final int stVal, final tCdcTime time, final tCdcOrigin origin,
      final int ctlNum, final boolean stSeld) {
    super(ePdmType.tCdcEnc, src, dst, time);
    this.mOrigin = origin;
    this.mCtlNum = ctlNum;
    this.mStSeld = stSeld;
    this.mStVal = stVal;
  }

  /**
   * Adds quality for the base constructor. This is the only constructor Builder.build() calls.
   */
  public tCdcEnc(final tCdcORef src, final tCdcORef dst, final int stVal, final tCdcTime time, final tCdcOrigin origin,
      final int ctlNum, final boolean stSeld, final int quality) {
    super(ePdmType.tCdcEnc, src, dst, time, quality);
    this.mOrigin = origin;
    this.mCtlNum = ctlNum;
    this.mStSeld = stSeld;
    this.mStVal = stVal;
  }

  public final static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Null gives the same defaults as newBuilder(). For example, newBuilder(e).setCtlNum(5).build()
   * returns a new value with ctlNum 5 and all other fields copied from e.
   */
  public final static Builder newBuilder(tCdcEnc _dpc) {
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
  public final String toString() {
    String str = "src = " + (this.getSrc() != null ? this.getSrc().toString() : "null");
    String dst = "dst = " + (this.getDst() != null ? this.getDst().toString() : "null");
    String quality = "quality = " + this.getQuality();
    String time = this.getTime() != null ? this.getTime().toString() : "null";
    String origin = this.mOrigin != null ? this.mOrigin.toString() : "null";
    String ctlNum = "ctlNum = " + this.mCtlNum;
    String stSeld = "stSeld = " + this.mStSeld;
    String stVal = "stVal = " + this.mStVal;
    // Unlike tCdcDpc, an extra empty dashed separator sits between the time section and the origin
    // section. Nullable parts print as null.
    String str_full = str + "\n" + dst + "\n" + quality + "\n -------- time-------- \n" + time + "\n -------- -------- \n"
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

    private Builder(tCdcEnc _val) {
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

    public final tCdcEnc build() {
      tCdcEnc val = new tCdcEnc(this.mBSrc, this.mBDst, this.mBStVal, this.mBTime, this.mBOrigin, this.mBCtlNum, this.mBStSeld,
          this.mBQuality);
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
     * Same rule as setOrigin: a null time keeps the current one.
     */
    public final Builder setTime(final tCdcTime time) {
      if (time != null) {
        this.mBTime = time;
      }
      return this;
    }

  }

}
