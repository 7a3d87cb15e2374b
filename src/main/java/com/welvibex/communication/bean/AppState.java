/*
 * Holds process-wide app and device-connection state in a single lazily created instance that
 * callers read and update through getters and setters. The provider, device type, device domain
 * and both maps are stored as given. setDemoMode is the only setter with a side effect: switching
 * demo mode on also clears the bonded, USB-ready and ready flags.
 */
package com.welvibex.communication.bean;

import java.util.Map;

public class AppState {

    /**
     * The instance is created on the first getInstance call and reused after that. The private
     * constructor keeps this the only way to obtain one.
     */
    private static AppState instance;
    private SessionProvider provider;
    private boolean connected = false;

    private DeviceType deviceType;
    private DeviceDomain deviceDomain;

    private boolean bonded = false;

    private boolean usbReady = false;
    private boolean demoMode = false;
    private boolean ready = false;

    private Map<String, String> attributes;

    private Map<String, String> extraInfo;

    private AppState() {
    }


    public static AppState getInstance() {
        if (instance == null) {
            instance = new AppState();
        }

        return instance;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public SessionProvider getProvider() {
        return provider;
    }

    public DeviceDomain getDeviceDomain() {
        return deviceDomain;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public Map<String, String> getExtraInfo() {
        return extraInfo;
    }

    public boolean isUsbReady() {
        return usbReady;
    }

    public boolean isBonded() {
        return bonded;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isDemoMode() {
        return demoMode;
    }

    /**
     * Stores the caller's map reference itself, so later changes to that map are visible through
     * getAttributes. setExtraInfo behaves the same way.
     */
    public void setAttributes(Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public void setLaunchMode(AppLaunchMode launchMode) {
    }

    public void setProvider(SessionProvider provider) {
        this.provider = provider;
    }


    public void setUsbReady(boolean usbReady) {
        this.usbReady = usbReady;
    }

    public void setDeviceDomain(DeviceDomain deviceDomain) {
        this.deviceDomain = deviceDomain;
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setExtraInfo(Map<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    /**
     * Switching demo mode on sets bonded, usbReady and ready to false. Switching it off leaves
     * those flags as they were.
     */
    public void setDemoMode(boolean demoMode) {
        this.demoMode = demoMode;
        if (demoMode) {
            bonded = false;
            usbReady = false;
            ready = false;
        }
    }
}
