/*
 * Names the values a pole-count status can hold. Each public constant is an index into the label
 * table, which every constructor passes to tCdcEns together with the source reference, the value
 * and any time stamp or quality.
 */
package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

public final class tCdcEnsPolesNum extends tCdcEns
{
	public static final int Poles_3		= 0;
	public static final int Poles_4		= 1;
	public static final int Na			= 2;

	
	private static final long serialVersionUID = -7200599613303564727L;

	/**
	 * Order must match the constants: Poles_3 = 0 gives "3 Poles", and Na = 2 gives "N/A".
	 */
	private static final String[] m_MyEnumValues = {
																	 "3 Poles"
																	,"4 Poles"
																	,"N/A"
	};

	public tCdcEnsPolesNum(tCdcORef SrcORef, int Value)
	{
		super(m_MyEnumValues,SrcORef,Value);
	}

	public tCdcEnsPolesNum(tCdcORef SrcORef, int Value, tCdcTime TimeStamp)
	{
		super(m_MyEnumValues,SrcORef,Value,TimeStamp);
	}

	public tCdcEnsPolesNum(tCdcORef SrcORef,int Value, tCdcTime TimeStamp, int Quality)
	{
		super(m_MyEnumValues,SrcORef,Value,TimeStamp,Quality);
	}

	/**
	 * Only variant taking a destination reference as well as the source.
	 */
	public tCdcEnsPolesNum(tCdcORef SrcORef, tCdcORef DstORef, int Value)
	{
		super(m_MyEnumValues,SrcORef,DstORef,Value);
	}
}
