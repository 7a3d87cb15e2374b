/*
 * Sub-bus that is at once a reader of a parent publisher and a publisher to its own readers. CDCs
 * arriving through TakeNewCdc, or published on the topic directly, pass through its tCdcFilter and
 * are then relayed to every registered reader. Interest queries are ORed over its own readers
 * without consulting the filter. Version reads and change notices are forwarded to the parent set
 * through SetThePublisher, so they only take effect once the topic is attached.
 */
package com.welvibex.pdm.cdc.pdmbus;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;

//=======================================================================
/**
 * Represents a filtered Bus
 */
public final class PdmTopic implements iPdmReader, iPdmPublisher
{
	/**
	 * Parent bus or topic; null until this topic is added to one.
	 */
	private iPdmPublisher mPublisher	= null;
	private iPdmReader[] mPdmReaders	= new iPdmReader[0];
	/**
	 * Consulted on every incoming CDC, so it must not be null.
	 */
	private tCdcFilter mFilter			= null;

	//=========================================================
	public PdmTopic()
	{
		// Default filter: with no type and no source flag set, it keeps any CDC whose destination
		// reference is non-null.
		mFilter = new tCdcFilter();
	}

	//=========================================================
	public PdmTopic(tCdcFilter Filter) {
		mFilter = Filter;
	}

	//=========================================================
	/**
	* @Override
	*/
	final public void AddPdmReader(iPdmReader NewReader)
	{
		int Idx;

		// Single pass from the end that takes the highest empty slot or the slot already holding
		// this reader.
		for(Idx = mPdmReaders.length - 1; Idx >= 0; Idx--)
		{
			if(mPdmReaders[Idx] == null || mPdmReaders[Idx] == NewReader)
			{
				mPdmReaders[Idx] = NewReader;
				break;
			}
		}

		// Growth puts the new reader at index 0 and shifts the old ones up by one.
		if(Idx < 0)
		{
			Idx = mPdmReaders.length;
			iPdmReader[] TmpAry = new iPdmReader[Idx + 1];
			TmpAry[0] = NewReader;
			System.arraycopy(mPdmReaders, 0, TmpAry, 1, Idx);

			mPdmReaders = TmpAry;
		}

		NewReader.SetThePublisher(this);

		// Forwarded to the parent; this has no effect while the topic is detached.
		IChangedMyMind();
	}

	//=========================================================
	/**
	* @Override
	*/
	final public boolean AreYouInterrestIn(ePdmType Type, tCdcORef SrcORef, tCdcORef DstORef)
	{
		boolean Rc;
		int Idx;

		// Stops at the first interested reader. Empty or all-null slots give false.
		for(Idx = mPdmReaders.length - 1, Rc = false; Idx >= 0 && !Rc; Idx--)
		{
			if(mPdmReaders[Idx] != null)
			{
				Rc |= mPdmReaders[Idx].AreYouInterrestIn(Type, SrcORef, DstORef);
			}
		}

		return Rc;
	}

    //=========================================================
    /**
     * @Override
     */
    @Override
    public final boolean DoINeedToPublish(ePdmType pdmType, tCdcORef SrcORef, tCdcORef DstORef)
    {
        return AreYouInterrestIn(pdmType, SrcORef, DstORef);
    }
	
	//=========================================================
    /**
     * @NotImplemented
     * @see com.welvibex.pdm.cdc.pdmbus.iPdmPublisher#GetPdmUserMngt()
     */
    public iPdmUserMngt  GetPdmUserMngt()
	{
        // This topic offers no user management of its own.
        return null;
	}
    
	//=========================================================
	/**
	* @Override
	*/
	final public int GetReadersNeedsVersion()
	{
		// A detached topic reports version 0.
		if (null != mPublisher)
		{
			return mPublisher.GetReadersNeedsVersion();
		}
		else
		{
			return 0;
		}
	}

	//=========================================================
	/**
	* @Override
	*/
	final public void IChangedMyMind()
	{
		if (null != mPublisher)
		{
			mPublisher.IChangedMyMind();
		}
	}

	//=========================================================
	/**
	* @Override
	*/
	final public void RemovePdmReader(iPdmReader OldReader)
	{
		for(int Idx = mPdmReaders.length - 1; Idx >= 0; Idx--)
		{
			if(mPdmReaders[Idx] == OldReader)
			{
				mPdmReaders[Idx] = null;
			}
		}

		OldReader.SetThePublisher(null);
	}

	//=========================================================
	/**
	* @Override
	*/
	final public void SetThePublisher(iPdmPublisher ThePublisher)
	{
		// Set by a parent's AddPdmReader, and set to null by its RemovePdmReader.
		this.mPublisher = ThePublisher;
	}

	//=========================================================
	/**
	* @Override
	*/
	final public void TakeNewCdc(tCdcCommon NewCdc, long lValidityFree)
	{
		// The filter decides before any reader sees the CDC; a rejected or null CDC reaches no
		// reader.
		if(NewCdc != null && mFilter.DoWeKeep(NewCdc))
		{
			for(int Idx = mPdmReaders.length - 1; Idx >= 0; Idx--)
			{
				if(mPdmReaders[Idx] != null)
				{
					mPdmReaders[Idx].TakeNewCdc(NewCdc, lValidityFree);
				}
			}
		}
	}

	//=========================================================
	public final tCdcFilter getCdcFilter()
	{
		return mFilter;
	}

	//=========================================================
	/**
	* @Override
	*/
	@Override
	public void publishCdc(tCdcCommon NewCdc)
	{
		// Lifetime 0, as on the main bus.
		publishCdc(NewCdc, 0);
	}

	//=========================================================
	/**
	* @Override
	*/
	@Override
	final public void publishCdc(tCdcCommon NewCdc, long lValidityFree)
	{
		// Publishing on the topic goes through the same filter as CDCs arriving from the parent.
		TakeNewCdc(NewCdc, lValidityFree);
	}
}
