/*
 * Declares named int constants as public static final fields of a final class with no methods or
 * state, acting as a table of identifiers read by name. Each initializer is a constant expression,
 * so the compiler inlines the number into any class that reads it, and an edited value only takes
 * effect once those readers are rebuilt. Fields appear in character-sorted name order, and their
 * values rise strictly along it from 2131296305 to 2131298221, with irregular gaps. That range
 * lies above ColorResources' values and below MiscResources', so no number here repeats one from
 * those classes.
 */
package app.resources;

public final class IdResources {
    /**
     * action0 sorts before action_bar because the digit '0' comes before '_' in character order;
     * their values 2131296305 and 2131296308 follow the same order.
     */
    public static final int action0 = 2131296305;

    public static final int action_bar = 2131296308;

    public static final int action_bar_activity_content = 2131296309;

    public static final int action_bar_container = 2131296310;

    public static final int action_bar_root = 2131296311;

    public static final int action_bar_spinner = 2131296312;

    public static final int action_bar_subtitle = 2131296313;

    public static final int action_bar_title = 2131296314;

    public static final int action_context_bar = 2131296318;

    public static final int action_divider = 2131296319;

    public static final int action_menu_divider = 2131296323;

    public static final int action_menu_presenter = 2131296324;

    public static final int action_mode_bar = 2131296325;

    public static final int action_mode_bar_stub = 2131296326;

    public static final int action_mode_close_button = 2131296327;

    public static final int activity_chooser_view_content = 2131296338;

    public static final int alertTitle = 2131296370;

    public static final int always = 2131296372;

    public static final int app_picker_list_item_icon = 2131296375;

    public static final int app_picker_list_item_label = 2131296376;

    public static final int barcode_image_view = 2131296410;

    public static final int beginning = 2131296413;

    public static final int bookmark_title = 2131296435;

    public static final int bookmark_url = 2131296436;

    public static final int buttonPanel = 2131296483;

    public static final int cancel_action = 2131296506;

    public static final int checkbox = 2131296560;

    public static final int chronometer = 2131296576;

    public static final int collapseActionView = 2131296592;

    /**
     * contentPanel precedes contents_supplement_text_view because upper-case 'P' sorts before 's';
     * their values 2131296621 and 2131296624 keep that order.
     */
    public static final int contentPanel = 2131296621;

    public static final int contents_supplement_text_view = 2131296624;

    public static final int contents_text_view = 2131296625;

    public static final int custom = 2131296644;

    public static final int customPanel = 2131296645;

    /**
     * decode, decode_failed and decode_succeeded take the consecutive values 2131296657 to
     * 2131296659. decor_content_parent follows at 2131296660 because, after the shared "deco", 'd'
     * sorts before 'r'.
     */
    public static final int decode = 2131296657;

    public static final int decode_failed = 2131296658;

    public static final int decode_succeeded = 2131296659;

    public static final int decor_content_parent = 2131296660;

    public static final int default_activity_button = 2131296661;

    public static final int disableHome = 2131296700;

    public static final int edit_query = 2131296720;

    public static final int end = 2131296729;

    public static final int end_padder = 2131296730;

    public static final int expand_activities_button = 2131296749;

    public static final int expanded_menu = 2131296750;

    public static final int flip_button = 2131296766;

    public static final int format_text_view = 2131296776;

    public static final int help_contents = 2131296836;

    public static final int history_detail = 2131296840;

    public static final int history_title = 2131296841;

    public static final int home = 2131296842;

    public static final int homeAsUp = 2131296843;

    public static final int icon = 2131296851;

    public static final int ifRoom = 2131296856;

    public static final int image = 2131296870;

    public static final int image_view = 2131296878;

    public static final int info = 2131296901;

    public static final int launch_product_query = 2131296983;

    /**
     * line1 and line3 hold consecutive values, 2131297114 and 2131297115, although no line2 is
     * declared, so a value cannot be computed from the digit in the name.
     */
    public static final int line1 = 2131297114;

    public static final int line3 = 2131297115;

    /**
     * listMode precedes list_item because 'M' sorts before '_'.
     */
    public static final int listMode = 2131297122;

    public static final int list_item = 2131297123;

    public static final int media_actions = 2131297178;

    public static final int menu_encode = 2131297180;

    public static final int menu_help = 2131297181;

    public static final int menu_history = 2131297182;

    public static final int menu_history_clear_text = 2131297183;

    public static final int menu_history_send = 2131297184;

    public static final int menu_settings = 2131297185;

    public static final int menu_share = 2131297186;

    public static final int meta_text_view = 2131297190;

    public static final int meta_text_view_label = 2131297191;

    public static final int middle = 2131297194;

    public static final int multiply = 2131297249;

    /**
     * never, none and normal hold 2131297271, 2131297297 and 2131297299, so even adjacent names
     * can straddle a large gap.
     */
    public static final int never = 2131297271;

    public static final int none = 2131297297;

    public static final int normal = 2131297299;

    public static final int page_number_view = 2131297361;

    public static final int parentPanel = 2131297366;

    public static final int preview_view = 2131297454;

    public static final int progress_circular = 2131297472;

    public static final int progress_horizontal = 2131297473;

    public static final int query_button = 2131297499;

    public static final int query_text_view = 2131297500;

    public static final int quit = 2131297502;

    public static final int radio = 2131297503;

    public static final int restart_preview = 2131297584;

    public static final int result_button_view = 2131297586;

    public static final int result_list_view = 2131297587;

    /**
     * Shares its simple name with ColorResources.result_view (2131099966) but holds 2131297588, so
     * code that uses both must qualify each by its class name.
     */
    public static final int result_view = 2131297588;

    public static final int return_scan_result = 2131297590;

    public static final int screen = 2131297622;

    public static final int scrollView = 2131297627;

    /**
     * The search_ fields from search_badge to search_voice_btn take ten consecutive values,
     * 2131297651 to 2131297660, in name order.
     */
    public static final int search_badge = 2131297651;

    public static final int search_bar = 2131297652;

    public static final int search_button = 2131297653;

    public static final int search_close_btn = 2131297654;

    public static final int search_edit_frame = 2131297655;

    public static final int search_go_btn = 2131297656;

    public static final int search_mag_icon = 2131297657;

    public static final int search_plate = 2131297658;

    public static final int search_src_text = 2131297659;

    public static final int search_voice_btn = 2131297660;

    public static final int select_dialog_listview = 2131297667;

    public static final int share_app_button = 2131297699;

    /**
     * share_bookmark_button (2131297700) and share_clipboard_button (2131297702) skip a value, so
     * the share_ fields are not contiguous.
     */
    public static final int share_bookmark_button = 2131297700;

    public static final int share_clipboard_button = 2131297702;

    public static final int share_contact_button = 2131297703;

    public static final int share_text_view = 2131297704;

    public static final int shortcut = 2131297706;

    public static final int showCustom = 2131297707;

    public static final int showHome = 2131297710;

    public static final int showTitle = 2131297711;

    public static final int snippet_view = 2131297724;

    public static final int split_action_bar = 2131297731;

    /**
     * src_atop, src_in and src_over take the consecutive values 2131297735 to 2131297737.
     */
    public static final int src_atop = 2131297735;

    public static final int src_in = 2131297736;

    public static final int src_over = 2131297737;

    public static final int status_bar_latest_event_content = 2131297744;

    public static final int status_view = 2131297746;

    public static final int submit_area = 2131297754;

    public static final int tabMode = 2131297779;

    /**
     * The plain name text sorts first, then text2 because '2' sorts before 'S', then
     * textSpacerNoButtons; their values are 2131297795, 2131297796 and 2131297846.
     */
    public static final int text = 2131297795;

    public static final int text2 = 2131297796;

    public static final int textSpacerNoButtons = 2131297846;

    public static final int time = 2131297912;

    public static final int time_text_view = 2131297917;

    public static final int title = 2131297919;

    public static final int title_template = 2131297927;

    public static final int topPanel = 2131297947;

    public static final int torch_button = 2131297950;

    public static final int type_text_view = 2131298144;

    public static final int up = 2131298151;

    public static final int useLogo = 2131298155;

    public static final int viewfinder_view = 2131298191;

    public static final int withText = 2131298218;

    /**
     * wrap_content is last in name order and holds the largest value in this class, 2131298221.
     */
    public static final int wrap_content = 2131298221;
}
