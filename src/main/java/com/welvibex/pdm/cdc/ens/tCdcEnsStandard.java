/*
 * Names the applicable standard as an enumerated status. The constants index the label table,
 * which the constructors pass to tCdcEns with the source reference and value, plus either a time
 * stamp and quality or a destination reference.
 */
package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

public final class tCdcEnsStandard extends tCdcEns
{
	public static final int UL						= 0;
	public static final int IEC						= 1;
	public static final int ANSI					= 2;
	public static final int IEC_GB					= 3;
	public static final int Na						= 4;
	
	private static final long serialVersionUID = -6712226962841112071L;

	/**
	 * Same order as the constants: IEC_GB = 3 reads "IEC-GB", Na = 4 reads "N/A".
	 */
	private static final String[] m_MyEnumValues = {
																	 "UL"
																	,"IEC"
																	,"ANSI"
																	,"IEC-GB"
																	,"N/A"
	};

	public tCdcEnsStandard(tCdcORef SrcORef, int Value)
	{
		super(m_MyEnumValues,SrcORef,Value);
	}

	public tCdcEnsStandard(tCdcORef SrcORef, int Value, tCdcTime TimeStamp)
	{
		super(m_MyEnumValues,SrcORef,Value,TimeStamp);
	}

	public tCdcEnsStandard(tCdcORef SrcORef,int Value, tCdcTime TimeStamp, int Quality)
	{
		super(m_MyEnumValues,SrcORef,Value,TimeStamp,Quality);
	}

	/**
	 * Only form carrying a destination reference besides the source.
	 */
	public tCdcEnsStandard(tCdcORef SrcORef, tCdcORef DstORef, int Value)
	{
		super(m_MyEnumValues,SrcORef,DstORef,Value);
	}
}
