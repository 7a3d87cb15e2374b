/*
 * Opens a USB serial device through the usb-serial driver library, keeps the first port of the
 * matched driver, and reads from it on one background thread. Received data, unknown devices,
 * failed connections and permission results are all sent as local broadcasts. Clients bind to get
 * the service instance. A successful open sets the port and starts the reader, and write relies on
 * that port. Close stops the reader and releases the port, unbinding calls close, and the executor
 * stays alive until onDestroy.
 */
package com.welvibex.communication.bluetoothle.core;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.HexDump;
import com.hoho.android.usbserial.util.SerialInputOutputManager;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Service communicating with the USB serial port.
 */
public class UsbSerialService extends Service implements UsbSerialController {

    /**
     * Tag used for logging.
     */
    private static final String TAG = UsbSerialService.class.getSimpleName();

    /**
     * Binder for this service.
     *
     * @see UsbServiceBinder
     */
    private final IBinder binder = new UsbServiceBinder();

    /**
     * A thread executor for USB communications.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Manager to wrap serial for asynchronous read and write operations.
     *
     * @see SerialInputOutputManager
     */
    private SerialInputOutputManager serialIoManager;

    /**
     * Listener providing callbacks for serial read and write operations.
     *
     * @see SerialInputOutputManager.Listener
     */
    private final SerialInputOutputManager.Listener listener =
            new SerialInputOutputManager.Listener() {

                @Override
                public void onRunError(Exception e) {
                }

                // Runs on the reader thread for each chunk read from the port, and sends the raw
                // bytes unchanged in the DATA extra of the DATA_READ broadcast.
                @Override
                public void onNewData(final byte[] data) {
                    final String message = "Read " + data.length + " bytes: " + HexDump.dumpHexString(data);
                    final Intent intent = new Intent("schneider.android.nova.usb.ACTION_DATA_READ");
                    intent.putExtra("schneider.android.nova.usb.DATA", data);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                }
            };

    /**
     * The USB serial port attached to this service.
     */
    private UsbSerialPort port = null;

    /**
     * Binder class for the service.
     * It returns an instance of the service so that client could call its public methods on it.
     */
    public class UsbServiceBinder extends Binder {
        public UsbSerialService getService() {
            return UsbSerialService.this;
        }
    }

    /**
     * Restarts the reader connected to the serial port.
     */
    private void restartReading() {
        // Stopping first keeps a single reader per port, because the single-thread executor would
        // queue a second reader behind one that is still running.
        stopIoManager();
        startIoManager();
    }

    /**
     * Starts the reader connected to the serial port.
     */
    private void startIoManager() {
        // With no port set nothing is submitted, so a reader exists only after open has configured
        // a port.
        if (port != null) {
            serialIoManager = new SerialInputOutputManager(port, listener);
            executor.submit(serialIoManager);
        }
    }

    /**
     * Stops the reader connected to the serial port.
     */
    private void stopIoManager() {
        if (serialIoManager != null) {
            // Clearing the field lets close and restartReading run repeatedly without stopping the
            // same manager twice.
            serialIoManager.stop();
            serialIoManager = null;
        }
    }

    @Override
    public boolean isOpen() {
        // Being open means only that a port is held, so every failure path in open and in close
        // clears the port.
        return (port != null);
    }

    /**
     * Locking on this makes concurrent permission results run one at a time. A grant without a
     * device returns silently. A rejection is broadcast even when the device extra is null.
     */
    void handlePermissionResult(final Context context, final Intent intent) {
        synchronized (this) {
            final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                if (device == null) {
                    return;
                }
                final Intent deviceReadyIntent = new Intent("schneider.android.nova.usb.ACTION_USB_ATTACHED_WITH_PERMISSION");
                deviceReadyIntent.putExtra(UsbManager.EXTRA_DEVICE, device);
                LocalBroadcastManager.getInstance(this).sendBroadcast(deviceReadyIntent);
            } else {
                final Intent permissionRejectedIntent = new Intent("schneider.android.nova.usb.ACTION_USB_PERMISSION_REJECTED");
                permissionRejectedIntent.putExtra(UsbManager.EXTRA_DEVICE, device);
                LocalBroadcastManager.getInstance(this).sendBroadcast(permissionRejectedIntent);
            }
        }
    }

    @Override
    public void close() {
        stopIoManager();
        // With no port held, close only stops the reader, so calling it again (as onUnbind does)
        // changes nothing.
        if (port != null) {
            try {
                port.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            // The port is cleared even when closing throws, so isOpen reports false afterwards.
            port = null;
        }
    }

    @Override
    public boolean write(byte[] bytes) {
        boolean sent = false;
        try {
            final String message = "Write " + bytes.length + " bytes:" + HexDump.dumpHexString(bytes) + "\n";
            // Waits up to 2000 ms. A short count is logged and reported as false, and an
            // IOException also yields false.
            int count = port.write(bytes, 2000);
            if (count == bytes.length) {
                sent = true;
            } else {
                Log.e(TAG, "WARNING : Only " + count + " bytes sent on " + bytes.length + " !");
                sent = false;
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return sent;
    }

    @Override
    public boolean open(UsbDevice device) {
        // Only the first port of the matched driver is used. A device that no driver recognises
        // leaves the port null and triggers the UNKNOWN broadcast.
        final UsbSerialDriver driver = UsbSerialProber.getDefaultProber().probeDevice(device);
        port = (driver == null) ? null : driver.getPorts().get(0);
        if (port == null) {
            final Intent intent = new Intent("schneider.android.nova.usb.ACTION_USB_DEVICE_UNKNOWN");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            final UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
            // openDevice returns null when the device cannot be opened, and this path then reports
            // CONNECTION_FAILED and clears the port.
            final UsbDeviceConnection usbDevice = usbManager.openDevice(port.getDriver().getDevice());
            if (usbDevice == null) {
                final Intent intent = new Intent("schneider.android.nova.usb.ACTION_USB_CONNECTION_FAILED");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                port = null;
                return false;
            } else {
                try {
                    port.open(usbDevice);
                    // Sets the line to 115200 baud, 8 data bits, one stop bit and no parity. A
                    // failure here or in open goes to the catch below.
                    port.setParameters(115200, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
                } catch (IOException e) {
                    Log.e(TAG, "Error setting up device: " + e.getMessage(), e);
                    final Intent intent = new Intent("schneider.android.nova.usb.ACTION_USB_CONNECTION_FAILED");
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                    try {
                        // The partly opened port is closed before it is cleared, so the connection
                        // is released.
                        port.close();
                    } catch (IOException e2) {
                        Log.e(TAG, e2.getMessage(), e2);
                    }
                    port = null;
                    return false;
                }
            }
        }
        // Starts a fresh reader, replacing any earlier one, only after the port has been
        // configured.
        restartReading();
        return true;
    }

    /**
     * Requests user's permission to access the given USB device.
     *
     * @param device
     *         The USB device to which we want to connect.
     */
    @Override
    public void requestPermission(UsbDevice device) {
        // The system sends the user's answer as a broadcast with this action, carrying the device
        // and granted extras that handlePermissionResult reads.
        PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
        UsbManager manager = (UsbManager) this.getSystemService(USB_SERVICE);
        // A missing manager or device skips the request, so no result broadcast follows.
        if (manager != null && device != null) {
            manager.requestPermission(device, permissionIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding releases the port, so the device is not left open once clients detach.
        close();
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Shutdown accepts no new reader tasks but does not interrupt one that is already running.
        executor.shutdown();
        super.onDestroy();
    }
}
