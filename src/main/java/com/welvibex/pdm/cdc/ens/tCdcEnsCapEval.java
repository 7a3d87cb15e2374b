package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/**
 * Evaluation status. OK_ID 0 is "Ok", NOTICE_ID 1 is "Notice", ALARM_ID 2 is "Alarm" and NA 3 is
 * "Not available". Each constant equals its label's position.
 */
public class tCdcEnsCapEval extends tCdcEns {

	private static final long serialVersionUID = -7987306009751211466L;
	
	public static final int OK_ID = 0;
	public static final int NOTICE_ID=1;
	public static final  int ALARM_ID=2;
	public static final  int NA=3;
	
	private static String[] enumValues = {
		 "Ok","Notice","Alarm","Not available"
		};
	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 */
	public tCdcEnsCapEval(tCdcORef oRef,int aData) {
		super(enumValues, oRef, aData);
	}
	
	/**
	 * Takes a second object reference ahead of the value and forwards both, with the same labels.
	 */
	public tCdcEnsCapEval(tCdcORef oRef,tCdcORef oRefparent,int aData) {
		super(enumValues, oRef, oRefparent, aData);
	}

	
	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 * @param timestamp the time of event or change
	 */
	public tCdcEnsCapEval(tCdcORef oRef,int aData, tCdcTime timestamp) {
		super(enumValues, oRef, aData, timestamp);
	}

	/**
	 * Constructor
	 * @param oRef the object reference
	 * @param aData the data value
	 * @param timestamp the time of event or change
	 * @param qual the quality
	 */
	public tCdcEnsCapEval(tCdcORef oRef,int aData, tCdcTime timestamp, int qual) {
		// qual goes into the argument slot that the sibling classes fill with flags.
		super(enumValues, oRef, aData, timestamp, qual);
	}
}
