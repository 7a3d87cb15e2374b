package app.res;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class DimenRes {
    public static final int ten_dp = R.dimen.ten_dp;
    public static final int forty_five = R.dimen.forty_five;
    public static final int six_dp = R.dimen.six_dp;
    public static final int thirty_dp = R.dimen.thirty_dp;
    public static final int thirty_nine = R.dimen.thirty_nine;
    public static final int fifty = R.dimen.fifty;
    public static final int forty_dp = R.dimen.forty_dp;
}
