/*
 * Immutable origin record pairing a category code from the constants below with an identifying
 * string. The no-argument and one-argument constructors default to category 0 (NotSupported) and
 * an empty identifier.
 */
package com.welvibex.pdm.cdc.common;

import java.io.Serializable;

public final class tCdcOrigin implements Serializable
{
	public final static int AutomaticBay 			= 4;
	public final static int AutomaticRemote 	= 6;
	public final static int AutomaticStation 	= 5;
	public final static int BayControl 				= 1;
	public final static int Maintenance 			= 7;
	public final static int NotSupported 			= 0;
	public final static int Process 					= 8;
	public final static int RemoteControl 		= 3;
	public final static int StationControl 		= 2;
	
	private static final long serialVersionUID = -8826236111642590144L;
	
	private final int mOrCat;
	private final String mOrIdent;
	
	public tCdcOrigin()
	{
		mOrCat = 0;
		mOrIdent = "";
	}
	
	public tCdcOrigin(final int orCat)
	{
		mOrCat = orCat;
		mOrIdent = "";
	}
	
	public tCdcOrigin(final int orCat, final String orIdent)
	{
		mOrCat = orCat;
		mOrIdent = orIdent;
	}
	
	public final int getOrCat()
	{
		return mOrCat;
	}
	
	public final String getOrIdent()
	{
		return mOrIdent;
	}
	
	@Override
	public final String toString()
	{
		// For example, new tCdcOrigin(3) prints "orcat = 3" and "orIdent = " on two lines.
		return ("orcat = " + mOrCat + "\n" + "orIdent = " + mOrIdent);
	}
}
