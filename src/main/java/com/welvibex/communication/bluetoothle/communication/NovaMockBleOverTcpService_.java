/*
 * Reuses the mock service but moves session start, command and frame sending, flushing and restart
 * onto the AndroidAnnotations BackgroundExecutor, so callers return before the work runs. It also
 * maps real-device broadcast actions onto the inherited connection handlers. onCreate fills the
 * intent filters and sets pdmContext before the base onCreate runs, then registers eleven
 * receivers with the local broadcast manager and the USB-detached receiver with the system;
 * onDestroy unregisters the same set before the base teardown. Exceptions thrown inside background
 * tasks are passed to the default uncaught-exception handler.
 */
package com.welvibex.communication.bluetoothle.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.pdm.cdc.pdmbus.PdmCommandType;

import app.filecache.FileCacheSingleton;

import org.androidannotations.api.BackgroundExecutor;

public final class NovaMockBleOverTcpService_ extends NovaMockBleService {
    private void registerActions() {
        // pdmContext is assigned before super.onCreate(), and startSession() later passes it to
        // WaveformCaptureManager.
        pdmContext = FileCacheSingleton.getInstance(this);

        // Each filter carries exactly one action, so each receiver below handles a single event
        // type.
        this.connectedFilter.addAction("schneider.android.nova.ble.ACTION_GATT_CONNECTED");
        this.dataReadFilter.addAction("schneider.android.nova.ble.ACTION_DATA_READ");
        this.dataNotifyFilter.addAction("schneider.android.nova.ble.ACTION_DATA_NOTIFY");
        this.disconnectedFilter.addAction("schneider.android.nova.ble.ACTION_GATT_DISCONNECTED");
        this.bondingSuccessFilter.addAction("schneider.android.nova.ble.ACTION_GATT_BONDING_SUCCESS");
        this.bondingFailFilter.addAction("schneider.android.nova.ble.ACTION_GATT_BONDING_FAIL");
        this.servicesDiscoveredFilter.addAction("schneider.android.nova.ble.ACTION_GATT_SERVICES_DISCOVERED");
        this.servicesErrorFilter.addAction("schneider.android.nova.ble.ACTION_GATT_SERVICES_DISCOVERED_ERROR");

        // The detached filter uses the system action from UsbManager rather than an app-defined
        // one, which is why its receiver is registered differently in onCreate().
        usbDataReadFilter.addAction("schneider.android.nova.usb.ACTION_DATA_READ");
        usbFailedFilter.addAction("schneider.android.nova.usb.ACTION_USB_CONNECTION_FAILED");
        usbUnknownFilter.addAction("schneider.android.nova.usb.ACTION_USB_DEVICE_UNKNOWN");
        usbDetachedFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
    }

    /**
     * NovaMockBleService.connect() calls startSession() and then broadcasts straight away. Because
     * of this override, those broadcasts can be sent before the stack has started.
     */
    @Override
    void startSession() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L,""){
                @Override
                public void execute() {
                    try {
                        NovaMockBleOverTcpService_.super.startSession();
                    } catch (Throwable e) {
                        // The failure is handed to the default handler on the executor thread
                        // instead of reaching the original caller.
                        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                        handler.uncaughtException(Thread.currentThread(), e);
                    }
                }
        });
    }

    /**
     * Returns before anything is sent; the inherited sendCommand runs later on the executor, and
     * its exceptions reach only the uncaught-exception handler.
     */
    @Override
    public void sendCommand(String command, PdmCommandType commandType) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L,""){
                @Override
                public void execute() {
                    try {
                        NovaMockBleOverTcpService_.super.sendCommand(command, commandType);
                    } catch (Throwable e) {
                        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                        handler.uncaughtException(Thread.currentThread(), e);
                    }
                }
        });
    }

    /**
     * Same pattern as sendCommand: the inherited sendFrame runs on the executor, and the caller
     * gets no result or exception.
     */
    @Override
    public void sendFrame(String msg) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L,""){
                @Override
                public void execute() {
                    try {
                        NovaMockBleOverTcpService_.super.sendFrame(msg);
                    } catch (Throwable e) {
                        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                        handler.uncaughtException(Thread.currentThread(), e);
                    }
                }
        });
    }

    /**
     * The base flush is reached through two nested background tasks; the inner task calls
     * NovaMockBleService.flush(), which is an empty override.
     */
    @Override
    public void flush() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L,""){
                @Override
                public void execute() {
                    try {
                        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L,""){
                                @Override
                                public void execute() {
                                    try {
                                        NovaMockBleOverTcpService_.super.flush();
                                    } catch (Throwable e) {
                                        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                                        handler.uncaughtException(Thread.currentThread(), e);
                                    }
                                }
                        });
                    } catch (Throwable e) {
                        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                        handler.uncaughtException(Thread.currentThread(), e);
                    }
                }
        });
    }

    /**
     * registerActions() runs before super.onCreate(), so pdmContext and the filter actions are
     * already set when the base setup runs; the receivers are registered only after it.
     */
    @Override
    public void onCreate() {
        registerActions();
        super.onCreate();

        LocalBroadcastManager.getInstance(this).registerReceiver(connectedReceiver, connectedFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(dataReadReceiver, dataReadFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(dataNotifyReceiver, dataNotifyFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(disconnectedReceiver, disconnectedFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(bondingSuccessReceiver, bondingSuccessFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(bondingFailReceiver, bondingFailFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(servicesDiscoveredReceiver, servicesDiscoveredFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(servicesErrorReceiver, servicesErrorFilter);

        LocalBroadcastManager.getInstance(this).registerReceiver(usbDataReadReceiver, usbDataReadFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(usbFailedReceiver, usbFailedFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(usbUnknownReceiver, usbUnknownFilter);
        // The detached action is a system broadcast, and the local manager carries only in-process
        // broadcasts, so this receiver is registered through the Context.
        registerReceiver(usbDetachedReceiver, usbDetachedFilter);
    }

    /**
     * Each receiver is unregistered through the same manager it was registered with in onCreate(),
     * before the base teardown runs.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataReadReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataNotifyReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(disconnectedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bondingSuccessReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bondingFailReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(servicesDiscoveredReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(servicesErrorReceiver);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.usbDataReadReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.usbFailedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.usbUnknownReceiver);
        unregisterReceiver(this.usbDetachedReceiver);

        super.onDestroy();
    }

    /**
     * The inherited restart runs on the executor; any exception goes to the uncaught-exception
     * handler.
     */
    @Override
    public void restart() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L,""){
                @Override
                public void execute() {
                    try {
                        NovaMockBleOverTcpService_.super.restart();
                    } catch (Throwable e) {
                        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                        handler.uncaughtException(Thread.currentThread(), e);
                    }
                }
        });
    }

    //region intent filters

    private final IntentFilter connectedFilter = new IntentFilter();
    /**
     * The filters are created empty when the object is constructed and receive their actions in
     * registerActions(). This receiver handles the GATT-connected broadcast that connect() sends
     * and moves to physical connecting.
     */
    private final BroadcastReceiver connectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            markPhysicalConnecting();
        }
    };

    private final IntentFilter dataReadFilter = new IntentFilter();
    /**
     * Calls onCharacteristicDataReceived, which NovaMockBleService overrides as empty, so read
     * events are dropped.
     */
    private final BroadcastReceiver dataReadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onCharacteristicDataReceived(context, intent);
        }
    };

    private final IntentFilter dataNotifyFilter = new IntentFilter();
    /**
     * Calls onBluetoothDataReceived, which is also an empty override in NovaMockBleService.
     */
    private final BroadcastReceiver dataNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBluetoothDataReceived(context, intent);
        }
    };

    private final IntentFilter disconnectedFilter = new IntentFilter();
    /**
     * A GATT disconnect resets the inherited connection state.
     */
    private final BroadcastReceiver disconnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            resetConnection();
        }
    };

    private final IntentFilter bondingSuccessFilter = new IntentFilter();
    /**
     * Calls markConnecting(), which NovaMockBleService overrides as empty, so the bonding-success
     * broadcast from connect() has no further effect.
     */
    private final BroadcastReceiver bondingSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            markConnecting();
        }
    };

    private final IntentFilter bondingFailFilter = new IntentFilter();
    /**
     * A bonding failure is reported as a connection error.
     */
    private final BroadcastReceiver bondingFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            markConnectionError();
        }
    };

    private final IntentFilter servicesDiscoveredFilter = new IntentFilter();
    /**
     * Calls checkServicesAndStart(), which NovaMockBleService overrides as empty, so service
     * discovery starts nothing here.
     */
    private final BroadcastReceiver servicesDiscoveredReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkServicesAndStart();
        }
    };

    private final IntentFilter servicesErrorFilter = new IntentFilter();
    /**
     * A service-discovery error is reported through markServiceError().
     */
    private final BroadcastReceiver servicesErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            markServiceError();
        }
    };

    private final IntentFilter usbDataReadFilter = new IntentFilter();
    /**
     * USB data reaches the inherited onUsbDataReceived with the full intent.
     */
    private final BroadcastReceiver usbDataReadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onUsbDataReceived(intent);
        }
    };

    private final IntentFilter usbFailedFilter = new IntentFilter();
    /**
     * A failed USB connection is reported as a disconnect error.
     */
    private final BroadcastReceiver usbFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            markDisconnectError();
        }
    };

    private final IntentFilter usbUnknownFilter = new IntentFilter();
    /**
     * An unknown USB device is reported as a timeout error.
     */
    private final BroadcastReceiver usbUnknownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            markTimeoutError();
        }
    };

    private final IntentFilter usbDetachedFilter = new IntentFilter();
    /**
     * Receives the system detach broadcast and tears down the USB link.
     */
    private final BroadcastReceiver usbDetachedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            disconnectUsb();
        }
    };

    //endregion
}
