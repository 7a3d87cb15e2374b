package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * Closing capability. NotReadyToClose is 0, ReadyToClose is 1 and Na is 2, matching the label
 * positions. Keep the constants and labels in the same order.
 */
public class tCdcEnsCbClsCap extends tCdcEns {

	private static final long serialVersionUID = -8869373663524188982L;

	/**
	 * Value 0 means not ready to close, not N/A.
	 */
	public static final int NotReadyToClose = 0;
	public static final int ReadyToClose = 1;
	public static final int Na= 2;
	
	/**
	 *  Enum values:<br>
	 *  NotReadyToClose : Not Ready To Close
	 *  ReadyToClose : Ready To Close
	 *  Na : N/A	 
	 * 
	 */
private static final String[] m_MyEnumValues = { "Not ready to close", "Ready to close", "N/A" };
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsCbClsCap(tCdcORef oRef, int aData) {
		super(m_MyEnumValues, oRef, aData);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsCbClsCap(tCdcORef oRef, int oData, tCdcTime timestamp) {
		super(m_MyEnumValues, oRef, oData, timestamp);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 * @param flags the flags value
	 */
	public tCdcEnsCbClsCap(tCdcORef oRef, int oData, tCdcTime timestamp, int flags) {
		super(m_MyEnumValues, oRef, oData, timestamp, flags);
	}

}
