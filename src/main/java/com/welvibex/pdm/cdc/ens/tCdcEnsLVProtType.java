package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * Protection type. The number inside each label is not the stored value: LS0 is 0 but shows "2.0
 * (LS0)", and LSI is 2 but shows "5.0 (LSI)". Na is 5.
 */
public final class tCdcEnsLVProtType extends tCdcEns {
	
	private static final long serialVersionUID = -8343599072110412393L;
	
	public static final int LS0 = 0;
	public static final int LI = 1;
	public static final int LSI = 2;
	public static final int LSIG = 3;
	public static final int LSIV = 4;
	public static final int Na = 5;
	
	
	/**
	 * Enum values:<br>
	 * 			LS0: 2.0 (LS0)<br>
	 *          LI: 3.0 (LI)<br>
	 *          LSI: 5.0 (LSI)<br>
	 *          LSIG: 6.0 (LSIG)<br>
	 *          LSIV: 7.0 (LSIV)<br>
	 *          Na : N/A
	 */
private static final String[] m_MyEnumValues = { "2.0 (LS0)", "3.0 (LI)", "5.0 (LSI)", "6.0 (LSIG)", "7.0 (LSIV)", "N/A" };
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsLVProtType(tCdcORef oRef, int aData) {
		super(m_MyEnumValues, oRef, aData);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsLVProtType(tCdcORef oRef, int oData, tCdcTime timestamp) {
		super(m_MyEnumValues, oRef, oData, timestamp);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 * @param flags the flags value
	 */
	public tCdcEnsLVProtType(tCdcORef oRef, int oData, tCdcTime timestamp, int flags) {
		super(m_MyEnumValues, oRef, oData, timestamp, flags);
	}
	
	/**
	 * Takes a second object reference ahead of the value and forwards both, with the same labels.
	 */
	public tCdcEnsLVProtType(tCdcORef oRef, tCdcORef oParentRef, int oData) {
		super(m_MyEnumValues, oRef, oParentRef, oData);
	}

}
