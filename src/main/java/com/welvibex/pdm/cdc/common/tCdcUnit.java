/*
 * Unit codes kept as int constants. They are plain values rather than single bits (Ampere is
 * 0x005), so compare them with == and do not combine them.
 */
package com.welvibex.pdm.cdc.common;

public final class tCdcUnit
{
	public final static int Ampere						= 0x005;
	public final static int Hz								= 0x021;
	public final static int None 							= 0x001;
	public final static int Percent						= 0x066;
	public final static int Second						= 0x004;
	public final static int VA								= 0x03D;
	public final static int VAr								= 0x03F;
	public final static int VArh							= 0x049;
	public final static int Volt							= 0x01D;
	public final static int Watt							= 0x03E;
	public final static int Wh								= 0x048;
}
