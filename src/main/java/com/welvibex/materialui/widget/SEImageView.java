/*
 * Image view whose constructor ends by calling applyAttributes with the original context, giving
 * subclasses such as SECloseButton a hook. An override runs before the subclass's own constructor
 * body and field initializers.
 */
package com.welvibex.materialui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SEImageView extends AppCompatImageView {

    public SEImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SEImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr);
    }

    protected void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr) {

    }
}
