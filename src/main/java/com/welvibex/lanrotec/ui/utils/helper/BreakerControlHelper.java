/*
 * Drives the breaker-control dialogs for an activity that must also be its ConnectionProvider.
 * Confirm dialogs change the communication layer's debug or enabled state, and a PIN popup sends
 * SET_AUTO_MANU or OPERATE_BREAKER with the entered PIN. Further dialogs report close orders that
 * could not be carried out. The inner listener classes reach back into the helper's shared fields
 * (activity, breakerPage, progressDialog, passwordDialog). The passwordPending and messageShowing
 * flags record whether the PIN popup or an OK message is up. Static utilities decide whether a BCR
 * timestamp is more than a year old and set or clear a warning icon on a text view.
 */
package com.welvibex.lanrotec.ui.utils.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;

import app.activities.BluetoothActivity;
import app.ble.listeners.ConnectionProvider;
import app.res.DrawableRes;
import app.res.StringRes;
import com.welvibex.communication.bean.AppState;
import com.welvibex.lanrotec.ui.utils.PinInputPopup;
import com.welvibex.lanrotec.ui.views.PurchasePopup;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.pdm.cdc.pdmbus.PdmCommandType;
import com.welvibex.pdm.cdc.tCdcBcr;
import com.welvibex.ui.utils.DigitalModuleManager;
import com.welvibex.ui.utils.dialog.ButtonDialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Manages breaker control password and confirmation dialogs.
 *
 * <p>Responsibilities:
 * <ul>
 *   <li>Password input dialog for breaker operations (operate breaker, auto/manual)</li>
 *   <li>Confirm dialog for switching the breaker mode</li>
 *   <li>Progress dialog management</li>
 *   <li>One-year check on a BCR timestamp</li>
 * </ul>
 */
public class BreakerControlHelper {
    /**
     * Created by the confirm listener only when USB is not ready, and replaced each time a new one
     * is shown; dismissProgress closes whichever instance is current.
     */
    public ProgressDialog progressDialog;
    /**
     * Stored and returned for callers only; no other method here reads it.
     */
    public PurchasePopup detailView;
    /** Activity reference for showing dialogs. */
    public Activity activity;
    /** Provides breaker status and communication layer access. */
    public ConnectionProvider breakerPage;
    /** Shared communication state. */
    public AppState commManager;
    /** Dialog for entering the password before a breaker command. */
    public PinInputPopup passwordDialog;
    /** Singleton module manager for digital module state. */
    public DigitalModuleManager moduleManager;
    /** Flag: the password dialog is open. */
    public boolean passwordPending = false;
    /** Flag: a message dialog is currently showing. */
    public boolean messageShowing = false;

    /**
     * Constructs the control helper and resolves commManager and moduleManager.
     *
     * @param activity must implement {@link ConnectionProvider}
     */
    public BreakerControlHelper(Activity activity) {
        this.activity = activity;
        moduleManager = DigitalModuleManager.getInstance();
        commManager = AppState.getInstance();

        // The cast throws ClassCastException at construction if the activity does not implement
        // ConnectionProvider, so a mismatched activity fails here rather than on the first
        // command.
        breakerPage = (ConnectionProvider) this.activity;
    }

    /**
     * Confirm dialog listener that switches the breaker mode on confirmation.
     */
    public class BreakerControlListener
            implements ButtonDialogFragment.ButtonDialogListener {
        /**
         * Selects turning the mode on or off; which call receives it depends on autoMode.
         */
        public boolean enable;
        /**
         * True routes the confirmation to setDebug, false to setEnabled.
         */
        public boolean autoMode;

        public BreakerControlListener(boolean enable, boolean autoMode) {
            this.enable = enable;
            this.autoMode = autoMode;
        }

        /** Shows the progress dialog unless USB is ready or it is already showing. */
        private void showProgressIfNeeded() {
            // When USB is already ready, no progress dialog is shown at all. Otherwise an
            // indeterminate one with an empty title appears, unless one is already visible, so
            // repeated confirmations do not stack dialogs.
            if (!commManager.isUsbReady()) {
                if (progressDialog == null || (!progressDialog.isShowing())) {
                    progressDialog = ProgressDialog.show(activity, "",
                            activity.getString(StringRes.modify_in_progress), true);
                }
            }
        }

        @Override
        public void onYes(ButtonDialogFragment dialog) {
            // With autoMode set, enable maps inversely onto debug: enabling calls setDebug(false)
            // and disabling calls setDebug(true). Without autoMode, enable is passed straight to
            // setEnabled.
            if (autoMode) {
                if (enable) {
                    // Each branch checks for a missing provider or communication layer and then
                    // skips the call, but the dialog is still dismissed below and progress may
                    // still appear.
                    if (breakerPage != null && breakerPage.getCommunicationLayer() != null) {
                        breakerPage.getCommunicationLayer().setDebug(false);
                    }
                } else {
                    if (breakerPage != null && breakerPage.getCommunicationLayer() != null) {
                        breakerPage.getCommunicationLayer().setDebug(true);
                    }
                }
            } else {
                if (enable) {
                    if (breakerPage != null && breakerPage.getCommunicationLayer() != null) {
                        breakerPage.getCommunicationLayer().setEnabled(true);
                    }
                } else {
                    if (breakerPage != null && breakerPage.getCommunicationLayer() != null) {
                        breakerPage.getCommunicationLayer().setEnabled(false);
                    }
                }
            }

            // Dismissal happens whether or not a command was issued, before the progress dialog is
            // considered.
            dialog.dismiss();
            showProgressIfNeeded();
        }

        @Override
        public void onNo(ButtonDialogFragment dialog) {
            // Cancelling changes no state and shows no progress.
            dialog.dismiss();
        }
    }

    /** Dismisses the progress dialog if it is showing. */
    public void dismissProgress() {
        // Does nothing if no progress dialog was ever created or it is already closed, so repeated
        // calls are harmless.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public DigitalModuleManager getModuleManager() {
        return moduleManager;
    }

    private void clearPasswordPending() {
        passwordPending = false;
    }

    public PurchasePopup getDetailView() {
        return detailView;
    }

    public void setDetailView(PurchasePopup detailView) {
        this.detailView = detailView;
    }

    /** Closes the password dialog if it is showing and resets the password pending flag. */
    public void closePasswordDialog() {
        // The flag is cleared only when the popup is actually showing; with no popup or a hidden
        // one, nothing changes.
        if (passwordDialog != null && passwordDialog.isPopupShowing()) {
            clearPasswordPending();
            passwordDialog.dismissPopup();
        }
    }

    /**
     * Shows a confirm dialog that switches the breaker mode on confirmation.
     */
    public void showConfirmDialog(String title, String message, boolean enable, boolean autoMode) {
        // Cancel is the negative button and OK the positive one, so only OK reaches the listener's
        // mode switch.
        ButtonDialogFragment bDialog = ButtonDialogFragment.createWithNoAndYes(
                activity.getString(StringRes.dialog_button_cancel),
                activity.getString(StringRes.ok_btn),
                title, message, 2);

        // A fresh listener captures enable and autoMode on each call, so an earlier dialog keeps
        // its own choice.
        bDialog.setListener(new BreakerControlListener(enable, autoMode));

        bDialog.show(activity.getFragmentManager(), "");
    }

    /**
     * Shows a password input dialog (PinInputPopup) and sends auto/manu or
     * operate-breaker command on correct submission.
     */
    public void showPasswordDialog(final View view, final boolean autoManu) {
        // Each call builds a new popup and overwrites passwordDialog, so closePasswordDialog and
        // the submit listener act only on the latest one.
        passwordDialog = new PinInputPopup(activity, view, true,
            activity.getString(StringRes.password_message),
            "",
            activity.getString(StringRes.ok_btn),
            activity.getString(StringRes.dialog_button_cancel),
            new PasswordConfirmListener(autoManu)
        );
        // Clearing the flag on any dismissal keeps passwordPending in step when the popup closes
        // by a route other than cancel.
        passwordDialog.setOnDismissListener(() -> clearPasswordPending());
        passwordDialog.show();
        // Raised after show(); it stays true until dismissal, onCancel or closePasswordDialog
        // resets it.
        passwordPending = true;
    }

    /** Password confirm listener. */
    public class PasswordConfirmListener implements PinInputPopup.PinInputListener {

        public boolean autoManu;

        public PasswordConfirmListener(boolean autoManu) {
            this.autoManu = autoManu;
        }

        @Override
        public void onSubmit(String pin) {
            // An empty PIN keeps the popup open with an error message and sends nothing.
            if (pin.isEmpty()) {
                passwordDialog.setErrorMessage(
                        activity.getString(StringRes.popup_password_empty));
            } else {
                // Loading is switched on before the command goes out; the popup is not closed
                // here.
                passwordDialog.setLoading(true);
                if (breakerPage != null && breakerPage.getCommunicationLayer() != null) {
                    // autoManu picks the command: SET_AUTO_MANU when set, OPERATE_BREAKER
                    // otherwise, each sent together with the PIN.
                    if (autoManu) {
                        breakerPage.getCommunicationLayer().sendCommand(pin, PdmCommandType.SET_AUTO_MANU);
                    } else {
                        breakerPage.getCommunicationLayer().sendCommand(pin, PdmCommandType.OPERATE_BREAKER);
                    }
                }
            }
        }

        @Override
        public void onCancel() {
            // Resets the flag without touching the popup itself.
            passwordPending = false;
        }
    }

    /**
     * The message depends on the flags. Neither flag set gives cannot_close_cb + " 'manu_remote'".
     * Only isManu false gives " 'manual.'". Only canRemote false gives cannot_close_cb_remotely
     * alone, without quotes. Both set gives " ''".
     */
    public void showCannotCloseDialog(boolean isManu, boolean canRemote) {
        StringBuilder closebuilder = new StringBuilder(activity.getString(StringRes.cannot_close_cb));
        closebuilder.append(" '");
        // The both-false case must be tested first, otherwise the single-flag branches below would
        // catch it and lose the combined manu_remote text.
        if (!isManu && !canRemote) {
            closebuilder.append(activity.getString(StringRes.manu_remote));
        } else if (!isManu) {
            closebuilder.append(activity.getString(StringRes.manual)).append(".");
        } else if (!canRemote) {
            // Drops the prefix and the opening quote, and the closing quote below is skipped.
            closebuilder.setLength(0);
            closebuilder.append(activity.getString(StringRes.cannot_close_cb_remotely));
        }

        // True in every case except the one where the third branch cleared the builder, so only
        // that message goes without a closing quote.
        if (!isManu || canRemote) {
            closebuilder.append("'");
        }
        // Cancel only closes the dialog; the help_reclose button opens the breaker operation help.
        ButtonDialogFragment dialogFragment = ButtonDialogFragment.createWithNoAndYes(
                activity.getString(StringRes.dialog_button_cancel),
                                                                    activity.getString(StringRes.help_reclose),
                                                                    activity.getString(StringRes.order_failed),
                closebuilder.toString(),
                2);
        dialogFragment.setListener(new ButtonDialogFragment.ButtonDialogListener() {
            @Override
            public void onYes(ButtonDialogFragment dialog) {
                // Dismisses before opening help; the cast that follows requires the activity to be
                // a BluetoothActivity, otherwise it throws ClassCastException.
                dialog.dismiss();

                ((BluetoothActivity)activity).showHelpOperateBreaker();
            }

            @Override
            public void onNo(ButtonDialogFragment dialog) {
                dialog.dismiss();
            }
        });

        dialogFragment.show(activity.getFragmentManager(), "");
    }

    public void showCloseNotReady() {
        // Same layout as the cannot-close dialog, but with a fixed msg_close_not_ready body and
        // close as the negative button.
        final ButtonDialogFragment closeNotReadyDialog =
            ButtonDialogFragment.createWithNoAndYes(
                activity.getString(StringRes.close),
                activity.getString(StringRes.help_reclose),
                activity.getString(StringRes.order_failed),
                activity.getString(StringRes.msg_close_not_ready),
                2
            );

        closeNotReadyDialog.setListener(
            new ButtonDialogFragment.ButtonDialogListener() {
                @Override
                public void onYes(ButtonDialogFragment dialog) {
                    // As above, opening help needs the activity to be a BluetoothActivity.
                    dialog.dismiss();
                    ((BluetoothActivity) activity).showHelpOperateBreaker();
                }

                @Override
                public void onNo(ButtonDialogFragment dialog) {
                    dialog.dismiss();
                }
            }
        );
        closeNotReadyDialog.show(activity.getFragmentManager(), "");
    }

    public void showOkDialog(String extracted, String localized) {
        // Set before the dialog is shown and cleared only in onYes, so callers can read it to
        // avoid stacking messages.
        messageShowing = true;
        final ButtonDialogFragment bDialog = ButtonDialogFragment.createWithYesButton(
                activity.getString(StringRes.ok_btn), extracted, localized, null);
        bDialog.setListener(new ButtonDialogFragment.ButtonDialogListener() {
            @Override
            public void onYes(ButtonDialogFragment dialog) {
                messageShowing = false;
                dialog.dismiss();
            }

            // Left empty because the dialog is built with a yes button only.
            @Override
            public void onNo(ButtonDialogFragment dialog) {
            }
        });

        bDialog.show(activity.getFragmentManager(), "");
    }

    public static Calendar toCalendar(Date date){
        // Calendar.getInstance uses the default time zone and locale, and these decide the year,
        // month and day fields read in isOverOneYear.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }

    /** True if more than twelve months lie between now and the BCR creation time. */
    public static boolean isOverOneYear(tCdcBcr bcr) {
	Date now = new Date();
	// actVal and the getMse value are treated as millisecond offsets: adding their difference to
	// the current epoch time places the BCR creation moment on the wall clock.
	long tSpanFromPowerOnToBCRTimeCreate = bcr.getActVal();
	long timeBCRCreate = now.getTime()+tSpanFromPowerOnToBCRTimeCreate-bcr.getTime().getMse();
	Date bcrDate = new Date(timeBCRCreate);
	Calendar now1 = toCalendar(now);
	Calendar bcr1 = toCalendar(bcrDate);
	
	int completedMonth = 0;
	if (now1.get(Calendar.YEAR) - bcr1.get(Calendar.YEAR)==0) {
	    completedMonth = now1.get(Calendar.MONTH) - bcr1.get(Calendar.MONTH);
	} else {
	    // This formula also gives the same-year result when the year difference is 0, and the
	    // zero-based Calendar.MONTH cancels out. For example, a BCR in November of the previous
	    // year with now in February gives 1*12 + 1 - 10 = 3.
	    completedMonth = (now1.get(Calendar.YEAR) - bcr1.get(Calendar.YEAR))*12 + now1.get(Calendar.MONTH) - bcr1.get(Calendar.MONTH);
	}
	// Taking the absolute value means a BCR time that lies in the future is measured the same way
	// as one in the past.
	completedMonth = Math.abs(completedMonth);
	
	// More than 12 calendar months apart counts as over a year, whatever the day.
	if (completedMonth > 12) {
	    return true;
	} else if (completedMonth == 12) {
	    int currentYear = now1.get(Calendar.YEAR);
	    int bcrYear = bcr1.get(Calendar.YEAR);
	    // At exactly 12 months the day of month decides. Now in March on day 15 with the BCR in
	    // March of the previous year on day 10 gives 15 - 10 > 0, so true; a BCR day of 15 or
	    // later gives false.
	    if (currentYear > bcrYear) {
		int currentDate = now1.get(Calendar.DATE);
		int bcrDate1 = bcr1.get(Calendar.DATE);
		return currentDate - bcrDate1 > 0;
	    } else {
		// This branch covers a BCR time in a later year than now, so the test is mirrored and the
		// BCR day must exceed today's day.
		int currentDate = now1.get(Calendar.DATE);
		int bcrDate1 = bcr1.get(Calendar.DATE);
		return bcrDate1 - currentDate> 0;
	    }
	} else {
	    return false;
	}
    }

    public static void clearIcon(SETextView valueTextView) {
        // Zero in each slot means no drawable, which removes any icon set by showWarnIcon.
        valueTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    public static void showWarnIcon(SETextView valueTextView) {
        // Places the warning drawable on the right side only; the other three slots are cleared.
        valueTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ic_bom_warn, 0);
    }
}
