package app.core.ui;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class DialogStringResources {
    public static final int font = R.string.font;
    public static final int font_bold = R.string.font_bold;
    public static final int font_italic = R.string.font_italic;
    public static final int font_bold_italic = R.string.font_bold_italic;
    public static final int mu_danger_dlg_message = R.string.mu_danger_dlg_message;
}
