/*
 * Describes the same four-field creator as the other tCdcEnsMixin subclasses, keyed by src, stVal,
 * time and quality.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public abstract class tCdcEnsCbChaMotMixin extends tCdcEnsMixin {
    /**
     * src arrives as a nested tCdcORef object and time as a nested tCdcTime object, each built by
     * Jackson's rules for that type.
     */
    @JsonCreator
    public tCdcEnsCbChaMotMixin(@JsonProperty(value = "src") final tCdcORef src,
                                @JsonProperty(value = "stVal") final int stVal,
                                @JsonProperty(value = "time") final tCdcTime time,
                                @JsonProperty(value = "quality") final int quality) {
        super();
    }
}
