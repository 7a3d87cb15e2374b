/*
 * Connects NovaDemoBleService to the same BLE and USB broadcasts, and runs its session, command,
 * frame, flush and restart work off the caller's thread. initIntentFilters gives each filter one
 * action string, and each receiver forwards its broadcast to a single superclass method, so
 * connection, bonding, discovery, data and USB events reach the demo service's handling. onCreate
 * sets pdmContext and the filters, calls the superclass, then registers the receivers; onDestroy
 * undoes the registration before the superclass is destroyed. Every overridden call is queued on
 * BackgroundExecutor and returns immediately.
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

public final class NovaDemoService_ extends NovaDemoBleService {

    /**
     * The filter is empty until initIntentFilters adds its action. Registering it before then
     * would match no broadcast, which is why onCreate calls initIntentFilters first.
     */
    private final IntentFilter gattConnectedFilter = new IntentFilter();

    /**
     * A GATT connect is forwarded to markPhysicalConnecting, while bonding success, handled
     * further down, calls markConnecting.
     */
    private final BroadcastReceiver gattConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaDemoService_.this.markPhysicalConnecting();
        }
    };

    private final IntentFilter dataReadFilter = new IntentFilter();

    /**
     * Read and notify broadcasts reach two distinct handlers, each with the context and the whole
     * intent.
     */
    private final BroadcastReceiver dataReadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaDemoService_.this.onCharacteristicDataReceived(context, intent);
        }
    };

    private final IntentFilter dataNotifyFilter = new IntentFilter();

    private final BroadcastReceiver dataNotifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaDemoService_.this.onBluetoothDataReceived(context, intent);
        }
    };

    private final IntentFilter gattDisconnectedFilter = new IntentFilter();

    /**
     * A GATT disconnect is forwarded to resetConnection.
     */
    private final BroadcastReceiver gattDisconnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaDemoService_.this.resetConnection();
        }
    };

    private final IntentFilter bondingSuccessFilter = new IntentFilter();

    private final BroadcastReceiver bondingSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaDemoService_.this.markConnecting();
        }
    };

    private final IntentFilter bondingFailFilter = new IntentFilter();

    /**
     * A bonding failure becomes a connection error through markConnectionError.
     */
    private final BroadcastReceiver bondingFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaDemoService_.this.markConnectionError();
        }
    };

    private final IntentFilter servicesFilter = new IntentFilter();

    /**
     * Successful service discovery calls checkServicesAndStart; the error broadcast below calls
     * markServiceError instead.
     */
    private final BroadcastReceiver servicesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaDemoService_.this.checkServicesAndStart();
        }
    };

    private final IntentFilter servicesErrorFilter = new IntentFilter();

    private final BroadcastReceiver servicesErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaDemoService_.this.markServiceError();
        }
    };

    private final IntentFilter usbDataFilter = new IntentFilter();

    /**
     * For USB data only the intent is handed to onUsbDataReceived, without the context.
     */
    private final BroadcastReceiver usbDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaDemoService_.this.onUsbDataReceived(intent);
        }
    };

    private final IntentFilter usbConnectionFailedFilter = new IntentFilter();

    /**
     * USB connection failure maps to markDisconnectError, and an unknown USB device maps to
     * markTimeoutError in the next receiver.
     */
    private final BroadcastReceiver usbConnectionFailedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaDemoService_.this.markDisconnectError();
        }
    };

    private final IntentFilter usbDeviceUnknownFilter = new IntentFilter();

    private final BroadcastReceiver usbDeviceUnknownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaDemoService_.this.markTimeoutError();
        }
    };

    private final IntentFilter usbDeviceDetachedFilter = new IntentFilter();

    /**
     * The detach broadcast comes from the platform rather than from inside the app, so onCreate
     * registers this receiver on the service context and not with LocalBroadcastManager.
     */
    private final BroadcastReceiver usbDeviceDetachedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NovaDemoService_.this.disconnectUsb();
        }
    };


    private void initIntentFilters() {
        // The inherited pdmContext field is assigned before super.onCreate runs, because onCreate
        // calls this method first.
        pdmContext = FileCacheSingleton.getInstance(this);

        // Each receiver fires only for an intent whose action equals its string exactly.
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
        // The only platform action here is the system USB detach broadcast; the others are
        // app-defined.
        usbDeviceDetachedFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
    }


    /**
     * Starts the superclass Bluetooth session on BackgroundExecutor with zero delay; the caller
     * returns before the session has begun.
     */
    @Override
    void startBluetoothSession() {
        BackgroundExecutor.Task html;
        html = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NovaDemoService_.super.startBluetoothSession();
                } catch (Throwable throwable) {
                    // A throwable from the background run goes to the default uncaught-exception
                    // handler instead of being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }

            }
        };
        BackgroundExecutor.execute(html);
    }

    /**
     * Sends the command through the superclass on a worker thread. Nothing is returned to or
     * thrown at the caller.
     */
    @Override
    public void sendCommand(final java.lang.String address, final PdmCommandType command) {
        BackgroundExecutor.Task html;
        html = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NovaDemoService_.super.sendCommand(address, command);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }

            }
        };
        BackgroundExecutor.execute(html);
    }

    /**
     * Queues the superclass sendFrame for the given frame id and returns at once, the same as
     * sendCommand.
     */
    @Override
    public void sendFrame(final java.lang.String nova_frameid) {
        BackgroundExecutor.Task html;
        html = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NovaDemoService_.super.sendFrame(nova_frameid);
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }

            }
        };
        BackgroundExecutor.execute(html);
    }

    /**
     * The superclass flush runs later on a background thread, possibly after the caller has moved
     * on.
     */
    @Override
    public void flush() {
        BackgroundExecutor.Task html;
        html = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NovaDemoService_.super.flush();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }

            }
        };
        BackgroundExecutor.execute(html);
    }

    /**
     * Filters and pdmContext are prepared first, then the superclass, and the receivers are
     * registered last, so no broadcast is handled before super.onCreate completes.
     */
    @Override
    public void onCreate() {
        initIntentFilters();
        super.onCreate();
        // Eleven receivers use the app-local bus; the detach receiver is the only one registered
        // on the context.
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
     * Unregistration mirrors onCreate and comes before the superclass teardown, so no handler runs
     * against a destroyed service.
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
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver it never
        // registered, so this call depends on the context registration made in onCreate.
        unregisterReceiver(usbDeviceDetachedReceiver);
        super.onDestroy();
    }

    /**
     * The superclass restart is queued on a background thread and runs after this method returns.
     */
    @Override
    public void restart() {
        BackgroundExecutor.Task html;
        html = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NovaDemoService_.super.restart();
                } catch (Throwable throwable) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                }

            }
        };
        BackgroundExecutor.execute(html);
    }
}
