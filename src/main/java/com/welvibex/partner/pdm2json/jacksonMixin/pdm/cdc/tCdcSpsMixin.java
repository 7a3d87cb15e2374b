/*
 * Maps the target from src, a boolean stVal, time and quality, and hides pdmType and dst when
 * writing JSON.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public abstract class tCdcSpsMixin {
    /**
     * Here stVal is a boolean, not the int used by the ENS creators; under Jackson defaults it
     * reads as false when absent.
     */
    public tCdcSpsMixin(@JsonProperty(value = "src") final tCdcORef src,
                        @JsonProperty(value = "stVal") final boolean stVal,
                        @JsonProperty(value = "time") final tCdcTime time,
                        @JsonProperty(value = "quality") final int quality) {
        //No definition
    }

    @JsonIgnore
    public final ePdmType getPdmType() {
        return null;
    }

    @JsonIgnore
    public final tCdcORef getDst() {
        return null;
    }

}
