package app.core.ui;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class DialogDrawableResources {
    public static final int mu_bg_danger_title = R.drawable.mu_bg_danger_title;
    public static final int mu_ic_danger = R.drawable.mu_ic_danger;
}
