/*
 * Names the product-identity values. The constants index a label table that each constructor hands
 * to tCdcEns together with the source reference, the value and an optional time and quality.
 */
package com.welvibex.pdm.cdc.ens;

import com.welvibex.pdm.cdc.common.tCdcORef;
import com.welvibex.pdm.cdc.common.tCdcTime;
import com.welvibex.pdm.cdc.tCdcEns;

public class tCdcEnsProductId extends tCdcEns
{
    public static final int MICROLOGIC_X    	= 0;
    public static final int MICROLOGIC_XI    	= 1;    
    public static final int NA    				= 2;
    
    private static final long serialVersionUID = 2932752687740423956L;
    
    /**
     * Position equals constant value: MICROLOGIC_XI = 1 selects "Micrologic Xi", and NA = 2
     * selects "N/A".
     */
    private static final String[] ENUM_VALUES = 
    {
    	"Micrologic X",
    	"Micrologic Xi",
    	"N/A"
    };
    
    public tCdcEnsProductId (tCdcORef srcORef, int iValue)
    {
        super(ENUM_VALUES,srcORef,iValue);    	
    }

    public tCdcEnsProductId (tCdcORef srcORef, int iValue, tCdcTime time)
    {
        super(ENUM_VALUES,srcORef,iValue,time);    	
    }
    
    public tCdcEnsProductId (tCdcORef srcORef, int iValue, tCdcTime time, int quality)
    {
        super(ENUM_VALUES,srcORef,iValue,time,quality);    	
    }
}
