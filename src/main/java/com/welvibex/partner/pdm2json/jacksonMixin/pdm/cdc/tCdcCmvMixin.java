/*
 * Lets Jackson build the target from src, cval, time and quality. It hides pdmType, dst, range,
 * mag and rangeAng on output, so the written form carries the complex value in cval rather than
 * those separate getters.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.common.tCdcVector;

public abstract class tCdcCmvMixin
{

    /**
     * cval reads as a nested tCdcVector object. A missing key leaves it null by default.
     */
    @JsonCreator
    public tCdcCmvMixin(@JsonProperty("src") tCdcORef src, @JsonProperty("cval") tCdcVector pCVal,
            @JsonProperty("time") tCdcTime time, @JsonProperty("quality") int pQuality)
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

    /**
     * With range, mag and rangeAng hidden, reading the JSON back depends only on the creator keys
     * above.
     */
    @JsonIgnore
    public final int getRange()
    {
        return 0;
    }

    @JsonIgnore
    public final float getMag()
    {
        return 0.0F;
    }

    @JsonIgnore
    public final int getRangeAng()
    {
        return 0;
    }

}
