/*
 * Lets Jackson build the target from src and seven identification strings: vendor, hwRev, fwRev,
 * serNum, model, name and productCode. pdmType, dst, time and quality are kept out of written
 * JSON.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public abstract class tCdcDplMixin
{

	@JsonCreator
	public tCdcDplMixin(@JsonProperty("src") tCdcORef src, @JsonProperty("vendor") String vendor, @JsonProperty("hwRev") String hwRev,
			@JsonProperty("fwRev") String fwRev, @JsonProperty("serNum") String serNum, @JsonProperty("model") String model,
			@JsonProperty("name") String name, @JsonProperty("productCode") String productCode)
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

	/**
	 * time and quality are not creator keys either, so hiding them keeps the output to exactly
	 * what the creator reads back.
	 */
	@JsonIgnore
	public final tCdcTime getTime()
	{
		return null;
	}

	@JsonIgnore
	public final int getQuality()
	{
		return 0;
	}
}
