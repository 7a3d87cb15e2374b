/*
 * Copies string resource ids from R into int constants of the same names, giving one class to read
 * them from. The values are ids, not text: code such as FileCacheManager turns them into strings
 * with Context.getString. The six ids FileCacheManager loads decide where the file cache keeps its
 * data.
 */
package app.resources3;

/**
 * Each constant refers to R directly, so renaming or removing a resource breaks compilation here
 * until the matching constant changes too.
 */
public final class StringResources {

    public final static int search_menu_title = R.string.search_menu_title;

    public final static int status_bar_notification_info_overflow =
            R.string.status_bar_notification_info_overflow;
    public final static int path_password_eye =
            R.string.path_password_eye;
    public final static int path_password_eye_mask_strike_through =
            R.string.path_password_eye_mask_strike_through;
    public final static int path_password_eye_mask_visible =
            R.string.path_password_eye_mask_visible;
    public final static int path_password_strike_through =
            R.string.path_password_strike_through;
    public final static int character_counter_content_description =
            R.string.character_counter_content_description;
    public final static int password_toggle_content_description =
            R.string.password_toggle_content_description;
    public final static int character_counter_pattern =
            R.string.character_counter_pattern;
    public final static int app_name =
            R.string.app_name;
    public final static int fab_transformation_sheet_behavior =
            R.string.fab_transformation_sheet_behavior;
    public final static int fab_transformation_scrim_behavior =
            R.string.fab_transformation_scrim_behavior;
    public final static int bottom_sheet_behavior =
            R.string.bottom_sheet_behavior;
    public final static int appbar_scrolling_view_behavior =
            R.string.appbar_scrolling_view_behavior;
    public final static int hide_bottom_view_on_scroll_behavior =
            R.string.hide_bottom_view_on_scroll_behavior;
    public final static int mtrl_chip_close_icon_content_description =
            R.string.mtrl_chip_close_icon_content_description;
    public final static int abc_capital_off =
            R.string.abc_capital_off;
    public final static int abc_capital_on =
            R.string.abc_capital_on;
    public final static int abc_searchview_description_voice =
            R.string.abc_searchview_description_voice;
    public final static int abc_searchview_description_submit =
            R.string.abc_searchview_description_submit;
    public final static int abc_searchview_description_search =
            R.string.abc_searchview_description_search;
    public final static int abc_searchview_description_query =
            R.string.abc_searchview_description_query;
    public final static int abc_searchview_description_clear =
            R.string.abc_searchview_description_clear;
    public final static int abc_search_hint =
            R.string.abc_search_hint;
    public final static int abc_menu_sym_shortcut_label =
            R.string.abc_menu_sym_shortcut_label;
    public final static int abc_menu_space_shortcut_label =
            R.string.abc_menu_space_shortcut_label;
    public final static int abc_menu_function_shortcut_label =
            R.string.abc_menu_function_shortcut_label;
    public final static int abc_menu_enter_shortcut_label =
            R.string.abc_menu_enter_shortcut_label;
    public final static int abc_menu_delete_shortcut_label =
            R.string.abc_menu_delete_shortcut_label;
    public final static int abc_menu_ctrl_shortcut_label =
            R.string.abc_menu_ctrl_shortcut_label;
    public final static int abc_menu_alt_shortcut_label =
            R.string.abc_menu_alt_shortcut_label;
    public final static int abc_action_menu_overflow_description =
            R.string.abc_action_menu_overflow_description;
    public final static int abc_action_bar_up_description =
            R.string.abc_action_bar_up_description;
    public final static int abc_action_bar_home_description =
            R.string.abc_action_bar_home_description;
    public final static int abc_action_mode_done =
            R.string.abc_action_mode_done;
    public final static int abc_activitychooserview_choose_application =
            R.string.abc_activitychooserview_choose_application;
    public final static int abc_activity_chooser_view_see_all =
            R.string.abc_activity_chooser_view_see_all;
    public final static int abc_shareactionprovider_share_with_application =
            R.string.abc_shareactionprovider_share_with_application;
    public final static int abc_shareactionprovider_share_with =
            R.string.abc_shareactionprovider_share_with;
    public final static int abc_prepend_shortcut_label =
            R.string.abc_prepend_shortcut_label;
    public final static int abc_menu_shift_shortcut_label =
            R.string.abc_menu_shift_shortcut_label;
    public final static int abc_menu_meta_shortcut_label =
            R.string.abc_menu_meta_shortcut_label;
    public final static int abc_toolbar_collapse_description =
            R.string.abc_toolbar_collapse_description;
    /**
     * Names the folder inside the app's external cache directory where cache files are created,
     * looked up and deleted.
     */
    public final static int app_cache_dir =
            R.string.app_cache_dir;
    /**
     * Names the base folder made under the public Documents directory. Changing its text moves
     * where data lives, and a folder under another name is only carried over when old_app_dir
     * names it.
     */
    public final static int app_dir =
            R.string.app_dir;
    /**
     * When a folder with this name exists under Documents at start-up, it is renamed to the
     * app_dir name before the base folder is checked.
     */
    public final static int old_app_dir =
            R.string.old_app_dir;
    /**
     * Names the subfolder that getComTradeDir creates on first use inside the folder passed to it.
     */
    public final static int comTrade_dir =
            R.string.comTrade_dir;
    /**
     * Names the subfolder that getWfcLinkDir creates on first use inside the folder passed to it.
     */
    public final static int wfc_link_dir =
            R.string.wfc_link_dir;
    /**
     * Names the subfolder that getHarmonicsDir creates on first use inside the folder passed to
     * it.
     */
    public final static int harmonics_dir =
            R.string.harmonics_dir;
    public final static int demo_device_ble_name =
            R.string.demo_device_ble_name;
    public final static int demo_device_ble_address =
            R.string.demo_device_ble_address;
    public final static int communication_module_authority =
            R.string.communication_module_authority;
}
