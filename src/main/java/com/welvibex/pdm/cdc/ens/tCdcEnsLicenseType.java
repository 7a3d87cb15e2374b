package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * License type, with three codes from 0 to 2 and no N/A entry. Each constant equals the index of
 * its label.
 */
public class tCdcEnsLicenseType extends tCdcEns
{
	private static final long serialVersionUID = -6562299208331783977L;
	
	public static final int PERIODIC_LICENSE = 0;
	
	public static final int PERPETUAL_LICENSE = 1;
	
	public static final int SCHNEIDER_SERVICE_LICENSE = 2;

	/**
	 * Appending keeps existing codes; reordering changes which label an existing value pairs with.
	 */
	private static String[] enumValues = {
		"Periodic License", 
		"Perpetual License",
		"Vendorco Service License"
	};
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsLicenseType (tCdcORef oRef, int aData) {
		super(enumValues, oRef, aData);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsLicenseType(tCdcORef oRef, int oData, tCdcTime timestamp) {
		super(enumValues, oRef, oData, timestamp);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 * @param flags the flags value
	 */
	public tCdcEnsLicenseType(tCdcORef oRef, int oData, tCdcTime timestamp, int flags) {
		super(enumValues, oRef, oData, timestamp, flags);
	}
	
	public tCdcEnsLicenseType(tCdcORef oRef, tCdcORef oParent, int oData) {
		super(enumValues, oRef, oParent, oData);
	}
}
