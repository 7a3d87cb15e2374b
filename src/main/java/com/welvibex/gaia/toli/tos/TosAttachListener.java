/*
 * Callback that setListener invokes with the stub itself whenever a new non-null listener is set.
 */
package com.welvibex.gaia.toli.tos;

public interface TosAttachListener
{
	void onStubAttached(iATOSV0Stub service);
}
