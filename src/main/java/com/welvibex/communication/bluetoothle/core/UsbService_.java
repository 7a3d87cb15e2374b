/*
 * Passes USB permission broadcasts to handlePermissionResult from UsbSerialService. onCreate adds
 * the permission action to the filter before the parent setup and registers the receiver after it.
 * onDestroy unregisters the receiver before the parent teardown, so broadcasts reach it only
 * between these two calls.
 */
package com.welvibex.communication.bluetoothle.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class UsbService_ extends UsbSerialService {
    private final IntentFilter intentFilter = new IntentFilter();
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            UsbService_.this.handlePermissionResult(context, intent);
        }
    };

    private void addPermissionAction() {
        intentFilter.addAction("com.android.example.USB_PERMISSION");
    }

    @Override
    public void onCreate() {
        addPermissionAction();
        super.onCreate();
        // The action was added in the first step, so the filter already matches permission
        // broadcasts when it is registered.
        registerReceiver(usbReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(usbReceiver);
        super.onDestroy();
    }
}
