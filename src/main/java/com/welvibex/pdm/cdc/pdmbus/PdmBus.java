/*
 * Root of a publish/subscribe bus for CDC objects. Readers are registered in an array, and each
 * registration sets this bus as the reader's publisher. publishCdc hands every non-null CDC to
 * every registered reader. DoINeedToPublish asks the readers whether any of them wants a given
 * type and source or destination before a producer builds a CDC. Every add or remove bumps a
 * version counter so callers can tell that the readers' needs changed. A user-management object is
 * held for callers, and a do-nothing default stands in when none is supplied.
 */
package com.welvibex.pdm.cdc.pdmbus;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;

/** Represents the Main Publish-Subscribe Bus */
public final class PdmBus implements iPdmPublisher
{
	/**
	 * Generation counter read through GetReadersNeedsVersion; it only moves forward, wrapping
	 * within 30 bits.
	 */
	private int 					mReadersNeedsVersion	= 0;
	/**
	 * Slots of removed readers are set to null rather than dropped, so the array never shrinks and
	 * every loop must skip nulls.
	 */
	private iPdmReader[] 			mPdmReaders 			= new iPdmReader[0];
	private iPdmUserMngt 			mThePdmUserMngt			= null;

	//=========================================================
	public PdmBus()
	{
		mThePdmUserMngt = new DefaultPdmUserMngt();
	}

	//=========================================================
	public PdmBus(iPdmUserMngt UserMngt)
	{
		mThePdmUserMngt = UserMngt;
	}

	//=========================================================
	/**
	* @Override
	*/
	final public void AddPdmReader(iPdmReader NewReader)
	{
		int Idx;

		// Looks for this same reader first, so an empty slot above it is not taken as well.
		for(Idx = mPdmReaders.length - 1; Idx >= 0 && mPdmReaders[Idx] != NewReader; Idx--)
		{
		}

		// Scans from that reader (or from the end) for an empty slot or this same reader and
		// reuses it instead of growing the array.
		for(Idx = (Idx >= 0) ? Idx : mPdmReaders.length - 1; Idx >= 0; Idx--)
		{
			if(mPdmReaders[Idx] == null || mPdmReaders[Idx] == NewReader)
			{
				mPdmReaders[Idx] = NewReader;
				break;
			}
		}

		// No free or matching slot was found, so the array grows by one. The new reader goes at
		// index 0 and the old entries shift up: [a, b] becomes [new, a, b].
		if(Idx < 0)
		{
			Idx = mPdmReaders.length;
			iPdmReader[] TmpAry = new iPdmReader[Idx + 1];
			TmpAry[0] = NewReader;
 			System.arraycopy(mPdmReaders, 0, TmpAry, 1, Idx);

			mPdmReaders = TmpAry;
		}

		// Ties the reader back to this bus so it can later call IChangedMyMind or read the
		// version.
		NewReader.SetThePublisher(this);

		IChangedMyMind();
	}

	//=========================================================
	/**
	* @Override
	*/
	final public boolean DoINeedToPublish(ePdmType Type, tCdcORef SrcORef, tCdcORef DstORef)
	{
		boolean Rc;
		int Idx;

		// Scans from the last slot down and stops at the first interested reader, so later readers
		// are not asked. With no readers, or only null slots, the result is false.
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
     * @see com.welvibex.pdm.cdc.pdmbus.iPdmPublisher#GetPdmUserMngt()
     */
    public iPdmUserMngt  GetPdmUserMngt()
	{
    	return mThePdmUserMngt;
	}

	//=========================================================
	/**
	* @Override
	*/
	final public int GetReadersNeedsVersion() {
		return mReadersNeedsVersion;
	}

	//=========================================================
	/**
	* @Override
	*/
	final public void IChangedMyMind()
	{
		// Wraps within 30 bits so the value stays non-negative: 0x3FFFFFFF + 1 = 0x40000000, which
		// masks to 0.
		mReadersNeedsVersion = (mReadersNeedsVersion + 1) & 0x3FFFFFFF; // Treat this as a 30 bits unsigned.
	}

	//=========================================================
	/**
	* @Override
	*/
	final public void RemovePdmReader(iPdmReader OldReader)
	{
		// Clears every slot holding this reader, compared by identity, and leaves the array length
		// unchanged so the slots can be reused by AddPdmReader.
		for(int Idx = mPdmReaders.length - 1; Idx >= 0; Idx--)
		{
			if(mPdmReaders[Idx] == OldReader)
			{
				mPdmReaders[Idx] = null;
			}
		}

		// The publisher is reset even if the reader was not registered here.
		OldReader.SetThePublisher(null);

		IChangedMyMind();
	}

	//=========================================================
    /**
     * Sets the user management; null restores the default one.
     */
    public void SetPdmUserMngt(iPdmUserMngt UserMngt)
	{
		if (null == UserMngt)
		{
			// A null argument installs a new default manager, so GetPdmUserMngt never returns null
			// after this call.
			mThePdmUserMngt = new DefaultPdmUserMngt();
		}
		else
		{
			this.mThePdmUserMngt = UserMngt;
		}
	}

	//=========================================================
	/**
	* @Override
	*/
	final public void publishCdc(tCdcCommon NewCdc)
	{
		// Lifetime 0, the value iPdmPublisher names noTimeValidity.
		publishCdc(NewCdc, 0);
	}

	//=========================================================
	/**
	* @Override
	*/
	final public void publishCdc(tCdcCommon NewCdc, long lValidityFree)
	{
		// A null CDC is dropped silently. Otherwise delivery runs from the highest index down,
		// synchronously on the caller's thread.
		if(NewCdc != null)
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
	/**
	* Default UserMngt Implementation
	*/
	final private class DefaultPdmUserMngt implements iPdmUserMngt
	{
	    //=========================================================
	    /**
	     * @Override
	     */
	    @Override
	    public int OpenSession(tCdcORef SrcORef, String UserName, PdmCommandType SrcCommandType)
	    {
	        // Every default session call returns 0, the value iPdmUserMngt names Success.
	        return 0;
	    }

        //=========================================================
        /**
         * @Override
         */
        @Override
        public int OpenSession(tCdcORef SrcORef, String UserName)
	    {
	        return 0;
	    }

       //=========================================================
        /**
         * @Override
         */
        @Override
        public int CloseSession(tCdcORef SrcORef)
	    {
	        return 0;
	    }

        //=========================================================
        /**
         * @see com.welvibex.pdm.cdc.pdmbus.iPdmUserMngt#setRolesManager(com.welvibex.pdm.cdc.pdmbus.RolesManagerInterface)
         */
        public void setRolesManager(RolesManagerInterface rolesManager)
	    {
	        // This default implementation does nothing. 
	        // The method body is intentionally left empty
	    }
	}
}
