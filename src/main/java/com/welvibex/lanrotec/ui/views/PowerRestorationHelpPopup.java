/*
 * Shows a centered help popup with a status cause and a title. When hasError is true the cause is
 * red and the Bluetooth help text is shown; otherwise the cause is green and the other help text
 * is shown. The inflated layout goes to the inherited setupPopup, and show and the button handlers
 * then use the inherited popupWindow. Back and cancel only dismiss; the Bluetooth button dismisses
 * and then asks the hosting NfcDashboardActivity to show its BLE connection.
 */
package com.welvibex.lanrotec.ui.views;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import com.welvibex.lanrotec.ui.activities.NfcDashboardActivity;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;

public class PowerRestorationHelpPopup extends PopupDialogHelper {

    public final View anchor;

    //Ctor
    public PowerRestorationHelpPopup(final Context context,
                                     final View anchor,
                                     final String mStatus,
                                     final String popupTitle,
                                     final boolean hasError) {
        this.anchor = anchor;

        // Inflated with a null root, so the layout's root params are not resolved against a
        // parent.
        final View layout = LayoutInflater.from(context).inflate(LayoutRes.popup_power_restoration_help, null);

        final Button bluetooth = layout.findViewById(ViewIds.button_bluetooth);
        final Button back = layout.findViewById(ViewIds.button_back);
        final ImageButton cancel = layout.findViewById(ViewIds.popup_cancel);

        SETextView mCause = layout.findViewById(ViewIds.txt_cause);
        SETextView mMoreInfo = layout.findViewById(ViewIds.txt_more_info);
        SETextView title = layout.findViewById(ViewIds.title_text);

        // mStatus must be non-null; an empty status leaves the cause text empty.
        final String cause = mStatus.isEmpty() ? "" : mStatus;

        mCause.setText(cause);

        final Resources resources = context.getResources();
        //For PRA and bluetooth
        String mInfo;
        if (hasError) {
            mCause.setTextColor(resources.getColor(ColorRes.red));
            mInfo = context.getString(StringRes.bluetooth_more_info);// For bluetooth
        } else {
            mCause.setTextColor(resources.getColor(ColorRes.se_life_green));
            mInfo = context.getString(StringRes.bluetooth_more_pra); // For PRA
        }

        mMoreInfo.setText(mInfo);

        title.setText(popupTitle);

        setupPopup(layout);

        back.setOnClickListener(this::onBackClicked);
        bluetooth.setOnClickListener(v -> onBluetoothClicked(context, v));
        cancel.setOnClickListener(this::onCancelClicked);
    }

    private void onBluetoothClicked(final Context context, final View v) {
        // Dismissed first; the cast below then requires context to be an NfcDashboardActivity.
        popupWindow.dismiss();
        ((NfcDashboardActivity) context).showBleConnection(); //For Bluetooth
    }

    private void onBackClicked(View v) {
        popupWindow.dismiss();
    }

    private void onCancelClicked(View v) {
        popupWindow.dismiss();
    }

    //Public API
    public void show() {
        // Centered using the anchor's window token, so the anchor must be attached.
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }
}
