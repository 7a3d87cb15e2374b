package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * Operating behaviour. Fast is 0, Standard is 1 and Na is 2, matching the label positions in
 * m_MyEnumValues.
 */
public final class tCdcEnsOpDlBeh extends tCdcEns {
	
	private static final long serialVersionUID = -1521860884053491986L;
	
	public static final int Fast = 0;
	/**
	 * Value 1 shows as the abbreviation "Std", not "Standard".
	 */
	public static final int Standard = 1;
	public static final int Na = 2;
	
	/**
	 * Enum values:<br>
	 * 			Fast: Fast<br>
	 *          Std: Standard<br>
	 *          N/A : N/A
	 */
private static final String[] m_MyEnumValues = { "Fast", "Std", "N/A" };
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsOpDlBeh(tCdcORef oRef, int aData) {
		super(m_MyEnumValues, oRef, aData);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsOpDlBeh(tCdcORef oRef, int oData, tCdcTime timestamp) {
		super(m_MyEnumValues, oRef, oData, timestamp);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 * @param flags the flags value
	 */
	public tCdcEnsOpDlBeh(tCdcORef oRef, int oData, tCdcTime timestamp, int flags) {
		super(m_MyEnumValues, oRef, oData, timestamp, flags);
	}

}
