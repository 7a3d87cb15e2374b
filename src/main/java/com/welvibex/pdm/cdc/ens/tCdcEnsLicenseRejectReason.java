package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * License rejection reason, with nine codes from 0 to 8 and no N/A entry. The constant names and
 * label wording differ, so match them by value: constant 6 pairs with the seventh label.
 */
public class tCdcEnsLicenseRejectReason extends tCdcEns
{
	private static final long serialVersionUID = 4477472369113946877L;
	
	public static final int INVALID_SIGNATURE = 0;
	
	public static final int HOST_ID_MISMATCH = 1;
	
	public static final int EXPIRATION_DATE_PAST = 2;
	
	public static final int VERSION_UNSUPPORTED = 3;
	
	public static final int NOT_SCHNEIDER_LICENSE = 4;
	
	public static final int EXCEED_MAX_LICENSES = 5;
	
	public static final int NOVA_APP_DOES_NOT_EXIST = 6;
	
	public static final int RUN_BOOTLOADER_MODE = 7;
	
	public static final int ALREADY_INSTALLED = 8;


	/**
	 * Inserting a label shifts every later reason code. Appending keeps the existing codes stable.
	 */
	private static String[] enumValues = {
		"Invalid signature",
		"Host ID mismatch",
		"Expiration date is in the past",
		"Version not supported",
		"Not a Vendorco license",
		"Exceeded maximum licenses",
		"NovA App does not exist in BU",
		"BU is running in bootloader mode",
		"License already installed"
	};
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsLicenseRejectReason (tCdcORef oRef, int aData) {
		super(enumValues, oRef, aData);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsLicenseRejectReason(tCdcORef oRef, int oData, tCdcTime timestamp) {
		super(enumValues, oRef, oData, timestamp);
	}
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param oData the data value
	 * @param timestamp the time of event or change
	 * @param flags the flags value
	 */
	public tCdcEnsLicenseRejectReason(tCdcORef oRef, int oData, tCdcTime timestamp, int flags) {
		super(enumValues, oRef, oData, timestamp, flags);
	}
	
	public tCdcEnsLicenseRejectReason(tCdcORef oRef, tCdcORef oParent, int oData) {
		super(enumValues, oRef, oParent, oData);
	}
}
