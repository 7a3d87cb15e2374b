/*
 * Holds a list of tCdcCommon entries that starts empty. The getter hands out the list itself, and
 * the setter stores the given reference.
 */
package com.welvibex.partner.pdm2json.helper;

import com.welvibex.pdm.cdc.common.tCdcCommon;

import java.util.ArrayList;
import java.util.List;

public class tCdcList
{

	private List<tCdcCommon>	cdcList	= new ArrayList<tCdcCommon>();

	public List<tCdcCommon> getCdcList()
	{
		return cdcList;
	}

	public void setCdcList(List<tCdcCommon> cdcList)
	{
		this.cdcList = cdcList;
	}

}
