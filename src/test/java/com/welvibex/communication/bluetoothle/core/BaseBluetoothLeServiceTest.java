/*
 * Drives the generated BLE service under Robolectric against shadowed Bluetooth objects and checks
 * three behaviours. First, which scan results are broadcast as discovered devices. Second, that
 * the GATT request queue keeps moving after a request that finishes at once. Third, that a fresh
 * connection closes the client left by the previous one. Each test enables the shadow adapter,
 * builds the service and passes checkAdapter before anything else, then reads results back through
 * local broadcasts or through state the shadows recorded.
 */
package com.welvibex.communication.bluetoothle.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import app.activities.DemoHost;

import com.welvibex.communication.bluetoothle.core.models.BleDevice;
import com.welvibex.communication.bluetoothle.core.models.GattRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BaseBluetoothLeServiceTest {

    /**
     * The two records' results differ in RSSI, -52 for this one and -70 for the other, so the RSSI
     * extra asserted below shows which result was reported.
     */
    private static final byte[] TRIP_UNIT_RECORD = {
            0x02, 0x01, 0x05, 0x03, 0x02, 0x00, 0x18, 0x05, 0x12, 0x06, 0x00, 0x06, 0x00, 0x02, 0x0A, 0x04};
    private static final byte[] OTHER_RECORD = {0x02, 0x01, 0x06, 0x03, 0x02, 0x0F, 0x18};

    /** The scan reports only devices whose advertisement starts with the trip unit's prefix. */
    @Test
    public void scanReportsOnlyTripUnitAdvertisements() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // The shadow adapter starts disabled; enabling it first is what lets checkAdapter return
        // true and lets the later scan and connect calls reach the shadows.
        shadowOf(adapter).setEnabled(true);
        BluetoothLeService_ service = Robolectric.buildService(BluetoothLeService_.class).create().get();
        assertTrue(service.checkAdapter(context));

        List<Intent> found = new ArrayList<>();
        // Registered before the scan starts so no discovery broadcast is missed; the filter's
        // action string must match the one the service sends.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                found.add(intent);
            }
        }, new IntentFilter("schneider.android.nova.ble.DEVICE_DISCOVERED"));

        service.startDiscovery();
        // startDiscovery must have registered its callback with the shadow scanner; the test takes
        // the first one and feeds it results by hand, the non-matching record first.
        ScanCallback callback = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        callback.onScanResult(0, result(adapter, "00:11:22:33:44:55", OTHER_RECORD, -70));
        callback.onScanResult(0, result(adapter, "00:11:22:33:44:66", TRIP_UNIT_RECORD, -52));
        // Local broadcasts are delivered through the main looper, so it is idled before counting
        // what arrived.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, found.size());
        assertEquals(-52, found.get(0).getIntExtra("schneider.android.nova.ble.RSSI", 0));
        BleDevice device = found.get(0).getParcelableExtra("schneider.android.nova.ble.BLE_DEVICE");
        assertEquals("00:11:22:33:44:66", device.getAddress());

        // Service discovery is expected to stop the running scan, which shows as the shadow
        // scanner holding no callbacks.
        service.discoverServices();
        assertTrue(shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().isEmpty());
    }

    /**
     * A request that ends at once (a notification on a characteristic without its configuration
     * descriptor brings no callback) does not hold back the request queued behind it.
     */
    @Test
    public void requestThatEndsAtOnceLetsTheNextQueuedRequestRun() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothLeService_ service = Robolectric.buildService(BluetoothLeService_.class).create().get();
        assertTrue(service.checkAdapter(context));
        assertTrue(service.connect("00:11:22:33:44:77"));
        // The first GATT client recorded for the device is the one that connect opened.
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice("00:11:22:33:44:77")).getBluetoothGatts().get(0);
        BluetoothGattService unit = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_WRITE, 0);
        BluetoothGattCharacteristic noDescriptor = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        unit.addCharacteristic(write);
        unit.addCharacteristic(noDescriptor);
        // Lets the shadow accept enabling notifications on this characteristic, which has no
        // descriptor added; that is the case the test is about.
        shadowOf(gatt).allowCharacteristicNotification(noDescriptor);

        // With the command thread waiting, the notification is already queued when the write
        // arrives, as when both came in during an earlier request.
        DemoHost.await(() -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getClass().getSimpleName().equals("CommandThread"))
                .allMatch(t -> t.getState() == Thread.State.WAITING));
        // The notification goes straight into the shared request buffer singleton rather than
        // through the service, so it sits ahead of the write in the queue.
        BluetoothRequestBuffer.getInstance().enqueue(GattRequest.createNotification(noDescriptor, true));
        service.writeCharacteristic(write, new byte[]{2});

        // The write's single byte reaching the shadow GATT shows that the queue moved past the
        // notification instead of waiting on it.
        DemoHost.await(() -> Arrays.equals(new byte[]{2}, shadowOf(gatt).getLatestWrittenBytes()));
    }

    /** A new GATT connection after a disconnect closes the client that the last one kept. */
    @Test
    public void connectToAnotherUnitAfterDisconnectClosesTheKeptClient() {
        Context context = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothLeService_ service = Robolectric.buildService(BluetoothLeService_.class).create().get();
        assertTrue(service.checkAdapter(context));
        assertTrue(service.connect("00:11:22:33:44:88"));
        // Kept before disconnecting so its closed state can be checked after the second connect.
        BluetoothGatt first = shadowOf(adapter.getRemoteDevice("00:11:22:33:44:88")).getBluetoothGatts().get(0);

        service.disconnect();
        assertTrue(service.connect("00:11:22:33:44:99"));

        // The client from the first connection must be closed by the time the connect to the
        // second address has returned.
        assertTrue(shadowOf(first).isClosed());
        service.close();
    }

    /**
     * Builds a scan result for the device at the given address from raw advertisement bytes,
     * parsed by the platform's ScanRecord, with a zero timestamp.
     */
    private static ScanResult result(BluetoothAdapter adapter, String address, byte[] record, int rssi) {
        return new ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(record), rssi, 0L);
    }
}
