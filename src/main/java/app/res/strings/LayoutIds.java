package app.res.strings;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class LayoutIds {
    public static final int dialog_custom_pattern = R.layout.dialog_custom_pattern;
    public static final int dialog_custom_pattern_with_icon = R.layout.dialog_custom_pattern_with_icon;
    public static final int dialog_custom_progress = R.layout.dialog_custom_progress;
    public static final int help_to_clear_data = R.layout.help_to_clear_data;
    public static final int popup_save_protection_setting = R.layout.popup_save_protection_setting;
    public static final int view_save_protection_setting = R.layout.view_save_protection_setting;
}
