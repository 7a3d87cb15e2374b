package lib.ui.material;

import com.valvador.masterpactmtz.china.R;

/**
 * Colour ids that the code reads under this class's name, taken from R.
 */
public final class Register {
    public static final int mu_toast_fg = R.color.mu_toast_fg;
}
