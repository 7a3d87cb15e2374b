/*
 * Names the racked-position values. Each constant indexes the label table, and every constructor
 * forwards that table to tCdcEns with the source reference, value and optional time stamp and
 * quality.
 */
package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

public final class tCdcEnsRkdPos extends  tCdcEns
{
	public static final int Disconnected		= 0;
	public static final int Connected			= 1;
	public static final int Test				= 2;
	public static final int Na			        = 3;
	
	private static final long serialVersionUID = 6037151880183881125L;

	/**
	 * Kept in constant order: Test = 2 reads "Test", Na = 3 reads "N/A".
	 */
	private static final String[] m_MyEnumValues = {
																	 "Disconnected"
																	,"Connected"
																	,"Test"
																	,"N/A"
	};

	public tCdcEnsRkdPos(tCdcORef SrcORef, int Value)
	{
		super(m_MyEnumValues,SrcORef,Value);
	}

	public tCdcEnsRkdPos(tCdcORef SrcORef, int Value, tCdcTime TimeStamp)
	{
		super(m_MyEnumValues,SrcORef,Value,TimeStamp);
	}

	public tCdcEnsRkdPos(tCdcORef SrcORef,int Value, tCdcTime TimeStamp, int Quality)
	{
		super(m_MyEnumValues,SrcORef,Value,TimeStamp,Quality);
	}
	
}
