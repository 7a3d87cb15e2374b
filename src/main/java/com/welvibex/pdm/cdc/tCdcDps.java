/*
 * Immutable value that holds a single integer state on top of the base type's source, destination,
 * time and quality, with the same label constants as tCdcDpc. Both short constructors delegate to
 * the five-argument one, and the Builder uses it too, so every instance goes through one super
 * call. newBuilder(existing) copies a value's fields so the state or another field can be changed
 * and a new value built.
 */
package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public final class tCdcDps extends tCdcCommon {

  private static final long serialVersionUID = 5512678821962722582L;

  /*
   * tCdcDps Labels
   */
  public final static int   Intermediate     = 0;
  /**
   * Open and Off share 1, and Close and On share 2, so a stored 1 or 2 reads the same under either
   * name.
   */
  public final static int   Open             = 1;
  public final static int   Off              = 1;
  public final static int   Close            = 2;
  public final static int   On               = 2;
  public final static int   Bad              = 3;
  private final int         mStVal;

  /**
   * The reference fills the source slot, while dst and time are null and quality is 0. For
   * example, new tCdcDps(r, Close) stores stVal 2 with no time.
   */
  public tCdcDps(final tCdcORef src, final int stVal) {
    this(src, null, null, 0, stVal);
  }

  public tCdcDps(final tCdcORef src, final int stVal, final tCdcTime time) {
    this(src, null, time, 0, stVal);
  }

  public tCdcDps(final tCdcORef src, final tCdcORef dst, final tCdcTime time, final int quality, final int stVal) {
    super(ePdmType.tCdcDps, src, dst, time, quality);
    this.mStVal = stVal;
  }

  public final static Builder newBuilder() {
    return new Builder();
  }

  public final static Builder newBuilder(tCdcDps _dps) {
    return new Builder(_dps);
  }

  public final int getStVal() {
    return this.mStVal;
  }

  @Override
  public String toString() {
    String str = "src = " + (this.getSrc() != null ? this.getSrc().toString() : "null");
    String dst = "dst = " + (this.getDst() != null ? this.getDst().toString() : "null");
    String quality = "quality = " + this.getQuality();
    String time = this.getTime() != null ? this.getTime().toString() : "null";
    String stVal = "stVal = " + this.mStVal;
    // stVal is printed inside the closing dashed line rather than on a line of its own.
    String str_full = str + "\n" + dst + "\n" + quality + "\n -------- time-------- \n" + time + "\n -------- " + stVal
        + "-------- \n";
    return str_full;
  }

  public final static class Builder {

    private tCdcORef mBSrc;

    private tCdcORef mBDst;

    private int      mBQuality;

    private tCdcTime mBTime;

    private int      mBStVal;

    /**
     * Unlike the tCdcDpc builder, nothing gets a default here: time, src and dst stay null until
     * they are set or copied.
     */
    private Builder() {
    }

    /**
     * A null argument leaves the same empty state as newBuilder().
     */
    private Builder(tCdcDps _val) {
      if (_val != null) {
        this.mBSrc = _val.getSrc();
        this.mBDst = _val.getDst();
        this.mBQuality = _val.getQuality();
        this.mBTime = _val.getTime();
        this.mBStVal = _val.getStVal();
      }
    }

    public final tCdcDps build() {
      tCdcDps val = new tCdcDps(this.mBSrc, this.mBDst, this.mBTime, this.mBQuality, this.mBStVal);
      return val;
    }

    public final tCdcORef getDst() {
      return this.mBDst;
    }

    public final int getQuality() {
      return this.mBQuality;
    }

    public final tCdcORef getSrc() {
      return this.mBSrc;
    }

    public final int getStVal() {
      return this.mBStVal;
    }

    public final tCdcTime getTime() {
      return this.mBTime;
    }

    public final Builder setDst(final tCdcORef dst) {
      this.mBDst = dst;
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

    public final Builder setStVal(final int stVal) {
      this.mBStVal = stVal;
      return this;
    }

    /**
     * A null argument is ignored, so once a time is set it cannot be cleared through the builder.
     */
    public final Builder setTime(final tCdcTime time) {
      if (time != null) {
        this.mBTime = time;
      }
      return this;
    }

  }

}
