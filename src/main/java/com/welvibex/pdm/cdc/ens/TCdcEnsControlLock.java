package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.tCdcEns;

public class TCdcEnsControlLock extends tCdcEns {

	private static final long serialVersionUID = 3882848158009389582L;

	
	/**
	 * Enum values:<br>
	 * 			NONE: None<br>
	 *			DIGITALIO: DigitalIO
	 */
	private static final String[] myEnumValues = { "None", "DigitalIO" };

	private static final int NONE=0;
	private static final int DIGITALIO=1;

	/**
	 * The passed array is ignored; the class's own enum values are always used.
	 * @param myEnumValues ignored
	 * @param oRef the object reference
	 * @param data the data value
	 */
	public TCdcEnsControlLock(String[] myEnumValues, tCdcORef oRef, int data) {
		// The class name qualifies myEnumValues because the parameter of the same name shadows the
		// static field. Unqualified, the caller's array would be passed on instead.
		super(TCdcEnsControlLock.myEnumValues, oRef, data);
	}

	/**
	 * @return the myenumvalues
	 */
	public static String[] getMyenumvalues() {
		// Returns the shared array itself rather than a copy.
		return myEnumValues;
	}

	/**
	 * @return the none
	 */
	public static int getNone() {
		return NONE;
	}

	/**
	 * @return the digitalio
	 */
	public static int getDigitalio() {
		return DIGITALIO;
	}

}
