/*
 * Holds six independent string fields with plain getters and setters. Nothing is computed, checked
 * or copied, so a field reads null until its setter runs, and any value, null included, is stored
 * as given.
 */
package core.shared.base.model;

/**
 * The connected device's details that BootStrapActivity hands to the host's listener when the
 * session returns to it.
 */
public class DeviceInfo {

    private String commercialReferenceNumber;
    private String bluetoothAddress;
    private String serialNumber;
    private String deviceName;
    /**
     * Kept as free text rather than a flag, so readers must compare strings to learn the status.
     */
    private String bluetoothStatus;
    private String productId;

    public String getCommercialReferenceNumber() {
        return commercialReferenceNumber;
    }

    /**
     * Overwrites without a check. A later call replaces the earlier value, and every setter here
     * behaves the same way.
     */
    public void setCommercialReferenceNumber(String commercialReferenceNumber) {
        this.commercialReferenceNumber = commercialReferenceNumber;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getBluetoothStatus() {
        return bluetoothStatus;
    }

    public void setBluetoothStatus(String bluetoothStatus) {
        this.bluetoothStatus = bluetoothStatus;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
