package com.welvibex.communication.bluetoothle.core.models;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class containing essential properties of a Bluetooth device.
 *
 * @see Parcelable
 */
public class BleDevice implements Parcelable {

    /**
     * The Bluetooth device.
     */
    private BluetoothDevice device;

    /**
     * The BLE device name.
     */
    private String name;

    /**
     * The BLE device address.
     */
    private String address;

    /**
     * Creates a new {@link BleDevice}
     *
     * @param device
     *         the Bluetooth device.
     */
    public BleDevice(BluetoothDevice device) {
        // With only a device, getName and getAddress read from it. If device is null, both return
        // null.
        this.device = device;
    }

    /**
     * Creates a new {@link BleDevice}
     *
     * @param device
     *         the Bluetooth device.
     * @param name
     *         the device name.
     * @param address
     *         the device address.
     */
    public BleDevice(BluetoothDevice device, String name, String address) {
        this.device = device;
        this.name = name;
        this.address = address;
    }

    /**
     * Used by CREATOR. It must read fields in the same order that writeToParcel writes them.
     */
    private BleDevice(Parcel in) {
        readFromParcel(in);
    }

    private void readFromParcel(Parcel parcel) {
        // device may be null: writeParcelable writes a null marker that readParcelable turns back
        // into null.
        this.device = parcel.readParcelable(BluetoothDevice.class.getClassLoader());
        this.name = parcel.readString();
        this.address = parcel.readString();
    }

    /**
     * Returns the address of this device.
     *
     * @return the address of this device.
     */
    public String getAddress() {
        // A non-null device takes precedence over the stored address, even when both are set.
        return (device != null) ? device.getAddress() : address;
    }

    /**
     * Returns the name of this device.
     *
     * @return the name of this device.
     */
    public String getName() {
        return (device != null) ? device.getName() : name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order device, name, address must match readFromParcel.
        parcel.writeParcelable(device, i);
        parcel.writeString(name);
        parcel.writeString(address);
    }

    /**
     * Parcelable Creator
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public BleDevice createFromParcel(Parcel parcel) {
            return new BleDevice(parcel);
        }

        @Override
        public BleDevice[] newArray(int i) {
            return new BleDevice[i];
        }
    };
}
