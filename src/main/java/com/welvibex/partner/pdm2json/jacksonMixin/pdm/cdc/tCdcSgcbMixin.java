/*
 * Lets Jackson build the target from src, dst, time, quality, the settingGroupNames and settings
 * arrays, the active and edit group numbers and the edited flag. pdmType and nbSettingGroups are
 * kept out of written JSON.
 */
package com.welvibex.partner.pdm2json.jacksonMixin.pdm.cdc;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;

public abstract class tCdcSgcbMixin
{

	/**
	 * settings elements are declared as tCdcCommon, and edited defaults to false when its key is
	 * missing.
	 */
	@JsonCreator
	public tCdcSgcbMixin(@JsonProperty("src") tCdcORef src, @JsonProperty("dst") tCdcORef dst, @JsonProperty("time") tCdcTime time,
			@JsonProperty("quality") int quality, @JsonProperty("settingGroupNames") String[] settingGroupNames,
			@JsonProperty("settings") tCdcCommon[] settings, @JsonProperty("activeSettingGroup") int activeSettingGroup,
			@JsonProperty("editSettingGroup") int editSettingGroup, @JsonProperty("edited") boolean edited)
	{

	}

	/**
	 * Because the method is ignored, the constant returned here never reaches the JSON. Only the
	 * signature is used to find the target getter.
	 */
	@JsonIgnore
	public final ePdmType getPdmType()
	{
		return ePdmType.tCdcSgcb;
	}

	@JsonIgnore
	public final int getNbSettingGroups()
	{
		return 0;
	}

}
