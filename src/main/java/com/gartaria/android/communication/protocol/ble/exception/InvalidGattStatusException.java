/*
 * Turns a GATT status code into a readable exception message: describeStatus picks text for a few
 * known codes and falls back to a generic message for the rest. The constructor passes that text
 * to the base exception and keeps the raw code in mStatus.
 */
package com.gartaria.android.communication.protocol.ble.exception;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class InvalidGattStatusException extends BLEComException {
  /**
   * Status 0 is rejected with IllegalArgumentException, so this exception may only be built for a
   * failed status. For example, status 133 yields the general-error text, while 42 yields "BLE
   * error with code 42".
   */
  private static String describeStatus(int status) {
    StringBuilder builder = new StringBuilder();
    switch (status) {
    case 0:
      throw new IllegalArgumentException("BLE_HCI_STATUS_CODE_SUCCESS found. this is not a BLE error");
    case 19:  // BLE_HCI_REMOTE_USER_TERMINATED_CONNECTION:
      builder.append("BLE remote device has forced a disconnect (code ").append(status).append(").");
      break;
    case 8:   // BLE_HCI_CONNECTION_TIMEOUT:
      builder.append("BLE could not establish a connection in specified period  (code ").append(status).append("). Maybe device is currently connected to something else?");
      break;
    case 133:    // GATT ERROR UNKNOWN
      builder.append("General BLE error (code ").append(status).append("). It usually appears when a device is not reachable or from any other occasion.");
      break;
    case 22:
      builder.append("BLE connection error (code ").append(status).append(")");
      break;
    default:
      builder.append("BLE error with code ").append(status);
      break;
    }
    return builder.toString();
  }

  private final int mStatus;
  private BluetoothGattCharacteristic characteristic;

  public InvalidGattStatusException(BluetoothGatt gatt, int status) {
    super(describeStatus(status));
    mStatus = status;
  }
}
