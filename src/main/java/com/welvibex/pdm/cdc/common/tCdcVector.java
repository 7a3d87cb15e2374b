/*
 * Immutable magnitude-and-angle pair with a mutable Builder. newBuilder starts from zero or from
 * an existing vector, the setters change only the builder, and build creates a new vector.
 */
package com.welvibex.pdm.cdc.common;

import java.io.Serializable;

public final class tCdcVector implements Serializable
{
	private static final long serialVersionUID = 5333241426333021880L;
	
	private final float mMag;
	private final float mAng;
	
	public tCdcVector()
	{
		mMag = 0.0f;
		mAng = 0.0f;
	}
	
	public tCdcVector(final float mag)
	{
		mMag = mag;
		mAng = 0.0f;
	}
	
	public tCdcVector(final float mag, final float ang)
	{
		mMag = mag;
		mAng = ang;
	}
	
	public final float getAng() {
		return mAng;
	}

	public final float getMag() {
		return mMag;
	}
	
	public final static Builder newBuilder()
	{
		return new Builder();
	}
	
	public final static Builder newBuilder(final tCdcVector vector)
	{
		return new Builder(vector);
	}
	
	@Override
	public String toString()
	{
		return "mag = " + mMag + "\n" + "ang = " + mAng;
	}
	
	public final static class Builder
	{
		private float mBMag = 0.0f;
		private float mBAng = 0.0f;
		
		private Builder()
		{

		}
		
		/**
		 * A null source gives the same zero start as newBuilder().
		 */
		private Builder(final tCdcVector vector)
		{
			if( null == vector )
			{
				mBMag = 0.0f;
				mBAng = 0.0f;
			}
			else
			{
				mBMag = vector.getMag();
				mBAng = vector.getAng();
			}
		}
		
		public final tCdcVector build()
		{
			return new tCdcVector(mBMag, mBAng);
		}
		
		public final float getAng() {
			return mBAng;
		}

		public final float getMag() {
			return mBMag;
		}
		
		/**
		 * Setters return the builder for chaining; for example, newBuilder(v).setAng(90f).build()
		 * keeps v's magnitude and leaves v unchanged.
		 */
		public final Builder setAng(final float ang)
		{
			mBAng = ang;
			return this;
		}
		
		public final Builder setMag(final float mag)
		{
			mBMag = mag;
			return this;
		}
	}
}
