/*
 * Raised button whose color theme and text size come from layout attributes before the view is
 * built. The two-argument constructor works out the small flag, the matching default style
 * attribute and an integer type. The full constructor then wraps the context in the type's theme,
 * stores both values and applies text styling.
 */
package com.welvibex.materialui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import androidx.appcompat.view.ContextThemeWrapper;

import lib.ui.material.DialogAttributeResources;
import lib.ui.material.DialogColorResources;
import lib.ui.material.DialogStyleResources;
import lib.ui.material.Protocol;
import app.ui.font.FontHelper;

public class SEButton extends AppCompatButton {
    private int type;
    private boolean smallText;

    public SEButton(Context context, AttributeSet attrs) {
        // Only static calls can appear here, since these arguments are evaluated before any
        // instance exists. For example, seSmallButton="true" selects Protocol.buttonStyleSmall
        // both as defStyleAttr and as the style the type is read from.
        this(context, attrs,
                isSmallButton(attrs) ? Protocol.buttonStyleSmall : Protocol.buttonStyle,
                resolveStyle(context, attrs, isSmallButton(attrs) ? Protocol.buttonStyleSmall : Protocol.buttonStyle),
                isSmallButton(attrs));
    }

    public SEButton(Context context, AttributeSet attrs, int defStyleAttr, int type, boolean smallText) {
        // The wrapper must reach super so the superclass resolves its styles from the type's
        // theme; type 0 or any type above 3 keeps the given context.
        super(themeForType(context, type), attrs, defStyleAttr);
        this.type = type;
        this.smallText = smallText;
        // Runs after both fields are set, because applyAttributes reads smallText.
        applyAttributes(attrs, defStyleAttr, 0);
    }

    static int resolveStyle(Context context, AttributeSet attrs, int defStyleAttr) {
        // The default type is 1 (green) when FontHelper.hasThemeAttribute reports false, otherwise
        // 0, which themeForType maps to no wrapper.
        return FontHelper.getIntAttribute(context, attrs, DialogAttributeResources.SEButton,
                DialogAttributeResources.SEButton_seButtonType, !FontHelper.hasThemeAttribute(attrs) ? 1 : 0, defStyleAttr, 0);
    }

    // Wraps the context in the raised button theme of the given type; unknown types keep the context
    static Context themeForType(Context context, int type) {
        int style = 0;
        switch (type) {
            case 1:
                style = DialogStyleResources.SETheme_RaisedButton_Green;
                break;
            case 2:
                style = DialogStyleResources.SETheme_RaisedButton_Blue;
                break;
            case 3:
                style = DialogStyleResources.SETheme_RaisedButton_Grey;
                break;
        }
        return style != 0 ? new ContextThemeWrapper(context, style) : context;
    }

    static boolean isSmallButton(AttributeSet attrs) {
        // Null attrs, as when the view is created in code, gives a normal-size button.
        if (attrs != null) {
            return attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "seSmallButton", false);
        }

        return false;
    }

    protected void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        FontHelper.applyTextStyle(this, attrs, defStyleAttr, defStyleRes);

        if (smallText) {
            // getDimensionPixelSize already returns pixels, so the unit is PX; the default SP unit
            // would scale the size a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DialogColorResources.mu_small_btn_text_size));
        }
    }

    public int getType() {
        return type;
    }
}
