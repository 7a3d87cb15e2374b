package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;

/**
 * Cette classe contient un tableau de valeurs tCdcCmv.
 * 
 */

public class TCdcHCmv extends tCdcCommon {

	/**
	 * L'id de sérialisation
	 */
	private static final long serialVersionUID = -7276027864115284722L;

	
	private tCdcCmv[] cmvValues;

	/**
	 * Allocates a {@code TCdcHCmv} with room for 4 values.
	 *
	 * @param cmv the reference src
	 */
	public TCdcHCmv(tCdcORef cmv) {
		super(ePdmType.TCdcHCmv, cmv);
		// Fixed capacity of 4; every slot starts as null until filled.
		this.cmvValues = new tCdcCmv[4];
	}
	
	public TCdcHCmv(tCdcORef cmv, int intervale) {
		super(ePdmType.TCdcHCmv, cmv);
		// A negative intervale throws NegativeArraySizeException; zero gives an empty array.
		this.cmvValues = new tCdcCmv[intervale];
	}
	
	public TCdcHCmv(tCdcORef cmv, tCdcCmv cmvtab, int intervale) {
		super(ePdmType.TCdcHCmv, cmv);
		this.cmvValues = new tCdcCmv[intervale];
		this.cmvValues[intervale - 1]= cmvtab;
	}
	
	
	/**
	 * Gets the cmv values.
	 *
	 * @return the cmv values
	 */
	public tCdcCmv[] getCmvValues() {
		return cmvValues;
	}

	/**
	 * Sets the cmv values.
	 *
	 * @param cmvs the new cmv values
	 */
	public void setCmvValues(tCdcCmv[] cmvs) {
		// The array is kept as given, not copied. Later edits to it by the caller change this
		// object, and getCmvValues hands out the same array.
		this.cmvValues = cmvs;
	}
}
