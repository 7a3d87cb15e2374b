/*
 * Each field holds the same int as the R.dimen field of the same name, with no logic added. A name
 * removed from R stops this class from compiling.
 */
package app.module.res;

import com.valvador.masterpactmtz.china.R;

/**
 * Dimension ids that the code reads under this class's name, taken from R.
 */
public final class DimenRes {
    public static final int bar_height = R.dimen.bar_height;
    public static final int cursor_size = R.dimen.cursor_size;
    public static final int cursor_y_axis = R.dimen.cursor_y_axis;
    public static final int four_dp = R.dimen.four_dp;
    public static final int fourteen_sp = R.dimen.fourteen_sp;
    public static final int ten_dp = R.dimen.ten_dp;
    public static final int view_height = R.dimen.view_height;
    public static final int view_padding = R.dimen.view_padding;
    public static final int x_axis_init_val = R.dimen.x_axis_init_val;
}
