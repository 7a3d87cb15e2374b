/*
 * Builds 32-bit CMV index words, each holding the tagged index 0x3300|n in the upper half above a
 * block base value. The word lists can be written to a harmonics channel all at once or in
 * batches, and a word maps back to a zero-based position. The offset that writeRange returns can
 * be passed back in to continue with the next batch.
 */
package com.welvibex.pdm.toli2pdm.tmu.metering;

import com.welvibex.pdm.cdc.TCdcHCmv;
import com.welvibex.pdm.cdc.tCdcCmv;
import app.link.harmonics.HarmonicsChannel;

import java.util.ArrayList;
import java.util.List;

public class CmvWordCodes 
{

	/**
	 * Writes at most modValue words from offset on and returns the offset just past them; e.g.
	 * with 10 words and modValue 4, calls from 0, 4 and 8 return 4, 8 and 10. A modValue of 0 or
	 * less writes nothing.
	 */
	public static int writeRange(List<Integer> words, int modValue, HarmonicsChannel air, int channel, int offset)
	{
		int count = 1;
		for(int i = offset; i < words.size(); i++)
		{
			if(count <= modValue)
			{
				air.writeValue(channel, 1, words.get(i));
				offset++;
				count++;
			}
		}
		return offset;
	}

	public static int writeAll(List<Integer> words, HarmonicsChannel air, int channel)
	{
		int offset = 0;
		for(Integer word : words)
		{
			air.writeValue(channel, 1, word);
			offset++;
		}
		return offset;
	}
	
	// Packs the CMV index (tagged with 0x3300) into the upper half-word, above the base value
	public static int cmvIndexToWord(int index, int base_value)
	{
		return ((0x3300 | index) << 16) | base_value;
	}
	
	public static List<Integer> createCmvIndexWords(int base_value)
	{
		ArrayList<Integer> out = new ArrayList<Integer>();

		for(int i = 1; i <= 40; i++)
		{
			out.add(cmvIndexToWord(i, base_value));
		}		
		
		return out;
	}
	
	/**
	 * The upper half 0x3300|n modulo 0x3301 gives n-1 for n from 1 to 40, e.g. 0x33051100 gives
	 * 0x3305 % 0x3301 = 4; all three fn constants share that upper half.
	 */
	public static int fromDBlockIndex(int index, int fn)
	{
		return (index >> 16)%(fn >> 16);
	}
	
	public static int fromDBlockIndex8544(int index)
	{
		return fromDBlockIndex(index, CmvWordCodes.fn8544);
	}	
	
	public static int fromDBlockIndex8540(int index)
	{
		return fromDBlockIndex(index, CmvWordCodes.fn8540);
	}	
	
	public static int fromDBlockIndex8541(int index)
	{
		return fromDBlockIndex(index, CmvWordCodes.fn8541);
	}	
	
	private static final int fn8544 = 0x33011100;
	private static final int fn8540 = 0x33013100;
	private static final int fn8541 = 0x33012100;
	
	
	public static int DBlockBlockIndex1() { return 0x00001100; }

	public static int DBlockBlockIndex2() { return 0x00002100; }

	public static int DBlockBlockIndex3() { return 0x00003100; }	
	
	public static List<Integer> unsetCmvValueIndexes(TCdcHCmv cdc, int dbsuch) 
	{
		List<Integer> wcodes = new ArrayList<>(40);
	    tCdcCmv[] cmvs = cdc.getCmvValues();
		
		for (int i = 0; i < 40; i++) 
	    {
	    	if (cmvs[i] == null)
	    	{
	    		wcodes.add(cmvIndexToWord(i+1, dbsuch));
	    	}
	    }
		 
		return wcodes;
	}	
	
}
