/*
 * Gives the target a JSON creator that reads src, members, time and quality, and hides pdmType and
 * dst when the target is written.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public abstract class tCdcAlmListMixin
{

    /**
     * By default, keys missing from the JSON leave null for the object parameters and 0 for
     * quality.
     */
    @JsonCreator
    public tCdcAlmListMixin(@JsonProperty("src") tCdcORef pSrc,
            @JsonProperty("members") tCdcAlm[] pMembers, @JsonProperty("time") tCdcTime pTime,
            @JsonProperty("quality") int pQuality)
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

}
