/*
 * Binds the orCat integer and the orIdent string from JSON to the target's two-argument
 * constructor. A missing orCat reads as 0 by Jackson default.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class tCdcOriginMixin {
    @JsonCreator
    public tCdcOriginMixin(@JsonProperty(value = "orCat") final int orCat,
                           @JsonProperty(value = "orIdent") final String orIdent) {
        //No definition
    }
}
