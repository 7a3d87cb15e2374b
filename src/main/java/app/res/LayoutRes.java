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
    public static final int custom_marker_view_layout_left_corner = R.layout.custom_marker_view_layout_left_corner;
    public static final int custom_marker_view_layout_right_corner = R.layout.custom_marker_view_layout_right_corner;
    public static final int dialog_change_password = R.layout.dialog_change_password;
    public static final int dialog_erms_state = R.layout.dialog_erms_state;
    public static final int dialog_harmonics_followup = R.layout.dialog_harmonics_followup;
    public static final int dialog_snapshot = R.layout.dialog_snapshot;
    public static final int fallback_dialog = R.layout.fallback_dialog;
    public static final int help_to_connect_usb = R.layout.help_to_connect_usb;
    public static final int popup_digital_purchase = R.layout.popup_digital_purchase;
    public static final int popup_filter_alarm = R.layout.popup_filter_alarm;
    public static final int popup_force_erms_unlock = R.layout.popup_force_erms_unlock;
    public static final int popup_help_moa = R.layout.popup_help_moa;
    public static final int popup_maintenance_interpretation_help = R.layout.popup_maintenance_interpretation_help;
    public static final int popup_password = R.layout.popup_password;
    public static final int popup_power_restoration_help = R.layout.popup_power_restoration_help;
    public static final int popup_pr_inconsistency_trip = R.layout.popup_pr_inconsistency_trip;
    public static final int view_breaker_info = R.layout.view_breaker_info;
    public static final int view_digital_module_info = R.layout.view_digital_module_info;
    public static final int view_expandable = R.layout.view_expandable;
    public static final int view_harmonics = R.layout.view_harmonics;
    public static final int view_harmonics_chart = R.layout.view_harmonics_chart;
    public static final int view_help_value = R.layout.view_help_value;
    public static final int view_max_value = R.layout.view_max_value;
    public static final int view_measure_value = R.layout.view_measure_value;
    public static final int view_min_max_value = R.layout.view_min_max_value;
    public static final int view_protection_group_freq = R.layout.view_protection_group_freq;
    public static final int view_protection_group_ground = R.layout.view_protection_group_ground;
    public static final int view_protection_group_ground_fault_alarm = R.layout.view_protection_group_ground_fault_alarm;
    public static final int view_protection_group_idmtl = R.layout.view_protection_group_idmtl;
    public static final int view_protection_group_jam = R.layout.view_protection_group_jam;
    public static final int view_protection_group_over_x_v = R.layout.view_protection_group_over_x_v;
    public static final int view_protection_group_phase_unb = R.layout.view_protection_group_phase_unb;
    public static final int view_protection_group_reverse_power = R.layout.view_protection_group_reverse_power;
    public static final int view_protections_chart = R.layout.view_protections_chart;
    public static final int view_protections_settings_header = R.layout.view_protections_settings_header;
    public static final int view_section_data = R.layout.view_section_data;
    public static final int view_waveform_capture_detail_data = R.layout.view_waveform_capture_detail_data;
    public static final int write_popup_password = R.layout.write_popup_password;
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
