/*
 * Runs the log screen under Robolectric and checks its list against NovaLogger's entries. It
 * covers the type filter kept in shared preferences, live entries arriving by local broadcast, and
 * the freeze and clear buttons.
 */
package com.welvibex.ui.logger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvibex.communication.logger.NovaLogger;
import com.welvibex.pdm.cdc.common.ePdmType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import lib.ui.logger.R;

@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

    /**
     * Sends the entry with the action and extra key that the screen's receiver listens for, then
     * idles the main looper so the entry is handled before the next assertion.
     */
    private static void broadcast(Context context, NovaLogger.LogModel log) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("schneider.android.nova.ble.NEW_LOG").putExtra("schneider.android.nova.ble.LOG", log));
        ShadowLooper.idleMainLooper();
    }

    /** The screen lists the logger's entries less the unchecked types, takes new ones until frozen, and clears both. */
    @Test
    public void logsAreFilteredFrozenAndCleared() {
        Context context = RuntimeEnvironment.getApplication();
        // The tCdcAsg filter is unchecked before the screen starts, so entries of that type are
        // hidden.
        context.getSharedPreferences("NovaBuddyPrefs", 0).edit()
                .putBoolean(context.getString(R.string.logger_asg_filter), false).commit();
        // Starts from an empty logger so that only the two entries below exist.
        NovaLogger.clear();
        NovaLogger.log("Bus", "frame sent");
        NovaLogger.logWithDetails("Pdm", "setting read", "Ir 630 A", ePdmType.tCdcAsg);

        LogActivity_ activity = Robolectric.buildActivity(LogActivity_.class).setup().get();
        // Only the entry logged without a type shows; the tCdcAsg entry is filtered out.
        assertEquals(1, activity.logList.getAdapter().getItemCount());

        broadcast(context, NovaLogger.log("Bus", "frame received"));
        assertEquals(2, activity.logList.getAdapter().getItemCount());

        activity.freezeButton.performClick();
        // Freezing is seen in the button's text switching to the unfreeze label.
        assertEquals(activity.getString(R.string.unfreeze_btn), activity.freezeButton.getText().toString());
        broadcast(context, NovaLogger.log("Bus", "ignored while frozen"));
        // Still 2, because a frozen list takes no new entries.
        assertEquals(2, activity.logList.getAdapter().getItemCount());

        activity.clearButton.performClick();
        assertEquals(0, activity.logList.getAdapter().getItemCount());
        // Clearing empties both the list and the logger's own entries.
        assertTrue(NovaLogger.getLogs().isEmpty());
    }
}
