/*
 * Lets Jackson build the target from src, actVal, time and quality, and leaves pdmType and dst out
 * of written JSON.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public abstract class tCdcBcrMixin
{

    /**
     * actVal binds to a long, so counts above the int range, such as 3000000000, still fit.
     */
    @JsonCreator
    public tCdcBcrMixin(@JsonProperty("src") tCdcORef pSrc, @JsonProperty("actVal") long pActVal,
            @JsonProperty("time") tCdcTime pTime, @JsonProperty("quality") int pQuality)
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
