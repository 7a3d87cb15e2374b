/*
 * Final subclass of BaseBluetoothLeService that adds no members of its own.
 */
package com.welvibex.communication.bluetoothle.core;

public final class BluetoothLeService_ extends BaseBluetoothLeService {
}
