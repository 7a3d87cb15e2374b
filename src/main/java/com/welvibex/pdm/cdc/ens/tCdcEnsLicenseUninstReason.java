package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * License uninstall reason. USER_REQUEST is 0 and EXPIRATION is 1, with no N/A entry, so any other
 * value has no label here.
 */
public class tCdcEnsLicenseUninstReason extends tCdcEns
{
	private static final long serialVersionUID = -1590125460546979977L;
	
	public static final int USER_REQUEST = 0;
	
	public static final int EXPIRATION = 1;
	
	private static String[] enumValues = {
		"User request",
		"Expiration"
	};
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsLicenseUninstReason (tCdcORef oRef, int aData) {
		super(enumValues, oRef, aData);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsLicenseUninstReason(tCdcORef oRef, int oData, tCdcTime timestamp) {
		super(enumValues, oRef, oData, timestamp);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 * @param flags the flags value
	 */
	public tCdcEnsLicenseUninstReason(tCdcORef oRef, int oData, tCdcTime timestamp, int flags) {
		super(enumValues, oRef, oData, timestamp, flags);
	}
	
	/**
	 * Takes a second object reference ahead of the value and forwards both, with the same labels.
	 */
	public tCdcEnsLicenseUninstReason(tCdcORef oRef, tCdcORef oParent, int oData) {
		super(enumValues, oRef, oParent, oData);
	}
}
