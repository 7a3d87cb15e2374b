/*
 * Maps view, tag and layout names to fixed int ids that other code passes where an id is expected,
 * with no methods or mutable state. Most fields carry their value inline, which makes them
 * compile-time constants that javac copies into every class reading them, so changing one has no
 * effect on callers until they are recompiled. The 53 fields declared without a value are assigned
 * once in the static block at the end; reads of those go through the class at runtime, trigger its
 * initialization on first access, and cannot appear as switch case labels or annotation values.
 */
package app.res.strings;

/**
 * Declared final so it cannot be subclassed; with no declared constructor it still gets the
 * implicit public no-argument one, though an instance has no state of its own and every field is
 * read through the class name.
 */
public final class ViewIds {
   /**
    * Values in this class rise with the ASCII order of the names, digits before uppercase before
    * underscore before lowercase; accessibility_action_clickable_span at 2131296272 is followed by
    * accessibility_custom_action_0 at 2131296273.
    */
   public static final int accessibility_action_clickable_span = 2131296272;
   /**
    * These 32 fields take the contiguous run 2131296273 to 2131296304, but in name order rather
    * than number order: _1 is 2131296274 while _2 is 2131296285, since "19" sorts before "2"
    * character by character. Adding n to the value of _0 therefore does not give the field for
    * suffix n; _10 is 2131296275, not 2131296283.
    */
   public static final int accessibility_custom_action_0 = 2131296273;
   public static final int accessibility_custom_action_1 = 2131296274;
   public static final int accessibility_custom_action_10 = 2131296275;
   public static final int accessibility_custom_action_11 = 2131296276;
   public static final int accessibility_custom_action_12 = 2131296277;
   public static final int accessibility_custom_action_13 = 2131296278;
   public static final int accessibility_custom_action_14 = 2131296279;
   public static final int accessibility_custom_action_15 = 2131296280;
   public static final int accessibility_custom_action_16 = 2131296281;
   public static final int accessibility_custom_action_17 = 2131296282;
   public static final int accessibility_custom_action_18 = 2131296283;
   public static final int accessibility_custom_action_19 = 2131296284;
   /**
    * _2 follows _19 here (2131296284 then 2131296285) for the same character-by-character
    * ordering, so code that needs these fields by numeric suffix has to name each one rather than
    * step through values.
    */
   public static final int accessibility_custom_action_2 = 2131296285;
   public static final int accessibility_custom_action_20 = 2131296286;
   public static final int accessibility_custom_action_21 = 2131296287;
   public static final int accessibility_custom_action_22 = 2131296288;
   public static final int accessibility_custom_action_23 = 2131296289;
   public static final int accessibility_custom_action_24 = 2131296290;
   public static final int accessibility_custom_action_25 = 2131296291;
   public static final int accessibility_custom_action_26 = 2131296292;
   public static final int accessibility_custom_action_27 = 2131296293;
   public static final int accessibility_custom_action_28 = 2131296294;
   public static final int accessibility_custom_action_29 = 2131296295;
   public static final int accessibility_custom_action_3 = 2131296296;
   public static final int accessibility_custom_action_30 = 2131296297;
   public static final int accessibility_custom_action_31 = 2131296298;
   public static final int accessibility_custom_action_4 = 2131296299;
   public static final int accessibility_custom_action_5 = 2131296300;
   public static final int accessibility_custom_action_6 = 2131296301;
   public static final int accessibility_custom_action_7 = 2131296302;
   public static final int accessibility_custom_action_8 = 2131296303;
   /**
    * _9 closes the run at 2131296304; the next field, action_bar, is 2131296308, so ids in this
    * class are not all consecutive and no value can be computed from a neighbor's.
    */
   public static final int accessibility_custom_action_9 = 2131296304;
   public static final int action_bar = 2131296308;
   public static final int action_bar_activity_content = 2131296309;
   public static final int action_bar_container = 2131296310;
   public static final int action_bar_root = 2131296311;
   public static final int action_bar_spinner = 2131296312;
   public static final int action_bar_subtitle = 2131296313;
   public static final int action_bar_title = 2131296314;
   public static final int action_close = 2131296316;
   public static final int action_container = 2131296317;
   public static final int action_context_bar = 2131296318;
   public static final int action_divider = 2131296319;
   public static final int action_image = 2131296321;
   public static final int action_menu_divider = 2131296323;
   public static final int action_menu_presenter = 2131296324;
   public static final int action_mode_bar = 2131296325;
   public static final int action_mode_bar_stub = 2131296326;
   public static final int action_mode_close_button = 2131296327;
   /**
    * action_search is the first field declared without a value; it gets 2131296330 in the static
    * block, which keeps the name order between action_mode_close_button at 2131296327 and
    * action_text at 2131296331. Because it is a blank final, callers read it at runtime instead of
    * inlining it.
    */
   public static final int action_search;
   public static final int action_text = 2131296331;
   public static final int actions = 2131296333;
   public static final int active = 2131296334;
   public static final int activity_chooser_view_content = 2131296338;
   public static final int add = 2131296341;
   public static final int adjust_height = 2131296348;
   public static final int adjust_width = 2131296349;
   public static final int alertTitle = 2131296370;
   public static final int async = 2131296389;
   public static final int auto = 2131296391;
   public static final int blocking = 2131296421;
   public static final int blue = 2131296422;
   public static final int bottom = 2131296439;
   public static final int bottom_layout = 2131296443;
   public static final int buttonPanel = 2131296483;
   /**
    * button_no and button_yes are likewise assigned later (2131296491 and 2131296499); declaring
    * them without a value means the static block must assign each exactly once, or compilation
    * fails.
    */
   public static final int button_no;
   public static final int button_yes;
   public static final int center = 2131296542;
   /**
    * checkBoxes_layout at 2131296557 comes before checkbox at 2131296560 because uppercase B sorts
    * before lowercase b in ASCII, even though a case-insensitive sort would put checkbox first.
    */
   public static final int checkBoxes_layout;
   public static final int checkbox = 2131296560;
   public static final int checkbox_donot_showme_again;
   public static final int checked = 2131296563;
   public static final int chronometer = 2131296576;
   public static final int circular = 2131296577;
   public static final int clear_button;
   public static final int container = 2131296619;
   public static final int content = 2131296620;
   public static final int contentPanel = 2131296621;
   public static final int content_bottom = 2131296622;
   public static final int content_root_layout = 2131296623;
   public static final int coordinator = 2131296629;
   public static final int current_value;
   public static final int custom = 2131296644;
   public static final int customPanel = 2131296645;
   public static final int danger_icon = 2131296647;
   public static final int dark = 2131296648;
   public static final int dataBinding = 2131296650;
   public static final int decor_content_parent = 2131296660;
   public static final int default_activity_button = 2131296661;
   public static final int design_bottom_sheet = 2131296673;
   public static final int design_menu_item_action_area = 2131296674;
   public static final int design_menu_item_action_area_stub = 2131296675;
   public static final int design_menu_item_text = 2131296676;
   public static final int design_navigation_view = 2131296677;
   public static final int determinate = 2131296682;
   /**
    * The dialog_ fields mix both styles in one unbroken run: dialog_after_modify 2131296687,
    * dialog_before_modify 2131296688, the inline dialog_button 2131296689, then dialog_content
    * through dialog_title at 2131296690 to 2131296693. Which style a field uses does not change
    * its value, only whether callers copy it at compile time.
    */
   public static final int dialog_after_modify;
   public static final int dialog_before_modify;
   public static final int dialog_button = 2131296689;
   public static final int dialog_content;
   public static final int dialog_icon_layout;
   public static final int dialog_subContent;
   public static final int dialog_title;
   public static final int done = 2131296702;
   public static final int edit_query = 2131296720;
   public static final int editedList;
   public static final int editedList_after_modify;
   public static final int end = 2131296729;
   public static final int expand_activities_button = 2131296749;
   public static final int expanded_menu = 2131296750;
   public static final int fill = 2131296755;
   public static final int filled = 2131296758;
   public static final int fixed = 2131296765;
   public static final int forever = 2131296771;
   public static final int freeze_button;
   public static final int ghost_view = 2131296789;
   public static final int green = 2131296794;
   public static final int green_noripple = 2131296795;
   public static final int grey = 2131296796;
   public static final int group_divider = 2131296814;
   public static final int heading_text = 2131296835;
   public static final int home = 2131296842;
   public static final int horizontal = 2131296844;
   /**
    * icon is assigned 2131296851 in the static block while icon_group right after it is the inline
    * constant 2131296852, so reading icon_group alone does not initialize this class but reading
    * icon does.
    */
   public static final int icon;
   public static final int icon_group = 2131296852;
   public static final int icon_only = 2131296853;
   public static final int image = 2131296870;
   public static final int img_caution;
   public static final int indeterminate = 2131296899;
   public static final int info = 2131296901;
   public static final int invite = 2131296915;
   public static final int italic = 2131296947;
   public static final int item_touch_helper_previous_elevation = 2131296955;
   public static final int iv_demo_mode;
   public static final int labeled = 2131296964;
   public static final int largeLabel = 2131296967;
   public static final int lay_caution_title_bg;
   public static final int lay_demo_icon;
   public static final int left = 2131297105;
   public static final int light = 2131297113;
   public static final int line1 = 2131297114;
   public static final int line3 = 2131297115;
   public static final int listMode = 2131297122;
   public static final int list_item = 2131297123;
   /**
    * loadingText and the log fields after it are all assigned in the static block: loadingText
    * 2131297133, logDetailLayout 2131297137, then log_date to log_message at 2131297138 to
    * 2131297141; logDetailLayout sorts first because uppercase D comes before underscore.
    */
   public static final int loadingText;
   public static final int logDetailLayout;
   public static final int log_date;
   public static final int log_detail_text;
   public static final int log_list;
   public static final int log_message;
   public static final int masked = 2131297158;
   public static final int message = 2131297188;
   public static final int message_text = 2131297189;
   public static final int mini = 2131297198;
   public static final int mtrl_child_content_container = 2131297225;
   public static final int mtrl_internal_children_alpha_tag = 2131297226;
   public static final int mu_exp_item_icon = 2131297240;
   public static final int mu_exp_item_name = 2131297241;
   public static final int mu_exp_sub_item_icon = 2131297242;
   public static final int mu_exp_sub_item_name = 2131297243;
   public static final int mu_list_item_icon = 2131297244;
   public static final int mu_list_item_name = 2131297245;
   public static final int mu_list_item_selector = 2131297246;
   public static final int mu_list_vh_tag = 2131297247;
   public static final int mu_selectoion_list_vh_tag = 2131297248;
   public static final int multiply = 2131297249;
   public static final int navigation_header_container = 2131297257;
   public static final int new1 = 2131297272;
   /**
    * newProtectionValue (2131297273) and oldProtectionValue (2131297321) are both set in the
    * static block; new1 just before them is inline at 2131297272.
    */
   public static final int newProtectionValue;
   public static final int none = 2131297297;
   public static final int normal = 2131297299;
   public static final int notification_background = 2131297302;
   public static final int notification_main_column = 2131297303;
   public static final int notification_main_column_container = 2131297304;
   public static final int number_picker = 2131297316;
   public static final int off = 2131297317;
   public static final int oldProtectionValue;
   public static final int on = 2131297322;
   public static final int onAttachStateChangeListener = 2131297323;
   public static final int onDateChanged = 2131297324;
   public static final int outline = 2131297354;
   public static final int overdue = 2131297358;
   public static final int parallax = 2131297364;
   public static final int parentPanel = 2131297366;
   /**
    * parent_layout is a blank final at 2131297367, between the inline parentPanel at 2131297366
    * and parent_matrix at 2131297368; uppercase P sorts before underscore, which places
    * parentPanel first.
    */
   public static final int parent_layout;
   public static final int parent_matrix = 2131297368;
   public static final int pending = 2131297373;
   public static final int pin = 2131297411;
   /**
    * Of the nine popup_ fields, only popup_input_go_back_after_modify carries its value inline
    * (2131297422); the other eight get theirs in the static block, so a changed value for that one
    * field reaches callers only after they are recompiled, while the rest are picked up at
    * runtime.
    */
   public static final int popup_checkable_no;
   public static final int popup_checkable_no_thanks;
   public static final int popup_checkable_yes;
   public static final int popup_input_close;
   public static final int popup_input_close_after_modify;
   public static final int popup_input_go_back_after_modify = 2131297422;
   public static final int popup_input_no;
   public static final int popup_input_rewrite;
   public static final int popup_input_yes;
   /**
    * progressBar (2131297467) and progress_bar (2131297470) are separate fields with separate
    * values, so swapping one name for the other changes which id a caller gets.
    */
   public static final int progressBar;
   public static final int progress_background;
   public static final int progress_bar = 2131297470;
   public static final int progress_circular = 2131297472;
   public static final int progress_horizontal = 2131297473;
   public static final int progress_text;
   public static final int protectionName;
   public static final int radio = 2131297503;
   public static final int right = 2131297597;
   public static final int right_icon = 2131297599;
   public static final int right_side = 2131297602;
   public static final int root_layout = 2131297609;
   public static final int save_non_transition_alpha = 2131297615;
   /**
    * save_status and save_status_after_modify are assigned 2131297617 and 2131297618 in the static
    * block, just after the inline save_non_transition_alpha at 2131297615.
    */
   public static final int save_status;
   public static final int save_status_after_modify;
   public static final int screen = 2131297622;
   public static final int screen_toolbar = 2131297623;
   public static final int scrollIndicatorDown = 2131297625;
   public static final int scrollIndicatorUp = 2131297626;
   public static final int scrollView = 2131297627;
   public static final int scrollable = 2131297633;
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
   public static final int selected = 2131297681;
   public static final int shortcut = 2131297706;
   public static final int smallLabel = 2131297719;
   public static final int snackbar_action = 2131297720;
   public static final int snackbar_text = 2131297721;
   public static final int spacer = 2131297727;
   public static final int split_action_bar = 2131297731;
   public static final int src_atop = 2131297735;
   public static final int src_in = 2131297736;
   public static final int src_over = 2131297737;
   public static final int standard = 2131297740;
   public static final int start = 2131297741;
   public static final int stretch = 2131297748;
   public static final int submenuarrow = 2131297753;
   public static final int submit_area = 2131297754;
   public static final int tabMode = 2131297779;
   /**
    * The eight tag_ fields are inline constants with consecutive values from 2131297782 to
    * 2131297789, one per name in alphabetical order.
    */
   public static final int tag_accessibility_actions = 2131297782;
   public static final int tag_accessibility_clickable_spans = 2131297783;
   public static final int tag_accessibility_heading = 2131297784;
   public static final int tag_accessibility_pane_title = 2131297785;
   public static final int tag_screen_reader_focusable = 2131297786;
   public static final int tag_transition_group = 2131297787;
   public static final int tag_unhandled_key_event_manager = 2131297788;
   public static final int tag_unhandled_key_listeners = 2131297789;
   public static final int text = 2131297795;
   public static final int text2 = 2131297796;
   public static final int textSpacerNoButtons = 2131297846;
   public static final int textSpacerNoTitle = 2131297847;
   public static final int textWatcher = 2131297872;
   /**
    * text_checkbox_layout and text_checkbox_value are blank finals at 2131297874 and 2131297875,
    * following textWatcher at 2131297872 because uppercase W sorts before underscore.
    */
   public static final int text_checkbox_layout;
   public static final int text_checkbox_value;
   public static final int textinput_counter = 2131297890;
   public static final int textinput_error = 2131297891;
   public static final int textinput_helper_text = 2131297892;
   public static final int time = 2131297912;
   public static final int title = 2131297919;
   public static final int titleDividerNoCustom = 2131297920;
   public static final int title_layout = 2131297923;
   public static final int title_template = 2131297927;
   /**
    * title_text, title_text_after_modify and toolbar are read at runtime; title_text (2131297928)
    * follows the inline title_template (2131297927) in name order.
    */
   public static final int title_text;
   public static final int title_text_after_modify;
   public static final int toolbar;
   public static final int top = 2131297946;
   public static final int topPanel = 2131297947;
   public static final int touch_outside = 2131297955;
   public static final int transition_current_scene = 2131297956;
   public static final int transition_layout_save = 2131297957;
   public static final int transition_position = 2131297958;
   public static final int transition_scene_layoutid_cache = 2131297959;
   public static final int transition_transform = 2131297960;
   /**
    * transparent_background_layout at 2131297961 continues the inline transition_ run that ends
    * with transition_transform at 2131297960.
    */
   public static final int transparent_background_layout;
   public static final int tv_demo_mode;
   public static final int txt_caution_message;
   public static final int txt_caution_title;
   /**
    * unchecked through wrap_content, the last eleven fields, are all inline constants, ending at
    * 2131298221.
    */
   public static final int unchecked = 2131298146;
   public static final int uniform = 2131298148;
   public static final int unlabeled = 2131298150;
   public static final int up = 2131298151;
   public static final int update = 2131298152;
   public static final int view_offset_helper = 2131298187;
   public static final int visible = 2131298192;
   public static final int white = 2131298215;
   public static final int white_noripple = 2131298216;
   public static final int wide = 2131298217;
   public static final int wrap_content = 2131298221;

   static {
      // Runs once, when the class is initialized on first access to a field that is not a
      // compile-time constant; each of the 53 assignments sets one blank final, in name order, and
      // none reads another field, so their order among themselves has no effect on the results.
      action_search = 2131296330;
      button_no = 2131296491;
      button_yes = 2131296499;
      checkBoxes_layout = 2131296557;
      checkbox_donot_showme_again = 2131296561;
      clear_button = 2131296580;
      current_value = 2131296642;
      dialog_after_modify = 2131296687;
      dialog_before_modify = 2131296688;
      dialog_content = 2131296690;
      dialog_icon_layout = 2131296691;
      dialog_subContent = 2131296692;
      dialog_title = 2131296693;
      editedList = 2131296721;
      editedList_after_modify = 2131296722;
      freeze_button = 2131296781;
      icon = 2131296851;
      img_caution = 2131296890;
      iv_demo_mode = 2131296957;
      lay_caution_title_bg = 2131296993;
      lay_demo_icon = 2131296997;
      loadingText = 2131297133;
      logDetailLayout = 2131297137;
      log_date = 2131297138;
      log_detail_text = 2131297139;
      log_list = 2131297140;
      log_message = 2131297141;
      newProtectionValue = 2131297273;
      oldProtectionValue = 2131297321;
      parent_layout = 2131297367;
      popup_checkable_no = 2131297415;
      popup_checkable_no_thanks = 2131297416;
      popup_checkable_yes = 2131297417;
      popup_input_close = 2131297419;
      popup_input_close_after_modify = 2131297420;
      popup_input_no = 2131297423;
      popup_input_rewrite = 2131297425;
      popup_input_yes = 2131297427;
      progressBar = 2131297467;
      progress_background = 2131297469;
      progress_text = 2131297474;
      protectionName = 2131297485;
      save_status = 2131297617;
      save_status_after_modify = 2131297618;
      text_checkbox_layout = 2131297874;
      text_checkbox_value = 2131297875;
      title_text = 2131297928;
      title_text_after_modify = 2131297929;
      toolbar = 2131297940;
      transparent_background_layout = 2131297961;
      tv_demo_mode = 2131297988;
      txt_caution_message = 2131298066;
      // txt_caution_title is the last assignment; a new field declared without a value needs its
      // own line in this block, since Java rejects a blank static final left unassigned.
      txt_caution_title = 2131298067;
   }
}
