package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * Mode or behaviour status. On is 0, Blocked 1, Test 2, TestBloched 3, Off 4 and Na 5, matching
 * the label positions.
 */
public final class tCdcEnsModBeh extends tCdcEns {
	
	private static final long serialVersionUID = 281624002174690688L;
	
	public static final int On = 0;
	public static final int Blocked = 1;
	public static final int Test = 2;
	/**
	 * Value 3 carries the label "TestBlocked"; the constant keeps its own spelling.
	 */
	public static final int TestBloched = 3;
	public static final  int Off = 4;
	public static final int Na = 5;
	
	/**
	 * Enum values:<br>
	 * 			On: On<br>
	 *          Blocked: Blocked<br>
	 *          Test: Test<br>
	 *          TestBlocked: Test/Blocked<br>
	 *          Off : Off<br>
	 *          N/A : N/A
	 */
private static final String[] m_MyEnumValues = { "On", "Blocked", "Test", "TestBlocked", "Off", "N/A"};
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsModBeh(tCdcORef oRef, int aData) {
		super(m_MyEnumValues, oRef, aData);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsModBeh(tCdcORef oRef, int oData, tCdcTime timestamp) {
		super(m_MyEnumValues, oRef, oData, timestamp);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 * @param flags the flags value
	 */
	public tCdcEnsModBeh(tCdcORef oRef, int oData, tCdcTime timestamp, int flags) {
		super(m_MyEnumValues, oRef, oData, timestamp, flags);
	}

	/**
	 * Takes a second object reference ahead of the value and forwards both, with the same labels.
	 */
	public tCdcEnsModBeh(tCdcORef oRef, tCdcORef oRefParent, int oData) {
		super(m_MyEnumValues, oRef, oRefParent, oData);
	}

}
