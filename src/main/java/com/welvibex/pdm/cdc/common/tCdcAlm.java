/*
 * Immutable alarm record holding a short name, a timestamp, severity, status and logbook codes, a
 * sequence number, and two optional data snapshots taken before and after the alarm. The integer
 * constants supply those codes. Logbook and status masks are single bits that can be OR'ed
 * together, while severity and status codes are compared as values. Every constructor chains down
 * to the eight-argument one, which stores each argument as given. The snapshot getters hand out
 * copies, and setSeqNb builds a new alarm instead of changing this one.
 */
package com.welvibex.pdm.cdc.common;

import java.io.Serializable;

public final class tCdcAlm implements Serializable
{
	/**
	 * 0x0ff sets all eight logbook bits, so it covers every logbook category defined below.
	 */
	public final static int LOGBOOKMASK_ALL 							= 0x0ff;
	public final static int LOGBOOKMASK_COMMUNICATION 		= 0x040;
	public final static int LOGBOOKMASK_CONFIGURATION 		= 0x010;
	public final static int LOGBOOKMASK_DIAGMAINTENANCE 	= 0x004;
	public final static int LOGBOOKMASK_INTERNALFAILURE 	= 0x080;
	public final static int LOGBOOKMASK_METERING 					= 0x008;
	public final static int LOGBOOKMASK_OPERATION 				= 0x020;
	public final static int LOGBOOKMASK_PROTECTION 				= 0x002;
	public final static int LOGBOOKMASK_TRIP 							= 0x001;
	
	public final static int SEVERITY_HIGH 																= 0x004;
	public final static int SEVERITY_LOW 															= 0x001;
	public final static int SEVERITY_MEDIUM 													= 0x002;
	public final static int SEVERITY_UNKNOWN 													= 0x000;
	
	public final static int STATUSMASK_ACTIVE 				= 0x002;
	public final static int STATUSMASK_HELD 					= 0x004;
	public final static int STATUSMASK_INACTIVE 			= 0x001;
	
	public final static int STATUS_ACTIVE 						= 0x002;
	public final static int STATUS_ENTRY 							= 0x100;
	public final static int STATUS_EXIT 							= 0x200;
	public final static int STATUS_HELD 							= 0x004;
	public final static int STATUS_INACTIVE 					= 0x001;
	/**
	 * PULSE is ENTRY and EXIT together: 0x100 | 0x200 = 0x300.
	 */
	public final static int STATUS_PULSE 							= 0x300;
	public final static int STATUS_UNKNOWN 						= 0x000;
	
	private static final long serialVersionUID = -1412493451025728963L;

	private final int mLogBook;
	private final String mShortName;
	private final int mSeverity;
	private final int mStatus;
	private final tCdcTime mTime;
	
	
	/**
	 * The constructor stores these arrays by reference without copying them, so a caller that
	 * later changes an entry in its array also changes this alarm's snapshot.
	 */
	private final tCdcCommon[] mDataSetBeforeAlm;
	private final tCdcCommon[] mDataSetAfterAlm;
	private final int mSeqNb;
	
	public tCdcAlm(final String shortName)
	{
		// Name-only alarm: no time, severity 0 (SEVERITY_UNKNOWN), status 0 (STATUS_UNKNOWN),
		// logbook 0 (no logbook bit), sequence number 0 and no snapshots.
		this(shortName, null, 0, 0, 0);
	}
	
	public tCdcAlm(final String shortName, final tCdcTime time, final int severity, final int status, final int logBook)
	{
		this(shortName,time, severity, status, logBook, 0, null, null);
	}
	
	public tCdcAlm(final String shortName, final tCdcTime time, final int severity, final int status, final int logBook, final int seqNb, final tCdcCommon[] before, final tCdcCommon[] after)
	{
		mShortName = shortName;
		mTime = time;
		mSeverity = severity;
		mStatus = status;
		mLogBook = logBook;
		mSeqNb = seqNb;
		
		mDataSetBeforeAlm = before;
		mDataSetAfterAlm = after;
	}
	
	public final  tCdcCommon[] getDataSetAfterAlm()
	{
		// A non-empty array is returned as a shallow copy, so callers cannot replace its entries,
		// but the tCdcCommon objects themselves are shared; a null or empty array is returned as
		// it is.
		if( null != mDataSetAfterAlm && mDataSetAfterAlm.length > 0 )
		{
			final tCdcCommon rester [] = new tCdcCommon[mDataSetAfterAlm.length]; 
			System.arraycopy(mDataSetAfterAlm, 0, rester, 0, rester.length);
			return rester;
		}
		return mDataSetAfterAlm;
	}
	
	public final  tCdcCommon[] getDataSetBeforeAlm()
	{
		// Same copy rule as getDataSetAfterAlm, applied to the snapshot taken before the alarm.
		if( null != mDataSetBeforeAlm && mDataSetBeforeAlm.length > 0 )
		{
			final tCdcCommon rester [] = new tCdcCommon[mDataSetBeforeAlm.length]; 
			System.arraycopy(mDataSetBeforeAlm, 0, rester, 0, rester.length);
			return rester;
		}
		return mDataSetBeforeAlm;
	}

	public final  int getLogBook() {
		return mLogBook;
	}

	public final  int getSeqNb() {
		return mSeqNb;
	}

	public final  int getSeverity() {
		return mSeverity;
	}

	public final  String getShortName() {
		return mShortName;
	}

	public final  int getStatus() {
		return mStatus;
	}

	public final  tCdcTime getTime() {
		return mTime;
	}
	
	public final tCdcAlm setSeqNb(final int seqNb)
	{
		// Keeps every other field, including the same snapshot arrays, and returns a new alarm;
		// the receiver is left unchanged.
		return new tCdcAlm(mShortName,mTime,mSeverity,mStatus,mLogBook,seqNb,mDataSetBeforeAlm,mDataSetAfterAlm);
	}

	@Override
	public final String toString()
	{
		// String.valueOf turns a null short name into "null". Snapshot sizes are appended only
		// when the arrays exist, e.g. "Trip - Before[3] - After[2]".
		String rester = String.valueOf(mShortName);
		
		if( null != mDataSetBeforeAlm )
			rester += " - Before[" + mDataSetBeforeAlm.length + "]";
		
		if( null != mDataSetAfterAlm )
			rester += " - After[" + mDataSetAfterAlm.length + "]";
		
		return rester;
	}
}
