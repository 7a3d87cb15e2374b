/*
 * Holds int identifiers for animation resources, one constant per animation in a final class.
 * Values rise in declaration order, which is alphabetical, with some gaps; abc_fade_out is
 * abc_fade_in plus one, 2130771969. Most fields have constant initializers, so Java inlines them
 * into callers at compile time, while four fields are assigned in the static block and are read
 * from this class at run time.
 */
package app.res;

public final class AnimationIds {
    public static final int abc_fade_in = 2130771968;
    public static final int abc_fade_out = 2130771969;
    public static final int abc_grow_fade_in_from_bottom = 2130771970;
    public static final int abc_popup_enter = 2130771971;
    public static final int abc_popup_exit = 2130771972;
    public static final int abc_shrink_fade_out_from_bottom = 2130771973;
    public static final int abc_slide_in_bottom = 2130771974;
    public static final int abc_slide_in_top = 2130771975;
    public static final int abc_slide_out_bottom = 2130771976;
    public static final int abc_slide_out_top = 2130771977;
    public static final int abc_tooltip_enter = 2130771978;
    public static final int abc_tooltip_exit = 2130771979;
    /**
     * Blank final assigned in the static block, so it is not a compile-time constant and cannot
     * serve as a switch case label.
     */
    public static final int anim_refresh;
    public static final int bottom_down = 2130771985;
    public static final int bottom_sheet_slide_in = 2130771986;
    public static final int bottom_sheet_slide_out = 2130771987;
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2130771988;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2130771989;
    public static final int btn_checkbox_to_checked_icon_null_animation = 2130771990;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2130771991;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2130771992;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 2130771993;
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 2130771994;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2130771995;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2130771996;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 2130771997;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2130771998;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2130771999;
    public static final int design_bottom_sheet_slide_in = 2130772000;
    public static final int design_bottom_sheet_slide_out = 2130772001;
    public static final int design_snackbar_in = 2130772002;
    public static final int design_snackbar_out = 2130772003;
    /**
     * Like anim_refresh, fadein, masterpact_scale and nfc_trans_scale get their values in the
     * static block below.
     */
    public static final int fadein;
    public static final int masterpact_scale;
    public static final int nfc_trans_scale;
    public static final int popup_dialog_in = 2130772010;
    public static final int popup_dialog_out = 2130772011;

    static {
        // Each blank final must be assigned exactly once here before class initialization ends;
        // leaving one out fails compilation.
        anim_refresh = 2130771981;
        fadein = 2130772004;
        masterpact_scale = 2130772005;
        nfc_trans_scale = 2130772009;
    }
}
