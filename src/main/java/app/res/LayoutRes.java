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
}
