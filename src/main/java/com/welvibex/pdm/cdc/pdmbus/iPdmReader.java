package com.welvibex.pdm.cdc.pdmbus;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;

/** Represents the Interface for the readers that want to be called when CDC is send on the bus */
public interface iPdmReader
{
    /** Tells whether the reader is interested in a CDC of this type and these references */
    public boolean AreYouInterrestIn(ePdmType TypeToReach, tCdcORef SourceToReach, tCdcORef DestinationToReach);

    /**
     * Set the publisher
     * 
     * @param ThePublisher
     *            the publisher
     */
    public void SetThePublisher(iPdmPublisher ThePublisher);

    /**
     * Receive a CDC and broadcast it to the reader
     * 
     * @param NewCdc
     *            the CDC to broadcast
     * @param lValidityFree
     *            the CDC lifetime (in ms)
     */
    public void TakeNewCdc(tCdcCommon NewCdc, long lValidityFree);
}
