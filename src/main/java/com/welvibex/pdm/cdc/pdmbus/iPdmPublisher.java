package com.welvibex.pdm.cdc.pdmbus;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;

/** Represents the Interface of the Pdm Bus, to be included in all the classes that manage the Requests */
public interface iPdmPublisher
{
    /** Validity mode : middle validity (9 sec) */
    public final static long MIDDLEVALIDITY = 9000;

    /** Validity mode : no validity */
    public final static long noTimeValidity = 0;

    /** Validity mode : short validity (6 sec) */
    public final static long shortValidity = 6000;

    /** Verification mode : Medium validity (12 sec) */
    public final static long mediumValidity = 12000;

    /** Verification mode : long validity (30 sec) */
    public final static long longValidity = 30000;

    /** Verification mode : real time validity (3 sec) */
    public final static long realTimeValidity = 3000;

    /**
     * Add a Handler to the handler List
     * 
     * @param NewUsr
     *            the new handler
     */
    abstract public void AddPdmReader(iPdmReader NewUsr);

    /** Tells whether a reader is interested in a CDC of this type and these references */
    abstract public boolean DoINeedToPublish(ePdmType Type, tCdcORef SrcORef, tCdcORef DstORef);

    /**
     * Get the user management
     * 
     * @return the user management
     */
    abstract public iPdmUserMngt GetPdmUserMngt();

    /**
     * Get the Generation version (useful when the user wants to know if an update happened)
     * 
     * @return the generation
     */
    abstract public int GetReadersNeedsVersion();

    /** Signals that the readers' needs have changed */
    abstract public void IChangedMyMind();

    /**
     * Remove a Handler from the handler List
     * 
     * @param OldUsr
     *            the handler to remove
     */
    abstract public void RemovePdmReader(iPdmReader OldUsr);

    /**
     * Broadcast a CDC according to an infinite lifetime mode
     * 
     * @param MyCdc
     *            the CDC to broadcast
     */
    abstract public void publishCdc(tCdcCommon MyCdc);

    /**
     * Broadcast a CDC according to a given lifetime
     * 
     * @param MyCdc
     *            the CDC to broadcast
     * @param lValidityFree
     *            the CDC lifetime (in ms)
     */
    abstract public void publishCdc(tCdcCommon MyCdc, long lValidityFree);
}
