/*
 * Builds CMV index words with 0x3300|n in the upper half above a block base ending in 0x30. It
 * writes word lists to a harmonics channel in full or in batches of a given size, and maps a word
 * back to a zero-based position.
 */
package com.welvibex.pdm.toli2pdm.tmu.metering;

import com.welvibex.pdm.cdc.TCdcHCmv;
import com.welvibex.pdm.cdc.tCdcCmv;
import app.link.harmonics.HarmonicsChannel;

import java.util.ArrayList;
import java.util.List;

public class CmvWordCodesLegacy
{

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
	
	public static List<Integer> createCmvIndexWords( int base_value)
	{
		ArrayList<Integer> out = new ArrayList<Integer>();

		for(int i = 1; i <= 40; i++)
		{
			out.add(cmvIndexToWord(i, base_value));
		}		
		
		return out;
	}

	/**
	 * Keeps only the low byte of the upper half and subtracts one, e.g. 0x33051130 gives 0x05 - 1
	 * = 4; a low byte of 0 gives -1.
	 */
	public static int fromDBlockIndex(int index)
	{
		int firstPart = index >> 16; 
		int secondPart = firstPart & 0xff;
		return  secondPart - 1; 
	}	
	
	public static int DBlockBlockIndex1() { return 0x00001130; }

	public static int DBlockBlockIndex2() { return 0x00002130; }

	public static int DBlockBlockIndex3() { return 0x00003130; }	
	
	
	/**
	 * Returns 1-based index words only for the null slots among the first 40 CMV values, so the
	 * array must hold at least 40 entries.
	 */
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
