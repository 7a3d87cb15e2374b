/*
 * Lets Jackson build the target from src, a trigger reference trgRef and a members array. pdmType,
 * dst, time, quality and idOfLogEntry are hidden, so written JSON keeps only what this creator
 * needs.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;

public abstract class tCdcLogEntryMixin
{

    /**
     * trgRef and the members elements are declared as tCdcCommon. Each is read as that declared
     * type unless type information applied to it says otherwise.
     */
    @JsonCreator
    public tCdcLogEntryMixin(@JsonProperty("src") tCdcORef pSrc, @JsonProperty("trgRef") tCdcCommon pTrgRef,
            @JsonProperty("members") tCdcCommon[] pMembers)
    {

    }

    @JsonIgnore
    public final ePdmType getPdmType()
    {
        return null;
    }

    @JsonIgnore
    public final tCdcORef getDst()
    {
        return null;
    }

    @JsonIgnore
    public final tCdcORef getTime()
    {
        return null;
    }

    @JsonIgnore
    public final int getQuality()
    {
        return 0;
    }

    @JsonIgnore
    public final int getIdOfLogEntry()
    {
        return 0;
    }

}
