/*
 * Decides whether the connected device can be used once its DPL data arrives. The device's serial
 * number is compared with the serial stored in the app state. When no comparison is possible or
 * the serials agree, the host activity is told through ConnectDeviceCallbacks.onDeviceReady. When
 * both serials are present and differ, the user is first asked through a mismatch dialog handled
 * by MismatchDialogListener. The dialogShown flag lets only the first check act until that
 * listener clears it. The fragment also maps status codes to messages, shows an error dialog that
 * finishes the activity, and reports the screen and connection channel on each resume.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.res.StringRes;

import analytics.AnalyticsTracker;

import com.welvibex.communication.bean.AppState;
import com.welvibex.communication.bluetoothle.communication.models.ConnectionStatus;
import com.welvibex.communication.data.filter.CdcFilter;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Progress bar based fragment which can be used by activities to show a connection progress.
 */
public class ConnectDeviceFragment extends app.ui.fragments.BackHandlingFragment {
    public final ConnectionStatus connectionStatus = ConnectionStatus.getInstance();
    public final List<CdcFilter> observers = new ArrayList<>();
    public TextView statusText;
    public ProgressBar progressBar;
    public AppState device = null;
    /**
     * Set once onDeviceReady has been called or a mismatch dialog has been shown; while it is
     * true, later checks take no action.
     */
    public boolean dialogShown = false;

    @Override
    public boolean onBackPressed2() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, so each return to this fragment logs the screen again along with
        // the current connection mode.
        AnalyticsTracker.getInstance2().setCurrentScreen(this.getActivity(), "ConnectToDevice");
        AnalyticsTracker.getInstance2().setUserProperty("Channel", ChannelUtils.getConnectionMode());
    }

    /**
     * Bound to the error dialog's OK button, so confirming an error ends the host activity.
     */
    private void onErrorDismissed(DialogInterface dialog, int id) {
        this.getActivity().finish();
    }

    /**
     * Lets MismatchDialogListener reset the flag after the user answers; it returns the value
     * passed in.
     */
    public static boolean setDialogShown(ConnectDeviceFragment fragment, boolean dialogShown) {
        fragment.dialogShown = dialogShown;
        return dialogShown;
    }

    public final void showError(String content) {
        // Nothing is shown when the fragment is detached, because the dialog builder needs the
        // activity.
        if (this.getActivity() != null) {
            final DialogInterface.OnClickListener dismissListener = this::onErrorDismissed;

            new AlertDialog.Builder(this.getActivity())
                    .setTitle(this.getString(StringRes.popup_error_title))
                    .setMessage(content)
                    .setPositiveButton(this.getString(StringRes.ok_btn), dismissListener)
                    .show();
        }
    }

    /**
     * Codes 0 to 3 and 6 also make statusText visible. Codes 4 and 5 only return their message,
     * and any other code returns an empty string. Example: 1 shows statusText and returns the
     * ble_connected text.
     */
    public final String getStatusMessage(final int status) {
        switch (status) {
            case 0:
                this.showProgress();

                return this.getString(StringRes.bond_to_device);
            case 1:
                this.showProgress();

                return this.getString(StringRes.ble_connected);
            case 2:
                this.showProgress();

                return this.getString(StringRes.ble_comm_initialized);
            case 3:
                this.showProgress();

                return this.getString(StringRes.ble_services_discovered);
            case 4:
                return this.getString(StringRes.bonding_failed);
            case 5:
                return this.getString(StringRes.connecting_failed);
            case 6:
                this.showProgress();

                return this.getString(StringRes.unable_discover_services);
            default:
                return "";
        }
    }

    public final void showProgress() {
        // Expects statusText to be set already; this only ever makes it visible and never hides
        // it.
        this.statusText.setVisibility(View.VISIBLE);
    }

    public void checkDeviceSerial(final Context context, final Intent intent) {
        if (intent != null) {
            // Null when the intent carries no object under that key.
            final tCdcDpl cdc = (tCdcDpl) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");

            // Only a DPL object that passes matchesLphdPhyNam is checked; any other intent is
            // ignored.
            if ((cdc != null) && CdcSourceFilters.matchesLphdPhyNam(cdc)) {
                final Map<String, String> oldExtra = AppState.getInstance().getExtraInfo();

                try {
                    // Any missing piece treats the device as accepted without a comparison: no
                    // stored extra map, no serial in the received object, or an empty stored
                    // serial.
                    if ((oldExtra == null) || (cdc.getSerNum() == null) || TextUtils.isEmpty(oldExtra.get("serial_number"))) {
                        if (!this.dialogShown) {
                            ((app.ui.fragments.ConnectDeviceFragment.ConnectDeviceCallbacks) this.getActivity()).onDeviceReady();
                            this.dialogShown = true;
                        }
                    } else {
                        final String requiredSerial = oldExtra.get("serial_number");
                        final String connectedSerial = cdc.getSerNum();
                        // At this point requiredSerial is non-empty and connectedSerial is
                        // non-null but may be empty. Example: stored "A1" and received "B2" open
                        // the dialog, while a received "A1" or "" is accepted.
                        final boolean serialsNotEmpty = !TextUtils.isEmpty(requiredSerial) && !TextUtils.isEmpty(connectedSerial);
                        final boolean serialsMatch = requiredSerial.equals(connectedSerial);

                        if (serialsNotEmpty && !serialsMatch) {
                            // The message is formatted with the connected serial first and the
                            // required serial second.
                            final String content = String.format(this.getString(StringRes.dialog_content_device_mismatch), connectedSerial, requiredSerial);
                            // The cancel label is passed first and the proceed label second,
                            // matching the No-then-Yes order in the factory name.
                            final ButtonDialogFragment fragment = ButtonDialogFragment.createWithNoAndYes(
                                    this.getString(StringRes.dialog_button_cancel),
                                    this.getString(StringRes.dialog_button_proceed),
                                    this.getString(StringRes.dialog_title_device_mismatch),
                                    content,
                                    2
                            );

                            // The listener keeps this fragment so it can reach the host activity
                            // and reset dialogShown.
                            fragment.setListener(new app.ui.fragments.MismatchDialogListener(this));

                            // The dialog is built on every mismatching check but is shown only
                            // while no earlier check has acted.
                            if (!this.dialogShown) {
                                fragment.show(this.getActivity().getFragmentManager(), "");
                                this.dialogShown = true;
                            }
                        } else {
                            if (!this.dialogShown) {
                                ((app.ui.fragments.ConnectDeviceFragment.ConnectDeviceCallbacks) this.getActivity()).onDeviceReady();
                                this.dialogShown = true;
                            }
                        }
                    }
                } catch (final Exception e) {
                }
            }
        }
    }

    /**
     * checkDeviceSerial and MismatchDialogListener.onYes cast the host activity to this type, so
     * the activity has to implement it.
     */
    public interface ConnectDeviceCallbacks {

        void onDeviceVerified();

        void onDeviceReady();
    }
}
