/*
 * Parameter writes, commands, file requests and data subscriptions addressed by object reference,
 * plus registration of listeners for their results.
 */
package app.cdc.service;

import com.welvibex.pdm.cdc.common.tCdcORef;

public interface PdmCdcService {
	void writeParameter(byte[] Data, tCdcORef cdcoref);
	void sendCommand(byte[] Data, tCdcORef cdcoref);
	void requestFile(tCdcORef cdcoref, String FileName);
	void registerStateListener();
	public void subscribeData(tCdcORef cdcoref);
	void addListener(CdcEventListener listener);
	void removeListener(CdcEventListener listener);
}
