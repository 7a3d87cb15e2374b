/*
 * Displays one settings row with a name, an old value and a new value, colored by save state.
 * Setters only store values and flags, and nothing changes on screen until refresh runs. The
 * binding subclass calls refresh once after finding its views, and callers call it again after
 * changing state.
 */
package com.welvibex.ui.utils.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvibex.ui.utils.HtmlCompat;
import com.welvibex.ui.utils.LabelTranslator;

import app.res.strings.ColorIds;

public class SaveProtectionView extends LinearLayout {
    private boolean error = false;
    private boolean stripped = false;
    private boolean validated = false;
    private boolean bold = false;
    private boolean colorAfterSave = false;

    private String name;
    private String oldValue;
    private String newValue;
    private boolean newColumnRequired;

    /**
     * Package-private so the binding subclass can assign these views. They are null until binding,
     * and refresh would throw before then.
     */
    TextView nameView;

    TextView oldValueView;

    TextView newValueView;

    LinearLayout parentLayout;

    public SaveProtectionView(Context context) {
        super(context, null);
    }

    void refreshFromBinding() {
        refresh();
    }

    public void refresh() {
        if (oldValue != null) {
            // Values are set as HTML, so markup in the translated labels renders as styling.
            oldValueView.setText(HtmlCompat.fromHtml(oldValue));
        }

        if (newValue != null) {
            newValueView.setText(HtmlCompat.fromHtml(newValue));
        }
        if (name != null) {
            if (Build.VERSION.SDK_INT >= 24) {
                nameView.setText(Html.fromHtml(name, Html.FROM_HTML_MODE_LEGACY));
            } else {
                //noinspection deprecation
                nameView.setText(Html.fromHtml(name));
            }

        }

        if (stripped) {
            parentLayout.setBackgroundColor(ContextCompat.getColor(getContext(), ColorIds.background_white));
            newValueView.setTextColor(ContextCompat.getColor(getContext(), ColorIds.se_life_green));
        }

        // The color rules run in order and the last match wins: stripped gives green, equal values
        // or colorAfterSave give green, different values give orange, validated gives green and
        // error gives red. For example, old 10 and new 12 with no flags gives orange, and the same
        // values with error set give red.
        if (newValue != null && oldValue != null) {
            // Without a new column only one value is shown. Nothing here makes the old-value view
            // visible again once it has been hidden.
            if (!newColumnRequired) {
                oldValueView.setVisibility(View.GONE);
            }
            if (oldValue.equals(newValue) || colorAfterSave) {
                newValueView.setTextColor(ContextCompat.getColor(getContext(), ColorIds.se_life_green));
            } else {
                newValueView.setTextColor(ContextCompat.getColor(getContext(), ColorIds.orange));
            }
        }
        if (validated) {
            newValueView.setTextColor(ContextCompat.getColor(getContext(), ColorIds.se_life_green));
        }
        if (error) {
            newValueView.setTextColor(ContextCompat.getColor(getContext(), ColorIds.red));
        }
        // A null typeface with Typeface.BOLD gives the platform default family in bold. Bold is
        // only ever added here, never removed.
        if (bold) {
            oldValueView.setTypeface(null, Typeface.BOLD);
            newValueView.setTypeface(null, Typeface.BOLD);
            nameView.setTypeface(null, Typeface.BOLD);
        }
    }

    public boolean getIsValidated() {
        Log.d("SaveProtectionView", "inside getIsValidated");
        return validated;
    }

    public void setColorAfterSave(boolean shouldChangeColorAfterSave) {
        this.colorAfterSave = shouldChangeColorAfterSave;
    }

    public void setError(boolean isError) {
        this.error = isError;
    }

    public void setIsBold(boolean isBold) {
        this.bold = isBold;
    }

    public void setIsValidated(boolean isValidated) {
        Log.d("SaveProtectionView", "inside setIsValidated isvalidated=" + isValidated);
        this.validated = isValidated;
        // Validation clears any error, but a later setError(true) still wins in refresh, because
        // error is checked last.
        if (validated) {
            this.error = false;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewColumnRequired(boolean isRequired) {
        this.newColumnRequired = isRequired;
    }

    public void setNewValue(String newValue) {
        // The value is stored already translated, so refresh shows the translated text.
        this.newValue = LabelTranslator.translate(getContext(), newValue);
    }

    public void setOldValue(String oldValue) {
        this.oldValue = LabelTranslator.translate(getContext(), oldValue);
    }

    public void setStripped(boolean isStripped) {
        this.stripped = isStripped;
    }
}
