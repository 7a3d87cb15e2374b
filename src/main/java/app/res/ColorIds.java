package app.res;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class ColorIds {
    public static final int background_grey = R.color.background_grey;
    public static final int orange = R.color.orange;
    public static final int se_life_green = R.color.se_life_green;
    public static final int se_logo_green = R.color.se_logo_green;
    public static final int caption_grey = R.color.caption_grey;
}
