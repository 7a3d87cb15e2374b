package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * Enumerated communication-type status. The constants NFC_BT_ZB to UNDEFINED are 0 to 3, matching
 * the positions of their labels in ENUM_VALUES. Add, remove or reorder labels and constants
 * together, or the numbers will pair with the wrong labels.
 */
public class CdcEnsCommType extends tCdcEns {

	/**
	 * WIRELESS NFC + BT + ZB
	 */
	public static final int NFC_BT_ZB = 0;
	
	/**
	 * WIRELESS NFC ONLY
	 */
	public static final int NFC_ONLY = 1;
	
	/**
	 * NOT AVAILABLE
	 */
	public static final int NA = 2;
	
	/**
	 * UNDEFINED
	 */
	public static final int UNDEFINED = 3;
	
	private static final long serialVersionUID = 1570455386L;

    /**
     * Enum values:<br>
     * WIRELESS NFC + BT + ZB: Wireless NFC + BT + ZB<br>
     * WIRELESS NFC ONLY: Wireless NFC only<br>
     * NOT AVAILABLE: Not available<br>
     * UNDEFINED: Undefined<br>
     */
     private static final String[] ENUM_VALUES = {
     "Wireless NFC + BT + ZB",
     "Wireless NFC only",
     "Not available",
     "Undefined"
     };

    /**
     * Constructor
     * @param oRef the object reference
     * @param aData the data value
     */
    public CdcEnsCommType(tCdcORef oRef, int aData) {
		// All three constructors pass the same static label array, so every instance shares one
		// label set. They differ only in the extra timestamp and flags arguments.
		super(ENUM_VALUES, oRef, aData);
	}

    /**
     * Constructor
     * @param oRef the object reference
     * @param oData the data value
     * @param time the time value
     */
	public CdcEnsCommType(tCdcORef oRef, int oData, tCdcTime time) {
		super(ENUM_VALUES, oRef, oData, time);
	}

    /**
     * Constructor
     * @param oRef the object reference
     * @param oData the data value
     * @param time the time value
     * @param flags the flags value
     */
	public CdcEnsCommType(tCdcORef oRef, int oData, tCdcTime time, int flags) {
		super(ENUM_VALUES, oRef, oData, time, flags);
	}
}
