package app.res;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class LayoutIds {
    public static final int view_asg_edition = R.layout.view_asg_edition;
    public static final int view_eng_edition = R.layout.view_eng_edition;
    public static final int view_snapshot_setting = R.layout.view_snapshot_setting;
    public static final int view_sps_edition = R.layout.view_sps_edition;
    public static final int fragment_overview = R.layout.fragment_overview;
}
