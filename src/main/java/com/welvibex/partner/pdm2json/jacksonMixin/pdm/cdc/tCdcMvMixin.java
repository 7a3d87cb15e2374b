/*
 * Lets Jackson build the target from src, mag, dst, time and quality, and keeps pdmType, dst and
 * range out of written JSON.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public abstract class tCdcMvMixin
{

    /**
     * mag binds as a float, so JSON numbers are rounded to single precision; for example, 230.1 is
     * stored as the nearest float value.
     */
    @JsonCreator
    public tCdcMvMixin(@JsonProperty("src") tCdcORef src, @JsonProperty("mag") float mag,
            @JsonProperty("dst") tCdcORef dst, @JsonProperty("time") tCdcTime time,
            @JsonProperty("quality") int quality)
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
    public final int getRange()
    {
        return 0;
    }

}
