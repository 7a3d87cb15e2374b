package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * Maintenance level, with five codes from 0 to 4, ordered from local adaptation up to
 * manufacturer. There is no N/A entry, and each constant is the index of its label.
 */
public class tCdcEnsMaintLevel extends tCdcEns
{
	private static final long serialVersionUID = 266917821887213852L;
	
	/**
	 * Local adaptation
	 */
	public static final int LOCAL_ADAPT = 0;
	
	/**
	 * Commissioning
	 */
	public static final int COMMISSIONING = 1;
	
	/**
	 * Basic
	 */
	public static final int BASIC = 2;
	
	/**
	 * Standard
	 */
	public static final int STANDARD = 3;
	
	/**
	 * Manufacturer
	 */
	public static final int MANUFACTURER = 4;

	/**
	 * Enumeration values
	 */
	private static String[] enumValues = {
		"Local adaptation", 
		"Commissioning",
		"Basic",
		"Standard",
		"Manufacturer"
	};
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsMaintLevel (tCdcORef oRef, int aData) {
		super(enumValues, oRef, aData);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsMaintLevel(tCdcORef oRef, int oData, tCdcTime timestamp) {
		super(enumValues, oRef, oData, timestamp);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 * @param flags the flags value
	 */
	public tCdcEnsMaintLevel(tCdcORef oRef, int oData, tCdcTime timestamp, int flags) {
		super(enumValues, oRef, oData, timestamp, flags);
	}
	
	/**
	 * Takes a second object reference ahead of the value and forwards both, with the same labels.
	 */
	public tCdcEnsMaintLevel(tCdcORef oRef, tCdcORef parent, int oData) {
		super(enumValues, oRef, parent, oData);
	}
}
