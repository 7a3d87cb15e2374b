package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

/**
 * Not final, unlike the other classes here, so toString may be overridden.
 */
public class tCdcMv extends tCdcCommon {

	private static final long serialVersionUID = 3161084265714298905L;

	/**
	 * Every constructor sets this to 0, so getRange always returns 0.
	 */
	private final int mRange;

	private final float mMag;

	/**
	 * Creates a new instance of this class.
	 * @param ref
	 * @param mag
	 */
	public tCdcMv(tCdcORef ref, float mag) {
		super(ePdmType.tCdcMv, ref);
		mRange = 0;
		this.mMag = mag;
	}

	/**
	 * @param source
	 * @param mag
	 * @param destination
	 * @param time
	 */
	public tCdcMv(tCdcORef source, float mag, tCdcORef destination, tCdcTime time) {
		super(ePdmType.tCdcMv, source, destination, time);
		mRange = 0;
		this.mMag = mag;
	}

	/**
	 * @param source
	 * @param mag
	 * @param destination
	 * @param time
	 * @param quality
	 */
	public tCdcMv(tCdcORef source, float mag, tCdcORef destination, tCdcTime time, int quality) {
		super(ePdmType.tCdcMv, source, destination, time, quality);
		mRange = 0;
		this.mMag = mag;
	}

	/**
	 * @param ref
	 * @param mag
	 * @param time
	 */
	public tCdcMv(tCdcORef ref, float mag, tCdcTime time) {
		super(ePdmType.tCdcMv, ref, time);
		mRange = 0;
		this.mMag = mag;
	}

	/**
	 * @param ref
	 * @param mag
	 * @param time
	 * @param quality
	 */
	public tCdcMv(tCdcORef ref, float mag, tCdcTime time, int quality) {
		// Destination is passed explicitly as null; the three-argument form uses a super
		// constructor that takes neither destination nor quality.
		super(ePdmType.tCdcMv, ref, null, time, quality);
		mRange = 0;
		this.mMag = mag;
	}

	public final float getMag() {
		return mMag;
	}

	public final int getRange() {
		return mRange;
	}

	@Override
	public String toString() {
		String str = "src = ";
		str = str + ((getSrc() != null) ? getSrc().toString() : "null");
		str = str + "\n";
		str = str + "dst = ";
		str = str + ((getDst() != null) ? getDst().toString() : "null");
		str = str + "\n";
		str = str + "quality = " + getQuality();
		str = str + "\n --------time-------- \n";
		str = str + ((getTime() != null) ? getTime().toString() : "null");
		str = str + "\n ---------------- \n";
		str = str + "Range = " + mRange + "\n";
		str = str + "Mag = " + mMag + "\n";
		return str;
	}

}
