/*
 * Shows a title-less crash screen that, when created, reads the registered email from shared
 * preferences and checks network connectivity. If it was launched with extras and the device is
 * online, it mails a report built from device details and the BODY extra through MailSenderTask,
 * then closes the task's activities with finishAffinity. Back presses are ignored, so
 * finishAffinity is the only exit.
 */
package com.welvibex.ui.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.welvibex.ui.utils.AppUtils;
import com.welvibex.ui.utils.DeviceInfo;
import com.welvibex.ui.utils.mail.MailSenderTask;

import java.util.Arrays;
import java.util.List;

public class CrashDisplayActivity extends Activity {
    private String registeredEmail;

    /**
     * Back navigation is disabled while the crash screen is shown.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any content view is added, which is why it comes straight after
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String filename = "NovaBuddyPrefsEmailId";
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(filename, 0);
        // A null default lets buildReport tell whether a user has registered.
        registeredEmail = sharedPreferences.getString("ShowRegistredEmailId", null);
        Boolean isInternetPresent;
        // get Internet status
        isInternetPresent = AppUtils.isNetworkConnected(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String body = bundle.getString("BODY");
            DeviceInfo deviceClass = new DeviceInfo();
            String deviceInfo = deviceClass.getDeviceDetails(this);
            String to = "reports@mail.example";
            // Splitting on commas with optional surrounding whitespace lets the recipient string
            // hold several addresses; a single address gives a one-element list.
            List<String> toList = Arrays.asList(to.split("\\s*,\\s*"));
            String subject = "Error Description";
            // The crash report is only mailed when a network connection is available
            if (isInternetPresent) {
                // Automatic sender eMail ID
                String senderID = "sender@mail.example";
                // Sender Password
                String senderPassword = "SMTP_PASSWORD_PLACEHOLDER";

                // Sending email to predefined Email ID
                new MailSenderTask().execute(senderID, senderPassword, toList, subject,
                        buildReport(deviceInfo, body));
            }
        }
        // Runs in every case, including when there are no extras or no network, so the screen
        // never stays open.
        finishAffinity();
    }

    /**
     * Uses the stored email as the reporter, or fixed text when none is stored. Device details and
     * the crash body are concatenated as given, so a null body appears as the text "null".
     */
    private String buildReport(String deviceInfo, String body) {
        String reporter = "User not registered on ExampleCorp";
        if (registeredEmail != null) {
            reporter = registeredEmail;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("Reporter : ").append(reporter);
        sb.append("\n\nFound crash while executing .");
        sb.append("\nPlease refer below crash details may help you to solving the issue\n\n");
        sb.append("\n\n ================================================================= \n\n");
        sb.append("\n\n" + deviceInfo + "\n\n");
        sb.append("\n\n" + body + "\n\n");
        sb.append("\n\nThanks");
        sb.append("\nEnd User");
        return sb.toString();
    }
}
