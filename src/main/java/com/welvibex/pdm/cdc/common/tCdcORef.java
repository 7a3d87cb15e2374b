/*
 * Object reference string split into logical device, node prefix, four-letter class, instance
 * number and data object name. It is built either by parsing a full reference or by joining the
 * parts. When both sides have a class, equality and hashing compare the parts case-insensitively.
 * When either side was not parsed, equality falls back to the exact raw string. equalsIgnoreLdName
 * uses the same comparison but skips the logical device.
 */
package com.welvibex.pdm.cdc.common;

import java.io.Serializable;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class tCdcORef implements Serializable
{
	private static final long serialVersionUID 		= 1218996322867558986L;
	/**
	 * The groups are greedy: everything before the last usable '/', a dot-free prefix, exactly
	 * four letters, a decimal instance, a dot, then the rest. For example,
	 * "LD0/Q0XCBR12.Pos.stVal" gives "LD0", "Q0", "XCBR", 12 and "Pos.stVal".
	 */
	private static final Pattern pattern = Pattern.compile( "(.*)/([^\\.]*)([a-zA-Z]{4})(\\d+)[\\.](.*)" );
	
	private final String mLDName;
	
	private final String mLNPrefix;
	private final String mLNClass;
	private final int mLNInstance;
	
	private final String mDOName;
	private final String mORef;
	
	public tCdcORef(final String oRef)
	{
		String ldName = null;
		String lnPrefix = null;
		String lnClass = null;
		int lnInstance = 0;
		String doName = null;
		
		final Matcher m = pattern.matcher(oRef);
		
		// Without a match every part stays null and the instance stays 0, but the raw string is
		// still kept, and equals then compares only that string. Too many digits make
		// Integer.parseInt throw NumberFormatException.
		if( m.matches() )
		{
			ldName = m.group(1);
			lnPrefix = m.group(2);
			lnClass = m.group(3);
			lnInstance = Integer.parseInt(m.group(4));
			doName = m.group(5);
		}
		
		mLDName = ldName;
		mLNPrefix = lnPrefix;
		mLNClass = lnClass;
		mLNInstance = lnInstance;
		mDOName = doName;
		
		mORef = oRef;
	}
	
	public tCdcORef(final String ldName, final String lnPrefix, final String lnClass, final int lnInstance, final String doName)
	{
		mLDName = ldName;
		mLNPrefix = ( lnPrefix == null ) ? ( "" ): ( lnPrefix );
		mLNClass = lnClass;
		mLNInstance = lnInstance;
		mDOName = doName;
		
		// Only the prefix has a null default; other null parts are concatenated as the text
		// "null". For example, ("LD0", null, "XCBR", 1, "Pos") gives "LD0/XCBR1.Pos".
		mORef = mLDName + "/" + mLNPrefix + mLNClass + mLNInstance + "." + mDOName;
	}	
	
	@Override
	public final boolean equals(final Object rhs)
	{
		if( null == rhs )
		{
			return false;
		}
		else if( rhs instanceof tCdcORef )
		{
			final tCdcORef rhoObj = (tCdcORef)rhs;
			
			if( rhoObj == this )
				return true;
		
			// An unparsed side has no class, so only an exact, case-sensitive match of the raw
			// strings counts.
			if( mLNClass == null || rhoObj.getLNClass() == null )
				return mORef.equals( rhoObj.getORef() );
		
			if( !( mLNInstance == rhoObj.getLNInstance() ) )
				return false;
					
			if( !( mLNClass.equalsIgnoreCase( rhoObj.getLNClass() ) ) )
				return false;
			
			if( !( mLNPrefix.equalsIgnoreCase( rhoObj.getLNPrefix() ) ) )
				return false;

			if( !( mDOName.equalsIgnoreCase( rhoObj.getDOName() ) ) )
				return false;
			
			if( !( mLDName.equalsIgnoreCase( rhoObj.getLDName() ) ) )
				return false;
			
			return true;
		}
		
		return false;
	}
	
	public final boolean equalsIgnoreLdName(final tCdcORef rhs)
	{
		if( null == rhs )
		{
			return false;
		}
		
		if( rhs == this )
			return true;
			
		// Same fallback and field checks as equals, minus the logical device, so "LD0/XCBR1.Pos"
		// and "LD1/xcbr1.pos" match here.
		if( mLNClass == null || rhs.getLNClass() == null )
			return mORef.equals( rhs.getORef() );
			
		if( !( mLNInstance == rhs.getLNInstance() ) )
			return false;
				
		if( !( mLNClass.equalsIgnoreCase( rhs.getLNClass() ) ) )
			return false;
			
		if( !( mLNPrefix.equalsIgnoreCase( rhs.getLNPrefix() ) ) )
			return false;

		if( !( mDOName.equalsIgnoreCase( rhs.getDOName() ) ) )
			return false;
			
		return true;
	}
	
	public final String getDOName()
	{
		return mDOName;
	}

	public final String getLDName()
	{
		return mLDName;
	}

	public final String getLNClass()
	{
		return mLNClass;
	}

	public final int getLNInstance() {
		return mLNInstance;
	}

	public final String getLNPrefix() {
		return mLNPrefix;
	}	

	public final String getORef() {
		return mORef;
	}
	
	@Override
	public int hashCode()
	{
		return Objects.hash(mLNInstance, foldedHash(mLNClass), foldedHash(mLNPrefix), foldedHash(mDOName), foldedHash(mLDName));
	}

	/**
	 * Passes each character through upper case and then lower case, so characters that
	 * equalsIgnoreCase treats as equal give the same hash and hashCode agrees with the
	 * case-insensitive equals.
	 */
	private static int foldedHash(final String s)
	{
		if( s == null )
			return 0;
		int h = 0;
		for( int i = 0; i < s.length(); i++ )
			h = 31 * h + Character.toLowerCase( Character.toUpperCase( s.charAt(i) ) );
		return h;
	}

	@Override
	public final String toString()
	{
		return mORef;
	}
}
