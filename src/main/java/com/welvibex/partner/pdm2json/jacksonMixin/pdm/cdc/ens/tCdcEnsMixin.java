/*
 * Base mix-in for the creators in this package; it keeps three getters out of the JSON that
 * Jackson writes.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;

public class tCdcEnsMixin {

    @JsonIgnore
    public final ePdmType getPdmType() {
        return null;
    }

    @JsonIgnore
    public final tCdcORef getDst() {
        return null;
    }

    @JsonIgnore
    public final int getNbOfStVal() {
        return 0;
    }
}
