/*
 * Reads the target through a four-field creator; being final matters only to Java, not to Jackson.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public final class tCdcEnsCtlAutoMixin extends tCdcEnsMixin {
    /**
     * The parameter types (tCdcORef, int, tCdcTime, int) must match a target constructor, or these
     * property names are not applied.
     */
    @JsonCreator
    public tCdcEnsCtlAutoMixin(@JsonProperty(value = "src") final tCdcORef src,
                               @JsonProperty(value = "stVal") final int stVal,
                               @JsonProperty(value = "time") final tCdcTime time,
                               @JsonProperty(value = "quality") final int quality) {
        super();
    }
}
