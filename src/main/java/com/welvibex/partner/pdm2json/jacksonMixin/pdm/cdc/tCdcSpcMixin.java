/*
 * Describes how the target is read from eight named JSON fields, and keeps its pdmType and dst
 * getters out of the written output.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcOrigin;
import com.welvibex.pdm.cdc.common.tCdcTime;

public class tCdcSpcMixin {
    /**
     * Every parameter carries an explicit property name. Under Jackson defaults, an absent stSeld
     * or stVal reads as false, an absent int reads as 0, and origin and time are read as nested
     * objects.
     */
    public tCdcSpcMixin(@JsonProperty(value = "src") final tCdcORef src,
                        @JsonProperty(value = "dst") final tCdcORef dst,
                        @JsonProperty(value = "time") final tCdcTime time,
                        @JsonProperty(value = "quality") final int quality,
                        @JsonProperty(value = "origin") final tCdcOrigin origin,
                        @JsonProperty(value = "ctlNum") final int ctlNum,
                        @JsonProperty(value = "stSeld") final boolean stSeld,
                        @JsonProperty(value = "stVal") final boolean stVal) {
        //No definition
    }

    /**
     * The null result is never used, since Jackson only copies annotations from mix-in methods.
     */
    @JsonIgnore
    public final ePdmType getPdmType() {
        return null;
    }

    @JsonIgnore
    public final tCdcORef getDst() {
        return null;
    }
}
