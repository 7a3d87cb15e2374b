/*
 * Robolectric tests of MailHelper's sharing. Each test builds a bare Activity, calls
 * shareMailWithFiles or shareMail, then reads what the shadows recorded: the next started Intent
 * or the latest popup window. The first test checks a chooser that wraps an ACTION_SEND_MULTIPLE
 * mail. The second checks where the overlay opens when no storage permission is granted. The third
 * sets the shared AppState demo flag around the call and checks the status lines in the mail body.
 */
package com.welvibex.ui.utils;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import analytics.AnalyticsTracker;
import analytics.api.FirebaseAnalyticsService;
import com.welvibex.communication.bean.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.res.strings.StringIds;

@RunWith(RobolectricTestRunner.class)
public class MailHelperTest {

    /** The capture files go out through the file provider in a mail chooser; a file that is gone is left out. */
    @Test
    public void filesAreSharedThroughTheProvider() throws Exception {
        // setup() drives the activity through create, start and resume, so it is a live screen
        // that can start others.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the permission granted, the share goes to the chooser; without it, the second test
        // gets the overlay instead.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // A real, non-empty file, while gone.dat below is never created, so only this path exists
        // on disk.
        File capture = new File(activity.getFilesDir(), "ct_wfc1.cfg");
        try (FileOutputStream out = new FileOutputStream(capture)) {
            out.write("station,1999\r\n".getBytes());
        }

        // One existing path and one missing path go in; the body and the last argument are passed
        // as they stand.
        MailHelper.shareMailWithFiles(activity, "Waveform capture", "capture of the last trip",
                Arrays.asList(capture.getPath(), new File(activity.getFilesDir(), "gone.dat").getPath()), "");

        // Robolectric records started activities instead of launching them; the first one recorded
        // is the chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        assertEquals("Waveform capture", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("capture of the last trip"));
        // Two paths went in and one Uri is expected, so the missing file yields no entry.
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        // The authority is compared with a string resource, not a literal, so the check follows
        // whatever the module declares.
        assertEquals(activity.getString(com.valvador.masterpactmtz.china.R.string.ui_module_authority), files.get(0).getAuthority());
    }

    /** Without the storage permission the help overlay opens over the screen that shares, also on a second screen. */
    @Test
    public void overlayOpensOverTheScreenThatShares() {
        // Two fresh activities in a row: the overlay must attach to the current one, not to the
        // first pass's.
        for (int screen = 0; screen < 2; screen++) {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // A content view gives the popup a window to show over.
            activity.setContentView(new FrameLayout(activity));
            MailHelper.shareMailWithFiles(activity, "Waveform capture", "", Arrays.asList(), "");
            // The application shadow keeps the most recently shown popup across activities.
            PopupWindow overlay = shadowOf(activity.getApplication()).getLatestPopupWindow();
            assertSame(activity, overlay.getContentView().getContext());
            // Dismissed before the next pass shows its own.
            overlay.dismiss();
        }
    }

    /** A mail shared in a demo session reports demo mode on, the device connected and USB off. */
    @Test
    public void demoSessionIsReportedInTheMail() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The host brings analytics up before the module starts.
        app.analytics.AnalyticsManager.Companion.initialize(activity, new FirebaseAnalyticsService(activity)).activate();
        AnalyticsTracker.initialize2(activity);
        // AppState is a process-wide singleton; the flag is set only around the call so later
        // tests see demo mode off.
        AppState.getInstance().setDemoMode(true);
        MailHelper.shareMail(activity, "Trip unit", "", null, false, false, "");
        AppState.getInstance().setDemoMode(false);

        // The mail Intent is unwrapped from the chooser's EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // Each line is matched as label, colon, space, value, with both parts read from resources;
        // the full text is the failure message.
        assertTrue(text, text.contains(activity.getString(StringIds.demo_mode_btn) + ": " + activity.getString(StringIds.on)));
        assertTrue(text, text.contains(activity.getString(StringIds.connected_ble) + ": " + activity.getString(StringIds.yes_btn)));
        assertTrue(text, text.contains(activity.getString(StringIds.usb) + ": " + activity.getString(StringIds.off)));
    }
}
