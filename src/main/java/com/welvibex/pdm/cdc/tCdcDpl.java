/*
 * Immutable value that holds seven string fields together with the base type's source,
 * destination, time and quality. Values are made either through one of two constructors or through
 * the nested Builder, whose build() always uses the full eleven-argument constructor.
 * newBuilder(existing) loads every field of a value so selected strings can be replaced and a new
 * value built. The fields are final, so a value never changes after it is built.
 */
package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public final class tCdcDpl extends tCdcCommon {

  private static final long serialVersionUID = -3388928585439262087L;
  private final String      mVendor;
  private final String      mHwRev;
  private final String      mFwRev;
  private final String      mSerNum;
  private final String      mModel;
  private final String      mName;
  private final String      mProductCode;

  /**
   * Full form used by Builder.build(). Every string is stored exactly as given, null included, and
   * time and quality are handed to the base constructor.
   */
  public tCdcDpl(final tCdcORef src, final tCdcORef dst, final tCdcTime time, final int quality, final String vendor,
      final String hwRev, final String fwRev, final String serNum, final String model, final String name,
      final String productCode) {
    super(ePdmType.tCdcDpl, src, dst, time, quality);
    this.mVendor = vendor;
    this.mHwRev = hwRev;
    this.mFwRev = fwRev;
    this.mSerNum = serNum;
    this.mModel = model;
    this.mName = name;
    this.mProductCode = productCode;
  }

  /**
   * Short form: only the type and destination go to the base constructor, so source, time and
   * quality are left to the base constructor.
   */
  public tCdcDpl(final tCdcORef dst, final String vendor, final String hwRev, final String fwRev, final String serNum,
      final String model, final String name, final String productCode) {
    super(ePdmType.tCdcDpl, dst);
    this.mVendor = vendor;
    this.mHwRev = hwRev;
    this.mFwRev = fwRev;
    this.mSerNum = serNum;
    this.mModel = model;
    this.mName = name;
    this.mProductCode = productCode;
  }

  public final static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Null gives the same defaults as newBuilder(). For example, newBuilder(d).setFwRev(x).build()
   * returns a new value that differs from d only in FwRev.
   */
  public final static Builder newBuilder(tCdcDpl _dpl) {
    return new Builder(_dpl);
  }

  public final String getFwRev() {
    return this.mFwRev;
  }

  public final String getHwRev() {
    return this.mHwRev;
  }

  public final String getModel() {
    return this.mModel;
  }

  public final String getName() {
    return this.mName;
  }

  public final String getProductCode() {
    return this.mProductCode;
  }

  public final String getSerNum() {
    return this.mSerNum;
  }

  public final String getVendor() {
    return this.mVendor;
  }

  @Override
  public final String toString() {
    // Only the references need a null check. String concatenation already turns a null string
    // field into the text null, so a missing vendor prints as Vendor = null.
    String str = "src = " + (this.getSrc() != null ? this.getSrc().toString() : "null");
    String dst = "dst = " + (this.getDst() != null ? this.getDst().toString() : "null");
    String quality = "quality =" + this.getQuality();
    String time = this.getTime() != null ? this.getTime().toString() : "null";
    String vendor = "Vendor = " + this.mVendor;
    String hwRev = "HwRev = " + this.mHwRev;
    String fwRev = "FwRev = " + this.mFwRev;
    String serNum = "SerNum = " + this.mSerNum;
    String model = "Model = " + this.mModel;
    String name = "Name = " + this.mName;
    String productCode = "ProductCode = " + this.mProductCode;
    // The layout is the src, dst and quality lines, then a dashed time section and a dashed
    // separator, then one line per string field in declaration order.
    String str_full = str + "\n" + dst + "\n" + quality + "\n --------time-------- \n" + time + "\n" + " ---------------- \n"
        + vendor + "\n" + hwRev + "\n" + fwRev + "\n" + serNum + "\n" + model + "\n" + name + "\n" + productCode;
    return str_full;
  }

  public final static class Builder {

    private tCdcORef  mBSrc;

    private tCdcORef  mBDst;

    private int       mBQuality;

    private tCdcTime  mBTime;

    private String    mBVendor;

    private String    mBHwRev;

    private String    mBFwRev;

    private String    mBSerNum;

    private String    mBModel;

    private String    mBName;

    private String    mBProductCode;

    /**
     * Only time gets a default. src, dst and every string start as null and quality starts at 0,
     * so build() with no setters gives a value whose strings are all null.
     */
    private Builder() {
      this.mBTime = new tCdcTime();
    }

    /**
     * Copies every field from the given value. With null it falls back to the same defaults as the
     * no-argument constructor.
     */
    private Builder(tCdcDpl _val) {
      if (_val == null) {
        this.mBTime = new tCdcTime();
      } else {
        this.mBSrc = _val.getSrc();
        this.mBDst = _val.getDst();
        this.mBQuality = _val.getQuality();
        this.mBTime = _val.getTime();
        this.mBVendor = _val.getVendor();
        this.mBHwRev = _val.getHwRev();
        this.mBFwRev = _val.getFwRev();
        this.mBSerNum = _val.getSerNum();
        this.mBModel = _val.getModel();
        this.mBName = _val.getName();
        this.mBProductCode = _val.getProductCode();
      }
    }

    public final tCdcDpl build() {
      tCdcDpl val = new tCdcDpl(this.mBSrc, this.mBDst, this.mBTime, this.mBQuality, this.mBVendor, this.mBHwRev, this.mBFwRev,
          this.mBSerNum, this.mBModel, this.mBName, this.mBProductCode);
      return val;
    }

    public final tCdcORef getDst() {
      return this.mBDst;
    }

    public final String getFwRev() {
      return this.mBFwRev;
    }

    public final String getHwRev() {
      return this.mBHwRev;
    }

    public final String getModel() {
      return this.mBModel;
    }

    public final String getName() {
      return this.mBName;
    }

    public final String getProductCode() {
      return this.mBProductCode;
    }

    public final int getQuality() {
      return this.mBQuality;
    }

    public final String getSerNum() {
      return this.mBSerNum;
    }

    public final tCdcORef getSrc() {
      return this.mBSrc;
    }

    public final tCdcTime getTime() {
      return this.mBTime;
    }

    public final String getVendor() {
      return this.mBVendor;
    }

    /**
     * Unlike setTime, the reference and string setters accept null, so they can clear a field.
     */
    public final Builder setDst(final tCdcORef dst) {
      this.mBDst = dst;
      return this;
    }

    public final Builder setFwRev(final String fwRev) {
      this.mBFwRev = fwRev;
      return this;
    }

    public final Builder setHwRev(final String hwRev) {
      this.mBHwRev = hwRev;
      return this;
    }

    public final Builder setModel(final String model) {
      this.mBModel = model;
      return this;
    }

    public final Builder setName(final String name) {
      this.mBName = name;
      return this;
    }

    public final Builder setProductCode(final String productCode) {
      this.mBProductCode = productCode;
      return this;
    }

    public final Builder setQuality(final int quality) {
      this.mBQuality = quality;
      return this;
    }

    public final Builder setSerNum(final String serNum) {
      this.mBSerNum = serNum;
      return this;
    }

    public final Builder setSrc(final tCdcORef src) {
      this.mBSrc = src;
      return this;
    }

    /**
     * A null argument is ignored and the current time is kept, so the time cannot be cleared
     * through the builder.
     */
    public final Builder setTime(final tCdcTime time) {
      if (time != null) {
        this.mBTime = time;
      }
      return this;
    }

    public final Builder setVendor(final String vendor) {
      this.mBVendor = vendor;
      return this;
    }

  }

}
