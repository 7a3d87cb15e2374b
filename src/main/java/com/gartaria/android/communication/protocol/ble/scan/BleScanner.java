/*
 * Scans for nearby Bluetooth devices and hands each accepted one to a single DataCallback listener
 * as a DiscoveredDevice. Below API 21 it runs the legacy adapter scan and screens each result
 * itself with isMatchingDevice. From API 21 it uses BluetoothLeScanner with a service UUID filter.
 * Both paths end in notifyDeviceDiscovered, and a failed newer-API scan calls the listener's
 * complete. The scanning flag blocks a second startScan2 until stopScan clears it.
 */
package com.gartaria.android.communication.protocol.ble.scan;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.ParcelUuid;
import android.util.Log;

import callback.DataCallback;
import sync.wait.HexFormatter;
import validate.pattern.NamePatternMatcher;

import java.util.ArrayList;
import java.util.List;

public class BleScanner {

  /**
   * Common view of a result from either scan path, so listeners get the device and signal strength
   * without knowing the API level.
   */
  public interface DiscoveredDevice {
    BluetoothDevice getDevice();

    int getRssi();
  }

  public class ScanResultDevice implements DiscoveredDevice {
    private final ScanResult result;

    public ScanResultDevice(ScanResult result) {
      this.result = result;
    }

    @Override
    public int getRssi() {
      return result.getRssi();
    }

    @Override
    public BluetoothDevice getDevice() {
      return result.getDevice();
    }

    /**
     * Equality goes by the Bluetooth device alone, so two results for one device with different
     * RSSI compare equal. A null argument counts as equal only when this result has no device.
     */
    @Override
    public boolean equals(Object obj) {
      if (obj == null) {
        return this.getDevice() == null;
      }
      if (!(obj instanceof DiscoveredDevice))
        return false;
      return result.getDevice().equals(((DiscoveredDevice) obj).getDevice());
    }
  }

  public class LegacyDiscoveredDevice implements DiscoveredDevice {
    private final BluetoothDevice device;
    private final int rssi;

    public LegacyDiscoveredDevice(BluetoothDevice device, int rssi) {
      this.device = device;
      this.rssi = rssi;
    }

    @Override
    public int getRssi() {
      return rssi;
    }

    @Override
    public BluetoothDevice getDevice() {
      return device;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == null) {
        return this.getDevice() == null;
      }
      if (!(obj instanceof DiscoveredDevice))
        return false;
      return device.equals(((DiscoveredDevice) obj).getDevice());
    }
  }

  /**
   * Set only when a scan starts on API 21 or later; stopScan uses it to tell whether a newer-API
   * scan needs stopping.
   */
  private BluetoothLeScanner scanner;
  protected ScanResultCallback scanCallback;
  protected LegacyScanCallback legacyCallback;
  private DataCallback<DiscoveredDevice> listener = null;
  private final BluetoothAdapter adapter;
  /**
   * True from startScan2 until stopScan, which clears it even when stopping throws.
   */
  private boolean scanning;

  /**
   * Exactly one of legacyCallback and scanCallback is created, chosen by the same API-level split
   * startScan2 uses. Without an adapter the constructor throws Error.
   */
  public BleScanner(Context context) {
    adapter = BluetoothAdapter.getDefaultAdapter();
    if (adapter == null)
      throw new Error("Bluetooth adapter is not available");
    if (Build.VERSION.SDK_INT < 21) {
      legacyCallback = new LegacyScanCallback();
    } else {
      scanCallback = new ScanResultCallback();
    }
  }

  /**
   * Checks device type together with address or advertisement data, then the name. On API 18 and
   * up, an LE device passes unless a non-null record holds a different 16-byte value at offset 5.
   * A classic device passes only if its address contains "00:00:39" and its class prints as
   * "1f00", and any other type fails. Below 18 only the address check applies. A device that
   * passes must also have a name accepted by NamePatternMatcher.
   */
  @SuppressLint("MissingPermission")
  public static boolean isMatchingDevice(BluetoothDevice device, byte[] manufacturerData) {
    boolean isMatch = true;
    if (Build.VERSION.SDK_INT >= 18) {
      if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
        if (manufacturerData != null) {
          // the 128-bit service UUID starts at offset 5 of the advertisement record
          final byte[] gartariaUpdateServiceUUID = new byte[16];
          // A non-null record shorter than 21 bytes makes arraycopy throw
          // IndexOutOfBoundsException instead of returning false.
          System.arraycopy(manufacturerData, 5, gartariaUpdateServiceUUID, 0, 16);
          String updateServiceHex = HexFormatter.format(gartariaUpdateServiceUUID);
          if (updateServiceHex.compareToIgnoreCase("7b0e472514d342cf9f8c5b2ac2167b6c") != 0) {
            isMatch = false;
          }
        }
      } else if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC &&
           device.getAddress().lastIndexOf("00:00:39") != -1 &&
            device.getBluetoothClass().toString().equals("1f00")) {
      } else {
        isMatch = false;
      }
    } else {
      if (device.getAddress().lastIndexOf("00:00:39") == -1) {
        isMatch = false;
      }
    }
    if (isMatch) { // check BLE device name
      isMatch = NamePatternMatcher.isValidName(device.getName());
    }
    return isMatch;
  }

  /**
   * Ends the listener's stream through complete; the error code is only logged by the caller.
   */
  private void onScanError(int errorCode) {
    if (listener != null)
      listener.complete();
  }

  public boolean isBluetoothEnabled() {
    return adapter != null && adapter.isEnabled();
  }

  protected void notifyDeviceDiscovered(DiscoveredDevice result) {
    Log.v("BLEScanner", "onDeviceDiscovered() " + result.getDevice().getName());
    if (listener != null)
      listener.accept(result);
  }

  public void setListener(DataCallback<DiscoveredDevice> listener) {
    this.listener = listener;
  }

  /**
   * A call while scanning only logs a warning. Below API 21 there is no platform filter, so
   * LegacyScanCallback screens results. From 21 the platform filters by service UUID and reports
   * every match in low-latency mode with no batching delay. The callback type is set only from API
   * 23.
   */
  public void startScan2() {
    if (scanning) {
      Log.w("BLEScanner", "Scan is already running... ignoring this call");
    } else {
      scanning = true;
      if (Build.VERSION.SDK_INT < 21) {
          Log.i("BLEScanner", "Starting Bluetooth scan...");
          adapter.startLeScan(legacyCallback);
      } else {
        Log.i("BLEScanner", "Starting Bluetooth Low Energy scan...");
        try {
          List<ScanFilter> filters = new ArrayList<ScanFilter>();
          ScanFilter.Builder scanFilterBuilder = new ScanFilter.Builder();
          scanFilterBuilder.setServiceUuid(ParcelUuid.fromString("6c7b16c2-2a5b-8c9f-cf42-d31425470e7b"));
          filters.add(scanFilterBuilder.build());
          ScanSettings.Builder scanSettingsBuilder = new ScanSettings.Builder();
          if (Build.VERSION.SDK_INT >= 23) {
              scanSettingsBuilder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
          }
          scanSettingsBuilder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
          scanSettingsBuilder.setReportDelay(0);
          ScanSettings settings = scanSettingsBuilder.build();
          scanner = adapter.getBluetoothLeScanner();
          scanner.startScan(filters, settings, scanCallback);
        } catch (Exception e) {
          Log.e("BLEScanner", "Cannot run bluetooth scan: " + e.getMessage(), e);
          // Going through stopScan clears scanning, so a later startScan2 can try again after a
          // failed start.
          stopScan();
        }
      }
    }
  }


  /**
   * Stop calls are made only while the adapter is enabled, but scanning is cleared in every case,
   * including when stopping throws.
   */
  public void stopScan() {
    try {
      if (adapter != null && adapter.isEnabled()) {
        if (scanner != null) {
          scanner.stopScan(scanCallback);
        }
        if (legacyCallback != null)
          adapter.stopLeScan(legacyCallback);
        adapter.cancelDiscovery();
      }
    } catch (Throwable e) {
      Log.e("BLEScanner", "Error while stopping ble scan: " + e.getMessage(), e);
    } finally {
      scanning = false;
    }
  }

  class LegacyScanCallback implements BluetoothAdapter.LeScanCallback {

    public LegacyScanCallback() {

    }

    /**
     * Legacy results arrive unfiltered, so each one is matched here before reaching the listener.
     */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
      Log.v("BLEScanner", "Scan result: " + device + " RSSI: " + rssi);
      if (isMatchingDevice(device, scanRecord)) {
        notifyDeviceDiscovered(new LegacyDiscoveredDevice(device, rssi));
      }
    }

  }

  private class ScanResultCallback extends ScanCallback {

    @Override
    public void onScanFailed(int errorCode) {
      Log.e("BLEScanner", "Scan failed with error code: " + errorCode);
      onScanError(errorCode);
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
      super.onScanResult(callbackType, result);
      Log.v("BLEScanner", "Scan result: " + result);
      // Only ALL_MATCHES results are forwarded; other callback types are dropped.
      if (callbackType == ScanSettings.CALLBACK_TYPE_ALL_MATCHES) {
        notifyDeviceDiscovered(new ScanResultDevice(result));
      }
    }

  }

}
