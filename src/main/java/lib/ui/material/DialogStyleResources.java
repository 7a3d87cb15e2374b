/*
 * Copies style ids from the generated R class into public static final ints that keep R's names.
 * Code in this package can then refer to styles through this class, and the class holds no logic
 * of its own.
 */
package lib.ui.material;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class DialogStyleResources {
    public static final int SETheme_EditText = R.style.SETheme_EditText;
    /**
     * Flat button themes in three colours. Renaming one of these styles in the resources breaks
     * the matching line at compile time.
     */
    public static final int SETheme_FlatButton_Blue = R.style.SETheme_FlatButton_Blue;
    public static final int SETheme_FlatButton_Green = R.style.SETheme_FlatButton_Green;
    public static final int SETheme_FlatButton_Grey = R.style.SETheme_FlatButton_Grey;
    public static final int SETheme_NumberPicker = R.style.SETheme_NumberPicker;
    /**
     * Raised button themes, in the same three colours as the flat ones.
     */
    public static final int SETheme_RaisedButton_Blue = R.style.SETheme_RaisedButton_Blue;
    public static final int SETheme_RaisedButton_Green = R.style.SETheme_RaisedButton_Green;
    public static final int SETheme_RaisedButton_Grey = R.style.SETheme_RaisedButton_Grey;
    /**
     * Tab layout themes in green and white, each with a NoRipple variant beside it.
     */
    public static final int SETheme_TabLayout_Green = R.style.SETheme_TabLayout_Green;
    public static final int SETheme_TabLayout_Green_NoRipple = R.style.SETheme_TabLayout_Green_NoRipple;
    public static final int SETheme_TabLayout_White = R.style.SETheme_TabLayout_White;
    public static final int SETheme_TabLayout_White_NoRipple = R.style.SETheme_TabLayout_White_NoRipple;
    public static final int SETheme_TextInputEditText = R.style.SETheme_TextInputEditText;
    public static final int SETheme_TextView = R.style.SETheme_TextView;
}
