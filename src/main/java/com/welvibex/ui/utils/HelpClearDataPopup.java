/*
 * Shows a centred popup that guides the user to clear app data. The layout is inflated and handed
 * to setupPopup, then its two controls are wired: the close icon dismisses the popup and the
 * button opens this app's system settings page. show must be called to display it over the anchor
 * view's window.
 */
package com.welvibex.ui.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import app.res.strings.LayoutIds;
import app.res.strings.ViewIds;

public class HelpClearDataPopup extends com.welvibex.ui.utils.dialog.PopupDialogHelper {

    private static final String TAG = HelpClearDataPopup.class.toString();
    final View anchorView;

    public HelpClearDataPopup(Context context, View anchorView) {
        this.anchorView = anchorView;
        View overlayView = LayoutInflater.from(context).inflate(LayoutIds.help_to_clear_data, null);
        ImageButton imageButton = overlayView.findViewById(ViewIds.popup_checkable_no);
        Button button = overlayView.findViewById(ViewIds.popup_checkable_no_thanks);
        setupPopup(overlayView);
        imageButton.setOnClickListener(view -> popupWindow.dismiss());

        // The app-details screen is targeted through a package URI built from the application
        // context; if no activity handles it, the error is logged and the general
        // application-management settings screen is opened instead.
        button.setOnClickListener(view -> {
            Intent intent = null;
            try {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getApplicationContext().getPackageName()));
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Log.d(TAG, anfe.getMessage(), anfe);
                Intent intent1 = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                context.startActivity(intent1);
            }
        });
    }

    public void show() {
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
}
