package app.res.strings;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class DrawableIds {
    public static final int fill_yellow_black_border = R.drawable.fill_yellow_black_border;
}
