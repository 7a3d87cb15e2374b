/*
 * Gives Jackson the property names for the target's four-argument constructor, and inherits the
 * parent mix-in's ignored getters.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public class tCdcEnsPolesNumMixin extends tCdcEnsMixin {
    /**
     * stVal is read as an int, so a JSON value of 4 binds as 4, while a value beyond the int range
     * makes Jackson fail.
     */
    @JsonCreator
    public tCdcEnsPolesNumMixin(@JsonProperty(value = "src") final tCdcORef src,
                                @JsonProperty(value = "stVal") final int stVal,
                                @JsonProperty(value = "time") final tCdcTime time,
                                @JsonProperty(value = "quality") final int quality) {
        super();
    }
}
