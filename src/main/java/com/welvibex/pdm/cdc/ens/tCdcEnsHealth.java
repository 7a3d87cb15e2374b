package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * Health status with five labels at positions 0 to 4. Na, value 4, is the last entry; adding a
 * state before it changes its number.
 */
public final class tCdcEnsHealth extends tCdcEns {
	
	private static final long serialVersionUID = 7635616226450130766L;
	
	/**
	 * Ok is 1, not 0; a value of 0 means not evaluated.
	 */
	public static final int NotEvaluated = 0;
	public static final int Ok = 1;
	public static final int Warning = 2;
	public static final int Malfunction = 3;
	public static final int Na = 4;
	
	/**
	 * Enum values:<br>
	 * 			NotEvaluated: Not evaluated<br>
	 *          Ok: Ok<br>
	 *          Warning: Warning<br>
	 *          Malfunction: Malfunction<br>
	 *          Na : N/A
	 */
private static final String[] m_MyEnumValues = { "Not evaluated", "Ok", "Warning", "Malfunction", "N/A" };
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsHealth(tCdcORef oRef, int aData) {
		super(m_MyEnumValues, oRef, aData);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsHealth(tCdcORef oRef, int oData, tCdcTime timestamp) {
		super(m_MyEnumValues, oRef, oData, timestamp);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 * @param flags the flags value
	 */
	public tCdcEnsHealth(tCdcORef oRef, int oData, tCdcTime timestamp, int flags) {
		super(m_MyEnumValues, oRef, oData, timestamp, flags);
	}

}
