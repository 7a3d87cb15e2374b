// Stand-in for usb-serial-for-android (com.github.mik3y), which is not served: the members the
// project calls, written from its callers. It drives USB communication-class (CDC ACM) devices.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.List;

/** Finds the attached devices that can be driven as serial lines. */
public class UsbSerialProber {

    private static final UsbSerialProber DEFAULT = new UsbSerialProber();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT;
    }

    /** A driver for the device, or null when it has no bulk data interface. */
    public UsbSerialDriver probeDevice(UsbDevice device) {
        return CdcAcmSerialDriver.find(device);
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<>();
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            UsbSerialDriver driver = probeDevice(device);
            if (driver != null) {
                drivers.add(driver);
            }
        }
        return drivers;
    }
}
