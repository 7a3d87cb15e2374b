package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * Control mode. Automatic 0 shows as "Auto", Manual 1 as "Manu" and Na 2 as "N/A". The labels are
 * abbreviations of the constant names, and the constants equal their label positions.
 */
public final class tCdcEnsCtlAuto extends tCdcEns {
	
	private static final long serialVersionUID = -8690219711040074039L;
	
	public static final int Automatic = 0;
	public static final int Manual = 1;
	public static final int Na = 2;
	
	/**
	 * Enum values:<br>
	 * 			Automatic: Auto<br>
	 *          Manual: Manu<br>
	 *          Na : N/A
	 */
private static final String[] m_MyEnumValues = { "Auto", "Manu", "N/A" };
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsCtlAuto(tCdcORef oRef, int aData) {
		super(m_MyEnumValues, oRef, aData);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsCtlAuto(tCdcORef oRef, int oData, tCdcTime timestamp) {
		super(m_MyEnumValues, oRef, oData, timestamp);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 * @param flags the flags value
	 */
	public tCdcEnsCtlAuto(tCdcORef oRef, int oData, tCdcTime timestamp, int flags) {
		super(m_MyEnumValues, oRef, oData, timestamp, flags);
	}

	/**
	 * Takes a second object reference ahead of the value and forwards both, with the same labels.
	 */
	public tCdcEnsCtlAuto(tCdcORef oRef, tCdcORef oRefParent, int aData) {
		super(m_MyEnumValues, oRef, oRefParent, aData);
	}
}
