package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * Charge indication. Discharged is 0, Charged is 1 and Na is 2, the positions of their labels. A
 * value of 0 means discharged, not unknown; N/A is the last entry.
 */
public final class tCdcEnsCbChaInd extends tCdcEns {
	
	private static final long serialVersionUID = 7635616226450130766L;
	
	public static final int Discharged = 0;
	public static final int Charged = 1;
	public static final int Na = 2;
	
	/**
	 * Enum values:<br>
	 * 			Discharged: Discharged<br>
	 *          Charged: Charged<br>
	 *          Na : N/A
	 */
private static final String[] m_MyEnumValues = { "Discharged", "Charged", "N/A" };
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsCbChaInd(tCdcORef oRef, int aData) {
		// Every constructor passes the same labels. Only the timestamp and flags arguments vary.
		super(m_MyEnumValues, oRef, aData);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsCbChaInd(tCdcORef oRef, int oData, tCdcTime timestamp) {
		super(m_MyEnumValues, oRef, oData, timestamp);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 * @param flags the flags value
	 */
	public tCdcEnsCbChaInd(tCdcORef oRef, int oData, tCdcTime timestamp, int flags) {
		super(m_MyEnumValues, oRef, oData, timestamp, flags);
	}

}
