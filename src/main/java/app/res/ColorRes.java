package app.res;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class ColorRes {
    public static final int background_grey = R.color.background_grey;
    public static final int background_white = R.color.background_white;
    public static final int body_text = R.color.body_text;
    public static final int orange = R.color.orange;
    public static final int red = R.color.red;
    public static final int se_life_green = R.color.se_life_green;
    public static final int blue = R.color.blue;
    public static final int caption_grey = R.color.caption_grey;
    public static final int se_logo_green = R.color.se_logo_green;
    public static final int selector = R.color.selector;
    public static final int material_blue_500 = R.color.material_blue_500;
    public static final int material_green_a400 = R.color.material_green_a400;
    public static final int material_purple = R.color.material_purple;
    public static final int material_yellowGreen = R.color.material_yellowGreen;
    public static final int material_grey_400 = R.color.material_grey_400;
}
