/*
 * Lets Jackson build the target from src, svc, floatSetMag, unit, time, minVal, stepSize, maxVal
 * and quality. It keeps pdmType, dst, nbSteps and intSetMag out of output, so only the stored
 * setting fields are written, not values worked out from them.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcScaledValueConfig;
import com.welvibex.pdm.cdc.common.tCdcTime;

public abstract class tCdcAsgMixin
{

    /**
     * floatSetMag, minVal, stepSize and maxVal bind as float, while unit and quality bind as int.
     * The binding applies only if this exact type order matches a target constructor.
     */
    @JsonCreator
    public tCdcAsgMixin(@JsonProperty("src") tCdcORef src,
            @JsonProperty("svc") tCdcScaledValueConfig svc,
            @JsonProperty("floatSetMag") float pFloatSetMag, @JsonProperty("unit") int pUnit,
            @JsonProperty("time") tCdcTime pTime, @JsonProperty("minVal") float pMinVal,
            @JsonProperty("stepSize") float pStepSize, @JsonProperty("maxVal") float pMaxVal,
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

    @JsonIgnore
    public final int getNbSteps()
    {
        return 0;
    }

    /**
     * Jackson does not treat one-argument methods as getters. Among the methods here, only the
     * zero-argument getNbSteps and getIntSetMag, together with pdmType and dst, name properties
     * that this hiding changes.
     */
    @JsonIgnore
    public final int getIndexSetMag(float pNewVal)
    {
        return 0;
    }

    @JsonIgnore
    public final float getFloatSetMag(int pIndexSetting)
    {
        return 0.0F;
    }

    @JsonIgnore
    public final int getIntSetMag(int pIndexSetting)
    {
        return 0;
    }

    @JsonIgnore
    public final int getIntSetMag()
    {
        return 0;
    }

}
