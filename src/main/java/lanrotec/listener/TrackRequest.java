package lanrotec.listener;

import core.shared.base.model.DeviceInfo;

/**
 * The host's listener for a session that LanroTecManager.startSession opens.
 */
public interface TrackRequest {
    /** The session is over (LanroTecManager.clear). */
    void onSessionEnd();

    /** The device that BootStrapActivity connects to. */
    void setDeviceInfo(DeviceInfo deviceInfo);

    /** The asset server refused the access token: the host hands a new one to TrackingManager.bindDevice. */
    void refreshToken();
}
