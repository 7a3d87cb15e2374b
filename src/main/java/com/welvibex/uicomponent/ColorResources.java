/*
 * Holds int ids for colours, which the button class here passes to getResources().getColor for its
 * normal and disabled text. Each field is a public static final literal, so Java copies the value
 * into every class that reads it, and a changed value reaches those callers only after they are
 * recompiled. The class has no state or methods. The values rise in the same order as the names
 * sort as text, with gaps between some neighbours.
 */
package com.welvibex.uicomponent;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance adds
 * nothing; callers read the static fields directly.
 */
public final class ColorResources {
    /**
     * Most _dark and _light pairs hold adjacent ids with _dark first, because _dark sorts before
     * _light; here they are 2131099648 and 2131099649.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
    public static final int abc_background_cache_hint_selector_material_light = 2131099649;
    /**
     * The jump from 2131099649 to 2131099652 shows that ids cannot be found by counting fields, so
     * look each one up by name.
     */
    public static final int abc_color_highlight_material = 2131099652;
    public static final int abc_input_method_navigation_guard = 2131099655;
    public static final int abc_primary_text_disable_only_material_dark = 2131099656;
    public static final int abc_primary_text_disable_only_material_light = 2131099657;
    public static final int abc_primary_text_material_dark = 2131099658;
    public static final int abc_primary_text_material_light = 2131099659;
    /**
     * abc_search_url_text sorts before its _normal, _pressed and _selected variants, so the four
     * hold 2131099660 to 2131099663 in that order.
     */
    public static final int abc_search_url_text = 2131099660;
    public static final int abc_search_url_text_normal = 2131099661;
    public static final int abc_search_url_text_pressed = 2131099662;
    public static final int abc_search_url_text_selected = 2131099663;
    public static final int abc_secondary_text_material_dark = 2131099664;
    public static final int abc_secondary_text_material_light = 2131099665;
    public static final int accent_material_dark = 2131099672;
    public static final int accent_material_light = 2131099673;
    /**
     * actionbardark and actionbarlight pair up like the _dark and _light entries, holding
     * 2131099674 and then 2131099675.
     */
    public static final int actionbardark = 2131099674;
    public static final int actionbarlight = 2131099675;
    public static final int anthracite_grey = 2131099676;
    public static final int background_floating_material_dark = 2131099678;
    public static final int background_floating_material_light = 2131099679;
    public static final int background_material_dark = 2131099681;
    public static final int background_material_light = 2131099682;
    public static final int black = 2131099684;
    public static final int bright_foreground_disabled_material_dark = 2131099688;
    public static final int bright_foreground_disabled_material_light = 2131099689;
    public static final int bright_foreground_inverse_material_dark = 2131099690;
    public static final int bright_foreground_inverse_material_light = 2131099691;
    public static final int bright_foreground_material_dark = 2131099692;
    public static final int bright_foreground_material_light = 2131099693;
    public static final int button_material_dark = 2131099698;
    public static final int button_material_light = 2131099699;
    public static final int childdivider = 2131099706;
    /**
     * count_collapse and count_normal come before counter_text_bg because the underscore sorts
     * before the letter e.
     */
    public static final int count_collapse = 2131099719;
    public static final int count_normal = 2131099720;
    public static final int counter_text_bg = 2131099721;
    public static final int counter_text_color = 2131099722;
    public static final int dark_blue = 2131099723;
    public static final int dark_grey = 2131099724;
    public static final int dim_foreground_disabled_material_dark = 2131099763;
    public static final int dim_foreground_disabled_material_light = 2131099764;
    public static final int dim_foreground_material_dark = 2131099765;
    public static final int dim_foreground_material_light = 2131099766;
    /**
     * disabled, normal and pressed are separate ids from the focusdisabled, textcolordisabled and
     * textcolornormal entries further down.
     */
    public static final int disabled = 2131099768;
    public static final int edittextdisabled = 2131099770;
    public static final int edittextnormal = 2131099771;
    public static final int edittextselected = 2131099772;
    public static final int focusdisabled = 2131099776;
    public static final int focused = 2131099777;
    public static final int foreground_material_dark = 2131099778;
    public static final int foreground_material_light = 2131099779;
    /**
     * greenEnd, greenMid and greenStart follow name order, End before Mid before Start, giving
     * 2131099780, 2131099781 and 2131099782 rather than the order their words suggest.
     */
    public static final int greenEnd = 2131099780;
    public static final int greenMid = 2131099781;
    public static final int greenStart = 2131099782;
    public static final int groupdivider = 2131099783;
    public static final int highlighted_text_material_dark = 2131099784;
    public static final int highlighted_text_material_light = 2131099785;
    public static final int imsheadercolor = 2131099786;
    public static final int light_grey = 2131099787;
    public static final int light_spruce_green = 2131099789;
    public static final int list_background = 2131099790;
    public static final int list_background_pressed = 2131099791;
    public static final int list_divider = 2131099792;
    public static final int list_item_title = 2131099793;
    public static final int listdivider = 2131099794;
    public static final int listsecondary = 2131099795;
    public static final int material_blue_grey_800 = 2131099797;
    public static final int material_blue_grey_900 = 2131099798;
    public static final int material_blue_grey_950 = 2131099799;
    public static final int material_deep_teal_200 = 2131099802;
    public static final int material_deep_teal_500 = 2131099803;
    /**
     * The material_ entries also follow name order, so material_grey_50 at 2131099809 falls
     * between material_grey_300 at 2131099807 and material_grey_600 at 2131099810, because the
     * names compare as text, not as numbers.
     */
    public static final int material_grey_100 = 2131099806;
    public static final int material_grey_300 = 2131099807;
    public static final int material_grey_50 = 2131099809;
    public static final int material_grey_600 = 2131099810;
    public static final int material_grey_800 = 2131099811;
    public static final int material_grey_850 = 2131099812;
    public static final int material_grey_900 = 2131099813;
    /**
     * The jump from 2131099834 here to 2131099940 on the next entry is the widest gap in this
     * class; no ids in this class lie between them.
     */
    public static final int medium_grey = 2131099834;
    public static final int multipanelistprimarytextcolor = 2131099940;
    public static final int multipanelistsecondarytextcolor = 2131099941;
    public static final int newlist_background_pressed = 2131099942;
    public static final int normal = 2131099943;
    public static final int pressed = 2131099951;
    public static final int primary_dark_material_dark = 2131099952;
    public static final int primary_dark_material_light = 2131099953;
    public static final int primary_material_dark = 2131099954;
    public static final int primary_material_light = 2131099955;
    public static final int primary_text_default_material_dark = 2131099956;
    public static final int primary_text_default_material_light = 2131099957;
    public static final int primary_text_disabled_material_dark = 2131099958;
    public static final int primary_text_disabled_material_light = 2131099959;
    public static final int ripple_material_dark = 2131099967;
    public static final int ripple_material_light = 2131099968;
    /**
     * se_life_green sorts before the secondary_ entries because the underscore comes before c,
     * which places it at 2131099969.
     */
    public static final int se_life_green = 2131099969;
    public static final int secondary_text_default_material_dark = 2131099971;
    public static final int secondary_text_default_material_light = 2131099972;
    public static final int secondary_text_disabled_material_dark = 2131099973;
    public static final int secondary_text_disabled_material_light = 2131099974;
    public static final int sectionheaderseparator = 2131099975;
    public static final int sectionheadertextcolor = 2131099976;
    public static final int sky_blue = 2131099992;
    public static final int spruce_green = 2131099993;
    public static final int super_dark_grey = 2131099995;
    public static final int super_light_grey = 2131099996;
    public static final int swipeabletabborder = 2131099997;
    public static final int swipeabletabnormal = 2131099998;
    public static final int swipeabletabselected = 2131099999;
    /**
     * Each switch_thumb state has a _dark and a _light id, six fields in all, running from
     * 2131100000 to 2131100005.
     */
    public static final int switch_thumb_disabled_material_dark = 2131100000;
    public static final int switch_thumb_disabled_material_light = 2131100001;
    public static final int switch_thumb_material_dark = 2131100002;
    public static final int switch_thumb_material_light = 2131100003;
    public static final int switch_thumb_normal_material_dark = 2131100004;
    public static final int switch_thumb_normal_material_light = 2131100005;
    public static final int tabcolor = 2131100006;
    public static final int tabnormal = 2131100007;
    public static final int tabselected = 2131100008;
    public static final int text_color_selected = 2131100011;
    public static final int text_color_selector = 2131100012;
    /**
     * The button's setEnabled override chooses textcolordisabled for false and textcolornormal for
     * true, and its focus-disabled mode also uses textcolordisabled.
     */
    public static final int textcolordisabled = 2131100014;
    public static final int textcolornormal = 2131100015;
    public static final int toastbgcolor = 2131100016;
    /**
     * This transparent is a separate id from android.R.color.transparent, which is the id the
     * check box class passes to getDrawable.
     */
    public static final int transparent = 2131100019;
    public static final int ultra_light_grey_one = 2131100023;
    public static final int ultra_light_grey_two = 2131100024;
    /**
     * white holds the highest id, 2131100027, but the button classes set white text with
     * Color.WHITE rather than through this id.
     */
    public static final int white = 2131100027;
}
