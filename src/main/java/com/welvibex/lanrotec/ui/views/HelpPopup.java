/*
 * Builds a help popup that shows a title, a formatted description, a guide image and one key/value
 * row per guide entry. The fragment passed in chooses which value array and which image are used.
 * The constructor does all the work: it inflates the layout, fills the views, adds the rows and
 * hands the finished view to setupPopup. The close button and show then act on the base class's
 * popupWindow.
 */
package com.welvibex.lanrotec.ui.views;

import app.ui.assistant.HelpPowerRestorationFragment;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.welvibex.materialui.widget.SETextView;
import com.welvibex.ui.utils.dialog.PopupDialogHelper;

import app.res.ArrayIds;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;

import java.util.Locale;

public class HelpPopup extends PopupDialogHelper {

    /**
     * Used only by show: with Gravity.CENTER and zero offsets, showAtLocation takes just the
     * window of this view and centers the popup in that window.
     */
    public final View anchorView;

    public HelpPopup(Context context, Fragment fragment, CharSequence label, View anchorView) {
        this.anchorView = anchorView;

        View contentView = LayoutInflater.from(context).inflate(LayoutRes.popup_help_moa, null);
        ImageButton checkable = contentView.findViewById(ViewIds.popup_checkable_no);
        SETextView txtTitle = contentView.findViewById(ViewIds.txt_popup_title);
        SETextView txtDescription = contentView.findViewById(ViewIds.txt_popup_desc);
        LinearLayout layHelpText = contentView.findViewById(ViewIds.lay_help_text_breaker);
        ImageView imgGuide = contentView.findViewById(ViewIds.img_guide);
        txtTitle.setText(label);
        // The description resource is a format string, and the label is put in as its argument.
        txtDescription.setText(String.format(Locale.getDefault(), context.getString(StringRes.manual_help_descr), label));

        String[] arrayGuideKeys = context.getResources().getStringArray(ArrayIds.arr_guide_key);
        String[] arrayGuideValues;
        int resId;
        // Power restoration help gets its own value array and image. Any other fragment, and a
        // null fragment, gets the general ones, since instanceof is false for null.
        if (fragment instanceof HelpPowerRestorationFragment) {
            arrayGuideValues = context.getResources().getStringArray(ArrayIds.arr_ml_guide_value);
            resId = DrawableRes.micrologic;
        } else {
            arrayGuideValues = context.getResources().getStringArray(ArrayIds.arr_guide_value);
            resId = DrawableRes.img_help;
        }

        imgGuide.setImageResource(resId);


        for (int index = 0; index < arrayGuideKeys.length; ++index) {

            // Keys and values are paired by index and the loop stops at the shorter array, so 5
            // keys and 3 values give 3 rows.
            if (index >= arrayGuideValues.length) {
                break;
            }

            HelpValueView helpValueView = new HelpValueView(context);
            // Called by hand because this view is built in code rather than inflated from XML, so
            // the framework would not call it.
            helpValueView.onFinishInflate();

            helpValueView.setTitle(arrayGuideKeys[index]);
            helpValueView.setValue(arrayGuideValues[index]);
            helpValueView.updateViews();

            layHelpText.addView(helpValueView);

        }
        setupPopup(contentView);

        checkable.setOnClickListener(this::dismissPopup);
    }

    private void dismissPopup(View v) {
        popupWindow.dismiss();
    }

    public void show() {
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
}
