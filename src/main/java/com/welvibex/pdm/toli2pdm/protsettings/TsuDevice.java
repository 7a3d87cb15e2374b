/*
 * Declares a device-side contract that lists bus endpoints, takes a SettingsRetrievalListener as
 * its callback, and requests, validates, writes or resets ProtectionConfig settings by handle or
 * bus id; a settings request returns a BusFrame.
 */
package com.welvibex.pdm.toli2pdm.protsettings;

import com.welvibex.pdm.toli2pdm.basicprotcfg.ProtectionConfig;
import app.routing.Endpoint;
import bus.frame.BusFrame;

public interface TsuDevice {

	void refreshDevices();

	Endpoint[] getDevices();

	void setCallback(SettingsRetrievalListener settingsRetrievalCallback);

	int getStateVersion();

	boolean isValid(int handle, ProtectionConfig settings);

	BusFrame requestSettings(int handle, ProtectionConfig.Type type, ProtectionConfig.SettingGroup settingGroup, int session);

	void writeSetting(int handle, ProtectionConfig settings, int session);

	void resetType(int busId, ProtectionConfig.Type type);
}
