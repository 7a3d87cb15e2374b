/*
 * Reads a time value from its mse long and tq int fields, and hides four boolean is-getters so
 * they are not written as JSON properties.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class tCdcTimeMixin {

    @JsonCreator
    public tCdcTimeMixin(@JsonProperty(value = "mse") final long mse,
                         @JsonProperty(value = "tq") final int tq) {
        //No definition
    }

    /**
     * Without these ignores, Jackson would treat isValid and the other is-prefixed methods as
     * properties named valid, relative, absolute and synchronized.
     */
    @JsonIgnore
    public final boolean isValid() {
        return false;
    }

    @JsonIgnore
    public final boolean isRelative() {
        return false;
    }

    @JsonIgnore
    public final boolean isAbsolute() {
        return false;
    }

    @JsonIgnore
    public final boolean isSynchronized() {
        return false;
    }
}
