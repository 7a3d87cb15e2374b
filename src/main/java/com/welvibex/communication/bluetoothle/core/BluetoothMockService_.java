package com.welvibex.communication.bluetoothle.core;

/**
 * Adds nothing to MockBluetoothService; all behaviour is inherited.
 */
public final class BluetoothMockService_ extends MockBluetoothService {
}
