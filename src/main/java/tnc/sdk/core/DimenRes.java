/*
 * Re-exports four title margin start dimension ids from R as constants: one plain, and three named
 * for home, navigation, and both.
 */
package tnc.sdk.core;

import com.valvador.masterpactmtz.china.R;

public final class DimenRes {
    public static final int tnc_title_margin_start = R.dimen.tnc_title_margin_start;
    public static final int tnc_title_margin_start_with_home = R.dimen.tnc_title_margin_start_with_home;
    public static final int tnc_title_margin_start_with_navigation = R.dimen.tnc_title_margin_start_with_navigation;
    public static final int tnc_title_margin_start_with_navigation_and_home = R.dimen.tnc_title_margin_start_with_navigation_and_home;
}
