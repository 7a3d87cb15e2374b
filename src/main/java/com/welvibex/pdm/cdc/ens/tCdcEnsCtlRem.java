package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * Control location. Local is 0, Remote is 1 and Na is 2, matching the positions of their labels.
 * Keep the constants and the label array in the same order when editing either.
 */
public final class tCdcEnsCtlRem extends tCdcEns {
	
	private static final long serialVersionUID = -4925349577208567254L;
	
	public static final int Local = 0;
	public static final int Remote = 1;
	public static final int Na = 2;
	
	/**
	 * Enum values:<br>
	 * 			Local: Local<br>
	 *          Remote: Remote<br>
	 *          Na : N/A
	 */
private static final String[] m_MyEnumValues = { "Local", "Remote", "N/A" };
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsCtlRem(tCdcORef oRef, int aData) {
		super(m_MyEnumValues, oRef, aData);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsCtlRem(tCdcORef oRef, int oData, tCdcTime timestamp) {
		super(m_MyEnumValues, oRef, oData, timestamp);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 * @param flags the flags value
	 */
	public tCdcEnsCtlRem(tCdcORef oRef, int oData, tCdcTime timestamp, int flags) {
		super(m_MyEnumValues, oRef, oData, timestamp, flags);
	}

	/**
	 * Takes a second object reference ahead of the value and forwards both, with the same labels.
	 */
	public tCdcEnsCtlRem(tCdcORef oRef, tCdcORef oRefParent, int aData) {
		super(m_MyEnumValues, oRef, oRefParent, aData);
	}
}
