/*
 * An appcompat AlertDialog base with one static helper, applyButtonHeight. The other dialogs call
 * it from onStart to give the positive button a fixed height from resources, and it accepts both
 * appcompat and platform AlertDialogs.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import app.core.ui.DialogColorResources;

public class StyledDialog extends androidx.appcompat.app.AlertDialog {

    public StyledDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static void applyButtonHeight(DialogInterface dialogInterface) {

        Button titleButton = null;
        Context context;
        if (dialogInterface instanceof androidx.appcompat.app.AlertDialog) {
            androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) dialogInterface;
            // -1 is DialogInterface.BUTTON_POSITIVE; getButton returns null when there is no such
            // button, and the check below handles that case.
            titleButton = dialog.getButton(-1);
            context = dialog.getContext();
        } else {
            // Any other DialogInterface is cast to the platform AlertDialog, so passing some other
            // type throws ClassCastException.
            AlertDialog dialog = (AlertDialog) dialogInterface;
            titleButton = dialog.getButton(-1);
            context = dialog.getContext();
        }

        if (titleButton != null) {
            // The params are replaced, not edited: the width becomes WRAP_CONTENT, and any margins
            // or weight the button had are dropped.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    context.getResources().getDimensionPixelOffset(DialogColorResources.mu_btn_height)
            );

            titleButton.setLayoutParams(layoutParams);
        }
    }
}
