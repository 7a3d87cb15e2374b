/*
 * Reads the target from src and an M_value string, and excludes the pdmType, dst, time and quality
 * getters from the written JSON.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public class tCdcVsdMixin {
    @JsonCreator
    public tCdcVsdMixin(
            @JsonProperty(value = "src") final tCdcORef src,
            @JsonProperty(value = "M_value") final String mValue) {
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

    @JsonIgnore
    public final tCdcTime getTime() {
        return null;
    }

    @JsonIgnore
    public final int getQuality() {
        return 0;
    }
}
