/*
 * Shows a breaker's position, trip state, spring charge, close readiness, auxiliary supply and
 * control modes, and starts open/close and mode changes. onResume reads each value from the shared
 * CommonCache and draws it right away. The on...Received methods each take one value from a
 * broadcast Intent, store it and redraw only the views that depend on it. The update methods read
 * shared fields such as breakerPos, closeCapability, chaInd and standard, so a value must be
 * stored before any update that reads it. An operation passes through a caution dialog and then
 * the BreakerControlHelper password dialog, and one of the three ...ChangePending flags is set
 * true beforehand.
 */
package app.ui.fragments;

import app.R;
import app.activities.BluetoothActivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.ble.listeners.ConnectionProvider;
import app.ui.dialog.DangerAlertDialog;

import analytics.AnalyticsTracker;

import com.welvibex.communication.bluetoothle.communication.CommunicationLayer;
import com.welvibex.communication.data.CommonCache;
import com.welvibex.lanrotec.ui.utils.helper.BreakerControlHelper;
import com.welvibex.lanrotec.ui.utils.helper.ExpiringCache;
import com.welvibex.lanrotec.ui.utils.helper.ProtectionMatcher;
import com.welvibex.lanrotec.ui.views.PerishableTextView;
import com.welvibex.materialui.widget.SEButton;
import com.welvibex.materialui.widget.SEImageView;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.common.tCdcAlm;
import com.welvibex.pdm.cdc.ens.TCdcEnsControlLock;
import com.welvibex.pdm.cdc.ens.tCdcEnsCbChaInd;
import com.welvibex.pdm.cdc.ens.tCdcEnsCbClsCap;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlAuto;
import com.welvibex.pdm.cdc.ens.tCdcEnsCtlRem;
import com.welvibex.pdm.cdc.tCdcAlmList;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.pdm.cdc.tCdcDpc;
import com.welvibex.pdm.cdc.tCdcDpl;
import com.welvibex.pdm.cdc.tCdcEns;
import com.welvibex.pdm.cdc.tCdcSps;
import com.welvibex.ui.utils.CdcSourceFilters;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class BreakerStatusFragment extends Fragment {
    /**
     * Assigned once in the static initializer. onResume reads every initial value through it.
     */
    public final static CommonCache dataSource;
    /**
     * Alarm short names that updateBreakerState counts as a trip needing reset, checked only when
     * the position has a non-category-8 origin and reads 1. HashSet.contains matches exact,
     * case-sensitive strings.
     */
    public final static Set<String> tripAlarmIds = new HashSet<>(Arrays.asList(
            "LT_PTOC1_OpAlmtID",
            "ST_PTOC1_OpAlmID",
            "PIOC1_OpAlmID",
            "G_PTOC1_OpAlmID",
            "EF_PTOC1_OpAlmID",
            "SELLIM_PIOC1_OpAlmID",
            "LPHD1_TripUnitFail_OpAlmID",
            "DIN_PIOC1_OpAlmID",
            "GroundVigiTestTripID"));
    /**
     * readyText, chargeIcon and chargeWarning are written only by updateChargeState and
     * updateChargeIndicator.
     */
    public TextView readyText;
    public ImageView chargeIcon;
    public View chargeWarning;

    static {
        dataSource = CommonCache.getInstance();
    }

    public SETextView stateText;
    public SEImageView breakerIcon;
    public SEButton tripButton;
    public TextView opModeLabel;
    public ToggleButton autoToggle;
    public TextView autoLabel;
    public SEButton closeButton;
    public SEButton openButton;
    public TextView accessModeLabel;
    public ToggleButton localToggle;
    public TextView localLabel;
    public SETextView infoText;
    public PerishableTextView voltageText;
    public boolean visible = true;
    /**
     * Starts true, so operate allows a close until updateChargeState sees close capability 0.
     * Capability values other than 0 and 1 leave it as it was.
     */
    public boolean readyToClose = true;
    /**
     * Set by updateClosedState and updateOpenState just before operate, and cleared by operate on
     * each of its paths. While it is true, updateBreakerState skips redrawing the status view.
     */
    public boolean operationPending = false;
    /**
     * These three flags are only ever set together, with one true and the other two false, before
     * a password or caution dialog is shown.
     */
    public boolean autoChangePending = false;
    public boolean manualChangePending = false;
    public boolean remoteChangePending = false;
    /**
     * Null until assigned and set back to null in onDestroyView. The control and update methods
     * dereference it, so it must be set before they run.
     */
    public BreakerControlHelper breakerOperator = null;
    public DangerAlertDialog cautionDialog;
    public tCdcDpc breakerPos;
    public tCdcEnsCbChaInd chaInd;
    public tCdcEnsCbClsCap closeCapability;
    public tCdcEnsCtlAuto ctlAuto;
    public tCdcEnsCtlRem ctlRem;
    public TCdcEnsControlLock ctrlLock;
    public tCdcSps powSupAux;
    public tCdcBcr bcr;
    public tCdcAlmList almList;
    public tCdcEns standard;
    public tCdcDpl physicalNode;
    public ButtonDialogFragment controlDialog;
    public int lastOpState = 0;
    /**
     * Records the position value (2 or 1) the breaker had when updateClosedState or
     * updateOpenState started an operation.
     */
    public int pendingOpState = 0;
    /**
     * Holds the last setUserVisibleHint value. While it is false, onResume returns before any
     * cache read.
     */
    public boolean resumed = false;

    /**
     * Negative-button handler of the caution dialog. It only closes the dialog and leaves the
     * pending flags as operate set them.
     */
    private void dismissDialog(DialogInterface dialog, int i) {
        cautionDialog.dismiss();

    }

    /**
     * Positive-button handler. It forwards the state captured by showCautionDialog to the password
     * dialog and skips it while a password dialog is pending, so a second tap opens no duplicate.
     */
    private void onConfirmClicked(boolean operation, DialogInterface dialog, int i) {
        if (!breakerOperator.passwordPending) {
            breakerOperator.showPasswordDialog(getView(), operation);
        }
    }

    /**
     * Has three outcomes. When the lock value is 1 it shows a lock notice, but only if none is
     * showing. Otherwise, when ctlAuto reads 0, it marks a remote change and asks for the password
     * with false. Otherwise it shows a cannot-change message unless one is already up. ctlAuto
     * must be non-null once the lock check fails.
     */
    public void changeRemoteSetting() {
        AnalyticsTracker.getInstance2().logEventWithParam("BreakerState", "change_remote_setting", "Local Remote");

        if (ctrlLock != null && ctrlLock.getStVal() == 1) {
            if (controlDialog == null || !controlDialog.isShown()) {
                controlDialog = ButtonDialogFragment.createWithYesButton(getString(R.string.ok_btn), getString(R.string.io_lock_title), getString(R.string.io_lock_msg), "");

                controlDialog.setListener(new DialogActionListener(this));
                if (getActivity() != null) {
                    controlDialog.show(getActivity().getFragmentManager(), "");
                }
            }
        } else if (ctlAuto.getStVal() == 0) {
            autoChangePending = false;
            manualChangePending = false;
            remoteChangePending = true;
            if (!breakerOperator.passwordPending) {
                breakerOperator.showPasswordDialog(getView(), false);
            }
        } else if (!breakerOperator.messageShowing) {
            breakerOperator.showOkDialog(getString(R.string.cant_change_control), getString(R.string.cant_change_control_msg));
        }
    }

    /**
     * Stores the value only when its source is set and the filter classifies it as the auxiliary
     * supply. Any other value is dropped without a redraw.
     */
    public void onPowerSupplyReceived(Context context, Intent intent) {
        tCdcSps cdc = (tCdcSps) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (cdc.getSrc() != null && CdcSourceFilters.isPowerSupplyAux(cdc)) {
            powSupAux = cdc;
            updateVoltage();
        }
    }

    /**
     * When the position reads 2, it records 2, disables the open button and calls operate(false).
     * For any other value it only disables the close button. It does nothing while breakerPos is
     * null.
     */
    public final void updateClosedState() {
        if (breakerPos != null) {
            if (breakerPos.getStVal() == 2) {
                pendingOpState = 2;
                openButton.setEnabled(false);
                // operate returns at once unless this flag is already true.
                operationPending = true;
                operate(false);
            } else {
                closeButton.setEnabled(false);
            }
        }
    }

    /**
     * Mirror of updateClosedState for position 1: it records 1, disables the close button and
     * calls operate(true).
     */
    public final void updateOpenState() {
        if (breakerPos != null) {
            if (breakerPos.getStVal() == 1) {
                pendingOpState = 1;
                closeButton.setEnabled(false);
                operationPending = true;
                operate(true);
            } else {
                openButton.setEnabled(false);
            }
        }
    }

    /**
     * Redraws only at quality 0, so a sample of any other quality leaves the previous text
     * showing. The supply object is passed along with the text.
     */
    public final void updateVoltage() {
        if (powSupAux != null && powSupAux.getQuality() == 0) {
            if (powSupAux.getStVal()) {
                voltageText.setDisplay(getString(R.string.twenty_four_volt_ready), powSupAux);
            } else {
                voltageText.setDisplay(getString(R.string.twenty_four_volt_not_ready), powSupAux);
            }
        }
    }

    /**
     * Navigates only when hosted by BluetoothActivity. With any other host, only the analytics
     * event is logged.
     */
    public void goToTripDetails() {
        AnalyticsTracker.getInstance2().logEventWithParam("BreakerState", "go_to_trip_details", "TripUnit");

        if (getActivity() instanceof BluetoothActivity) {
            ((BluetoothActivity) getActivity()).showTripDelayed(null);
        }
    }

    /**
     * With standard 0, closeButton gets the push-to-open text and openButton push-to-close. Any
     * other value, or a null standard, uses the off/on wording.
     */
    public final void updatePushLabels() {
        if (standard != null && standard.getStVal() == 0) {
            closeButton.setText(getString(R.string.push_to_open));
            openButton.setText(getString(R.string.push_to_close));
        } else {
            closeButton.setText(getString(R.string.push_off));
            openButton.setText(getString(R.string.push_on));
        }
    }

    /**
     * Does nothing while ctlAuto is null. Value 0 unchecks the toggle and logs Auto, and any other
     * value checks it and logs Manual. The two label colours then follow the toggle, with
     * opModeLabel green when unchecked and autoLabel green when checked.
     */
    public final void updateAutoMode() {
        if (ctlAuto != null) {
            // The analytics prefix prefers the device serial number and falls back to the
            // communication layer version. With neither, the value is the bare mode. For example,
            // serial X12 with ctlAuto 0 logs "X12, Auto".
            String prefix = "";

            if (physicalNode != null && !TextUtils.isEmpty(physicalNode.getSerNum())) {
                prefix = physicalNode.getSerNum() + ", ";
            }

            if (TextUtils.isEmpty(prefix)) {
                // Casts the host activity, so the host must implement ConnectionProvider.
                CommunicationLayer layer = ((ConnectionProvider) getActivity()).getCommunicationLayer();

                if (layer != null && !TextUtils.isEmpty(layer.getVersion())) {
                    prefix = layer.getVersion() + ", ";
                }
            }
            if (ctlAuto.getStVal() == 0) {
                autoToggle.setChecked(false);
                AnalyticsTracker.getInstance2().logEventWithParam("Device", "opMode", prefix + "Auto");
            } else {
                autoToggle.setChecked(true);
                AnalyticsTracker.getInstance2().logEventWithParam("Device", "opMode", prefix + "Manual");
            }
            opModeLabel.setTextColor(ContextCompat.getColor(getContext(), autoToggle.isChecked() ? R.color.body_text : R.color.se_life_green));
            autoLabel.setTextColor(ContextCompat.getColor(getContext(), autoToggle.isChecked() ? R.color.se_life_green : R.color.body_text));
            // Closes the helper's progress indicator once the new mode value is drawn.
            breakerOperator.dismissProgress();
        }
    }

    public final void updateBreakerState() {
        if (breakerPos != null) {
            String tripText;

            // Chooses the trip label in order. Origin category 8 gives a red label from
            // ProtectionMatcher for the origin identifier. No origin gives a green no-trip label.
            // Position 1 with a listed trip alarm gives an orange trip-reset label. Anything else
            // gives no-trip.
            if (breakerPos.getOrigin() != null && breakerPos.getOrigin().getOrCat() == 8) {
                tripButton.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
                tripText = ProtectionMatcher.getTripLabel(getContext(), breakerPos.getOrigin().getOrIdent());
            } else if (breakerPos.getOrigin() == null) {
                tripButton.setTextColor(ContextCompat.getColor(getContext(), R.color.se_logo_green));
                tripText = getString(R.string.no_trip);
            } else if (breakerPos.getStVal() == 1) {
                boolean tripFound = false;

                // Guards a null list, a null members array and an empty array. Null entries are
                // skipped, and the loop stops at the first match.
                if (Objects.nonNull(almList) && Objects.nonNull(almList.getMembers()) && almList.getMembers().length > 0) {
                    ArrayList<tCdcAlm> alarms = new ArrayList<tCdcAlm>(Arrays.asList(almList.getMembers()));
                    for (tCdcAlm alarm : alarms) {
                        if (Objects.nonNull(alarm)) {
                            String shortName = alarm.getShortName();
                            if (tripAlarmIds.contains(shortName)) {
                                tripFound = true;
                                break;
                            }
                        }
                    }
                }
                if (tripFound) {
                    tripButton.setTextColor(ContextCompat.getColor(getContext(), R.color.orange));
                    tripText = getString(R.string.trip_reset);
                } else {
                    tripButton.setTextColor(ContextCompat.getColor(getContext(), R.color.se_logo_green));
                    tripText = getString(R.string.no_trip);
                }
            } else {
                tripButton.setTextColor(ContextCompat.getColor(getContext(), R.color.se_logo_green));
                tripText = getString(R.string.no_trip);
            }
            tripButton.setText(tripText);

            // Position 1 enables only the open button and position 2 only the close button. Any
            // other value clears the icon and leaves both buttons as they were.
            switch (breakerPos.getStVal()) {
                case 1:
                    openButton.setEnabled(true);
                    closeButton.setEnabled(false);
                    if (!operationPending) {
                        String breakerStatus;

                        int breakerStatusColor;
                        int breakerStatusBgColor;

                        // Both wordings use white text on green; only the word changes with the
                        // standard.
                        if (standard != null && standard.getStVal() == 0) {
                            breakerStatus = "OPEN";
                            breakerStatusColor = ContextCompat.getColor(getContext(), R.color.background_white);
                            breakerStatusBgColor = ContextCompat.getColor(getContext(), R.color.se_life_green);
                        } else {
                            breakerStatus = "OFF";
                            breakerStatusColor = ContextCompat.getColor(getContext(), R.color.background_white);
                            breakerStatusBgColor = ContextCompat.getColor(getContext(), R.color.se_life_green);
                        }

                        updateStatusView(breakerStatus, breakerStatusColor, R.drawable.open_fd, breakerStatusBgColor);
                    }
                    break;
                case 2:
                    closeButton.setEnabled(true);
                    openButton.setEnabled(false);
                    if (!operationPending) {
                        int breakerStatusColor;
                        String breakerStatus;
                        int resId;
                        int breakerStatusBgColor;

                        // With standard 0 it shows CLOSE in white on red with closed_fd. Otherwise
                        // it shows ON in body text on white with on_fd.
                        if (standard != null && standard.getStVal() == 0) {
                            breakerStatus = "CLOSE";
                            breakerStatusColor = ContextCompat.getColor(getContext(), R.color.background_white);
                            resId = R.drawable.closed_fd;
                            breakerStatusBgColor = ContextCompat.getColor(getContext(), R.color.red);
                        } else {
                            breakerStatus = "ON";
                            breakerStatusColor = ContextCompat.getColor(getContext(), R.color.body_text);
                            resId = R.drawable.on_fd;
                            breakerStatusBgColor = ContextCompat.getColor(getContext(), R.color.background_white);
                        }
                        updateStatusView(breakerStatus, breakerStatusColor, resId, breakerStatusBgColor);
                    }
                    break;
                default:
                    breakerIcon.setImageDrawable(null);
            }

        }
        // Runs even when breakerPos is null, so the charge views are re-evaluated after every
        // position update.
        updateChargeState();
    }

    public final void updateChargeState() {
        // The ready text applies only at position 1 with both charge values known. Otherwise the
        // text is hidden and cleared, and readyToClose is left alone.
        if ((chaInd == null) || (closeCapability == null) || breakerPos == null || breakerPos.getStVal() != 1) {
            readyText.setVisibility(View.GONE);
            readyText.setText("");
        } else {
            switch (closeCapability.getStVal()) {
                case 0:
                    readyText.setVisibility(View.VISIBLE);
                    readyText.setText(R.string.not_ready_to_close);
                    readyToClose = false;
                    break;
                case 1:
                    readyText.setVisibility(View.VISIBLE);
                    readyText.setText(R.string.ready_to_close);
                    readyToClose = true;
                    break;
                default:
                    readyText.setVisibility(View.GONE);
                    readyText.setText("");
                    break;
            }
        }


        // A second pass with the same guard picks the icon from both values. Capability 0 shows
        // the discharged icon without a warning when the charge is 0, and otherwise the not-ready
        // icon with a warning. Capability 1 shows the discharged icon, or the ready icon on a
        // yellow background, and never a warning. Any other capability shows the not-ready icon
        // and the warning.
        if ((chaInd == null) || (closeCapability == null) || breakerPos == null || breakerPos.getStVal() != 1) {
            return;
        } else {
            switch (closeCapability.getStVal()) {
                case 0:
                    if (chaInd.getStVal() == 0) {
                        chargeIcon.setImageResource(R.drawable.breaker_discharged);
                        // Resetting the background to 0 removes any yellow left from the
                        // ready-to-close case.
                        chargeIcon.setBackgroundResource(0);
                        chargeWarning.setVisibility(View.GONE);
                    } else {
                        chargeIcon.setImageResource(R.drawable.charged_not_ready_to_close);
                        chargeIcon.setBackgroundResource(0);
                        chargeWarning.setVisibility(View.VISIBLE);
                    }
                    readyToClose = false;
                    break;
                case 1:
                    if (chaInd.getStVal() == 0) {
                        chargeIcon.setImageResource(R.drawable.breaker_discharged);
                        chargeIcon.setBackgroundResource(0);
                    } else {
                        chargeIcon.setImageResource(R.drawable.charged_ok_ready_to_close);
                        chargeIcon.setBackgroundResource(R.color.yellow);
                    }
                    chargeWarning.setVisibility(View.GONE);
                    readyToClose = true;
                    break;
                default:
                    chargeIcon.setImageResource(R.drawable.charged_not_ready_to_close);
                    chargeIcon.setBackgroundResource(0);
                    chargeWarning.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    /**
     * Mirror of updateAutoMode for ctlRem. Value 0 checks the toggle and logs Local, and any other
     * value unchecks it and logs Remote. accessModeLabel turns green while the toggle is checked.
     */
    public final void updateRemoteMode() {
        if (ctlRem != null) {

            String prefix = "";

            if (physicalNode != null && !TextUtils.isEmpty(physicalNode.getSerNum())) {
                prefix = physicalNode.getSerNum() + ", ";
            }

            if (TextUtils.isEmpty(prefix)) {
                CommunicationLayer layer = ((ConnectionProvider) getActivity()).getCommunicationLayer();

                if (layer != null && !TextUtils.isEmpty(layer.getVersion())) {
                    prefix = layer.getVersion() + ", ";
                }
            }
            if (ctlRem.getStVal() == 0) {
                localToggle.setChecked(true);
                AnalyticsTracker.getInstance2().logEventWithParam("Device", "accessMode", prefix + "Local");

            } else {
                localToggle.setChecked(false);
                AnalyticsTracker.getInstance2().logEventWithParam("Device", "accessMode", prefix + "Remote");

            }

            accessModeLabel.setTextColor(ContextCompat.getColor(getContext(), localToggle.isChecked() ? R.color.se_life_green : R.color.body_text));
            localLabel.setTextColor(ContextCompat.getColor(getContext(), localToggle.isChecked() ? R.color.body_text : R.color.se_life_green));
            breakerOperator.dismissProgress();
        }
    }

    /**
     * Picks the icon from the charge value alone. updateChargeState then runs, and at position 1
     * with both values known it replaces the icon with one that also reflects close capability.
     */
    public final void updateChargeIndicator() {
        if (chaInd != null) {
            switch (chaInd.getStVal()) {
                case 0:
                    chargeIcon.setImageResource(R.drawable.breaker_discharged);
                    chargeIcon.setBackgroundResource(0);
                    chargeWarning.setVisibility(View.GONE);
                    break;
                case 1:
                    chargeIcon.setImageResource(R.drawable.charged_not_ready_to_close);
                    chargeIcon.setBackgroundResource(0);
                    chargeWarning.setVisibility(View.VISIBLE);
                    break;
                default:
                    // An unknown charge value clears the image and hides the warning.
                    chargeIcon.setImageDrawable(null);
                    chargeWarning.setVisibility(View.GONE);
                    break;
            }
        }
        updateChargeState();
    }

    /**
     * Opens the configuration screen only inside BluetoothActivity; the event is always logged.
     */
    public void goToConfiguration() {
        AnalyticsTracker.getInstance2().logEventWithParam("BreakerState", "go_to_configuration", "");

        if (getActivity() instanceof BluetoothActivity) {
            ((BluetoothActivity) getActivity()).showFragment(new NovaConfigFragment());
        }
    }

    /**
     * Does nothing unless operationPending is true. It proceeds only when ctlAuto and ctlRem both
     * read 0, so both must be non-null. A close request (true) with readyToClose false shows the
     * not-ready notice and returns before any pending flag changes. Any other mode combination
     * clears the flag and shows the cannot-close dialog with both mode results.
     */
    public final void operate(final boolean state) {
        if (operationPending) {
            boolean isAuto = ctlAuto.getStVal() == 0;
            boolean isRemote = ctlRem.getStVal() == 0;
            if (isAuto && isRemote) {
                if (state) {
                    AnalyticsTracker.getInstance2().logEventWithParam("BreakerState", "operate", "ON");
                    if (!readyToClose) {
                        breakerOperator.showCloseNotReady();

                        operationPending = false;
                        return;
                    }
                } else {
                    AnalyticsTracker.getInstance2().logEventWithParam("BreakerState", "operate", "OFF");

                }
                // Marks the auto change as pending before the caution dialog appears; its confirm
                // button leads to the password dialog.
                autoChangePending = true;
                manualChangePending = false;
                remoteChangePending = false;
                showCautionDialog(false);
                operationPending = false;
            } else {
                operationPending = false;

                breakerOperator.showCannotCloseDialog(isAuto, isRemote);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Closes any open password dialog first, while the helper is still referenced.
        if (breakerOperator != null) {
            breakerOperator.closePasswordDialog();
        }
        // onResume reloads ctlAuto, ctlRem and ctrlLock from the cache, but breakerOperator must
        // be assigned again before the control methods run.
        breakerOperator = null;
        ctlAuto = null;
        ctlRem = null;
        bcr = null;
        ctrlLock = null;

        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the page becomes visible while the fragment is already resumed, onResume is called
        // directly so the data load runs. Becoming hidden only clears the flag.
        resumed = isVisibleToUser;
        if (resumed && isResumed()) {
            onResume();
        }
    }

    /**
     * A value is stored only when its source is set and it is classified as the breaker position.
     * Unlike the other receivers, it redraws even when the value is dropped.
     */
    public void onBreakerReceived(Context context, Intent intent) {
        tCdcDpc cdc = (tCdcDpc) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        if (cdc.getSrc() != null && CdcSourceFilters.isBreakerPosition(cdc)) {
            breakerPos = cdc;
        }
        updateBreakerState();
    }

    @Override
    public void onResume() {

        super.onResume();

        // The super call still happens for hidden pages; only the data load is skipped.
        if (!resumed) {
            return;
        }

        // A NullPointerException from clearing the expiring cache or subscribing the voltage view
        // is swallowed, so the cache loads below still run.
        try {
            ExpiringCache.getInstance().clear();
            voltageText.subscribe();
        } catch (NullPointerException npe) {
            // ignored
        }

        // Each lookup passes a node name, instance 1 and a data object name, and casts the result.
        // The alarm list and physical name come first because updateBreakerState and
        // updateAutoMode read them.
        almList = (tCdcAlmList) dataSource.getByFields(null, "", "CALH", 1, "AlmList");
        physicalNode = (tCdcDpl) CommonCache.getInstance().getByFields(null, "", "LPHD", 1, "PhyNam");

        // standard is read before the breaker state is drawn, so the status wording and the push
        // labels below both use the new value.
        standard = (tCdcEns) dataSource.getByFields(null, "", "LPHD", 1, "Standard");
        breakerPos = (tCdcDpc) dataSource.getByFields(null, "", "XCBR", 1, "Pos");
        updateBreakerState();

        // The charge indicator is drawn before close capability is loaded. updateChargeState
        // therefore runs once more after capability is set, to pick the final icon and ready text.
        chaInd = (tCdcEnsCbChaInd) dataSource.getByFields(null, "", "XCBR", 1, "CbChaInd");
        updateChargeIndicator();

        closeCapability = (tCdcEnsCbClsCap) dataSource.getByFields(null, "", "XCBR", 1, "CbClsCap");
        updateChargeState();
        ctlAuto = (tCdcEnsCtlAuto) dataSource.getByFields(null, "", "CSWI", 1, "CtlAuto");
        updateAutoMode();

        ctlRem = (tCdcEnsCtlRem) dataSource.getByFields(null, "", "CSWI", 1, "CtlRem");
        updateRemoteMode();

        powSupAux = (tCdcSps) dataSource.getByFields(null, "", "LPHD", 1, "PowSupAux");
        updateVoltage();

        // The lock is only stored here. changeRemoteSetting reads it later.
        ctrlLock = (TCdcEnsControlLock) dataSource.getByFields(null, "", "LPHD", 1, "CtrlRemLockedBy");

        updatePushLabels();
    }

    /**
     * Stores the list without a source check or redraw, so it takes effect at the next
     * updateBreakerState.
     */
    public void onAlarmListReceived(Intent intent) {

        almList = (tCdcAlmList) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
    }

    public final void updateStatusView(String breakerStatus, int breakerStatusColor, int resId, int statusBackgroundColor) {
        // The open_fd icon gets the seventy_five_dp left padding and eight_sp text. Every other
        // icon gets twenty_five and ten_sp.
        int layoutWidth = resId == R.drawable.open_fd
                ? getResources().getDimensionPixelSize(R.dimen.seventy_five_dp) : getResources().getDimensionPixelSize(R.dimen.twenty_five);

        infoText.setPadding(layoutWidth, 0, getResources().getDimensionPixelSize(R.dimen.five_dp), 0);
        infoText.setTextColor(breakerStatusColor);
        infoText.setText(breakerStatus);
        float textSize = resId == R.drawable.open_fd
                ? getResources().getDimension(R.dimen.eight_sp) : getResources().getDimension(R.dimen.ten_sp);
        infoText.setTextSize(textSize);
        breakerIcon.setImageResource(resId);
        breakerIcon.setBackgroundColor(statusBackgroundColor);
    }

    /**
     * Marks a manual change and asks for the password with true. Unlike changeRemoteSetting, it
     * does no lock or mode check.
     */
    public void changeToManual() {
        AnalyticsTracker.getInstance2().logEventWithParam("BreakerState", "change_manual_setting", "Auto Manual");

        remoteChangePending = false;
        manualChangePending = true;
        autoChangePending = false;
        if (!breakerOperator.passwordPending) {
            breakerOperator.showPasswordDialog(getView(), true);
        }
    }


    public void onEnsReceived(Context context, Intent intent) {
        tCdcEns cdc = (tCdcEns) intent.getSerializableExtra("schneider.android.nova.ble.CHARAC");
        // One value is tested against every filter, and each match stores it and redraws its
        // views. The control lock is stored without a redraw, and the standard only refreshes the
        // push labels.
        if (cdc.getSrc() != null) {
            if (CdcSourceFilters.isCbChaInd(cdc)) {
                chaInd = (tCdcEnsCbChaInd) cdc;
                updateChargeIndicator();
            }
            if (CdcSourceFilters.isCloseCapability(cdc)) {
                closeCapability = (tCdcEnsCbClsCap) cdc;
                updateChargeState();
            }
            if (CdcSourceFilters.isAutoControl(cdc)) {
                ctlAuto = (tCdcEnsCtlAuto) cdc;
                updateAutoMode();
            }
            if (CdcSourceFilters.isControlRemote(cdc)) {
                ctlRem = (tCdcEnsCtlRem) cdc;
                updateRemoteMode();
            }
            if (CdcSourceFilters.isControlLock(cdc)) {
                ctrlLock = (TCdcEnsControlLock) cdc;
            }

            if (CdcSourceFilters.matchesLphdStandard(cdc)) {
                standard = cdc;
                updatePushLabels();
            }
        }
    }

    /**
     * The body depends on breakerPos: 2 uses caution message 4 and any other value message 2,
     * placed between bold messages 1 and 3. breakerPos must be non-null.
     */
    public final void showCautionDialog(boolean state) {
        final String caution = getString(R.string.danger);
        final boolean isClosed = breakerPos.getStVal() == 2;
        final String message = "<b>" + getString(R.string.breaker_caution_message1) + "<br/> <br/></b>"
                + (isClosed
                ? getString(R.string.breaker_caution_message4)
                : getString(R.string.breaker_caution_message2))
                + "<br/> <br/> <b>" + getString(R.string.breaker_caution_message3) + "</b>";

        // Html.fromHtml turns the bold and line-break markup into styled text.
        cautionDialog = new DangerAlertDialog(getActivity(), Html.fromHtml(caution), null, Html.fromHtml(message), null);
        cautionDialog.setButton(
                DialogInterface.BUTTON_POSITIVE, getString(R.string.i_understand_btn).toUpperCase(),
                (dialog, i) -> onConfirmClicked(state, dialog, i));
        cautionDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (dialog, i) -> dismissDialog(dialog, i));
        // Neither an outside touch nor back dismisses the dialog, so the user must choose a
        // button.
        cautionDialog.setCanceledOnTouchOutside(false);
        cautionDialog.setCancelable(false);
        cautionDialog.show();
    }
}
