package lib.common.res;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R.
 */
public final class DimenRes {
    public static final int thirty_nine = R.dimen.thirty_nine;
}
