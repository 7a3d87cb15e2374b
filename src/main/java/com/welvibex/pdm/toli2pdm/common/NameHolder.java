/*
 * Immutable holder for a name fixed at construction and read back through getName.
 */
package com.welvibex.pdm.toli2pdm.common;

public class NameHolder
{
	private String name;

	public NameHolder(String _name)
	{
		this(_name, "");
	}

	public NameHolder(String _name, String _physicalName)
	{
		name = _name;
	}

    public String getName()
    {
         return name;
    }  
    
}
