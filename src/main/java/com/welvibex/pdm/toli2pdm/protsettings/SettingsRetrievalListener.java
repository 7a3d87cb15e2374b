/*
 * Declares a receiver for settings results, each carrying a device id, the ProtectionConfig, its
 * group, a session and an error value, plus change notices.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig;

public interface SettingsRetrievalListener {
	public void onSettingsResult(int deviceId, ProtectionConfig settings, ProtectionConfig.SettingGroup group, int session, iPdm2TsuStub.TsuGetSettingsSessionError errorNumber);
	public void setDevice(TsuDevice settingsSource);
	public void onSettingChanged(int device, ProtectionConfig settings);
}
