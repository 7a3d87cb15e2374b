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
    public static final int alarm_notification_critical = R.drawable.alarm_notification_critical;
    public static final int alarm_notification_noncritical = R.drawable.alarm_notification_noncritical;
    public static final int arrow_down = R.drawable.arrow_down;
    public static final int arrow_left = R.drawable.arrow_left;
    public static final int arrow_right = R.drawable.arrow_right;
    public static final int arrow_up = R.drawable.arrow_up;
    public static final int background_circle_erms_blue = R.drawable.background_circle_erms_blue;
    public static final int background_circle_green = R.drawable.background_circle_green;
    public static final int background_circle_grey = R.drawable.background_circle_grey;
    public static final int background_circle_red2 = R.drawable.background_circle_red2;
    public static final int blue_tooth_state_bad = R.drawable.blue_tooth_state_bad;
    public static final int blue_tooth_state_good = R.drawable.blue_tooth_state_good;
    public static final int blue_tooth_state_medium = R.drawable.blue_tooth_state_medium;
    public static final int gif1 = R.drawable.gif1;
    public static final int gif2 = R.drawable.gif2;
    public static final int gif3 = R.drawable.gif3;
    public static final int gif4 = R.drawable.gif4;
    public static final int health_circle_alert = R.drawable.health_circle_alert;
    public static final int health_circle_good = R.drawable.health_circle_good;
    public static final int health_circle_unknown = R.drawable.health_circle_unknown;
    public static final int health_circle_warning = R.drawable.health_circle_warning;
    public static final int ic_alarm_alert = R.drawable.ic_alarm_alert;
    public static final int ic_alarm_alert_sym = R.drawable.ic_alarm_alert_sym;
    public static final int ic_alarm_warn = R.drawable.ic_alarm_warn;
    public static final int ic_alarm_warn_sym = R.drawable.ic_alarm_warn_sym;
    public static final int ic_alert = R.drawable.ic_alert;
    public static final int ic_cb_information = R.drawable.ic_cb_information;
    public static final int ic_notification_critical_large = R.drawable.ic_notification_critical_large;
    public static final int mnb_demo_mode = R.drawable.mnb_demo_mode;
    public static final int se_info_white = R.drawable.se_info_white;
    public static final int se_notification_white = R.drawable.se_notification_white;
    public static final int se_protection = R.drawable.se_protection;
    public static final int se_toolbar_usb = R.drawable.se_toolbar_usb;
}
