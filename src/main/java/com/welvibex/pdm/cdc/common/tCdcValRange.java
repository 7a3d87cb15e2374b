/*
 * Range codes compared by value; HighHigh equals High | Low, so bit tests would mislead.
 */
package com.welvibex.pdm.cdc.common;

public final class tCdcValRange
{
	public final static int High						= 0x001;
	public final static int HighHigh				= 0x003;
	public final static int Low							= 0x002;
	public final static int LowLow					= 0x004;
	public final static int Normal					= 0x000;
}
