/*
 * Holds int constants named like string resources, each a literal and therefore compile-time
 * constants inlined into callers. They are grouped by name prefix rather than sorted, so nothing
 * about order can be assumed when searching by value. Several prefix groups fill a contiguous
 * range of values in shuffled order. The lowest value is abc_action_bar_home_description
 * 2131820712 and the highest is tnc_title 2131822580.
 */
package tnc.sdk;

public final class StringRes {
    /**
     * The 27 abc_ constants run from 2131820712 to 2131820738 in line order, one per value with no
     * gaps.
     */
    public static final int abc_action_bar_home_description = 2131820712;
    public static final int abc_action_bar_up_description = 2131820713;
    public static final int abc_action_menu_overflow_description = 2131820714;
    public static final int abc_action_mode_done = 2131820715;
    public static final int abc_activity_chooser_view_see_all = 2131820716;
    public static final int abc_activitychooserview_choose_application = 2131820717;
    public static final int abc_capital_off = 2131820718;
    public static final int abc_capital_on = 2131820719;
    public static final int abc_menu_alt_shortcut_label = 2131820720;
    public static final int abc_menu_ctrl_shortcut_label = 2131820721;
    public static final int abc_menu_delete_shortcut_label = 2131820722;
    public static final int abc_menu_enter_shortcut_label = 2131820723;
    public static final int abc_menu_function_shortcut_label = 2131820724;
    public static final int abc_menu_meta_shortcut_label = 2131820725;
    public static final int abc_menu_shift_shortcut_label = 2131820726;
    public static final int abc_menu_space_shortcut_label = 2131820727;
    public static final int abc_menu_sym_shortcut_label = 2131820728;
    public static final int abc_prepend_shortcut_label = 2131820729;
    public static final int abc_search_hint = 2131820730;
    public static final int abc_searchview_description_clear = 2131820731;
    public static final int abc_searchview_description_query = 2131820732;
    public static final int abc_searchview_description_search = 2131820733;
    public static final int abc_searchview_description_submit = 2131820734;
    public static final int abc_searchview_description_voice = 2131820735;
    public static final int abc_shareactionprovider_share_with = 2131820736;
    public static final int abc_shareactionprovider_share_with_application = 2131820737;
    public static final int abc_toolbar_collapse_description = 2131820738;
    /**
     * The twelve ar_ constants cover 2131820820 through 2131820831, each value once, but out of
     * line order: ar_rating_screen_title 2131820831 precedes ar_rating_promo_text 2131820830.
     */
    public static final int ar_feedback_ack = 2131820820;
    public static final int ar_rating_screen_title = 2131820831;
    public static final int ar_rating_promo_text = 2131820830;
    public static final int ar_ios_rating_screen_title = 2131820824;
    public static final int ar_ios_rating_promo_text1 = 2131820822;
    public static final int ar_ios_rating_promo_text2 = 2131820823;
    public static final int ar_rating_alert_msg = 2131820825;
    public static final int ar_ios_rating_alert_msg = 2131820821;
    public static final int ar_rating_feedback_hint = 2131820829;
    public static final int ar_rating_alert_positive_btn = 2131820828;
    public static final int ar_rating_alert_neutral_btn = 2131820827;
    public static final int ar_rating_alert_negative_btn = 2131820826;
    /**
     * The seventeen auth_ constants cover 2131820835 through 2131820851 with each value used once,
     * listed unsorted.
     */
    public static final int auth_alert_logout_no_internet = 2131820838;
    public static final int auth_version = 2131820850;
    public static final int auth_alert_invalid_logout = 2131820837;
    /**
     * Sits among the auth_ lines though its value 2131822492 lies far outside their range.
     */
    public static final int status_bar_notification_info_overflow = 2131822492;
    public static final int auth_alert_session_expired = 2131820841;
    public static final int auth_alert_ssl_cert_invalid = 2131820842;
    public static final int auth_alert_redundant_logout = 2131820840;
    public static final int auth_tryapp_btn = 2131820848;
    public static final int auth_tryapp_btn_caps = 2131820849;
    public static final int auth_try_app_desc = 2131820847;
    public static final int auth_welcome_app = 2131820851;
    public static final int auth_alert_invalid_datetime = 2131820835;
    public static final int auth_alert_web_browser_installation = 2131820843;
    public static final int auth_ios_welcome_app = 2131820846;
    public static final int auth_intro_page_1_desc = 2131820844;
    public static final int auth_ios_version = 2131820845;
    public static final int auth_alert_invalid_login = 2131820836;
    public static final int auth_alert_redundant_login = 2131820839;
    /**
     * The 25 cs_ constants fill 2131821099 through 2131821123, each value once; cs_quit 2131821115
     * comes first and cs_alert_no_email_app 2131821101 last.
     */
    public static final int cs_quit = 2131821115;
    public static final int cs_alert_general_error = 2131821099;
    public static final int cs_alert_loading = 2131821100;
    public static final int cs_alert_no_internet = 2131821102;
    public static final int cs_alert_no_web_browser = 2131821104;
    public static final int cs_alert_wait = 2131821105;
    public static final int cs_done = 2131821108;
    public static final int cs_exit = 2131821109;
    public static final int cs_cancel = 2131821106;
    public static final int cs_login = 2131821111;
    public static final int cs_later = 2131821110;
    public static final int cs_login_caps = 2131821112;
    public static final int cs_no = 2131821113;
    public static final int cs_ok = 2131821114;
    public static final int cs_alert_no_play_store = 2131821103;
    public static final int cs_stop = 2131821121;
    public static final int cs_submit = 2131821122;
    public static final int cs_register = 2131821116;
    public static final int cs_retry = 2131821118;
    public static final int cs_signup = 2131821119;
    public static final int cs_start = 2131821120;
    public static final int cs_continue = 2131821107;
    public static final int cs_yes = 2131821123;
    public static final int cs_register_caps = 2131821117;
    public static final int cs_alert_no_email_app = 2131821101;
    /**
     * The two mu_ values are consecutive but listed in reverse, 2131821928 before 2131821927.
     */
    public static final int mu_danger_dlg_message = 2131821928;
    public static final int mu_action_close = 2131821927;
    /**
     * The eight tnc_ constants lie within 2131822571 to 2131822580, a span of ten values, so
     * 2131822574 and 2131822575 belong to no constant in this class.
     */
    public static final int tnc_navigation_close = 2131822578;
    public static final int tnc_agree = 2131822572;
    public static final int tnc_navigation = 2131822576;
    public static final int tnc_action_close = 2131822571;
    public static final int tnc_navigation_none = 2131822579;
    public static final int tnc_decline = 2131822573;
    public static final int tnc_navigation_back = 2131822577;
    public static final int tnc_title = 2131822580;
    /**
     * The remaining lines mix prefixes and values freely. path_password_eye 2131822117 is followed
     * by font_bold 2131821365. pub_key_tncDocument 2131822252 and pub_key_ttnc 2131822253 are
     * consecutive values but sit apart in the list.
     */
    public static final int path_password_eye = 2131822117;
    public static final int path_password_eye_mask_strike_through = 2131822118;
    public static final int font_bold = 2131821365;
    public static final int path_password_strike_through = 2131822120;
    public static final int appbar_scrolling_view_behavior = 2131820817;
    public static final int font_bold_italic = 2131821366;
    public static final int bottom_sheet_behavior = 2131820905;
    public static final int font_italic = 2131821367;
    public static final int password_toggle_content_description = 2131822115;
    public static final int path_password_eye_mask_visible = 2131822119;
    public static final int mtrl_chip_close_icon_content_description = 2131821892;
    public static final int pub_key_tncDocument = 2131822252;
    public static final int hide_bottom_view_on_scroll_behavior = 2131821479;
    public static final int fab_transformation_sheet_behavior = 2131821341;
    public static final int character_counter_pattern = 2131821001;
    public static final int font = 2131821364;
    public static final int fab_transformation_scrim_behavior = 2131821340;
    public static final int character_counter_content_description = 2131820999;
    public static final int search_menu_title = 2131822395;
    public static final int pub_key_ttnc = 2131822253;
}
