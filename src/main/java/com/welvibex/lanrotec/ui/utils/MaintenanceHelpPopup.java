/*
 * Shows a centered popup with the maintenance interpretation help layout and a single close
 * button. The constructor inflates and applies the content and wires the close button, and show
 * displays it.
 */
package com.welvibex.lanrotec.ui.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.welvibex.materialui.widget.SEImageButton;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;

import app.res.LayoutRes;
import app.res.ViewIds;

/**
 * <h>MaintenanceHelpPopup</h>
 * <p/>
 * This class provides a popup that displays the maintenance interpretation help.
 * <p/>
 */
public class MaintenanceHelpPopup extends PopupDialogHelper {

    public final View anchorView;

    public MaintenanceHelpPopup(final Context context, final View anchorView) {

        this.anchorView = anchorView;

        View popupContent = LayoutInflater.from(context)
                .inflate(LayoutRes.popup_maintenance_interpretation_help, null);

        // The close view is looked up as SEImageButton; its only action is dismissPopup.
        ImageButton close = (SEImageButton) popupContent.findViewById(ViewIds.popup_checkable_no);
        setupPopup(popupContent);

        close.setOnClickListener(this::onCloseClicked);
    }

    private void onCloseClicked(View view) {
        dismissPopup();
    }

    @Override
    public void dismissPopup(){
        popupWindow.dismiss();
    }

    /**
     * Displays the popup.
     */
    public void show() {
        // Centered in anchorView's window with no offset.
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

}
