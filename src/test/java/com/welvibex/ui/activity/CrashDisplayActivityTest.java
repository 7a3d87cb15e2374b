/*
 * Runs the crash screen under Robolectric against a local GreenMail SMTP server and checks that
 * launching it with a crash body sends one mail and finishes the activity. Before each test the
 * server is started and the JavaMail host and port properties are pointed at it; after each test
 * it is stopped.
 */
package com.welvibex.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import javax.mail.internet.MimeMessage;

@RunWith(RobolectricTestRunner.class)
public class CrashDisplayActivityTest {

    private GreenMail server;

    @Before
    public void startServer() {
        // Port 0 is requested and the bound port is read back after start, so no fixed port is
        // needed.
        server = new GreenMail(new ServerSetup(0, "localhost", ServerSetup.PROTOCOL_SMTP));
        server.start();
        // Registers the sender's login on the server.
        server.setUser("sender@mail.example", "sender@mail.example", "SMTP_PASSWORD_PLACEHOLDER");
        System.setProperty("mail.smtp.host", "localhost");
        // Set after start, from the port the server actually holds.
        System.setProperty("mail.smtp.port", String.valueOf(server.getSmtp().getPort()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The crash screen mails the crash body with the device details to the report address, then closes. */
    @Test
    public void crashIsMailed() throws Exception {
        Intent intent = new Intent().putExtra("BODY", "java.lang.IllegalStateException: boom");
        // setup takes the activity through creation, start and resume, and it must already be
        // finishing by then.
        CrashDisplayActivity activity = Robolectric.buildActivity(CrashDisplayActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());

        // Waits up to 10 seconds for one message, so a send that completes after setup still
        // counts.
        assertTrue(server.waitForIncomingEmail(10_000, 1));
        MimeMessage mail = server.getReceivedMessages()[0];
        assertEquals("Error Description", mail.getSubject());
        assertEquals("reports@mail.example", mail.getAllRecipients()[0].toString());
        assertTrue(((String) mail.getContent()).contains("java.lang.IllegalStateException: boom"));
    }
}
