// Stand-in for usb-serial-for-android (com.github.mik3y), which is not served: the members the
// project calls, written from its callers.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

/** A USB device driven as a serial line, with its ports. */
public interface UsbSerialDriver {

    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
