package com.welvibex.pdm.cdc.pdmbus;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;

/** Class that allows the filtering of the CDCs */
public final class tCdcFilter
{
	/**
	 * A null string field or an mLNInstance of 0 matches any value, and mPdmType Unknown matches
	 * any type.
	 */
	private String mLDName = null;
	private String mLNPrefix = null;
	private String mLNClass = null;
	private int mLNInstance = 0;
	private String mDOName = null;
	private ePdmType mPdmType = ePdmType.Unknown;
	/**
	 * Selects whether the source or the destination reference of a CDC is matched.
	 */
	private boolean mFilterSrc = false;

	//=========================================================
	/**
	* Default Constructor
	*/
	public tCdcFilter()
	{
		mLDName = null;
		mLNPrefix = null;
		mLNClass = null;
		mLNInstance = 0;
		mDOName = null;
		mPdmType = ePdmType.Unknown;
		mFilterSrc = false;
	}

	//=========================================================
	/**
	* @param LDName The LDName name
	* @param LNPrefix The LNPrefix name
	* @param LNClass The LNClass name
	* @param LNInstance The LNInstance name
	* @param DOName The DOName name
	* @param PdmType The PdmType name
	* @param FilterSrc The FilterSrc name
	*/
	public tCdcFilter(String LDName,String LNPrefix,String LNClass,int LNInstance,String DOName,ePdmType PdmType,boolean FilterSrc)
	{
		mLDName = LDName;
		mLNPrefix = LNPrefix;
		mLNClass = LNClass;
		mLNInstance = LNInstance;
		mDOName = DOName;
		mPdmType = PdmType;
		mFilterSrc = FilterSrc;
	}

	//=========================================================
	/**
	* Filter computation
	* @param EventCdc The event
	*/
	final public static tCdcFilter createFilter(tCdcCommon EventCdc, boolean ApplyOnLDName,	boolean MakeSrcFilter)
	{
		tCdcFilter Rc = null;

		// Without a CDC or a source reference the result is an empty filter, never null, that
		// keeps any non-null reference of any type.
		if(EventCdc != null && EventCdc.getSrc() != null)
		{
			tCdcORef TheORef = EventCdc.getSrc();

			Rc = new tCdcFilter(
					ApplyOnLDName ? null : TheORef.getLDName(),
					TheORef.getLNPrefix(),
					TheORef.getLNClass(),
					TheORef.getLNInstance(),
					TheORef.getDOName(),
					EventCdc.getPdmType(),
					MakeSrcFilter);
		}
		else
		{
			Rc = new tCdcFilter();
		}

		return Rc;
	}

	//=========================================================
	/**
	* Filter computation
	* @param TheRef The object reference
	* @param ApplyOnLDName The ApplyOnLDName
	* @param MakeSrcFilter The MakeSrcFilter
	*/
	final public static tCdcFilter createFilter(tCdcORef TheRef, boolean ApplyOnLDName, boolean MakeSrcFilter)
	{
		tCdcFilter Rc = null;

		if(TheRef != null)
		{
			// A bare reference carries no type, so this filter accepts every ePdmType.
			Rc = new tCdcFilter(
					ApplyOnLDName ? null : TheRef.getLDName(),
					TheRef.getLNPrefix(),
					TheRef.getLNClass(),
					TheRef.getLNInstance(),
					TheRef.getDOName(),
					ePdmType.Unknown,
					MakeSrcFilter);
		}
		else
		{
			Rc = new tCdcFilter();
		}

		return Rc;
	}

	//=========================================================
	/** Filter on object reference
	* @return boolean return value
	*/
	final private boolean doWeKeepOref(tCdcORef TheRef)
	{
		// A null reference is rejected even by an empty filter. Names compare case-insensitively,
		// so a filter holding "abc" keeps "ABC".
		boolean Rc = true;

		if(TheRef == null)
		{
			Rc = false;
		}
		else if(mLNInstance != 0 && mLNInstance != TheRef.getLNInstance())
		{
			Rc = false;
		}
		else if(mLNClass != null && !mLNClass.equalsIgnoreCase(TheRef.getLNClass()))
		{
			Rc = false;
		}
		else if(mLNPrefix != null && !mLNPrefix.equalsIgnoreCase(TheRef.getLNPrefix()))
		{
			Rc = false;
		}
		else if(mDOName != null && !mDOName.equalsIgnoreCase(TheRef.getDOName()))
		{
			Rc = false;
		}
		else if(mLDName != null && !mLDName.equalsIgnoreCase(TheRef.getLDName()))
		{
			Rc = false;
		}

		return Rc;
	}

	//=========================================================
	/**
	* Filter on source or destination object reference
	* @param Type The type
	* @param ORef The source object reference
	* @param DstORef The destination object reference
	*/
	final public boolean DoWeKeep(ePdmType Type, tCdcORef ORef, tCdcORef DstORef)
	{
		// Type is checked first. The source reference is used only when the filter targets sources
		// and one is given; otherwise the destination; with neither, nothing is kept.
		boolean Rc = true;

		if(mPdmType != ePdmType.Unknown && mPdmType != Type)
		{
			Rc = false;
		}
		else if(mFilterSrc && ORef != null)
		{
			Rc = doWeKeepOref(ORef);
		}
		else if(DstORef != null)
		{
			Rc = doWeKeepOref(DstORef);
		}
		else
		{
			Rc = false;
		}

		return Rc;
	}

	//=========================================================
	/**
	* Test if we are interrested in receiving this CDC
	* @param MyEvent The CDC
	*/
	final public boolean DoWeKeep(tCdcCommon MyEvent)
	{
		boolean Rc = true;

		if(MyEvent == null)
		{
			Rc = false;
		}
		else if(mPdmType != ePdmType.Unknown && mPdmType != MyEvent.getPdmType())
		{
			Rc = false;
		}
		else
		{
			if(mFilterSrc)
			{
				Rc = doWeKeepOref(MyEvent.getSrc());

				if(Rc == false)
				{
					Rc = !mFilterSrc;
				}
			}
			else
			{
				// A CDC with no destination is rejected here, since doWeKeepOref refuses null.
				Rc = doWeKeepOref(MyEvent.getDst());
			}
		}

		return Rc;
	}

	//=========================================================
	/**
	 * getter for DOName
	 * @return the DOName
	 */
	public String getDOName()
	{
		return mDOName;
	}

	//=========================================================
	/**
	 * getter for LDName
	 * @return the LDName
	 */
	public String getLDName()
	{
		return mLDName;
	}

	//=========================================================
	/**
	 * getter for LNClass
	 * @return the LNClass
	 */
	public String getLNClass()
	{
		return mLNClass;
	}

	//=========================================================
	/**
	 * getter for LNInstance
	 * @return the LNInstance
	 */
	public int getLNInstance()
	{
		return mLNInstance;
	}

	//=========================================================
	/**
	 * getter for LNPrefix
	 * @return the LNPrefix
	 */
	public String getLNPrefix() {
		return mLNPrefix;
	}

	//=========================================================
	/** getter for mPdmType */
	public ePdmType getPdmType()
	{
		return mPdmType;
	}
}
