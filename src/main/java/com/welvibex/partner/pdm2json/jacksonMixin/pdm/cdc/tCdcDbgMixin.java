/*
 * Lets Jackson build the target from the two strings dbgSrc and dbgString. It also keeps pdmType
 * and dst out of written JSON.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcORef;

public abstract class tCdcDbgMixin
{

	@JsonCreator
	public tCdcDbgMixin(@JsonProperty("dbgSrc") String pDbgSrc, @JsonProperty("dbgString") String pDbgString)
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
