/*
 * Lets Jackson build the target from src, dst, stVal, time, origin, ctlNum, stSeld and quality,
 * and keeps pdmType and dst out of written JSON.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcOrigin;
import com.welvibex.pdm.cdc.common.tCdcTime;

public abstract class tCdcIncMixin
{

	/**
	 * dst is still a creator key here, so input may carry it even though getDst is hidden on
	 * output.
	 */
	@JsonCreator
	public tCdcIncMixin(@JsonProperty("src") tCdcORef src, @JsonProperty("dst") tCdcORef dst, @JsonProperty("stVal") int stVal,
			@JsonProperty("time") tCdcTime time, @JsonProperty("origin") tCdcOrigin origin, @JsonProperty("ctlNum") int ctlNum,
			@JsonProperty("stSeld") boolean stSeld, @JsonProperty("quality") int quality)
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
