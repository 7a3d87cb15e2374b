/*
 * Lets Jackson build the target from a nested tCdcEns value, an int array subSetOfStVal and
 * setVal. It hides pdmType, dst, src, stVal, time, quality and nbOfSetVal, so output keeps only
 * the creator inputs.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

public abstract class tCdcEngMixin
{

	/**
	 * subSetOfStVal expects a JSON array of integers. A missing key leaves it null by default, and
	 * setVal defaults to 0.
	 */
	@JsonCreator
	public tCdcEngMixin(@JsonProperty("theCdcEns") tCdcEns theCdcEns, @JsonProperty("subSetOfStVal") int[] subSetOfStVal,
			@JsonProperty("setVal") int setVal)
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

	@JsonIgnore
	public final tCdcORef getSrc()
	{
		return null;
	}

	@JsonIgnore
	public final int getStVal()
	{
		return 0;
	}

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

	@JsonIgnore
	public final int getNbOfSetVal()
	{
		return 0;
	}

}
