/*
 * Flat button counterpart of SEButton. It picks its default style attribute from the small flag
 * and reads the integer type with SEButton.resolveStyle against that style. It then wraps the
 * context in the matching flat button theme before super() and shrinks the text for small buttons.
 */
package com.welvibex.materialui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import androidx.appcompat.view.ContextThemeWrapper;

import lib.ui.material.DialogColorResources;
import lib.ui.material.DialogStyleResources;
import lib.ui.material.Protocol;
import app.ui.font.FontHelper;

public class SEFlatButton extends AppCompatButton {
    private int type;
    private boolean smallText;

    public SEFlatButton(Context context, AttributeSet attrs) {
        // Every argument comes from a static helper because it is evaluated before the instance
        // exists; resolveStyle(attrs) runs twice with the same result.
        this(context, attrs,
                resolveStyle(attrs),
                SEButton.resolveStyle(context, attrs, resolveStyle(attrs)),
                SEButton.isSmallButton(attrs));
    }

    public SEFlatButton(Context context, AttributeSet attrs, int defStyleAttr, int type, boolean smallText) {
        // The theme wrapper goes to super so inherited styles are read from it; types 0 and above
        // 3 keep the original context.
        super(themeForType(context, type), attrs, defStyleAttr);
        this.type = type;
        this.smallText = smallText;
        // Called after both fields are assigned, since applyAttributes reads smallText.
        applyAttributes(attrs, defStyleAttr, 0);
    }

    static int resolveStyle(AttributeSet attrs) {
        return SEButton.isSmallButton(attrs) ? Protocol.seFlatButtonStyleSmall : Protocol.seFlatButtonStyle;
    }

    // Wraps the context in the flat button theme of the given type; unknown types keep the context
    static Context themeForType(Context context, int type) {
        int style = 0;
        switch (type) {
            case 1:
                style = DialogStyleResources.SETheme_FlatButton_Green;
                break;
            case 2:
                style = DialogStyleResources.SETheme_FlatButton_Blue;
                break;
            case 3:
                style = DialogStyleResources.SETheme_FlatButton_Grey;
                break;
        }
        return style != 0 ? new ContextThemeWrapper(context, style) : context;
    }

    protected void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FontHelper.applyTextStyle(this, attrs, defStyleAttr, defStyleRes);

        if (smallText) {
            // The pixel size comes from getDimensionPixelSize, so the unit must be PX to avoid
            // scaling it again.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DialogColorResources.mu_small_btn_text_size));
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        // Only the stored value changes; the theme chosen at construction stays as it was.
        this.type = type;
    }
}
