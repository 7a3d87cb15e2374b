package app.core.ui;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class DialogColorResources {
    public static final int mu_btn_height = R.dimen.mu_btn_height;
    public static final int mu_danger_alert_message_top_margin = R.dimen.mu_danger_alert_message_top_margin;
    public static final int mu_dpd_header_text = R.dimen.mu_dpd_header_text;
}
