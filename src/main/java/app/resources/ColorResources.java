/*
 * Declares named int constants, one per color name, as public static final fields of a final class
 * with no methods or state, so it only serves as a table read by name. Each initializer is a
 * constant expression, so the Java compiler copies the number into every class that reads it, and
 * an edited value only takes effect once those readers are recompiled. Fields appear in
 * character-sorted name order, and their values rise strictly along that order from 2131099648 to
 * 2131100026, with gaps. This range does not overlap the values in IdResources, MiscResources or
 * RawResources.
 */
package app.resources;

public final class ColorResources {
    /**
     * Names ending in _dark and _light come in pairs whose values differ by one, dark first: here
     * 2131099648 and 2131099649. The same holds for every other pair, down to
     * switch_thumb_normal_material_dark and _light at 2131100004 and 2131100005.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099648;

    public static final int abc_background_cache_hint_selector_material_light = 2131099649;

    /**
     * The values jump from 2131099649 to 2131099652 between the first pair and this field, so
     * neighbouring fields cannot be assumed to hold consecutive numbers.
     */
    public static final int abc_color_highlight_material = 2131099652;

    public static final int abc_input_method_navigation_guard = 2131099655;

    public static final int abc_primary_text_disable_only_material_dark = 2131099656;

    public static final int abc_primary_text_disable_only_material_light = 2131099657;

    public static final int abc_primary_text_material_dark = 2131099658;

    public static final int abc_primary_text_material_light = 2131099659;

    /**
     * abc_search_url_text sorts before its _normal, _pressed and _selected variants because a
     * shorter prefix comes first, and the four values run 2131099660 to 2131099663 in that order.
     */
    public static final int abc_search_url_text = 2131099660;

    public static final int abc_search_url_text_normal = 2131099661;

    public static final int abc_search_url_text_pressed = 2131099662;

    public static final int abc_search_url_text_selected = 2131099663;

    public static final int abc_secondary_text_material_dark = 2131099664;

    public static final int abc_secondary_text_material_light = 2131099665;

    public static final int accent_material_dark = 2131099672;

    public static final int accent_material_light = 2131099673;

    public static final int background_floating_material_dark = 2131099678;

    public static final int background_floating_material_light = 2131099679;

    public static final int background_material_dark = 2131099681;

    public static final int background_material_light = 2131099682;

    public static final int bright_foreground_disabled_material_dark = 2131099688;

    public static final int bright_foreground_disabled_material_light = 2131099689;

    public static final int bright_foreground_inverse_material_dark = 2131099690;

    public static final int bright_foreground_inverse_material_light = 2131099691;

    public static final int bright_foreground_material_dark = 2131099692;

    public static final int bright_foreground_material_light = 2131099693;

    public static final int button_material_dark = 2131099698;

    public static final int button_material_light = 2131099699;

    public static final int contents_text = 2131099718;

    public static final int dim_foreground_disabled_material_dark = 2131099763;

    public static final int dim_foreground_disabled_material_light = 2131099764;

    public static final int dim_foreground_material_dark = 2131099765;

    public static final int dim_foreground_material_light = 2131099766;

    public static final int encode_view = 2131099773;

    public static final int foreground_material_dark = 2131099778;

    public static final int foreground_material_light = 2131099779;

    public static final int highlighted_text_material_dark = 2131099784;

    public static final int highlighted_text_material_light = 2131099785;

    public static final int material_blue_grey_800 = 2131099797;

    public static final int material_blue_grey_900 = 2131099798;

    public static final int material_blue_grey_950 = 2131099799;

    public static final int material_deep_teal_200 = 2131099802;

    public static final int material_deep_teal_500 = 2131099803;

    public static final int material_grey_100 = 2131099806;

    public static final int material_grey_300 = 2131099807;

    /**
     * material_grey_50 comes after material_grey_300 because names are compared character by
     * character and '5' follows '3'; its value 2131099809 likewise follows grey_300's 2131099807.
     */
    public static final int material_grey_50 = 2131099809;

    public static final int material_grey_600 = 2131099810;

    public static final int material_grey_800 = 2131099811;

    public static final int material_grey_850 = 2131099812;

    public static final int material_grey_900 = 2131099813;

    public static final int possible_result_points = 2131099950;

    public static final int primary_dark_material_dark = 2131099952;

    public static final int primary_dark_material_light = 2131099953;

    public static final int primary_material_dark = 2131099954;

    public static final int primary_material_light = 2131099955;

    public static final int primary_text_default_material_dark = 2131099956;

    public static final int primary_text_default_material_light = 2131099957;

    public static final int primary_text_disabled_material_dark = 2131099958;

    public static final int primary_text_disabled_material_light = 2131099959;

    public static final int result_minor_text = 2131099963;

    public static final int result_points = 2131099964;

    public static final int result_text = 2131099965;

    /**
     * result_view is also declared in IdResources, with 2131297588, so the two names hold
     * different numbers. A reference must be qualified by class, and static-importing both makes a
     * bare result_view ambiguous to the compiler.
     */
    public static final int result_view = 2131099966;

    public static final int ripple_material_dark = 2131099967;

    public static final int ripple_material_light = 2131099968;

    public static final int secondary_text_default_material_dark = 2131099971;

    public static final int secondary_text_default_material_light = 2131099972;

    public static final int secondary_text_disabled_material_dark = 2131099973;

    public static final int secondary_text_disabled_material_light = 2131099974;

    public static final int status_text = 2131099994;

    public static final int switch_thumb_disabled_material_dark = 2131100000;

    public static final int switch_thumb_disabled_material_light = 2131100001;

    public static final int switch_thumb_material_dark = 2131100002;

    public static final int switch_thumb_material_light = 2131100003;

    public static final int switch_thumb_normal_material_dark = 2131100004;

    public static final int switch_thumb_normal_material_light = 2131100005;

    public static final int transparent = 2131100019;

    public static final int viewfinder_laser = 2131100025;

    /**
     * viewfinder_mask is last in name order and holds the largest value in this class, 2131100026.
     */
    public static final int viewfinder_mask = 2131100026;
}
