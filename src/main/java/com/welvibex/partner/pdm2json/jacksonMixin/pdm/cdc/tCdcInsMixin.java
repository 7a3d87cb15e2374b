/*
 * Lets Jackson build the target from src, stVal, time and quality, and keeps pdmType and dst out
 * of written JSON.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public abstract class tCdcInsMixin
{

	/**
	 * stVal and quality bind as int and default to 0 when their keys are missing.
	 */
	@JsonCreator
	public tCdcInsMixin(@JsonProperty("src") tCdcORef src, @JsonProperty("stVal") int stVal, @JsonProperty("time") tCdcTime time,
			@JsonProperty("quality") int quality)
	{

	}

	@JsonIgnore
	public final ePdmType getPdmType()
	{
		return null;
	}

	@JsonIgnore
	public final tCdcORef getDst()
	{
		return null;
	}
}
