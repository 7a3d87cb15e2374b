/*
 * Quality codes for data objects, kept as int constants. Good is zero and every other code is a
 * distinct single bit, so several can be OR'ed into one quality value and tested with &; Good
 * means no bit is set.
 */
package com.welvibex.pdm.cdc.common;

public final class tCdcQuality
{
	public final static int BadReference 			= 0x00010;
	public final static int Failure 					= 0x00040;
	public final static int Good							= 0x00000;
	public final static int Inaccurate				= 0x00200;
	public final static int Inconsistent			= 0x00100;
	public final static int Invalid						= 0x00002;
	public final static int OldData						= 0x00080;
	public final static int OperatorBlocked		= 0x08000;
	public final static int Oscillatory				= 0x00020;
	public final static int OutOfRange				= 0x00008;
	public final static int Overflow					= 0x00004;
	public final static int Questionable			= 0x00001;
	public final static int Substituted				= 0x00800;
	public final static int Test							= 0x00400;
}
