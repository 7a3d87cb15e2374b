/*
 * Lets an object reference be read from JSON through its single oref field, and keeps five other
 * getters out of the written JSON.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class tCdcORefMixin {
    /**
     * The single parameter has an explicit property name, so Jackson expects an object such as
     * {"oref": "..."}, not a bare string.
     */
    @JsonCreator
    public tCdcORefMixin(@JsonProperty(value = "oref") final String oref) {
        //No definition
    }

    @JsonIgnore
    public final String getLNPrefix() {
        return null;
    }

    @JsonIgnore
    public final String getLDName() {
        return null;
    }

    @JsonIgnore
    public final String getLNClass() {
        return null;
    }

    @JsonIgnore
    public final String getDOName() {
        return null;
    }

    @JsonIgnore
    public final int getLNInstance() {
        return 0;
    }
}
