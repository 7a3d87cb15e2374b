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
    public static final int about = R.drawable.about;
    public static final int ic_bom_warn = R.drawable.ic_bom_warn;
    public static final int ic_nav_diagnosis = R.drawable.ic_nav_diagnosis;
    public static final int ic_nav_metering = R.drawable.ic_nav_metering;
    public static final int ic_nav_my_schneider = R.drawable.ic_nav_my_schneider;
    public static final int ic_nav_overview = R.drawable.ic_nav_overview;
    public static final int ic_nav_protection = R.drawable.ic_nav_protection;
    public static final int img_digi_diagnose = R.drawable.img_digi_diagnose;
    public static final int img_digi_metering = R.drawable.img_digi_metering;
    public static final int img_help = R.drawable.img_help;
    public static final int micrologic = R.drawable.micrologic;
    public static final int protection_dm_icon = R.drawable.protection_dm_icon;
    public static final int se_action_lock_off = R.drawable.se_action_lock_off;
    public static final int se_action_lock_off_green = R.drawable.se_action_lock_off_green;
    public static final int se_action_lock_on_blue = R.drawable.se_action_lock_on_blue;
    public static final int se_history = R.drawable.se_history;
    public static final int se_scanmydevice_black = R.drawable.se_scanmydevice_black;
    public static final int se_setting = R.drawable.se_setting;
    public static final int arrow_disabled = R.drawable.arrow_disabled;
    public static final int chevron_right = R.drawable.chevron_right;
    public static final int critical_error = R.drawable.critical_error;
    public static final int ic_back = R.drawable.ic_back;
    public static final int menu = R.drawable.menu;
    public static final int notice_error = R.drawable.notice_error;
    public static final int overdue_non_critical = R.drawable.overdue_non_critical;
    public static final int se_health = R.drawable.se_health;
    public static final int se_info_medium = R.drawable.se_info_medium;
    public static final int se_info_normal = R.drawable.se_info_normal;
    public static final int se_info_severe = R.drawable.se_info_severe;
    public static final int se_load_profile = R.drawable.se_load_profile;
    public static final int state_ok = R.drawable.state_ok;
    public static final int border_green = R.drawable.border_green;
    public static final int border_green_thin_line = R.drawable.border_green_thin_line;
    public static final int breaker_charge_help = R.drawable.breaker_charge_help;
    public static final int check_mechanical_trip = R.drawable.check_mechanical_trip;
    public static final int close_breaker = R.drawable.close_breaker;
    public static final int open_breaker = R.drawable.open_breaker;
    public static final int pwr_breaker_off = R.drawable.pwr_breaker_off;
    public static final int pwr_breaker_on = R.drawable.pwr_breaker_on;
    public static final int pwr_charged_not_ok = R.drawable.pwr_charged_not_ok;
    public static final int pwr_charged_ok = R.drawable.pwr_charged_ok;
    public static final int pwr_discharged = R.drawable.pwr_discharged;
    public static final int reset_trip = R.drawable.reset_trip;
}
