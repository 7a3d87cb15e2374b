/*
 * Two helpers for BleProtocol: a firmware version threshold that decides between notifications and
 * indications, and a reflective call to BluetoothGatt's hidden refresh method after a failed
 * descriptor write.
 */
package com.gartaria.android.communication.protocol.ble;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

import java.lang.reflect.Method;

public class BleUtility {

  public static boolean isVersionAtLeast(int bleMajor, int bleMinor) {
    // The threshold is 1.9: 1.8 gives false, while 1.9 and 2.0 give true.
    return bleMajor > 1 || (bleMajor == 1 && bleMinor >= 9);
  }

  /**
   * Refreshes the gatt through its hidden "refresh" method, called by reflection.
   */
  public static boolean refreshGatt(BluetoothGatt bluetoothGatt) {
    try {
      BluetoothGatt localBluetoothGatt = bluetoothGatt;
      Method localMethod = localBluetoothGatt.getClass().getMethod("refresh");
      if (localMethod != null) {
        return (Boolean) localMethod.invoke(localBluetoothGatt);
      }
    }
    catch (Exception localException) {
      Log.e("BLEUtility", "An exception occured while refreshing device", localException);
    }
    return false;
  }
}
