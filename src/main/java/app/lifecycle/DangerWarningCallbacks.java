/*
 * Application-wide lifecycle callbacks that show a safety warning dialog when any activity except
 * BootStrapActivity resumes and the last confirmation, stored as the "oldTime" preference, is 0 or
 * more than two hours old. The resume time is kept in idleTime. Confirming saves it as the new
 * oldTime and sets "danger_message" to true; cancelling leaves the home screen or goes back from
 * the NFC screen. All other callbacks are empty.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

import com.welvibex.lanrotec.ui.activities.BootStrapActivity;
import com.welvibex.lanrotec.ui.activities.HomeActivity;
import com.welvibex.lanrotec.ui.activities.NfcReadWriteActivity;
import com.welvibex.lanrotec.ui.utils.OneAppUtils;
import com.welvibex.ui.utils.HtmlCompat;

import app.res.StringRes;
import app.res.ViewIds;
import app.ui.dialog.DangerAlertDialog;

public class DangerWarningCallbacks implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    public DangerAlertDialog dangerDialog;
    /**
     * Milliseconds of the last resume that was checked; saved only when the user confirms.
     */
    public long idleTime;


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!(activity instanceof BootStrapActivity)) {
            // With no stored value the default of 1 is used, so the current time minus 1 exceeds
            // two hours and the dialog shows on first run.
            long previousActivityTime = OneAppUtils.getLongPref(activity, "oldTime", 1L);
            idleTime = System.currentTimeMillis();
            // Show the warning again after two hours.
            if (previousActivityTime == 0 || (idleTime - previousActivityTime) > 7200000L) {
                // The acknowledged flag is cleared before the dialog appears and set again only by
                // the confirm button.
                OneAppUtils.setBooleanPref(activity, "danger_message", Boolean.FALSE);
                showDangerDialog(activity);
            }
        }
    }

    public final void showDangerDialog(final Activity activity) {
        // Only the latest dialog is tracked, so an open one is closed before a new one replaces
        // it.
        if (dangerDialog != null && dangerDialog.isShowing()) {
            dangerDialog.dismiss();
        }
        dangerDialog = new DangerAlertDialog(activity, activity.getString(StringRes.danger_title),
                null, HtmlCompat.fromHtml(activity.getString(StringRes.danger_message)));
        dangerDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(StringRes.i_understand_btn), (dialog, which) -> onUnderstandClicked(activity, dialog, which));
        dangerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(StringRes.cancel), (dialog, which) -> onCancelClicked(activity, dialog, which));
        dangerDialog.setCanceledOnTouchOutside(false);
        // Back and outside touches cannot cancel it, so only the two buttons close it.
        dangerDialog.setCancelable(false);
        dangerDialog.show();

        // Reduce the message text size.
        TextView messageTextView = (TextView) dangerDialog.findViewById(ViewIds.message_text);
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);


    }

    private void onUnderstandClicked(Activity activity, DialogInterface dialog, int which) {
        // Stores the resume time rather than the click time, so the next two-hour window counts
        // from that resume.
        OneAppUtils.setLongPref(activity, "oldTime", idleTime);
        OneAppUtils.setBooleanPref(activity, "danger_message", Boolean.TRUE);
        if (activity instanceof HomeActivity) {//Refreshing the home screen.
            ((HomeActivity) activity).refreshScanFragment();
        }
        if (activity instanceof NfcReadWriteActivity) {//Refreshing the nfc read write screen.
            ((NfcReadWriteActivity) activity).refreshCommonFragment();
        }
    }

    private void onCancelClicked(Activity activity, DialogInterface dialog, int which) {
        dangerDialog.dismiss();
        // For activities other than these two, the dialog is only dismissed.
        if (activity instanceof HomeActivity) {//Closing the application on cancel click.
            ((HomeActivity) activity).unregisterCallbacksAndFinish();
        } else if (activity instanceof NfcReadWriteActivity) {//To go back to previous screen,on cancel click.
            activity.onBackPressed();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }
}
