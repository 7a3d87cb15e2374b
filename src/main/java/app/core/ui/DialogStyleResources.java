package app.core.ui;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class DialogStyleResources {
    public static final int SETheme = R.style.SETheme;
    public static final int SEDangerAlertDialog = R.style.SEDangerAlertDialog;
    public static final int SEDPDialog = R.style.SEDPDialog;
    public static final int SETPDialog = R.style.SETPDialog;
}
