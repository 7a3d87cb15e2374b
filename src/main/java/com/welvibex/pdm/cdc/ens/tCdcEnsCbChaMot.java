package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * Motor presence. MotorIsPresent 0 shows as "Present", MotorIsAbsent 1 as "Absent" and Na 2 as
 * "N/A". The constants must stay in step with the label order.
 */
public final class tCdcEnsCbChaMot extends tCdcEns {
	
	private static final long serialVersionUID = 7635616226450130766L;
	
	public static final int MotorIsPresent = 0;
	public static final int MotorIsAbsent = 1;
	public static final int Na = 2;
	
	/**
	 * Enum values:<br>
	 * 			MotorIsPresent: Present<br>
	 *          MotorIsAbsent: Absent<br>
	 *          Na : N/A
	 */
private static final String[] m_MyEnumValues = { "Present", "Absent", "N/A" };
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsCbChaMot(tCdcORef oRef, int aData) {
		// Every constructor passes the same labels. Only the timestamp and flags arguments vary.
		super(m_MyEnumValues, oRef, aData);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsCbChaMot(tCdcORef oRef, int oData, tCdcTime timestamp) {
		super(m_MyEnumValues, oRef, oData, timestamp);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 * @param flags the flags value
	 */
	public tCdcEnsCbChaMot(tCdcORef oRef, int oData, tCdcTime timestamp, int flags) {
		super(m_MyEnumValues, oRef, oData, timestamp, flags);
	}

}
