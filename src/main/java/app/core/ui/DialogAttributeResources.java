package app.core.ui;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class DialogAttributeResources {
    public static final int[] SETextView = R.styleable.SETextView;
    public static final int SETextView_android_typeface = R.styleable.SETextView_android_typeface;
    public static final int SETextView_android_fontFamily = R.styleable.SETextView_android_fontFamily;
    public static final int SETextView_android_textStyle = R.styleable.SETextView_android_textStyle;
}
