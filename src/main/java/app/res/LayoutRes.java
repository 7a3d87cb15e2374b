package app.res;

import com.valvador.masterpactmtz.china.R;

/**
 * Resource ids that the code reads under this class's name, taken from R. A name is added here
 * once its resource exists.
 */
public final class LayoutRes {
    public static final int nav_list_group = R.layout.nav_list_group;
    public static final int nav_list_item = R.layout.nav_list_item;
    public static final int setting_list_row = R.layout.setting_list_row;
    public static final int view_alarm_case_info = R.layout.view_alarm_case_info;
    public static final int view_alarm_list = R.layout.view_alarm_list;
    public static final int view_asset = R.layout.view_asset;
    public static final int view_breaker_health_list_item = R.layout.view_breaker_health_list_item;
    public static final int view_individual_harmonics_list = R.layout.view_individual_harmonics_list;
    public static final int view_individual_harmonics_list_empty = R.layout.view_individual_harmonics_list_empty;
    public static final int view_previous_maintenance_row = R.layout.view_previous_maintenance_row;
    public static final int view_scan_device = R.layout.view_scan_device;
    public static final int view_waveformcapture_list = R.layout.view_waveformcapture_list;
    public static final int view_waveformcapture_list_empty = R.layout.view_waveformcapture_list_empty;
    public static final int custom_marker_view_layout = R.layout.custom_marker_view_layout;
    public static final int fragment_waveform_capture_analogic_curve = R.layout.fragment_waveform_capture_analogic_curve;
    public static final int fragment_waveform_capture_detail = R.layout.fragment_waveform_capture_detail;
    public static final int fragment_waveform_capture_digital_curve = R.layout.fragment_waveform_capture_digital_curve;
    public static final int protection_main = R.layout.protection_main;
    public static final int fragment_harmonics_curve = R.layout.fragment_harmonics_curve;
    public static final int fragment_harmonics_realtime = R.layout.fragment_harmonics_realtime;
    public static final int fragment_individual_hormonics = R.layout.fragment_individual_hormonics;
    public static final int fragment_base_pager = R.layout.fragment_base_pager;
    public static final int fragment_measures_demand = R.layout.fragment_measures_demand;
    public static final int fragment_measures_minmax = R.layout.fragment_measures_minmax;
    public static final int fragment_healthbreaker = R.layout.fragment_healthbreaker;
    public static final int fragment_load_profile = R.layout.fragment_load_profile;
    public static final int fragment_health_recommendations = R.layout.fragment_health_recommendations;
    public static final int fragment_contact_wear_details = R.layout.fragment_contact_wear_details;
    public static final int fragment_contact_interpretation = R.layout.fragment_contact_interpretation;
    public static final int fragment_previous_maintenance_details = R.layout.fragment_previous_maintenance_details;
    public static final int fragment_maintenance = R.layout.fragment_maintenance;
    public static final int view_actuators_wear = R.layout.view_actuators_wear;
    public static final int view_contact_wear = R.layout.view_contact_wear;
    public static final int fragment_maintenance_reminder = R.layout.fragment_maintenance_reminder;
}
