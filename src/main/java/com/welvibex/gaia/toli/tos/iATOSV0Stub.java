/*
 * Client operations for node 152: rights requests, entry listing and a listener; AtosV0Client
 * implements it.
 */
package com.welvibex.gaia.toli.tos;

import app.routing.Endpoint;

public interface iATOSV0Stub
{
	/**
	 * Failed means no usable reply, unlike a Denied answer.
	 */
	enum CheckUserRightsResult { Granted, Denied, Failed }

	void setUserRights(
			int targetAddress,
			int				responseId,
			int			settings);

	CheckUserRightsResult checkUserRights(
			int				targetAddress,
			int 							mask,
			int							responseId);

	int getEntryCount();
	Endpoint[] getEntries();
	void register();
	void setListener(TosAttachListener listener);
}
