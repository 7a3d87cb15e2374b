package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

/** Class tCdcEnsPtocCrv.</br>
 * 		
 */
public final class tCdcEnsPtocCrv extends tCdcEns
{
	/** Identifier for standard curve.</br>*/
	public static final int StandardID 			= 0;
	/** Identifier for standard inverse time curve.</br>*/
	public static final int SITID					= 1;
	/** Identifier for very inverse time curve.</br>*/
	public static final int VITID					= 2;
	/** Identifier for extremely inverse time curve.</br>*/
	public static final int EITID					= 3;
	/** Identifier for high voltage fuse curve.</br>*/
	public static final int HVFID				= 4;
	/** Identifier for I2t ON curve.</br>*/
	public static final int I2tOnID					= 5;
	/** Identifier for definite time curve.</br>*/
	public static final int DTID					= 6;
	/** Identifier for I2t OFF curve.</br>*/
	public static final int I2tOffID				= 7;
	
	/** Identifier for not available curve.</br>*/
	public static final int Na					= 8;
	
	/**
	 * Changing this value breaks reading back instances serialized with it.
	 */
	private static final long serialVersionUID = 1945113231648931786L;

	/**
	 * Each label sits at its constant's index: StandardID = 0 is "Std I2t", DTID = 6 is "Def", Na
	 * = 8 is "N/A". A new curve needs its label at the same position, with Na shifted in step in
	 * both lists.
	 */
	private static final String[] m_MyEnumValues = {
																	 "Std I2t"
																	,"Std Inv"
                                                                    ,"Very Inv"
                                                                    ,"Ext Inv"
                                                                    ,"HV Fuse"
                                                                    ,"I2T On"
                                                                    ,"Def"
                                                                    ,"I2T Off"
                                                                    ,"N/A"
	};

	public tCdcEnsPtocCrv(tCdcORef SrcORef, int Value)
	{
		super(m_MyEnumValues,SrcORef,Value);
	}

	public tCdcEnsPtocCrv(tCdcORef SrcORef, int Value, tCdcTime TimeStamp)
	{
		super(m_MyEnumValues,SrcORef,Value,TimeStamp);
	}

	public tCdcEnsPtocCrv(tCdcORef SrcORef,int Value, tCdcTime TimeStamp, int Quality)
	{
		super(m_MyEnumValues,SrcORef,Value,TimeStamp,Quality);
	}
}
