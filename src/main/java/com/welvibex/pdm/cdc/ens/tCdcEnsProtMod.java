/*
 * Names the protection-mode values. Each int constant is an index into the label table, which the
 * four constructors pass to tCdcEns along with the source reference and the value, plus a time
 * stamp and quality or a destination reference.
 */
package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

public final class tCdcEnsProtMod extends tCdcEns
{
	public static final int Combined		= 0;
	public static final int Inhibit			= 1;
	public static final int Off				= 2;
	public static final int On				= 3;
	public static final int StandAlone		= 4;
	public static final int Na		        = 5;
	

	private static final long serialVersionUID = 281624002174690688L;

	/**
	 * Entries follow the constants in order, so On = 3 reads "On" and Na = 5 reads "N/A". Adding a
	 * mode means inserting its label at the same index.
	 */
	private static final String[] m_MyEnumValues = {
																	 "Combined"
																	,"Inhibit"
																	,"Off"
																	,"On"
																	,"StandAlone"
																	,"N/A"
	};

	public tCdcEnsProtMod(tCdcORef SrcORef, int Value)
	{
		super(m_MyEnumValues,SrcORef,Value);
	}

	public tCdcEnsProtMod(tCdcORef SrcORef, int Value, tCdcTime TimeStamp)
	{
		super(m_MyEnumValues,SrcORef,Value,TimeStamp);
	}

	public tCdcEnsProtMod(tCdcORef SrcORef,int Value, tCdcTime TimeStamp, int Quality)
	{
		super(m_MyEnumValues,SrcORef,Value,TimeStamp,Quality);
	}

	/**
	 * Adds a destination reference to the source, matching the tCdcEns constructor that takes
	 * both.
	 */
	public tCdcEnsProtMod(tCdcORef SrcORef, tCdcORef DstORef, int Value)
	{
		super(m_MyEnumValues,SrcORef,DstORef,Value);
	}
}
