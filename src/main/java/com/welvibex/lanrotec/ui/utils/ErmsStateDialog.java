/*
 * Shows a centred yes/no popup whose title, description, colours, button labels and lock icon all
 * come from the constructor. Button clicks are routed to an ErmsStateListener. The view is
 * inflated and wired before setupPopup, and show() then places the popup over the given anchor
 * view.
 */
package com.welvibex.lanrotec.ui.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.ViewIds;

import com.welvibex.materialui.widget.SEButton;
import com.welvibex.materialui.widget.SETextView;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;

public class ErmsStateDialog extends PopupDialogHelper {

    public final SEButton yesButton;
    /**
     * Kept so that show() can position the popup relative to it.
     */
    public final View anchorView;

    public ErmsStateDialog(Context context,
                           View anchorView,
                           String title,
                           int titleColor,
                           String description,
                           int descriptionColor,
                           int lockState,
                           String yesText,
                           String noText,
                           final ErmsStateListener dialogListener) {


        this.anchorView = anchorView;

        View view = LayoutInflater.from(context).inflate(LayoutRes.dialog_erms_state, null);

        SETextView titText = view.findViewById(ViewIds.title);
        titText.setText(title);
        titText.setTextColor(titleColor);

        SETextView descText = view.findViewById(ViewIds.description);
        descText.setText(description);
        descText.setTextColor(descriptionColor);

        ImageView lockImage = view.findViewById(ViewIds.erms_icon);

        // lockState selects the icon: 1 gives the blue locked icon, 2 the green unlocked one, and
        // any other value keeps the plain unlocked icon.
        int iconId = DrawableRes.se_action_lock_off;
        if (lockState == 1) {
            iconId = DrawableRes.se_action_lock_on_blue;
        } else if (lockState == 2) {
            iconId = DrawableRes.se_action_lock_off_green;
        }
        lockImage.setImageDrawable(context.getResources().getDrawable(iconId));

        yesButton = view.findViewById(ViewIds.popup_yesno_yes);
        yesButton.setText(yesText);

        SEButton noButton = view.findViewById(ViewIds.popup_yesno_no);
        noButton.setText(noText);

        setupPopup(view);

        // Yes dismisses the popup and then notifies the listener. No only calls onNoClicked and
        // leaves dismissal to the listener.
        yesButton.setOnClickListener(v -> onYesClicked(dialogListener, v));
        noButton.setOnClickListener(v -> dialogListener.onNoClicked());

    }

    private void onYesClicked(final ErmsStateListener dialogListener, final View v) {

        // Dismissing before the callback means the listener runs with the popup already closed.
        popupWindow.dismiss();

        dialogListener.onYesClicked();
    }

    /**
     * GONE rather than INVISIBLE, so the yes button also gives up its layout space.
     */
    public void setYesVisible(boolean visible) {
        yesButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void show() {

        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }

    public interface ErmsStateListener {
        void onYesClicked();

        void onNoClicked();
    }
}
