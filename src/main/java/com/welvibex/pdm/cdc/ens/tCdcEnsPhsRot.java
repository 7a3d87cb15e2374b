package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * Phase rotation order. ABC is 0, ACB is 1 and Na is 2, matching the label positions. Reordering
 * the labels would swap the meaning of the stored numbers.
 */
public final class tCdcEnsPhsRot extends tCdcEns {
	
	private static final long serialVersionUID = -4156884654313541763L;
	
	public static final int ABC = 0;
	public static final int ACB = 1;
	public static final int Na = 2;
	
	/**
	 * Enum values:<br>
	 * 			ABC: ABC<br>
	 *          ACB: ACB<br>
	 *          Na : N/A
	 */
private static final String[] m_MyEnumValues = { "ABC", "ACB", "N/A" };
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsPhsRot(tCdcORef oRef, int aData) {
		super(m_MyEnumValues, oRef, aData);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsPhsRot(tCdcORef oRef, int oData, tCdcTime timestamp) {
		super(m_MyEnumValues, oRef, oData, timestamp);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 * @param flags the flags value
	 */
	public tCdcEnsPhsRot(tCdcORef oRef, int oData, tCdcTime timestamp, int flags) {
		super(m_MyEnumValues, oRef, oData, timestamp, flags);
	}

}
