/*
 * Holds one simple controllable status value as a tCdcSpc message: a boolean stVal plus a
 * selection flag, a control number and an origin, on top of the source, destination, time and
 * quality kept by tCdcCommon. Instances are immutable. The nested Builder collects fields through
 * chained setters, can start from an existing instance so that only a few fields change, and hands
 * them all to the full constructor in build().
 */
package com.welvibex.pdm.cdc;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcOrigin;
import com.welvibex.pdm.cdc.common.tCdcTime;

public final class tCdcSpc extends tCdcCommon
{

	/**
	 * One origin object shared as the default by the short constructors and by every fresh
	 * Builder, so all of those instances refer to the same tCdcOrigin.
	 */
	static final private tCdcOrigin UnknownOrigin = new tCdcOrigin();
	
	private final int mCtlNum;
	
	private final tCdcOrigin mOrigin;

	private final boolean mStSeld;

	private final boolean mStVal;
	
	private static final long serialVersionUID = 1845691291082218719L;

	public tCdcSpc(tCdcORef aSrc, boolean aStVal)
	{
		// Defaults are no destination, a null time, quality 0, the shared unknown origin, control
		// number 0 and not selected.
		this(aSrc, null, null, 0, UnknownOrigin, 0, false, aStVal);
	}

	public tCdcSpc(tCdcORef aSrc, boolean aStVal, tCdcTime aTime)
	{
		// Same defaults as the two-argument form, but the given time is kept.
		this(aSrc, null, aTime, 0 , UnknownOrigin, 0, false, aStVal);
	}

	public tCdcSpc(tCdcORef aSrc, tCdcORef aDst, tCdcTime aTime, int aQuality, tCdcOrigin aOrigin, int aCtlNum, boolean aStSeld, boolean aStVal)
	{
		// The common fields go to tCdcCommon tagged as tCdcSpc. aOrigin is stored as given, null
		// included, and toString then prints it as null.
		super(ePdmType.tCdcSpc, aSrc, aDst, aTime, aQuality);
		mOrigin = aOrigin;
		mCtlNum = aCtlNum;
		mStSeld = aStSeld;
		mStVal = aStVal;
	}

	public static final Builder newBuilder()
	{
		return new Builder();
	}

	/**
	 * Preloads every field from aCdc, or uses the same defaults as newBuilder() when aCdc is null.
	 */
	public static final Builder newBuilder(tCdcSpc aCdc)
	{
		return new Builder(aCdc);
	}

	public final int getCtlNum()
	{
		return mCtlNum;
	}

	public final tCdcOrigin getOrigin()
	{
		return mOrigin;
	}

	public final boolean getStSeld()
	{
		return mStSeld;
	}

	public final boolean getStVal()
	{
		return mStVal;
	}
	
	public static final class Builder
	{
		
		private int mBCtlNum;
		
		private tCdcORef mBDst;

		private tCdcORef mBSrc;
		
		private tCdcOrigin mBOrigin;

		private tCdcTime mBTime;
	
		private int mBQuality;

		private boolean mBStSeld;

		private boolean mBStVal;
		

		private Builder()
		{
			// Time and origin start non-null. Source, destination, quality, control number and
			// both flags keep the Java defaults (null, 0, false).
			mBTime = new tCdcTime();
			mBOrigin = UnknownOrigin;
		}
	
		private Builder(tCdcSpc aCdc)
		{
			if (aCdc == null)
			{
				mBTime = new tCdcTime();
				mBOrigin = UnknownOrigin;
			}
			else
			{
				mBSrc = aCdc.getSrc();
				mBDst = aCdc.getDst();
				mBQuality = aCdc.getQuality();
				mBTime= aCdc.getTime();
				mBOrigin = aCdc.getOrigin();
				mBCtlNum = aCdc.getCtlNum();
				mBStSeld = aCdc.getStSeld();
				mBStVal = aCdc.getStVal();
			}

		}
		
		public final tCdcSpc build()
		{
			// Each call creates a new tCdcSpc from the current fields, so one builder can produce
			// several instances, and later setter calls do not change instances already built.
			return new tCdcSpc(mBSrc, mBDst,mBTime, mBQuality, mBOrigin,mBCtlNum,  mBStSeld,  mBStVal);			
		}

		public final int getCtlNum()
		{
			return mBCtlNum;
		}

		public final tCdcORef getDst()
		{
			return mBDst;
		}

		public final tCdcOrigin getOrigin()
		{
			return mBOrigin;
		}

		public final int getQuality()
		{
			return mBQuality;
		}

		public final tCdcORef getSrc()
		{
			return mBSrc;
		}

		public final boolean getStSeld()
		{
			return mBStSeld;
		}

		public final boolean getStVal()
		{
			return mBStVal;
		}

		public final tCdcTime getTime()
		{
			return mBTime;
		}

		public final Builder setCtlNum(int aCtlNum)
		{
			mBCtlNum = aCtlNum;
			return this;
		}

		public final Builder setDst(tCdcORef aDst)
		{
			mBDst = aDst;
			return this;
		}

		public final Builder setOrigin(tCdcOrigin origin)
		{
			// A null origin is ignored and the previous one is kept, so the origin cannot be
			// cleared through the builder.
			if (origin != null)
			{
				mBOrigin = origin;
			}
			return this;
		}

		public final Builder setQuality(int aQuality)
		{
			mBQuality = aQuality;
			return this;
		}

		public final Builder setSrc(tCdcORef aSrc)
		{
			mBSrc = aSrc;
			return this;
		}

		public final Builder setStSeld(boolean aStSeld)
		{
			mBStSeld = aStSeld;
			return this;
		}

		public final Builder setStVal(boolean aStVal)
		{
			mBStVal = aStVal;
			return this;
		}

		public final Builder setTime(tCdcTime aTime)
		{
			// A null time is ignored in the same way, so the time set in the builder's constructor
			// stays in place.
			if (aTime != null)
			{
				mBTime = aTime;
			}
			return this;
		}
	
		

	}

	@Override
	public String toString()
	{
		// Each part is built null-safe, so a missing src, dst, time or origin prints as the word
		// null. The sections are joined by newlines and dashed separator lines.
		String lSrc = new StringBuilder().append("src = ").append(getSrc() != null ? getSrc().toString() : "null").toString();
		String lDst = new StringBuilder().append("dst = ").append(getDst() != null ? getDst().toString() : "null").toString();
		String lQu = "quality = " + getQuality();
		String lTi = getTime() != null ? getTime().toString() : "null";
		String lOr = mOrigin != null ? mOrigin.toString() : "null";
		String lCNum = "ctlNum = " + mCtlNum;
		String lStS = "stSeld = " + mStSeld;
		String lStV = "stVal = " + mStVal;
		String lResult = lSrc + "\n" + lDst + "\n" + lQu + "\n -------- time-------- \n" + lTi + "\n -------- origin-------- \n" + lOr + "\n -------- -------- \n" + lCNum + "\n" + lStS +"\n" + lStV;  
		return lResult;
	}


}
