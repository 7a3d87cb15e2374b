package app.core.ui;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class DialogLayoutResources {
    public static final int mu_danger_alert_dialog = R.layout.mu_danger_alert_dialog;
}
