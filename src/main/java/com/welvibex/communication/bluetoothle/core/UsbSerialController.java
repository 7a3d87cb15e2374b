package com.welvibex.communication.bluetoothle.core;

import android.hardware.usb.UsbDevice;

/**
 * An interface for managing any USB device.
 */
public interface UsbSerialController {

    /**
     * Checks whether a device is successfully opened.
     *
     * @return {@code true} if a device is successfully opened.
     */
    boolean isOpen();

    /**
     * Closes the port.
     */
    void close();

    /**
     * Sends data to the USB device.
     *
     * @param data
     *         the data to be sent.
     * @return {@code true} means data has been sent successfully.
     */
    boolean write(final byte[] data);

    /**
     * Opens the given device.
     *
     * @param device
     *         the given device to open.
     * @return {@code true} means device has been opened successfully.
     */
    boolean open(UsbDevice device);

    /**
     * Requests permission for the given device to be opened.
     *
     * @param device
     *         the device for which we want user's permission.
     */
    void requestPermission(final UsbDevice device);
}
