package com.welvibex.communication.bluetoothle.core.utils;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Message;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialProber;

import java.util.List;

/**
 * Utility class for scanning USB devices.
 */
public class UsbDeviceScanner extends Handler {

    /**
     * Interface definition for a callback to be invoked after scanning USB devices.
     */
    public interface ScanListener {
        void onDeviceFound(final UsbDevice device);

        void onDeviceLost();
    }

    /**
     * Lock to prevent multi thread racing.
     */
    private final Object lock = new Object();

    /**
     * Listener to be informed about scan result.
     *
     * @see ScanListener
     */
    private final ScanListener listener;

    /**
     * The application context for USB service.
     */
    private final Context context;

    /**
     * Flag indicating whether device scanning is ON/OFF.
     */
    private boolean scanning;

    /**
     * The last USB device found by the scan.
     */
    private UsbDevice device;

    /**
     * Creates a new USB device scanner.
     *
     * @param context
     *         The application context for USB service.
     * @param listener
     *         The scan listener.
     * @see ScanListener
     */
    public UsbDeviceScanner(Context context, ScanListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Scans the USB serial devices available.
     */
    private void scanDevices() {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        final List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);

        // Snapshot taken before the loop, because the loop may overwrite device.
        final UsbDevice previousDevice = device;

        boolean deviceAvailable = false;

        for (final UsbSerialDriver driver : availableDrivers) {
            final UsbDevice currentDevice = driver.getDevice();
            // Only devices with vendor id 5854 are handled.
            if (currentDevice.getVendorId() == 5854) {
                // deviceAvailable becomes true only when the device already known is still listed.
                // A first-time find leaves it false.
                if (device != null && device.equals(currentDevice)) {
                    deviceAvailable = true;
                }
                // While scanning, every matching device is reported on every pass, not only new
                // ones, and the last match is kept as device.
                if (isScanning()) {
                    // Notify the listener.
                    device = currentDevice;
                    listener.onDeviceFound(device);
                }
            }
        }

        // A loss is reported only once, because device is cleared and the next pass has no
        // previous device.
        if (!deviceAvailable && previousDevice != null) {
            // The device previously found is no longer available.
            // So notify the listener.
            listener.onDeviceLost();
            device = null;
        }
    }

    /**
     * Checks whether the device scanning is on going.
     *
     * @return {@code true} if device scanning is on going.
     */
    public boolean isScanning() {
        return scanning;
    }

    /**
     * Checks whether the given USB device is currently available.
     *
     * @param usbDevice
     *         The device to check.
     * @return {@code true} if the given device is available.
     */
    public boolean isDeviceAttached(final UsbDevice usbDevice) {
        boolean attached = false;
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        final List<UsbSerialDriver> availableDrivers = UsbSerialProber.getDefaultProber().findAllDrivers(usbManager);
        for (final UsbSerialDriver driver : availableDrivers) {
            final UsbDevice device = driver.getDevice();
            // A match also requires a device found by an earlier scan. Before any find, or after
            // stopScanning, this returns false.
            if (usbDevice.getVendorId() == 5854 && this.device != null && usbDevice.equals(device)) {
                attached = true;
                break;
            }
        }
        return attached;
    }

    /**
     * Scans USB devices after the given delay.
     *
     * @param delayInMillis
     *         Delay in millis before scanning.
     * @see ScanListener
     */
    public void startScanning(int delayInMillis) {
        // Guarded by lock so that the flag and the queued message change together with
        // stopScanning.
        synchronized (lock) {
            this.scanning = true;
            // Drop any queued scan so that only one repeating chain exists.
            removeMessages(456);
            if (delayInMillis > 0) {
                // With a delay of 0 or less, the first scan is queued at once.
                sendEmptyMessageDelayed(456, delayInMillis);
            } else {
                sendEmptyMessage(456);
            }
        }
    }

    /**
     * Stops USB device scanning.
     */
    public void stopScanning() {
        synchronized (lock) {
            this.scanning = false;
            // Clearing device means that a later restart reports no loss for it.
            this.device = null;
            // Removing the queued scan message ends the one-second repeat.
            removeMessages(456);
        }
    }

    @Override
    public void handleMessage(Message message) {
        // 456 is the scan message code shared with startScanning and stopScanning. Each scan
        // reposts it, so scanning repeats every second until it is removed.
        if (message.what == 456) {
            scanDevices();

            // Perform next scan after one second.
            sendEmptyMessageDelayed(456, 1000L);
        }
    }
}
