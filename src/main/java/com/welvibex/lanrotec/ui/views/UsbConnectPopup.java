/*
 * Shows a popup with help for connecting over USB, closed by its single button and placed so that
 * it fills the screen below a fixed top offset.
 */
package com.welvibex.lanrotec.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.welvibex.communication.bean.AppState;
import com.welvibex.lanrotec.ui.utils.ChannelUtils;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;

import analytics.AnalyticsTracker;
import app.res.LayoutRes;
import app.res.ViewIds;

public class UsbConnectPopup extends PopupDialogHelper {
    public final View anchorView;
    public final Context context;

    public UsbConnectPopup(Context context, View anchorView) {
        this.anchorView = anchorView;
        this.context = context;

        View messageView = LayoutInflater.from(context).inflate(LayoutRes.help_to_connect_usb, null);
        ImageButton okButton = messageView.findViewById(ViewIds.popup_checkable_no);
        // Constructing the popup already switches the app to demo mode and records the connection
        // channel, whether or not the popup is ever shown.
        AppState.getInstance().setDemoMode(true);
        AnalyticsTracker.getInstance().setUserProperty("Channel", ChannelUtils.getConnectionMode());
        setupPopup(messageView);

        okButton.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        popupWindow.dismiss();
    }

    /**
     * Takes no size argument and always returns 24 dp in pixels; at density 3.0 that is 72.
     */
    private int dpToPx(Resources resources) {
        return (int) (24 * resources.getDisplayMetrics().density);
    }

    public void showFullHeight() {
        // context must be an Activity, or the cast on the next line throws ClassCastException.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int h = displaymetrics.heightPixels;
        int offset = dpToPx(context.getResources());
        popupWindow.setHeight(h - offset);

        // The y offset equals the height taken off, so on a 1920-pixel-tall screen at density 3.0
        // the popup spans from 72 down to 1920.
        popupWindow.showAtLocation(anchorView, Gravity.TOP, 0, offset);
    }
}
