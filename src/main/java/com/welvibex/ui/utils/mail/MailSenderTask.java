package com.welvibex.ui.utils.mail;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one plain-text mail by SMTP off the main thread. execute takes the sender address, its
 * password, the list of recipients, the subject and the body. The server comes from the
 * mail.smtp.host and mail.smtp.port settings (system properties), this machine on port 25 when
 * they are not set.
 */
public class MailSenderTask extends AsyncTask<Object, Void, Boolean> {

    private static final String TAG = "MailSenderTask";

    @Override
    @SuppressWarnings("unchecked")
    protected Boolean doInBackground(Object... params) {
        final String sender = (String) params[0];
        final String password = (String) params[1];
        final List<String> to = (List<String>) params[2];
        final Properties props = new Properties();
        props.put("mail.smtp.host", System.getProperty("mail.smtp.host", "localhost"));
        props.put("mail.smtp.port", System.getProperty("mail.smtp.port", "25"));
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        final Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(sender, password);
            }
        });
        try {
            final MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(sender));
            for (String address : to) {
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(address));
            }
            message.setSubject((String) params[3]);
            message.setText((String) params[4]);
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            Log.e(TAG, "mail not sent", e);
            return false;
        }
    }
}
