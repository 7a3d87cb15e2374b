package com.welvibex.nativesso.accountmanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the system's AccountManager the authenticator of the shared sign-in account
 * (res/xml/seidms_authenticator.xml).
 */
public class AuthenticatorService extends Service {
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
