/*
 * Creates a vector from the mag and ang float fields through the target's two-argument
 * constructor.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class tCdcVectorMixin {

    @JsonCreator
    public tCdcVectorMixin(@JsonProperty(value = "mag") final float mag, @JsonProperty(value = "ang") final float ang) {
        //No definition
    }
}
