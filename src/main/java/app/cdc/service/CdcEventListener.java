/*
 * Receives what the CDC service fans out: request error codes, pushed data, download start and
 * link state.
 */
package app.cdc.service;

public interface CdcEventListener {
	void onCommandResult(int result);
	void onGetResult(int result);
	void onValueUpdated(int result);
	void onDataReceived(byte[] data);
	void onStateChanged(int state, boolean master, boolean leftDBus, int visibleAddress);
	void onDownloadStarted();
}
