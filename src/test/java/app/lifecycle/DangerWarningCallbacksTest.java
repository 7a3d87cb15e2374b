/*
 * Resumes one activity several times under Robolectric to check when DangerWarningCallbacks shows
 * its warning dialog and how the acknowledgement is stored in preferences.
 */
package app.lifecycle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.welvibex.lanrotec.ui.utils.OneAppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DangerWarningCallbacksTest {

    @Test
    public void warningShowsOnFirstResumeAndNotAgainWithinTwoHoursOfTheAcknowledgement() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // The callbacks show an androidx AlertDialog, which needs an AppCompat theme on its
        // context.
        screen.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        DangerWarningCallbacks callbacks = new DangerWarningCallbacks();

        callbacks.onActivityResumed(screen);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        ((AlertDialog) warning).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's queued tasks lets the click's effects, such as the preference
        // write, finish before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OneAppUtils.getBooleanPref(screen, "danger_message", false));

        callbacks.onActivityResumed(screen);
        assertSame(warning, ShadowDialog.getLatestDialog());

        // two hours and a second later
        OneAppUtils.setLongPref(screen, "oldTime", System.currentTimeMillis() - 7201000L);
        // With the stored time moved back 7201 s, just past two hours of 7200 s, this resume
        // treats the acknowledgement as expired, shows a new dialog and clears the flag.
        callbacks.onActivityResumed(screen);
        assertNotSame(warning, ShadowDialog.getLatestDialog());
        assertFalse(OneAppUtils.getBooleanPref(screen, "danger_message", true));
    }
}
