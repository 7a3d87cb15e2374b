/*
 * Names the power-sign values. The constants index the label table that each constructor passes to
 * tCdcEns with the source reference, the value and an optional time stamp and quality.
 */
package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

public final class tCdcEnsPwrSign extends tCdcEns
{
	public static final int Direct		= 0;
	public static final int Inverted	= 1;
	public static final int Na			= 2;
	
	private static final long serialVersionUID = 5281494258271758622L;

	/**
	 * Index matches constant: Inverted = 1 gives "Inverted", Na = 2 gives "N/A".
	 */
	private static final String[] m_MyEnumValues = {
																	 "Direct"
																	,"Inverted"
																	,"N/A"
	};

	public tCdcEnsPwrSign(tCdcORef SrcORef, int Value)
	{
		super(m_MyEnumValues,SrcORef,Value);
	}

	public tCdcEnsPwrSign(tCdcORef SrcORef, int Value, tCdcTime TimeStamp)
	{
		super(m_MyEnumValues,SrcORef,Value,TimeStamp);
	}

	public tCdcEnsPwrSign(tCdcORef SrcORef,int Value, tCdcTime TimeStamp, int Quality)
	{
		super(m_MyEnumValues,SrcORef,Value,TimeStamp,Quality);
	}
}
