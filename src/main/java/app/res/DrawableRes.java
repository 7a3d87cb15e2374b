package app.res;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class DrawableRes {
    public static final int progress_circle = R.drawable.progress_circle;
    public static final int alarm_e = R.drawable.alarm_e;
    public static final int alarm_m = R.drawable.alarm_m;
    public static final int alarm_w = R.drawable.alarm_w;
    public static final int arrow_down_sentiment_copy = R.drawable.arrow_down_sentiment_copy;
    public static final int arrow_up_sentiment_copy = R.drawable.arrow_up_sentiment_copy;
    public static final int ic_info_okay = R.drawable.ic_info_okay;
    public static final int nav_arrow_down = R.drawable.nav_arrow_down;
    public static final int nav_arrow_up = R.drawable.nav_arrow_up;
    public static final int status_pulse = R.drawable.status_pulse;
}
