/*
 * Tests USB handling of a trip unit under Robolectric. A helper builds a fake serial device. One
 * test runs the device scanner through attach and removal. Two tests drive the generated USB
 * service, either with permission broadcasts or with a direct open, and collect the local
 * broadcasts it sends. Every outcome is read after idling the main looper, where the scanner's
 * work and the broadcasts are delivered.
 */
package com.welvibex.communication.bluetoothle.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.communication.bluetoothle.core.utils.UsbDeviceScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsbSerialServiceTest {

    /** A trip unit on USB: vendor 5854, a communication interface and a bulk data interface. */
    public static UsbDevice tripUnit(String path) {
        // Interface 0 carries one interrupt endpoint at address 0x83, whose high bit marks it
        // device-to-host, with 16-byte packets and interval 10.
        UsbInterface comm = new UsbInterface(0, 0, "comm", UsbConstants.USB_CLASS_COMM, 2, 1);
        comm.setEndpoints(new Parcelable[]{new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 16, 10)});
        // Interface 1 has one bulk endpoint in each direction, 0x81 in and 0x02 out, each with
        // 64-byte packets.
        UsbInterface data = new UsbInterface(1, 0, "data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
        data.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "serial", 0, 50);
        configuration.setInterfaces(new Parcelable[]{comm, data});
        // The builder takes the path, vendor 5854 and the single configuration; the serial reader
        // stub answers SN1 for any package, matching the serial given to the builder.
        return new UsbDevice.Builder(path, 5854, 1, 2, 0, 0, "maker", "trip unit", "1.0",
                new UsbConfiguration[]{configuration}, "SN1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN1";
                    }
                });
    }

    /** The scanner reports the trip unit while attached and its loss once it is gone. */
    @Test
    public void scannerFindsAndLosesTheTripUnit() {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice device = tripUnit("/dev/bus/usb/001/002");
        // Passing true grants permission for the device in the shadow UsbManager.
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        List<UsbDevice> found = new ArrayList<>();
        // A one-element array lets the anonymous listener count losses, since a plain local int
        // could not be changed from inside it.
        int[] lost = {0};
        UsbDeviceScanner scanner = new UsbDeviceScanner(context, new UsbDeviceScanner.ScanListener() {
            @Override
            public void onDeviceFound(UsbDevice d) {
                found.add(d);
            }

            @Override
            public void onDeviceLost() {
                lost[0]++;
            }
        });
        // The first scan result is only delivered once the main looper is idled, so found is read
        // after that.
        scanner.startScanning(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(device, found.get(0));

        // After removal, the loss is reported only once looper time moves on; advancing the clock
        // by 1100 ms must produce exactly one loss report.
        shadowOf(usbManager).removeUsbDevice(device);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, lost[0]);
        scanner.stopScanning();
    }

    /** The permission answer for a device is relayed as attached-with-permission or rejected. */
    @Test
    public void permissionAnswerIsRelayed() {
        Context context = RuntimeEnvironment.getApplication();
        // The service is created before the broadcasts are sent so that it can answer them.
        UsbService_ service = Robolectric.buildService(UsbService_.class).create().get();
        List<String> actions = new ArrayList<>();
        IntentFilter filter = new IntentFilter("schneider.android.nova.usb.ACTION_USB_ATTACHED_WITH_PERMISSION");
        filter.addAction("schneider.android.nova.usb.ACTION_USB_PERMISSION_REJECTED");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                actions.add(intent.getAction());
            }
        }, filter);

        UsbDevice device = tripUnit("/dev/bus/usb/001/003");
        // The action must match the one the service listens for; the granted answer carries the
        // device and EXTRA_PERMISSION_GRANTED set to true.
        Intent granted = new Intent("com.android.example.USB_PERMISSION");
        granted.putExtra(UsbManager.EXTRA_DEVICE, device);
        granted.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true);
        context.sendBroadcast(granted);
        // The refused answer leaves out the granted flag, so it is read as not granted.
        Intent refused = new Intent("com.android.example.USB_PERMISSION");
        refused.putExtra(UsbManager.EXTRA_DEVICE, device);
        context.sendBroadcast(refused);
        shadowOf(Looper.getMainLooper()).idle();

        // Both answers are relayed in the order they were sent, and a granted permission by itself
        // does not open the port.
        assertEquals(List.of("schneider.android.nova.usb.ACTION_USB_ATTACHED_WITH_PERMISSION",
                "schneider.android.nova.usb.ACTION_USB_PERMISSION_REJECTED"), actions);
        assertFalse(service.isOpen());
    }

    /** A device that no serial driver supports is reported as unknown and leaves the port closed. */
    @Test
    public void unsupportedDeviceIsReportedUnknown() {
        Context context = RuntimeEnvironment.getApplication();
        UsbService_ service = Robolectric.buildService(UsbService_.class).create().get();
        List<String> actions = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter("schneider.android.nova.usb.ACTION_USB_DEVICE_UNKNOWN"));
        // Vendor 1133 with no configurations, so the device offers no interfaces at all.
        UsbDevice keyboard = new UsbDevice.Builder("/dev/bus/usb/001/004", 1133, 2, 3, 0, 0, "maker", "keyboard", "1.0",
                new UsbConfiguration[0], "SN2", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN2";
                    }
                });

        // Opening directly skips the permission step; the unknown-device broadcast is only seen
        // after the main looper is idled.
        service.open(keyboard);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("schneider.android.nova.usb.ACTION_USB_DEVICE_UNKNOWN"), actions);
        assertFalse(service.isOpen());
    }
}
