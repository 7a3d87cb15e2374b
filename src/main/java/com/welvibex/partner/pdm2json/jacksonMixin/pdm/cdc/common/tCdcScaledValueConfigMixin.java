/*
 * Builds the scaled-value configuration from two float JSON fields. The key must be spelled offSet
 * with a capital S, because names match case-sensitively by default.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class tCdcScaledValueConfigMixin {
    @JsonCreator
    public tCdcScaledValueConfigMixin(
            @JsonProperty(value = "scaleFactor") final float scaleFactor,
            @JsonProperty(value = "offSet") final float offSet) {
        //No definition
    }
}
