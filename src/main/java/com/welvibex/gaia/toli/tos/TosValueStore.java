/*
 * Int store keyed by location; writeValue's success becomes a 0 or 0xFF reply in TosBase.
 */
package com.welvibex.gaia.toli.tos;

public interface TosValueStore
{
	int		readValue(int pid);
	boolean	writeValue(int pid,int value);
}
