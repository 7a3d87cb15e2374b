/*
 * Declares callbacks for read progress, data-read results with their session, counts and error
 * value, and events, plus a stub setter.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

public interface TsuStubListener {
	void setStub(iPdm2TsuStub stub);
	void onProgress(int progress, int itemCount);
	void onDataRead(InfoElement[] data, int totalDataCount, int type, int session, iPdm2TsuStub.TsuGetSettingsSessionError errorNumber, int elementCount);
	void onEvent(int type, int itemCount, int level);
}
