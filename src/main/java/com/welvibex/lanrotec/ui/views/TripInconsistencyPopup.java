/*
 * Builds a popup that reports a trip inconsistency with a caller-supplied title and cause, and
 * offers back, cancel and Bluetooth buttons. The inflated layout is handed to the inherited helper
 * through setupPopup, and every handler then closes the inherited popupWindow. The Bluetooth
 * button also asks the dashboard activity to show its BLE connection screen. Callers can hide that
 * button with setBluetoothVisible and display the popup with showPopup.
 */
package com.welvibex.lanrotec.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;

import app.res.LayoutRes;
import app.res.ViewIds;

public class TripInconsistencyPopup extends PopupDialogHelper {

    public final View parentView;
    public final Button bluetoothButton;
    public final SETextView moreInfoText;

    public TripInconsistencyPopup(Context context, View parentView, String cause, String title) {
        this.parentView = parentView;
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams")
        View popupView = inflater.inflate(LayoutRes.popup_pr_inconsistency_trip, null);

        bluetoothButton = popupView.findViewById(ViewIds.button_bluetooth);
        Button backButton = popupView.findViewById(ViewIds.button_back);
        ImageButton cancelButton = popupView.findViewById(ViewIds.popup_cancel);
        TextView causeTextView = (SETextView) popupView.findViewById(ViewIds.txt_cause);
        TextView titleTextView = (SETextView) popupView.findViewById(ViewIds.title_text);
        moreInfoText = popupView.findViewById(ViewIds.txt_more_info);

        // cause must not be null, since isEmpty() is called on it.
        String safeCause = cause.isEmpty() ? "" : cause;
        causeTextView.setText(safeCause);
        titleTextView.setText(title);

        setupPopup(popupView);

        backButton.setOnClickListener(this::onBackClick);
        // A lambda is used so the constructor's context reaches the handler, because the context
        // is not kept in a field.
        bluetoothButton.setOnClickListener(v -> onBluetoothClick(context, v));
        cancelButton.setOnClickListener(this::onCancelClick);
    }

    private void onBluetoothClick(Context context, View view) {
        popupWindow.dismiss();
        // Requires the popup to have been built with an NfcDashboardActivity context, or the cast
        // throws.
        NfcDashboardActivity activityContext = (NfcDashboardActivity) context;
        activityContext.showBleConnection();
    }

    private void onBackClick(View view) {
        popupWindow.dismiss();
    }

    private void onCancelClick(View view) {
        popupWindow.dismiss();
    }

    public void setBluetoothVisible(boolean isVisible) {
        // GONE also removes the button's space from the layout, not just its drawing.
        bluetoothButton.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void showPopup() {
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }
}
