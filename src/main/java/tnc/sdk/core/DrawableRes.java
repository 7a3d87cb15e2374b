/*
 * Re-exports the back and home icon drawable ids from R.
 */
package tnc.sdk.core;

import com.valvador.masterpactmtz.china.R;

public final class DrawableRes {
    public static final int tnc_ic_back = R.drawable.tnc_ic_back;
    public static final int tnc_ic_home = R.drawable.tnc_ic_home;
}
