/*
 * Supplies Jackson annotations that let the target class be built from JSON through its
 * eight-argument constructor. The body never runs, because Jackson only copies annotations from a
 * mix-in.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcTime;

public abstract class tCdcAlmMixin {

    /**
     * Each parameter is bound by its quoted name. Under Jackson defaults, an absent int such as
     * severity or seqNb arrives as 0. The two tCdcCommon arrays can hold mixed subtypes when
     * tCdcCommonMixin is registered for tCdcCommon.
     */
    @JsonCreator
    public tCdcAlmMixin(@JsonProperty(value = "shortName") final String shortName,
                        @JsonProperty(value = "time") final tCdcTime time,
                        @JsonProperty(value = "severity") final int severity,
                        @JsonProperty(value = "status") final int status,
                        @JsonProperty(value = "logBook") final int logBook,
                        @JsonProperty(value = "seqNb") final int seqNb,
                        @JsonProperty(value = "dataSetBeforeAlm") final tCdcCommon[] dataSetBeforeAlm,
                        @JsonProperty(value = "dataSetAfterAlm") final tCdcCommon[] dataSetAfterAlm) {
        //No definition
    }
}
