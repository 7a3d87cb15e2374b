package com.welvibex.pdm.toli2pdm.basicprotcfg;

import app.routing.Endpoint;

/**
 * Access to the connected devices and their protection configuration.
 */
public interface ProtectionConfigurable {
    /**
     * @return version of the connected device list
     */
    int getStateVersion();

    /**
     * @return devices connected
     */
    Endpoint [] getDevices();
    
    /**
     * discard the device list
     */
    void refreshDevices();
    
    /**
     * @param deviceId ID of the device
     * @param pdmTypeId Protection configuration to analyse
     * @return true if protection is active, false otherwise.
     */
    boolean isEnabledFor( int deviceId, ProtectionConfig pdmTypeId );
    
    /**
     * write protection setting values to a device.
     * 
     * @param deviceId ID of the device
     * @param type Protection type to write
     * @param settingGroup Settings to write
     */
    void applyProtectionSetting(int deviceId, ProtectionConfig.Type type, ProtectionConfig.SettingGroup settingGroup);
    
    /**
     * add a listener for the connected device notification.
     * 
     * @param observer
     */
    void addListener( ProtectionListener observer );
}
