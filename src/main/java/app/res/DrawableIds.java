package app.res;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class DrawableIds {
    public static final int arrow_down_black = R.drawable.arrow_down_black;
    public static final int arrow_up_black = R.drawable.arrow_up_black;
}
