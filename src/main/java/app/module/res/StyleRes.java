package app.module.res;

import com.valvador.masterpactmtz.china.R;

/**
 * Style ids that the code reads under this class's name, taken from R.
 */
public final class StyleRes {
    public static final int ProgressDialog = R.style.ProgressDialog;
}
