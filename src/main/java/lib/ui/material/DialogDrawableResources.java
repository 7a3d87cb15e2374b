package lib.ui.material;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class DialogDrawableResources {
    public static final int mu_bg_toast = R.drawable.mu_bg_toast;
    public static final int mu_bg_toast_error = R.drawable.mu_bg_toast_error;
    public static final int mu_ic_close_dark = R.drawable.mu_ic_close_dark;
    public static final int mu_ic_close_light = R.drawable.mu_ic_close_light;
}
