package com.welvibex.ui.utils;

import android.content.Context;
import android.os.Build;

/**
 * Describes the phone for the crash report: maker, model, Android release and API level, and the
 * app package.
 */
public class DeviceInfo {

    public String getDeviceDetails(Context context) {
        return "Manufacturer : " + Build.MANUFACTURER
                + "\nModel : " + Build.MODEL
                + "\nAndroid : " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nApp : " + context.getPackageName();
    }
}
