/*
 * Linear mapping between raw integers and floats. int2float computes value * scale + offset, and
 * float2int inverts it with rounding.
 */
package com.welvibex.pdm.cdc.common;

import java.io.Serializable;

public final class tCdcScaledValueConfig implements Serializable
{
	private static final long serialVersionUID = 7150405516054223056L;
	
	private final float mScaleFactor;
	private final float mOffSet;
	
	public tCdcScaledValueConfig()
	{
		mScaleFactor = 1.0f;
		mOffSet = 0.0f;
	}
	
	public tCdcScaledValueConfig(final float scaleFactor)
	{
		// A zero, negative or NaN scale factor falls back to 1.0, which keeps the division in
		// float2int finite.
		if( scaleFactor > 0.0f )
		{
			mScaleFactor = scaleFactor;
		}
		else
		{
			mScaleFactor = 1.0f;
		}
		
		mOffSet = 0.0f;
	}
	
	public tCdcScaledValueConfig(final float scaleFactor, final float offSet)
	{
		if( scaleFactor > 0.0f )
		{
			mScaleFactor = scaleFactor;
		}
		else
		{
			mScaleFactor = 1.0f;
		}
		
		mOffSet = offSet;
	}
	
	public final int float2int(final float value)
	{
		// Example with scale 0.1 and offset 5: 17.3 gives round(12.3 / 0.1) = 123, and
		// int2float(123) gives back about 17.3.
		return((int)Math.round((value - mOffSet)/mScaleFactor));		
	}
	
	public final float getOffSet()
	{
		return mOffSet;
	}
	
	public final float getScaleFactor()
	{
		return mScaleFactor;
	}
	
	public final float int2float(final int value)
	{
		return((value * mScaleFactor) + mOffSet);
	}
	
	@Override
	public final String toString()
	{
		String rester = "scaleFactor = " + mScaleFactor;
		rester += "\noffset = " + mOffSet;
		return rester;
	}
}
