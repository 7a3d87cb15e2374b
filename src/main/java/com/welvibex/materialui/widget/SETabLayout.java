/*
 * Tab layout themed by an integer type. The two-argument constructor reads the type from
 * attributes. The full constructor wraps the context in that type's theme before super() so the
 * tab layout's styles resolve from it, then keeps the type for getType.
 */
package com.welvibex.materialui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import lib.ui.material.DialogAttributeResources;
import lib.ui.material.DialogStyleResources;
import lib.ui.material.Protocol;
import app.ui.font.FontHelper;

public class SETabLayout extends TabLayout {
    private int type;

    public SETabLayout(Context context, AttributeSet attrs) {
        // Both arguments are static calls, as they are computed before the instance exists.
        this(context, attrs, Protocol.seTabLayoutStyle, resolveStyle(context, attrs));
    }

    public SETabLayout(Context context, AttributeSet attrs, int defStyleAttr, int type) {
        // Types 0 and above 4 keep the given context.
        super(themeForType(context, type), attrs, defStyleAttr);
        this.type = type;
        applyAttributes(attrs, defStyleAttr, 0);
    }

    static int resolveStyle(Context context, AttributeSet attrs) {
        // The type defaults to 1 (green) when FontHelper.hasThemeAttribute reports false,
        // otherwise 0, which themeForType maps to no theme. Unlike SEButton, the style attribute
        // is fixed to Protocol.seTabLayoutStyle rather than passed in.
        return FontHelper.getIntAttribute(context, attrs, DialogAttributeResources.SETabLayout,
                DialogAttributeResources.SETabLayout_seTabLayoutType, !FontHelper.hasThemeAttribute(attrs) ? 1 : 0,
                Protocol.seTabLayoutStyle, 0);
    }

    // Wraps the context in the tab layout theme of the given type; unknown types keep the context
    static Context themeForType(Context context, int type) {
        int style = 0;
        switch (type) {
            case 1:
                style = DialogStyleResources.SETheme_TabLayout_Green;
                break;
            case 2:
                style = DialogStyleResources.SETheme_TabLayout_Green_NoRipple;
                break;
            case 3:
                style = DialogStyleResources.SETheme_TabLayout_White;
                break;
            case 4:
                style = DialogStyleResources.SETheme_TabLayout_White_NoRipple;
                break;
        }
        return style != 0 ? new androidx.appcompat.view.ContextThemeWrapper(context, style) : context;
    }

    /**
     * Empty hook, called last in the constructor.
     */
    protected void applyAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {

    }

    public int getType() {
        return type;
    }
}
