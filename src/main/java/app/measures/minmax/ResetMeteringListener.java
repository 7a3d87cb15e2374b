/*
 * Handles submission from the PIN popup that DemandFragment_ opens for the peak reset: an empty
 * PIN shows an error on the fragment's popup, otherwise the popup switches to loading and the PIN
 * is sent with a metering reset command over the fragment's connection.
 */
package app.measures.minmax;

import com.welvibex.lanrotec.ui.utils.PinInputPopup;
import com.welvibex.pdm.cdc.pdmbus.PdmCommandType;

import app.res.StringRes;

public class ResetMeteringListener implements PinInputPopup.PinInputListener {

    public final DemandFragment fragment;

    public ResetMeteringListener(DemandFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
        // Intentionally empty
    }

    @Override
    public void onSubmit(String pin) {
        if (pin.isEmpty()) {
            // error msg
            fragment.sessionController.setErrorMessage(fragment.getString(StringRes.popup_password_empty));
        } else {
            fragment.sessionController.setLoading(true);
            if (fragment.bleConnection != null && fragment.bleConnection.getCommunicationLayer() != null) {
                fragment.bleConnection.getCommunicationLayer().sendCommand(pin, PdmCommandType.RESET_METERING);
            }
        }
    }
}
