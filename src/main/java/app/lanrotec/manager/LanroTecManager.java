package app.lanrotec.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import analytics.AnalyticsTracker;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bean.SessionProvider;
import com.welvibex.lanrotec.ui.activities.BootStrapActivity;

import lanrotec.config.TrackResponse;
import lanrotec.listener.TrackRequest;

import java.util.HashMap;

/**
 * Process-wide session holder that the module registers with AppState as its SessionProvider.
 */
public class LanroTecManager implements SessionProvider {

    public static LanroTecManager instance;
    public TrackRequest listener;

    public String accessToken;
    public String deviceId;

    /**
     * This is used to initiate the instance of LanroTecManagerImpl.
     *
     * @return Instance of LanroTecManagerImpl
     */
    public static synchronized LanroTecManager getInstance() {
        if (instance == null) {
            instance = new LanroTecManager();
        }
        return instance;
    }

    @Override
    public String getToken() {
        return accessToken;
    }

    @Override
    public String getTokenId() {
        return deviceId;
    }

    /**
     * The host owns the token: it is asked for a new one, which it hands to TrackingManager.bindDevice.
     */
    @Override
    public void refreshToken() {
        listener.refreshToken();
    }

    /**
     * The host's config carries no endpoint, so there is none to give.
     */
    @Override
    public String getEndpoint() {
        return null;
    }

    /**
     * Only usable after a successful startSession, because listener is null until then.
     */
    @Override
    public void clear() {
        listener.onSessionEnd();
    }

    /**
     * This method is used to initialize project specific parameters.
     *
     * @param context - App context.
     */
    public void init(Context context) {
        AnalyticsTracker.initialize2(context);
    }

    /**
     * This method is used to start low voltage module.
     *
     * @param context         - App context
     * @param lanroTecRequest - Request interface to get information on call back.
     * @param lanroTecConfig  - Configuration of LanroTec.
     * @return true : if request is processed successfully.
     * false : if request is failed.
     */
    public boolean startSession(final Context context, final TrackRequest lanroTecRequest, final TrackResponse lanroTecConfig) {
        // Each null argument is logged and rejected with false, and nothing is stored or started
        // in that case.
        boolean result = false;
        if (null == context) {
            Log.e("LanroTecManagerImpl", "Context cannot be NULL!");

        } else if (null == lanroTecRequest) {
            Log.e("LanroTecManagerImpl", "LanroTecListener cannot be NULL!");

        } else if (null == lanroTecConfig) {
            Log.e("LanroTecManagerImpl", "lanroTecConfig cannot be NULL!");

        } else {
            // The listener, the provider registration and both tokens are set before the activity
            // starts, so BootStrapActivity can already reach them through AppState.
            listener = lanroTecRequest;
            AppState.getInstance().setProvider(this);
            this.accessToken = lanroTecConfig.getAccessToken();
            this.deviceId = lanroTecConfig.getDeviceId();
            Intent intent = new Intent(context, BootStrapActivity.class);
            intent.putExtra("commercial_reference_number", lanroTecConfig.getCommercialReference());
            intent.putExtra("serial_number", lanroTecConfig.getSerialNumber());
            intent.putExtra("access_token", lanroTecConfig.getAccessToken());
            intent.putExtra("DEVICE_NAME", lanroTecConfig.getDeviceName());
            intent.putExtra("device_type", lanroTecConfig.getDeviceType());
            intent.putExtra("connection_type", lanroTecConfig.getConnectionType());
            intent.putExtra("environment_type", lanroTecConfig.getEnvironmentType());
            intent.putExtra("bluetooth_address", lanroTecConfig.getBluetoothAddress());
            intent.putExtra("BLUETOOTH_STATUS", lanroTecConfig.getBluetoothStatus());
            // The usb_device extra is left out entirely when there is no USB device, so readers
            // must handle its absence.
            if (null != lanroTecConfig.getUsbDevice()) {
                intent.putExtra("usb_device", lanroTecConfig.getUsbDevice());
            }

            // getUserProfile() must not return null, because each profile field is read from it
            // without a check.
            HashMap<String, String> userProfile = new HashMap<>();
            userProfile.put("first_name", lanroTecConfig.getUserProfile().getFirstName());
            userProfile.put("last_name", lanroTecConfig.getUserProfile().getLastName());
            userProfile.put("email_id", lanroTecConfig.getUserProfile().getEmailId());
            userProfile.put("user_id", lanroTecConfig.getUserProfile().getUserId());
            userProfile.put("user_city", lanroTecConfig.getUserProfile().getUserCity());
            userProfile.put("user_company", lanroTecConfig.getUserProfile().getUserCompany());
            userProfile.put("user_persona", lanroTecConfig.getUserProfile().getUserPersona());
            userProfile.put("user_segment", lanroTecConfig.getUserProfile().getUserSegment());
            userProfile.put("user_preferred_language", lanroTecConfig.getUserProfile().getPreferredLanguage());
            intent.putExtra("user_profile", userProfile);

            // If BootStrapActivity is already in the task, the activities above it are cleared and
            // it is reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            result = true;
        }
        return result;
    }
}
