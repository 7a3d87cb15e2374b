/*
 * Handles the PIN entry for a metering reset on a MeteringFragment. An empty PIN shows an error on
 * the owner's dialog; any other PIN turns on the loading state and is sent with the reset command.
 */
package app.ui.fragments;

import app.res.StringRes;

import com.welvibex.lanrotec.ui.utils.PinInputPopup;
import com.welvibex.pdm.cdc.pdmbus.PdmCommandType;

public class ResetMeteringListener implements PinInputPopup.PinInputListener {
    public final MeteringFragment owner;

    public ResetMeteringListener(MeteringFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSubmit(String input) {
        // An empty PIN returns here before the loading state, so the dialog stays editable.
        if (input.isEmpty()) {
            owner.sessionDialog.setErrorMessage(owner.getString(StringRes.popup_password_empty));
            return;
        }
        // Loading is turned on before the null checks, so if no controller or communication layer
        // is present the dialog stays loading and no command is sent.
        owner.sessionDialog.setLoading(true);
        if (owner.resetController != null && owner.resetController.getCommunicationLayer() != null) {
            owner.resetController.getCommunicationLayer().sendCommand(input, PdmCommandType.RESET_METERING);
        }
    }

    @Override
    public void onCancel() {
        //No op.
    }
}
