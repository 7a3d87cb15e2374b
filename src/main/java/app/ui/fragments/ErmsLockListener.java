/*
 * Handles the ERMS lock PIN popup: an empty PIN shows an error through the parent fragment's
 * controlUnit, any other PIN sets it loading and is sent as a LOCK_OR_UNLOCK_ERMS command;
 * cancelling does nothing.
 */
package app.ui.fragments;

import com.welvibex.lanrotec.ui.utils.PinInputPopup;
import com.welvibex.pdm.cdc.pdmbus.PdmCommandType;

import app.res.StringRes;

public class ErmsLockListener implements PinInputPopup.PinInputListener {
	public final ConnectedDashboardFragment.ErmsAlertCallback parent;

	public ErmsLockListener(final ConnectedDashboardFragment.ErmsAlertCallback parent) {
		this.parent = parent;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onSubmit(final String pin) {
		if (pin.isEmpty()) {
			parent.fragment.controlUnit.setErrorMessage(parent.fragment.getString(StringRes.popup_password_empty));
		} else {

			parent.fragment.controlUnit.setLoading(true);

			parent.fragment.deviceSession.getCommunicationLayer().sendCommand(pin, PdmCommandType.LOCK_OR_UNLOCK_ERMS);
		}
	}
}
