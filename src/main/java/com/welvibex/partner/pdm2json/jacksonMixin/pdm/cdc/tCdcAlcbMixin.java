/*
 * Supplies Jackson annotations for the class it is mixed into. Its creator reads src, dest,
 * askedShortName, maxTime, maxSeqNb, askedLogBook, severity and members, and pdmType and dst are
 * kept out of written JSON.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public abstract class tCdcAlcbMixin
{

    /**
     * The JSON key is dest, and severity feeds the pAskedSeverity parameter. Jackson applies these
     * names only when the parameter types, in this order, match a constructor of the target.
     */
    @JsonCreator
    public tCdcAlcbMixin(@JsonProperty("src") tCdcORef pSrc, @JsonProperty("dest") tCdcORef pDst,
            @JsonProperty("askedShortName") String pAskedShortName,
            @JsonProperty("maxTime") tCdcTime maxTime, @JsonProperty("maxSeqNb") int pMaxSeqNb,
            @JsonProperty("askedLogBook") int pAskedLogBook,
            @JsonProperty("severity") int pAskedSeverity,
            @JsonProperty("members") tCdcAlm[] pMembers)
    {

    }

    /**
     * Only the name, the empty parameter list and the annotation carry over to the target getter.
     * The value returned here never reaches the JSON.
     */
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
