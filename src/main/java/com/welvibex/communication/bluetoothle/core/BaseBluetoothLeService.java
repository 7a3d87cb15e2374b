/*
 * A bound Android service that scans for BLE devices whose advertisement starts with a fixed byte
 * pattern, holds one GATT connection at a time, and reports results to the app as local
 * broadcasts. Reads, writes and notification toggles go into a shared request buffer and are run
 * by a single command thread. That thread issues one operation, marks the service busy, and sleeps
 * until a GattCallback method clears busy and wakes it through notifyCommandThread. The fields
 * bluetoothGatt, deviceAddress, busy and responsePending are shared between callers, the command
 * thread and Bluetooth callback threads. checkAdapter must run first: it stores the context,
 * fetches the adapter and starts the command thread that connect and the queued requests rely on.
 */
package com.welvibex.communication.bluetoothle.core;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.communication.bluetoothle.core.models.BleDevice;
import com.welvibex.communication.bluetoothle.core.models.GattRequest;
import com.welvibex.communication.bluetoothle.core.utils.BluetoothStatus;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Bluetooth LE service that queues GATT requests and runs them one at a time on a background
 * thread.
 * <p>
 * <b>GATT requests handled in background:</b>
 * <ul>
 * <li> {@link #setNotification(android.bluetooth.BluetoothGattCharacteristic, boolean)}</li>
 * <li> {@link #writeCharacteristic(android.bluetooth.BluetoothGattCharacteristic, byte[])}</li>
 * </ul>
 */
public class BaseBluetoothLeService extends Service implements BluetoothLeInterface {

    private static final String TAG = BaseBluetoothLeService.class.getSimpleName();

    /**
     * Descriptor UUID looked up on a characteristic to switch its notifications on or off on the
     * remote device.
     */
    private static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    // Leading scan record bytes a supported device must advertise.
    private static final byte[] scanRecordFilter = new byte[]{
            0x02, 0x01, 0x05, 0x03, 0x02, 0x00,
            0x18, 0x05, 0x12, 0x06, 0x00, 0x06, 0x00
    };

    /**
     * Fetched once by checkAdapter and kept; the adapter below is re-read from it on every
     * checkAdapter call.
     */
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The single GATT connection: set by connect, set to null only by close, and kept by
     * disconnect so connect can reuse it.
     */
    private BluetoothGatt bluetoothGatt;

    /**
     * Context handed to checkAdapter; connect and close use it to register and unregister the
     * pairing and bond receivers, so those calls need checkAdapter to have run.
     */
    private Context context;
    /**
     * Both are overwritten by BondReceiver on each bond broadcast and then compared to detect a
     * finished pairing.
     */
    private int bondState;
    private int previousBondState;

    private final IBinder binder = new LocalBinder();
    /**
     * Guards writes to busy; reads in the command loop rely on busy being volatile.
     */
    private final Object stateLock = new Object();

    /**
     * Shared queue of pending GATT requests; enqueueRequest and pollRequest lock on the buffer
     * itself so callers and the command thread do not interleave.
     */
    private final BluetoothRequestBuffer requestBuffer = BluetoothRequestBuffer.getInstance();
    private final CommandThread commandThread = new CommandThread();
    private final GattCallback gattCallback = new GattCallback();

    /**
     * Set under commandThread.lock by notifyCommandThread and cleared by the loop after each wait,
     * so a wake-up that lands before the thread starts waiting is not lost.
     */
    private boolean responsePending = false;

    /**
     * True from the moment a GATT operation is issued until its callback arrives; while set, the
     * loop takes no new request, because BluetoothGatt rejects a new operation while one is still
     * outstanding.
     */
    private volatile Boolean busy = Boolean.FALSE;

    private ScanResultCallback scanCallback = new ScanResultCallback();

    private PairingReceiver pairingReceiver = new PairingReceiver();
    private BondReceiver bondReceiver = new BondReceiver();

    /**
     * Last address given to connect; kept after disconnect so a reconnect to the same address can
     * reuse bluetoothGatt.
     */
    private String deviceAddress;

    /**
     * Created anew on each successful connection to schedule one service discovery.
     */
    private Timer discoveryTimer;

    /**
     * Last RSSI from a successful onReadRemoteRssi; 0 until the first reading arrives.
     */
    private int rssi;

    /**
     * Returned from onBind so in-process clients get the service object and call its methods
     * directly.
     */
    public class LocalBinder extends Binder {
        public BaseBluetoothLeService getService() {
            return BaseBluetoothLeService.this;
        }
    }

    // Synchronized enqueue; a request that overflows the buffer is dropped.
    private void enqueueRequest(GattRequest request) {
        synchronized (requestBuffer) {
            try {
                requestBuffer.enqueue(request);
            } catch (BluetoothRequestBuffer.BufferOverflow ex) {
                // A dropped request gets no callback, so busy is not changed and the queue keeps
                // moving.
                Log.e(TAG, "BLE BUFFER OVERFLOW, IGNORE REQUEST", ex);
            }
        }
    }

    /**
     * Checks the adapter first, then the GATT object, and logs which one is missing.
     */
    private boolean isGattReady() {
        String msg;
        if (bluetoothAdapter == null) {
            msg = "BluetoothAdapter not initialized";
        } else if (bluetoothGatt == null) {
            msg = "BluetoothGatt not initialized";
        } else {
            return true;
        }
        Log.w(TAG, msg);
        return false;
    }

    /**
     * Only a descriptor write yields a callback, so busy is set only when the write is actually
     * issued; with no descriptor or a failed setValue, busy stays false and the loop moves on.
     */
    private void writeNotificationDescriptor(BluetoothGattDescriptor descriptor, boolean enable) {
        if (descriptor != null) {
            boolean statusOk = enable ? descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) : descriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);

            if (statusOk) {
                // busy is raised before the call so that a fast onDescriptorWrite on another
                // thread cannot clear it first and then be overwritten.
                setBusy(true);
                boolean statusWR = bluetoothGatt.writeDescriptor(descriptor);
                if (!statusWR) {
                    setBusy(false);
                }
                Log.i(TAG, "Attempt to send write Descriptor Command : " + (statusWR ? "succeeded" : "failed"));
            }
        } else {
            Log.i(TAG, "No Descriptor for this attribute");
        }
    }

    /**
     * Drops requests queued for a previous connection before a new one starts.
     */
    private void clearRequests() {
        if (requestBuffer != null) {
            requestBuffer.clear();
        }
    }

    /**
     * Flag and notify share the same lock as the wait in run, so the signal is seen whether the
     * thread is already waiting or about to check.
     */
    private void notifyCommandThread() {
        synchronized (commandThread.lock) {
            responsePending = true;
            commandThread.lock.notify();
        }
    }

    /**
     * Runs on the command thread for request type 4: first enables or disables delivery locally,
     * then writes the descriptor on the remote device; if the local step fails, nothing is written
     * and busy stays false.
     */
    private void setNotification2(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (!isGattReady()) return;

        boolean status = bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        if (status) {
            Log.i(TAG, "Attempt to send Notification Command : succeeded");
            writeNotificationDescriptor(characteristic.getDescriptor(clientConfigUuid), enabled);
        } else {
            Log.i(TAG, "Attempt to send Notification Command : failed");
        }
    }

    private boolean writeNoResponse(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (!isGattReady()) return false;

        // The write type is kept on the characteristic, and onCharacteristicWrite reads it back to
        // skip the broadcast for this kind of write.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

        boolean status = false;

        characteristic.setValue(value);
        // Raised before writing, as in the other operations, so a quick onCharacteristicWrite
        // clears it afterwards rather than before.
        setBusy(true);

        try {
            status = bluetoothGatt.writeCharacteristic(characteristic);

            if (!status) {
                setBusy(false);
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception caught in doWriteNoResponseCharacteristic()", e);
            setBusy(false);
            pollRequest();
        }
        return status;
    }

    /**
     * True when checkAdapter has not produced an adapter or no address was given; connect relies
     * on this to guard the calls below.
     */
    private boolean isAddressInvalid(String address) {
        return (bluetoothAdapter == null || address == null);
    }

    /**
     * The address must be non-null; connect checks that before calling.
     */
    private boolean isConnectedTo(String address) {
        return address.equals(deviceAddress) && bluetoothGatt != null;
    }

    /**
     * Returns null when the queue is empty, which processNextRequest treats as nothing to do.
     */
    private GattRequest pollRequest() {
        synchronized (requestBuffer) {
            if (!requestBuffer.isEmpty()) {
                return requestBuffer.poll();
            }
        }

        return null;
    }

    private void setBusy(boolean state) {
        synchronized (stateLock) {
            busy = state;
        }
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, which is
     * rethrown wrapped, so this must follow a registration made in connect.
     */
    private void unregisterBondReceiver() {
        try {
            context.unregisterReceiver(bondReceiver);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Same rule as for the bond receiver: it must have been registered by connect first.
     */
    private void unregisterPairingReceiver() {
        try {
            context.unregisterReceiver(pairingReceiver);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(e);
        }
    }

    // BluetoothDevice.removeBond() is hidden, so it is called through reflection.
    private void removeBond(BluetoothDevice device) {
        try {
            // getMethod with null parameter types finds the no-argument removeBond; any failure is
            // logged and swallowed, leaving the bond as it was.
            Method m = device.getClass()
                    .getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.e(TAG, "Exception caught in unpairDevice()", e);
        }
    }

    /**
     * Drops the bond with the last connected device, then asks the link to close. bluetoothGatt
     * stays open so connect can reuse it, and the outcome arrives later in
     * onConnectionStateChange.
     */
    @Override
    public void disconnect() {
        if (bluetoothAdapter == null) {
            Log.w(TAG, "Disconnect : BluetoothAdapter not initialized");
            return;
        }
        if (deviceAddress == null) return;

        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
        // The state is read before removeBond, so the check below uses the state from before the
        // bond was dropped.
        final int connectionState = bluetoothManager.getConnectionState(device, BluetoothGatt.GATT);

        removeBond(device);

        if (bluetoothGatt != null) {
            if (connectionState != BluetoothProfile.STATE_DISCONNECTED) {
                bluetoothGatt.disconnect();
            } else Log.w(TAG, "Attempt to disconnect in state : " + BluetoothStatus.describeConnectionState(connectionState));
        }

    }

    /**
     * Cancels adapter discovery as started by refresh; the LE scan from startDiscovery is stopped
     * through discoverServices instead.
     */
    @Override
    public void stopDiscovery() {
        bluetoothAdapter.cancelDiscovery();
    }

    /**
     * Starts an asynchronous RSSI read whose result is stored by onReadRemoteRssi, then returns
     * the value stored so far, so a fresh reading shows only on a later call.
     */
    @Override
    public int getConnectionState() {
        if (bluetoothGatt != null) {
            bluetoothGatt.readRemoteRssi();
        }

        return rssi;
    }

    /**
     * Does nothing when there is no GATT object; otherwise both receivers are unregistered, which
     * throws if they were never registered, and the connection is released.
     */
    @Override
    public void close() {
        if (bluetoothGatt == null) return;
        unregisterPairingReceiver();
        unregisterBondReceiver();

        bluetoothGatt.close();
        bluetoothGatt = null;
    }

    /**
     * Returns true once a connection attempt is issued, not when it succeeds; the real result
     * comes through onConnectionStateChange and the ACTION_GATT_CONNECTED or
     * ACTION_GATT_DISCONNECTED broadcasts.
     */
    @Override
    public boolean connect(String address) {
        String msg;
        if (isAddressInvalid(address)) {
            msg = "BluetoothAdapter not initialized or unspecified address.";
        } else {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            final int connectionState = bluetoothManager.getConnectionState(device, BluetoothGatt.GATT);

            // Only a fully disconnected device is accepted; CONNECTING, CONNECTED or DISCONNECTING
            // returns false with a warning.
            if (connectionState != BluetoothProfile.STATE_DISCONNECTED) {
                msg = "Attempt to connect in state : " + BluetoothStatus.describeConnectionState(connectionState);
            } else {
                // Requests left from an earlier session are discarded so they are not sent to the
                // new connection.
                clearRequests();

                // A GATT object kept by disconnect() for the same address is reused; if its
                // reconnect fails, or the address differs, it is closed and a fresh connection is
                // created below.
                if (isConnectedTo(address)) {
                    Log.i(TAG, "Re-use GATT connection !");
                    if (bluetoothGatt.connect()) {
                        Log.i(TAG, "Attempt to connect to device with this address " + address + " : succeeded");
                        return true;
                    } else {
                        Log.i(TAG, "Attempt to connect to device with this address " + address + " : failed");
                        Log.e(TAG, "GATT re-connect failed");
                    }
                }

                Log.i(TAG, "Create a new GATT connection with device - " + address);
                // Releases any old connection and its receivers before new ones are registered; on
                // the first connect bluetoothGatt is null and close returns at once.
                close();

                // Register a broadcast receiver to get the pairing request.
                final IntentFilter pairingRequestFilter = new IntentFilter(BluetoothDevice.ACTION_PAIRING_REQUEST);
                Log.v(TAG, "Register a mPairingRequestBroadcastReceiver to track Paring request");
                context.registerReceiver(pairingReceiver, pairingRequestFilter);

                // Register the BroadcastReceiver for changes in bonding status.
                final IntentFilter bondingFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                Log.v(TAG, "Register a mBondingBroadcastReceiver to track change of Bonding status");
                context.registerReceiver(bondReceiver, bondingFilter);

                // Any bond with the device is dropped before connecting; the BondReceiver
                // registered above reports the state changes that follow.
                removeBond(device);

                // autoConnect false makes a direct connection attempt; all results are delivered
                // to gattCallback.
                bluetoothGatt = device.connectGatt(this, false, gattCallback);
                deviceAddress = address;

                return true;
            }
        }
        Log.w(TAG, msg);
        return false;
    }

    /**
     * Must succeed once before other calls; returns false without starting the command thread if
     * the manager or adapter is unavailable.
     */
    @Override
    public boolean checkAdapter(Context context) {
        this.context = context;
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(TAG, "Unable to initialize Bluetooth Low Energy Service");
                return false;
            }
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a Bluetooth Low Energy Adapter");
            return false;
        }

        // Starting the thread here means a second successful call would start it again, which
        // Thread.start rejects with IllegalThreadStateException.
        commandThread.start();
        return true;
    }

    /**
     * BluetoothGattService.getCharacteristic returns null when the service has no characteristic
     * with that UUID.
     */
    @Override
    public BluetoothGattCharacteristic getCharacteristic(BluetoothGattService service,
                                                         UUID uuid) {
        return service.getCharacteristic(uuid);
    }

    /**
     * Always returns true, even if the request was dropped on overflow; the outcome is reported
     * only through the ACTION_DESCRIPTOR_WRITE broadcast.
     */
    @Override
    public boolean setNotification(final BluetoothGattCharacteristic characteristic,
                                   final boolean enabled) {
        // The request is queued before the thread is woken, so the woken thread finds it.
        enqueueRequest(GattRequest.createNotification(characteristic, enabled));
        notifyCommandThread();

        return true;
    }

    /**
     * Always returns true; the write result comes later in the ACTION_DATA_WRITE broadcast.
     */
    @Override
    public boolean writeCharacteristic(BluetoothGattCharacteristic characteristic,
                                       final byte[] value) {
        enqueueRequest(GattRequest.createWrite(characteristic, value));
        notifyCommandThread();

        return true;
    }

    /**
     * Found devices arrive in scanCallback; the LE scanner is null while Bluetooth is off, so
     * nothing starts then.
     */
    @Override
    public void startDiscovery() {
        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            bluetoothAdapter.getBluetoothLeScanner().startScan(scanCallback);
        }
    }

    /**
     * Asks the system for the GATT state of the last used address; DISCONNECTED when connect has
     * never run.
     */
    @Override
    public int getConnectionMode() {
        int connectionMode = BluetoothProfile.STATE_DISCONNECTED;

        if (deviceAddress != null) {
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
            connectionMode = bluetoothManager.getConnectionState(device, BluetoothGatt.GATT);
        }

        return connectionMode;
    }

    /**
     * Stops the LE scan; service discovery itself is started by ServiceDiscoveryTask after a
     * connection.
     */
    @Override
    public void discoverServices() {
        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
    }

    /**
     * Returns the bond state of the connected device, or BOND_NONE when there is no GATT object or
     * device.
     */
    @Override
    public int getPriority() {
        int state = BluetoothDevice.BOND_NONE;
        if (bluetoothGatt != null) {
            BluetoothDevice device = bluetoothGatt.getDevice();
            if (device != null) {
                state = device.getBondState();
            }
        }

        return state;
    }

    /**
     * BluetoothGatt.getService returns null until discovery has finished or when no service has
     * that UUID.
     */
    @Override
    public BluetoothGattService getService(UUID serviceUuid) {
        if (bluetoothGatt == null) return null;
        return bluetoothGatt.getService(serviceUuid);
    }

    /**
     * Starts adapter device discovery; its results are not handled in this class.
     */
    @Override
    public void refresh() {
        bluetoothAdapter.startDiscovery();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Releasing the connection when the last client unbinds; close also unregisters the receivers.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    /**
     * The single consumer of the request buffer; at most one GATT operation is outstanding at a
     * time because each one sets busy until its callback.
     */
    private class CommandThread extends Thread {
        /**
         * Monitor used both for waiting in run and for signalling from notifyCommandThread.
         */
        final Object lock = new Object();

        /**
         * A failed start clears busy at once, since no onCharacteristicRead will follow.
         */
        private boolean performRead(BluetoothGattCharacteristic characteristic) {
            if (!isGattReady()) return false;

            setBusy(true);

            boolean status = bluetoothGatt.readCharacteristic(characteristic);
            if (!status) {
                setBusy(false);
            }

            return status;
        }

        /**
         * Writes whatever value the characteristic already holds, as an acknowledged write.
         */
        private boolean performWrite(BluetoothGattCharacteristic characteristic) {
            if (!isGattReady()) return false;

            setBusy(true);
            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            boolean status = bluetoothGatt.writeCharacteristic(characteristic);
            if (!status) {
                setBusy(false);
            }

            return status;
        }

        /**
         * Stores the new value and writes it as an acknowledged write; the reply arrives in
         * onCharacteristicWrite.
         */
        private boolean performWriteValue(BluetoothGattCharacteristic characteristic, final byte[] value) {
            if (!isGattReady()) return false;

            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            characteristic.setValue(value);

            setBusy(true);
            boolean status = bluetoothGatt.writeCharacteristic(characteristic);
            if (!status) {
                setBusy(false);
            }

            return status;
        }

        /**
         * Dispatches on the request type: 0 read, 1 write with new value, 2 write of the stored
         * value, 3 write without response, 4 notification toggle.
         */
        private void processNextRequest() {
            final GattRequest request = pollRequest();
            if (request == null) return;

            switch (request.getType()) {
                case 2:
                    performWrite(request.getCharacteristic());
                    break;

                case 0:
                    performRead(request.getCharacteristic());
                    break;

                case 1:
                    performWriteValue(request.getCharacteristic(), request.getValue());
                    break;

                case 3:
                    writeNoResponse(request.getCharacteristic(), request.getValue());
                    break;

                case 4:
                    // For notification requests the enable flag travels in the response-required
                    // field.
                    setNotification2(request.getCharacteristic(), request.isResponseRequired());
                    break;

                default:
                    Log.e(TAG, "UNKNOW BLE REQUEST IN BUFFER");
            }
        }

        /**
         * Loops forever: take a request when idle, then sleep until a callback or a new request
         * signals.
         */
        @Override
        public void run() {
            while (true) {
                // Checked outside the lock; if a request is outstanding, the thread only waits.
                if (!busy) {
                    processNextRequest();
                }

                try {
                    //Thread safe wait
                    synchronized (lock) {
                        //Skip waiting if a notification already arrived, or if the request just
                        //taken ended at once (no callback follows) while more wait in the queue
                        if (!responsePending && (busy || requestBuffer.isEmpty())) {
                            lock.wait();
                        }

                        // Consumes the signal so the next round waits again unless a new one comes
                        // in. Example: a write fails to start, busy returns to false, one more
                        // item is queued, so the wait is skipped and the item is taken at once.
                        responsePending = false;
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "Interrupted Exception caught", e);
                    currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Every completion callback clears busy and wakes the command thread before broadcasting, so
     * the next queued request can start.
     */
    private class GattCallback extends BluetoothGattCallback {

        /**
         * LocalBroadcastManager keeps these intents inside the app's own process.
         */
        private void broadcast(String action) {
            final Intent intent = new Intent(action);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        /**
         * The GATT status code rides along as an int extra.
         */
        private void broadcastStatus(String action, int status) {
            final Intent intent = new Intent(action);
            intent.putExtra("schneider.android.nova.ble.EXTRA_STATUS", status);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        /**
         * Data extras are added only when the value is non-empty; otherwise the intent carries the
         * action alone.
         */
        private void broadcastCharacteristic(String action,
                                             final BluetoothGattCharacteristic characteristic) {
            final Intent intent = new Intent(action);

            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                final StringBuilder stringBuilder = new StringBuilder(data.length);
                for (byte byteChar : data) {
                    // Each byte is printed as two uppercase hex digits and a space; Formatter
                    // treats a negative byte as unsigned, so bytes 0x01 and 0xAB give "01 AB ".
                    stringBuilder.append(String.format(Locale.getDefault(), "%02X ", byteChar));
                }
                intent.putExtra("schneider.android.nova.ble.DATA", characteristic.getValue());
                // Decoded with the platform default charset, so non-text bytes may turn into
                // replacement characters.
                intent.putExtra("schneider.android.nova.ble.DATA_STRING", new String(data));
                intent.putExtra("schneider.android.nova.ble.DATA_HEX", stringBuilder.toString());
                intent.putExtra("schneider.android.nova.ble.EXTRA_UUID", characteristic.getUuid().toString());
            }

            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        /**
         * Like broadcastCharacteristic, but also adds the status; the status is attached only when
         * the value is non-empty.
         */
        private void broadcastCharacteristicStatus(String action,
                                                   final BluetoothGattCharacteristic characteristic,
                                                   int status) {
            final Intent intent = new Intent(action);

            final byte[] data = characteristic.getValue();
            if (data != null && data.length > 0) {
                final StringBuilder stringBuilder = new StringBuilder(data.length);
                for (byte byteChar : data) {
                    stringBuilder.append(String.format(Locale.getDefault(), "%02X ", byteChar));
                }
                intent.putExtra("schneider.android.nova.ble.DATA", characteristic.getValue());
                intent.putExtra("schneider.android.nova.ble.DATA_STRING", new String(data));
                intent.putExtra("schneider.android.nova.ble.DATA_HEX", stringBuilder.toString());
                intent.putExtra("schneider.android.nova.ble.EXTRA_UUID", characteristic.getUuid().toString());
                intent.putExtra("schneider.android.nova.ble.EXTRA_STATUS", status);
            }

            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        /**
         * Sends the status and the descriptor's stored value, whatever was written before.
         */
        private void broadcastDescriptor(String action,
                                         BluetoothGattDescriptor descriptor,
                                         int status) {
            final Intent intent = new Intent(action);

            intent.putExtra("schneider.android.nova.ble.EXTRA_STATUS", status);
            intent.putExtra("schneider.android.nova.ble.EXTRA_DESCRIPTOR_VALUE", descriptor.getValue());

            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        /**
         * Incoming notifications are not part of the request queue, so busy is not touched here.
         */
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            broadcastCharacteristic("schneider.android.nova.ble.ACTION_DATA_NOTIFY", characteristic);
        }

        /**
         * A non-success status is always reported as a disconnection, with the status attached.
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.i(TAG, "Connection/Disconnection action - Status : GATT_SUCCESS");
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Asks for a high-priority connection for faster exchanges on API 21 and
                        // later.
                        bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    }
                    Log.i(TAG, "The new State of the connection is : STATE_CONNECTED");
                    Log.i(TAG, "Connected to GATT server");
                    Log.v(TAG, "Send intent with action : ACTION_GATT_CONNECTED");
                    broadcast("schneider.android.nova.ble.ACTION_GATT_CONNECTED");

                    // A new timer on each connection runs the discovery task off this callback
                    // thread.
                    discoveryTimer = new Timer();
                    TimerTask discoveryTimerTask = new ServiceDiscoveryTask();
                    // No delay, repeats every 200 ms until the task cancels it.
                    discoveryTimer.scheduleAtFixedRate(discoveryTimerTask, 0, 200);

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    Log.i(TAG, "The new State of the connection is : STATE_DISCONNECTED");
                    Log.i(TAG, "Disconnected from GATT server");
                    Log.v(TAG, "Send intent with action : ACTION_GATT_DISCONNECTED");
                    broadcast("schneider.android.nova.ble.ACTION_GATT_DISCONNECTED");
                }
            } else {
                broadcastStatus("schneider.android.nova.ble.ACTION_GATT_DISCONNECTED", status);
                Log.e(TAG, "Connection/Disconnection action - Status : " + BluetoothStatus.describeStatus(status));
            }
        }

        /**
         * If bluetoothGatt is still null, it returns without cancelling and tries again 200 ms
         * later; otherwise it starts discovery once and stops the timer.
         */
        private class ServiceDiscoveryTask extends TimerTask {
            @Override
            public void run() {

                if (bluetoothGatt == null) return;

                bluetoothGatt.discoverServices();
                discoveryTimer.cancel();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {

            // Clearing busy and waking the thread come before the broadcast, so the next request
            // is not held up by receivers.
            setBusy(false);
            notifyCommandThread();

            // Only logged; the read result is still broadcast with this status.
            if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                Log.w(TAG, "We need to perform a paring to read this attribute. Android should perform this action automatically");
            }

            broadcastCharacteristicStatus("schneider.android.nova.ble.ACTION_DATA_READ", characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status) {

            setBusy(false);
            notifyCommandThread();

            // No-response writes are not broadcast; only acknowledged writes report their status.
            if (characteristic.getWriteType() != BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE) {
                broadcastCharacteristicStatus("schneider.android.nova.ble.ACTION_DATA_WRITE", characteristic, status);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor,
                                      int status) {

            // Ends a notification toggle started by setNotification2, freeing the queue for the
            // next request.
            setBusy(false);
            notifyCommandThread();
            broadcastDescriptor("schneider.android.nova.ble.ACTION_DESCRIPTOR_WRITE", descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {


            // No descriptor reads are queued by this class, but this still clears busy and wakes
            // the loop.
            setBusy(false);
            notifyCommandThread();
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // Failed readings leave the last stored value unchanged.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                BaseBluetoothLeService.this.rssi = rssi;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Clears busy and wakes the loop like the other completions, though discovery is
            // started by the timer task.
            setBusy(false);
            notifyCommandThread();

            String eventToBroadcast;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                eventToBroadcast = "schneider.android.nova.ble.ACTION_GATT_SERVICES_DISCOVERED";

            } else {
                Log.e(TAG, "Problem with the discovery of the remote device - Status : " + BluetoothStatus.describeStatus(status));
                eventToBroadcast = "schneider.android.nova.ble.ACTION_GATT_SERVICES_DISCOVERED_ERROR";
            }
            broadcast(eventToBroadcast);
        }
    }

    /**
     * Each result, single or batched, goes through the same filter before being reported.
     */
    private class ScanResultCallback extends ScanCallback {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            notifyDeviceFound(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                notifyDeviceFound(result);
            }
        }

        private void notifyDeviceFound(ScanResult result) {
            // Arrays.copyOf pads a short record with zeros and cuts a long one, so only the first
            // 13 bytes are compared; a 31-byte record whose first 13 bytes match passes.
            if (Arrays.equals(scanRecordFilter, Arrays.copyOf(result.getScanRecord().getBytes(), scanRecordFilter.length))) {
                BleDevice device = new BleDevice(result.getDevice());

                final Intent intent = new Intent("schneider.android.nova.ble.DEVICE_DISCOVERED");
                intent.putExtra("schneider.android.nova.ble.BLE_DEVICE", device);
                // The scan's signal strength is sent next to the device so receivers can rank
                // found devices.
                intent.putExtra("schneider.android.nova.ble.RSSI", result.getRssi());

                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
        }
    }

    private class PairingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, -1);
            intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, -1);
        }
    }

    /**
     * Records each bond transition in the shared fields, then reports a finished pairing as a
     * success or failure broadcast.
     */
    private class BondReceiver extends BroadcastReceiver {

        private void handleBondingFailed(Context context) {
            // Only the BONDING to NONE transition counts as a failed pairing.
            if ((previousBondState == BluetoothDevice.BOND_BONDING) && (bondState == BluetoothDevice.BOND_NONE)) {
                final Intent intentfail = new Intent("schneider.android.nova.ble.ACTION_GATT_BONDING_FAIL");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentfail);
                Log.e(TAG, "The paring failed !!");
            }
        }

        private void handleBondingSuccess(Context context) {
            // Only the BONDING to BONDED transition counts as a successful pairing.
            if ((previousBondState == BluetoothDevice.BOND_BONDING) && (bondState == BluetoothDevice.BOND_BONDED)) {
                final Intent intent = new Intent("schneider.android.nova.ble.ACTION_GATT_BONDING_SUCCESS");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                Log.i(TAG, "The paring is a success !!");
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice bondDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // A missing extra reads as -1, which matches neither transition, so nothing is
            // broadcast.
            bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);

            // A bond change for another device is only logged; the checks below still run on its
            // states.
            if (bluetoothGatt != null && !bondDevice.getAddress()
                    .equals(bluetoothGatt.getDevice()
                            .getAddress()))
                Log.wtf(TAG, "Trying to Bond with a device different of the current device !");

            handleBondingFailed(context);
            handleBondingSuccess(context);


            if ((previousBondState == BluetoothDevice.BOND_NONE) && (bondState == BluetoothDevice.BOND_BONDING)) {
                if (bluetoothGatt != null) {
                    bondDevice = bluetoothGatt.getDevice();
                }
            }
        }
    }
}
