/*
 * Adds broadcast wiring and background dispatch to NovaCommunicationService. Each IntentFilter
 * receives one action in initIntentFilters and is paired with a receiver that forwards the
 * broadcast to one superclass method, so BLE GATT, bonding, service-discovery and USB events drive
 * the superclass's connection handling. onCreate fills the filters before registering the
 * receivers, and onDestroy unregisters them before the superclass tears down. sendCommand,
 * sendFrame, flush and restart queue the superclass call on BackgroundExecutor and return at once,
 * while the receivers run on the main thread.
 */
package com.welvibex.communication.bluetoothle.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.pdm.cdc.pdmbus.PdmCommandType;

import app.filecache.FileCacheSingleton;
import org.androidannotations.api.BackgroundExecutor;

public final class NovaCommunicationService_ extends NovaCommunicationService {

    /**
     * Every filter starts empty and gets its action in initIntentFilters. onCreate calls that
     * method before any registration, because a filter with no action matches none of these
     * broadcasts.
     */
    private final IntentFilter gattConnectedFilter = new IntentFilter();

    /**
     * A GATT connect event goes to markPhysicalConnecting; a later bonding success goes to
     * markConnecting.
     */
    private final BroadcastReceiver gattConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaCommunicationService_.this.markPhysicalConnecting();
        }
    };

    private final IntentFilter dataReadFilter = new IntentFilter();

    /**
     * Characteristic reads and notifications go to two separate handlers, and each handler gets
     * the context and the full intent.
     */
    private final BroadcastReceiver dataReadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaCommunicationService_.this.onCharacteristicDataReceived(context, intent);
        }
    };

    private final IntentFilter dataNotifyFilter = new IntentFilter();

    private final BroadcastReceiver dataNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaCommunicationService_.this.onBluetoothDataReceived(context, intent);
        }
    };

    private final IntentFilter gattDisconnectedFilter = new IntentFilter();

    /**
     * A GATT disconnect resets the connection state through resetConnection.
     */
    private final BroadcastReceiver gattDisconnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaCommunicationService_.this.resetConnection();
        }
    };

    private final IntentFilter bondingSuccessFilter = new IntentFilter();

    private final BroadcastReceiver bondingSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaCommunicationService_.this.markConnecting();
        }
    };

    private final IntentFilter bondingFailFilter = new IntentFilter();

    /**
     * A bonding failure is reported as a connection error through markConnectionError.
     */
    private final BroadcastReceiver bondingFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaCommunicationService_.this.markConnectionError();
        }
    };

    private final IntentFilter servicesFilter = new IntentFilter();

    /**
     * Discovered services trigger checkServicesAndStart; a discovery failure goes to
     * markServiceError instead.
     */
    private final BroadcastReceiver servicesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaCommunicationService_.this.checkServicesAndStart();
        }
    };

    private final IntentFilter servicesErrorFilter = new IntentFilter();

    private final BroadcastReceiver servicesErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaCommunicationService_.this.markServiceError();
        }
    };

    private final IntentFilter usbDataFilter = new IntentFilter();

    /**
     * USB data passes only the intent on to onUsbDataReceived.
     */
    private final BroadcastReceiver usbDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaCommunicationService_.this.onUsbDataReceived(intent);
        }
    };

    private final IntentFilter usbConnectionFailedFilter = new IntentFilter();

    /**
     * A failed USB connection is reported through markDisconnectError, and an unknown USB device
     * is reported through markTimeoutError by the next receiver.
     */
    private final BroadcastReceiver usbConnectionFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaCommunicationService_.this.markDisconnectError();
        }
    };

    private final IntentFilter usbDeviceUnknownFilter = new IntentFilter();

    private final BroadcastReceiver usbDeviceUnknownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaCommunicationService_.this.markTimeoutError();
        }
    };

    private final IntentFilter usbDeviceDetachedFilter = new IntentFilter();

    /**
     * The detach action is a system broadcast. This receiver is therefore registered on the
     * service context in onCreate, because LocalBroadcastManager only delivers broadcasts sent
     * through it inside the app.
     */
    private final BroadcastReceiver usbDeviceDetachedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaCommunicationService_.this.disconnectUsb();
        }
    };


    private void initIntentFilters() {
        // pdmContext, an inherited field, is set here, so it is already assigned when
        // super.onCreate runs.
        pdmContext = FileCacheSingleton.getInstance(this);

        // These action strings must match the ones the BLE and USB senders put in their intents
        // exactly; any mismatch leaves the paired receiver silent.
        gattConnectedFilter.addAction("schneider.android.nova.ble.ACTION_GATT_CONNECTED");
        dataReadFilter.addAction("schneider.android.nova.ble.ACTION_DATA_READ");
        dataNotifyFilter.addAction("schneider.android.nova.ble.ACTION_DATA_NOTIFY");
        gattDisconnectedFilter.addAction("schneider.android.nova.ble.ACTION_GATT_DISCONNECTED");
        bondingSuccessFilter.addAction("schneider.android.nova.ble.ACTION_GATT_BONDING_SUCCESS");
        bondingFailFilter.addAction("schneider.android.nova.ble.ACTION_GATT_BONDING_FAIL");
        servicesFilter.addAction("schneider.android.nova.ble.ACTION_GATT_SERVICES_DISCOVERED");
        servicesErrorFilter.addAction("schneider.android.nova.ble.ACTION_GATT_SERVICES_DISCOVERED_ERROR");
        usbDataFilter.addAction("schneider.android.nova.usb.ACTION_DATA_READ");
        usbConnectionFailedFilter.addAction("schneider.android.nova.usb.ACTION_USB_CONNECTION_FAILED");
        usbDeviceUnknownFilter.addAction("schneider.android.nova.usb.ACTION_USB_DEVICE_UNKNOWN");
        // Unlike the other actions, this one is the platform's own USB detach broadcast.
        usbDeviceDetachedFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
    }

    /**
     * Queues the superclass sendCommand on BackgroundExecutor with no delay and returns before it
     * runs, so the caller gets neither a result nor an exception from it.
     */
    @Override
    public void sendCommand(final java.lang.String address, final PdmCommandType command) {
        BackgroundExecutor.Task html;
        html = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NovaCommunicationService_.super.sendCommand(address, command);
                } catch (Throwable throwable) {
                    // Anything thrown on the worker thread goes to the default uncaught-exception
                    // handler, so it is handled like an uncaught error instead of being dropped
                    // inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }

            }
        };
        BackgroundExecutor.execute(html);
    }

    /**
     * Runs the superclass sendFrame for the given frame id on a background thread,
     * fire-and-forget, in the same way as sendCommand.
     */
    @Override
    public void sendFrame(final java.lang.String nova_frameid) {
        BackgroundExecutor.Task html;
        html = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NovaCommunicationService_.super.sendFrame(nova_frameid);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }

            }
        };
        BackgroundExecutor.execute(html);
    }

    /**
     * Dispatches the superclass flush to the executor, so it may finish after code that follows
     * the call on the caller's thread.
     */
    @Override
    public void flush() {
        BackgroundExecutor.Task html;
        html = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NovaCommunicationService_.super.flush();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }

            }
        };
        BackgroundExecutor.execute(html);
    }

    /**
     * The order matters: filters and pdmContext are set first, then the superclass is set up, then
     * the receivers are registered, so no broadcast is handled before super.onCreate has returned.
     */
    @Override
    public void onCreate() {
        initIntentFilters();
        super.onCreate();
        // Eleven receivers listen on the app-local broadcast bus, each through a filter with one
        // action.
        LocalBroadcastManager.getInstance(this).registerReceiver(gattConnectedReceiver, gattConnectedFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(dataReadReceiver, dataReadFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(dataNotifyReceiver, dataNotifyFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(gattDisconnectedReceiver, gattDisconnectedFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(bondingSuccessReceiver, bondingSuccessFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(bondingFailReceiver, bondingFailFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(servicesReceiver, servicesFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(servicesErrorReceiver, servicesErrorFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(usbDataReceiver, usbDataFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(usbConnectionFailedReceiver, usbConnectionFailedFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(usbDeviceUnknownReceiver, usbDeviceUnknownFilter);
        registerReceiver(usbDeviceDetachedReceiver, usbDeviceDetachedFilter);
    }

    /**
     * Each receiver is unregistered by the same mechanism that registered it, and this happens
     * before the superclass teardown, so no broadcast reaches a destroyed service.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gattConnectedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataReadReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dataNotifyReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gattDisconnectedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bondingSuccessReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bondingFailReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(servicesReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(servicesErrorReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(usbDataReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(usbConnectionFailedReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(usbDeviceUnknownReceiver);
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver it does not
        // hold, so this receiver has to stay paired with the context registration in onCreate.
        unregisterReceiver(usbDeviceDetachedReceiver);
        super.onDestroy();
    }

    /**
     * Restarts through the superclass on a background thread and returns before the restart takes
     * place.
     */
    @Override
    public void restart() {
        BackgroundExecutor.Task html;
        html = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NovaCommunicationService_.super.restart();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }

            }
        };
        BackgroundExecutor.execute(html);
    }
}
