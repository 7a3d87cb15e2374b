/*
 * Mirrors theme attribute ids from R.attr as int constants under the same names. Each value is
 * read straight from R, so this class stays in step with the resources.
 */
package lib.ui.material;

import com.valvador.masterpactmtz.china.R;

/**
 * Attribute ids that the code reads under this class's name, taken from R.
 */
public final class Protocol {
    public static final int buttonStyle = R.attr.buttonStyle;
    public static final int buttonStyleSmall = R.attr.buttonStyleSmall;
    public static final int checkboxStyle = R.attr.checkboxStyle;
    public static final int editTextStyle = R.attr.editTextStyle;
    public static final int radioButtonStyle = R.attr.radioButtonStyle;
    /**
     * The se-prefixed attributes sit beside the standard widget style attributes. All of them are
     * referenced here only by id.
     */
    public static final int seFlatButtonStyle = R.attr.seFlatButtonStyle;
    public static final int seFlatButtonStyleSmall = R.attr.seFlatButtonStyleSmall;
    public static final int seTabLayoutStyle = R.attr.seTabLayoutStyle;
    public static final int spinnerStyle = R.attr.spinnerStyle;
    public static final int switchStyle = R.attr.switchStyle;
}
