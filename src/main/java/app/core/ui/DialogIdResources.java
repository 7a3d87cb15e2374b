package app.core.ui;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class DialogIdResources {
    public static final int title_layout = R.id.title_layout;
    public static final int danger_icon = R.id.danger_icon;
    public static final int title_text = R.id.title_text;
    public static final int content_root_layout = R.id.content_root_layout;
    public static final int heading_text = R.id.heading_text;
    public static final int message_text = R.id.message_text;
}
