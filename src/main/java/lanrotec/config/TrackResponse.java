package lanrotec.config;

import android.hardware.usb.UsbDevice;

import com.welvibex.communication.bean.ConnectionType;
import com.welvibex.communication.bean.DeviceType;
import com.welvibex.communication.bean.EnvironmentType;

/**
 * The host's configuration of a session, read by LanroTecManager.startSession.
 */
public interface TrackResponse {
    String getAccessToken();

    String getDeviceId();

    String getCommercialReference();

    String getSerialNumber();

    String getDeviceName();

    DeviceType getDeviceType();

    ConnectionType getConnectionType();

    EnvironmentType getEnvironmentType();

    String getBluetoothAddress();

    String getBluetoothStatus();

    /** The USB device to connect to, or null. */
    UsbDevice getUsbDevice();

    /** Never null. */
    UserProfile getUserProfile();
}
