/*
 * Returns a connection-mode string chosen from the shared AppState flags, which are checked in a
 * fixed order so that the first true flag decides the result and "BLE" is the fallback.
 */
package com.welvibex.lanrotec.ui.utils;

import com.welvibex.communication.bean.AppState;

public class ChannelUtils {

    /**
     * 获取当前app的通道连接方式
     *
     * @return USB_OTG, NFC, DEMO_MODE 或 BLE
     */
    public static String getConnectionMode() {
        AppState appState = AppState.getInstance();
        if (appState.isDemoMode()) {
            return "USB_OTG";
        } else if (appState.isReady()) {
            return  "NFC";
        }else if(appState.isUsbReady()){
            return "DEMO_MODE";
        }else{
            return "BLE";
        }
    }
}
