// Stand-in for usb-serial-for-android (com.github.mik3y), which is not served: the members the
// project calls, written from its callers.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

/** One serial port of a USB device. */
public interface UsbSerialPort {

    int STOPBITS_1 = 1;
    int PARITY_NONE = 0;

    UsbSerialDriver getDriver();

    void open(UsbDeviceConnection connection) throws IOException;

    void close() throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    /** Returns the number of bytes written before the timeout. */
    int write(byte[] src, int timeoutMillis) throws IOException;

    /** Returns the number of bytes read into dest, 0 when none came before the timeout. */
    int read(byte[] dest, int timeoutMillis) throws IOException;
}
