package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc.ens;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

/**
 * Cette classe représente le mixin jackson pour l'objet {@link com.welvibex.pdm.cdc.ens.tCdcEnsStandard} <br>
 * 
 * Il permet de changer le constructeur de l'objet {@link com.welvibex.pdm.cdc.ens.tCdcEnsStandard} et les noms des paramètres passés au fichier de config json.<br>
 */
public class tCdcEnsStandardMixin extends tCdcEnsMixin
{

    /**
     * Création d'un nouveau {@link tCdcEnsStandardMixin}
     * @param src
     * @param strVal
     * @param time
     * @param quality
     */
    @JsonCreator
    public tCdcEnsStandardMixin(@JsonProperty("src") final tCdcORef src, @JsonProperty("stVal") final int strVal,
            @JsonProperty("time") final tCdcTime time, @JsonProperty("quality") final int quality)
    {
    }

}
