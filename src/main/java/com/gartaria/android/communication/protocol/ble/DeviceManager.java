/*
 * Maps string ids to devices. getDevice throws when an id is absent, while findDevice returns null
 * instead.
 */
package com.gartaria.android.communication.protocol.ble;

import java.util.HashMap;

public class DeviceManager<DeviceType> extends HashMap<String,DeviceType> {
    public DeviceType getDevice(String id) {
        DeviceType d = super.get(id);
        if(d == null)
            throw new IllegalArgumentException("Peripheral does not exist: " + id);
        return d;
    }

    public DeviceType findDevice(String id) {
        return super.get(id);
    }

}
