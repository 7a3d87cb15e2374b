package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * Error-code status with no named constants. A code is the index of its label, from 0 for
 * ERR_NoError up to 24 for ERR_UnsupportedDestination.
 */
public class CdcEnsErrorCU extends tCdcEns
{
	private static final long serialVersionUID = -4620843624708964709L;
	
    /**
     * Appending a label keeps existing codes stable, but inserting or reordering shifts every code
     * after it. The trailing comma adds no element.
     */
    private static final String[] ENUM_VALUES = {
    	"ERR_NoError",
    	"ERR_UserRight",
    	"ERR_AskedRight",
    	"ERR_UnableToRead",
    	"ERR_UnableToWrite",
    	"ERR_UnableToExecute",
    	"ERR_NotEnoughMemory",
    	"ERR_NotEnoughSpace",
    	"ERR_UnavailableResource",
    	"ERR_NotExist",
    	"ERR_AlreadyExist",
    	"ERR_OutOfOrder",
    	"ERR_MemoryFault",
    	"ERR_TooLongString",
    	"ERR_TooSmallBuffer",
    	"ERR_TooBigBuffer",
    	"ERR_BadInputArg",
    	"ERR_UnsupportedSecurity",
    	"ERR_UnsupportedComponents",
    	"ERR_UnsupportedService",
    	"ERR_UnsupportedInput",
    	"ERR_InternalError",
    	"ERR_TimeOut",
    	"ERR_Checksum",
    	"ERR_UnsupportedDestination",
    };
	
	/**
	 * Constructor.
	 * @param oRef Object Reference.
	 * @param data Data.
	 */
	public CdcEnsErrorCU(tCdcORef oRef, int data) {
		super(ENUM_VALUES,oRef,data);
	}
	
	/**
	 * Constructor.
	 * @param oRef Object Reference.
	 * @param data Data.
	 * @param ts Timestamp
	 */
	public CdcEnsErrorCU(tCdcORef oRef, int data, tCdcTime ts) {
		super(ENUM_VALUES,oRef,data,ts);
	}
	
	/**
	 * Constructor.
	 * @param oRef Object Reference.
	 * @param data Data.
	 * @param ts Timestamp
	 * @param flags Flags
	 */
	public CdcEnsErrorCU(tCdcORef oRef, int data, tCdcTime ts, int flags) {
		super(ENUM_VALUES,oRef,data,ts,flags);
	}
}
