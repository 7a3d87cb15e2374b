/*
 * Declares operations that store, load, create and compatibility-check ProtectionConfig settings,
 * and that read them from or write them to byte arrays.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig;

public interface SettingsStore {

	void storeSettings(ProtectionConfig settings, int group);
	ProtectionConfig loadSettings(ProtectionConfig.Type type, ProtectionConfig.SettingGroup group, int group2);
	void loadFromBytes(byte[] data);
	ProtectionConfig createSettings(ProtectionConfig.Type type, boolean metric);
	void loadFromBackupBytes(byte[] data);
	boolean isCompatible(ProtectionConfig settings);

	void exportToBytes(byte[] byteData);

}
