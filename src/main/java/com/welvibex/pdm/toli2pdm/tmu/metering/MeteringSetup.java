/*
 * Construction reads the header's type and, when sources are given, allocates a local commons
 * array matching their count; a null header throws a NullPointerException.
 */
package com.welvibex.pdm.toli2pdm.tmu.metering;

import com.welvibex.pdm.cdc.common.ePdmType;
import com.welvibex.pdm.cdc.common.tCdcCommon;
import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.toli2pdm.timing.MeteringFamily;
import app.archive.SectionHeader;

public class MeteringSetup
{
	public MeteringSetup(SectionHeader header, tCdcORef[] srcs, ePdmType[] types, MeteringFamily family)
	{
		header.getType();
    tCdcCommon[] commons = (srcs!=null) 
    							? new tCdcCommon[srcs.length]
    							: null;
	}
}
