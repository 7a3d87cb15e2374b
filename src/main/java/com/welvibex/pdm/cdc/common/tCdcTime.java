/*
 * Timestamp value paired with a quality bit set made of the three flags below; the query methods
 * test those bits.
 */
package com.welvibex.pdm.cdc.common;

import java.io.Serializable;

public final class tCdcTime implements Serializable
{
	public final static int ClockFailure 						= 0x02;
	public final static int ClockNotSynchronized 		= 0x01;
	public final static int LeapSecondsUnknown 			= 0x04;
	
	private static final long serialVersionUID = 5845421957973467456L;
	
	private final long mMse;
	private final int mTq;
	
	/**
	 * Unknown time: zero with every flag set, so isValid, isSynchronized, isAbsolute and
	 * isRelative all return false.
	 */
	public tCdcTime()
	{
		mMse = 0l;
		mTq = ClockFailure | ClockNotSynchronized | LeapSecondsUnknown;
	}
	
	public tCdcTime(final long mse)
	{
		mMse = mse;
		mTq = 0;
	}
	
	public tCdcTime(final long mse, final int tq)
	{
		mMse = mse;
		mTq = tq;
	}
	
	/**
	 * Ignores this instance's state and returns the current System.currentTimeMillis value with a
	 * clear quality.
	 */
	public final tCdcTime GetCurrentTime()
	{
		final long ct = System.currentTimeMillis();
		return new tCdcTime(ct, 0);
	}
	
	public final long getMse()
	{
		return mMse;
	}
	
	public final int getTq() {
		return mTq;
	}
	
	public final boolean isAbsolute()
	{
		return (mTq & (ClockFailure | LeapSecondsUnknown)) == 0;
	}
	
	/**
	 * True only when leap seconds are unknown but the clock has not failed; for example, tq 0x05
	 * masks to 0x04.
	 */
	public final boolean isRelative()
	{
		return (mTq & (ClockFailure | LeapSecondsUnknown)) == LeapSecondsUnknown;
	}
	
	public final boolean isSynchronized()
	{
		return (mTq & ClockNotSynchronized) == 0;
	}
	
	public final boolean isValid()
	{
		return (mTq & ClockFailure) == 0;
	}
	
	@Override
	public final String toString()
	{
		return ("mse = " + mMse + "\n" + "quality = " + mTq); 
	}
}
