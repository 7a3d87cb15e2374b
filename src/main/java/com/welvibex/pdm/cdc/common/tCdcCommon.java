/*
 * Abstract base for data objects that carry a type tag, a source reference, an optional
 * destination reference, a quality bit set and a timestamp. Each constructor that takes a time
 * replaces null with one shared unknown-time instance. Constructors without a quality argument use
 * tCdcQuality.Good.
 */
package com.welvibex.pdm.cdc.common;

import java.io.Serializable;

public abstract class tCdcCommon implements Serializable
{
	private static final long serialVersionUID 		= 4279671646127098661L;
	/**
	 * The default tCdcTime is zero with all quality flags set, so isValid() is false. One instance
	 * is shared by every object built without a time.
	 */
	private static final tCdcTime m_UnknownTime		= new tCdcTime();
	private final ePdmType mPdmType;
	private final tCdcORef mSrc;
	private final tCdcORef mDst;
	private final int mQuality;
	private tCdcTime mTime;
	
	/**
	 * Copies source, destination, time and quality from another object but takes a new type; a
	 * null audit throws NullPointerException.
	 */
	public tCdcCommon(final ePdmType pdmType, final tCdcCommon audit)
	{
		this(pdmType, audit.getSrc(), audit.getDst(), audit.getTime(), audit.getQuality());
	}
	
	public tCdcCommon(final ePdmType pdmType, final tCdcORef src)
	{
		mPdmType = pdmType;
		mSrc = src;
		mDst = null;
		mQuality = tCdcQuality.Good;
		mTime = m_UnknownTime;
	}
	
	public tCdcCommon(final ePdmType pdmType, final tCdcORef src, final tCdcORef dst, final tCdcTime time)
	{
		mPdmType = pdmType;
		mSrc = src;
		mDst = dst;
		mQuality = tCdcQuality.Good;
		
		if( null == time )
		{
			mTime = m_UnknownTime;
		}
		else
		{
			mTime = time;
		}
	}

	public tCdcCommon(final ePdmType pdmType, final tCdcORef src, final tCdcORef dst, final tCdcTime time, final int quality)
	{
		mPdmType = pdmType;
		mSrc = src;
		mDst = dst;
		mQuality = quality;
		
		if( null == time )
		{
			mTime = m_UnknownTime;
		}
		else
		{
			mTime = time;
		}
	}
	
	public tCdcCommon(final ePdmType pdmType, final tCdcORef src, final tCdcTime time)
	{
		mPdmType = pdmType;
		mSrc = src;
		mDst = null;
		mQuality = tCdcQuality.Good;
		
		if( null == time )
		{
			mTime = m_UnknownTime;
		}
		else
		{
			mTime = time;
		}
	}
	
	
	public final  tCdcORef getDst()
	{
		return mDst;
	}

	public final  ePdmType getPdmType()
	{
		return mPdmType;
	}

	public final  int getQuality()
	{
		return mQuality;
	}

	public final  tCdcORef getSrc()
	{
		return mSrc;
	}
	
	public final  tCdcTime getTime()
	{
		return mTime;
	}
	
	/**
	 * The time is the only mutable field. This setter stores its argument as given, without the
	 * null-to-unknown substitution the constructors apply.
	 */
	public void  setTime(final tCdcTime time)
	{
		mTime = time;
	}
}
