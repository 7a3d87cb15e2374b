/*
 * Int identifiers for menu resources, one field per menu, ascending in the same order as the
 * alphabetical names, with gaps between some values. Only menu_log and mu_act_sedialog are
 * initialized inline as compile-time constants; the rest are blank finals filled by the static
 * block.
 */
package app.res;

public final class MenuIds {
    public static final int back_header;
    public static final int back_header_alarm;
    public static final int menu_alarm;
    public static final int menu_alarm_history;
    public static final int menu_curve_detail;
    public static final int menu_detail_alarm;
    public static final int menu_harmonic_more;
    public static final int menu_harmonics;
    /**
     * Inline constant 2131558415 sits between menu_harmonics and menu_overview, so the sequence
     * stays ordered across both styles.
     */
    public static final int menu_log = 2131558415;
    public static final int menu_overview;
    public static final int menu_protections;
    public static final int menu_share;
    public static final int menu_wave_more;
    public static final int menu_wfc_curves;
    public static final int mu_act_sedialog = 2131558421;
    public static final int trip_ble;
    public static final int waveformcapture;

    static {
        // Values assigned here cannot be switch case labels because they are not constant
        // expressions.
        back_header = 2131558401;
        back_header_alarm = 2131558402;
        menu_alarm = 2131558409;
        menu_alarm_history = 2131558410;
        menu_curve_detail = 2131558411;
        menu_detail_alarm = 2131558412;
        menu_harmonic_more = 2131558413;
        menu_harmonics = 2131558414;
        menu_overview = 2131558416;
        menu_protections = 2131558417;
        menu_share = 2131558418;
        menu_wave_more = 2131558419;
        menu_wfc_curves = 2131558420;
        trip_ble = 2131558424;
        waveformcapture = 2131558425;
    }
}
