/*
 * Declares storage of InfoElement record arrays keyed by session, type and index, plus per-type
 * item counts, entry clearing and a stub setter.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

public interface RecordStore {
	void storeRecords(int session, int type, int index, InfoElement[] records);

	InfoElement[] loadRecords(int session, int type, int index);

	int countItems(int type);

	void clearEntry(int type);

	boolean hasEntry(int element);

	int getCurrentCount();

	void setStub(iPdm2TsuStub stub);
}
