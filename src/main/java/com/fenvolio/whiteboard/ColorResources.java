/*
 * Holds int constants, one per color name, with no methods or state besides them. The names run in
 * character order and the values rise with them, from 2131099648 at the top to 2131099910 at the
 * end, with no two equal. Every field is public static final with a constant initializer, so Java
 * copies each value into any class that reads it at compile time. A changed number therefore
 * reaches callers only once they are recompiled. The class is final, so it cannot be extended.
 */
package com.fenvolio.whiteboard;

public final class ColorResources {
    /**
     * The abc_ block has no holes: it runs from 2131099648 through 2131099671, one number per
     * line, so there is no free value between any two of its neighbours.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
    public static final int abc_background_cache_hint_selector_material_light = 2131099649;
    public static final int abc_btn_colored_borderless_text_material = 2131099650;
    public static final int abc_btn_colored_text_material = 2131099651;
    public static final int abc_color_highlight_material = 2131099652;
    public static final int abc_hint_foreground_material_dark = 2131099653;
    public static final int abc_hint_foreground_material_light = 2131099654;
    public static final int abc_input_method_navigation_guard = 2131099655;
    public static final int abc_primary_text_disable_only_material_dark = 2131099656;
    public static final int abc_primary_text_disable_only_material_light = 2131099657;
    public static final int abc_primary_text_material_dark = 2131099658;
    public static final int abc_primary_text_material_light = 2131099659;
    public static final int abc_search_url_text = 2131099660;
    public static final int abc_search_url_text_normal = 2131099661;
    public static final int abc_search_url_text_pressed = 2131099662;
    public static final int abc_search_url_text_selected = 2131099663;
    public static final int abc_secondary_text_material_dark = 2131099664;
    public static final int abc_secondary_text_material_light = 2131099665;
    public static final int abc_tint_btn_checkable = 2131099666;
    public static final int abc_tint_default = 2131099667;
    public static final int abc_tint_edittext = 2131099668;
    public static final int abc_tint_seek_thumb = 2131099669;
    public static final int abc_tint_spinner = 2131099670;
    public static final int abc_tint_switch_track = 2131099671;
    /**
     * 2131099672 and 2131099673 have no constant, so accent_material_dark sits two numbers past
     * abc_tint_switch_track.
     */
    public static final int accent_material_dark = 2131099674;
    public static final int accent_material_light = 2131099675;
    public static final int background_floating_material_dark = 2131099677;
    public static final int background_floating_material_light = 2131099678;
    public static final int background_material_dark = 2131099679;
    public static final int background_material_light = 2131099680;
    /**
     * black_t45 at 2131099685 leaves the four numbers after background_material_light's 2131099680
     * unassigned.
     */
    public static final int black_t45 = 2131099685;
    public static final int black_tp_20 = 2131099686;
    public static final int black_tp_35a = 2131099687;
    public static final int black_tp_90 = 2131099688;
    public static final int black_translucent = 2131099689;
    public static final int blue_5f = 2131099690;
    public static final int border = 2131099691;
    public static final int bright_foreground_disabled_material_dark = 2131099692;
    public static final int bright_foreground_disabled_material_light = 2131099693;
    public static final int bright_foreground_inverse_material_dark = 2131099694;
    public static final int bright_foreground_inverse_material_light = 2131099695;
    public static final int bright_foreground_material_dark = 2131099696;
    public static final int bright_foreground_material_light = 2131099697;
    public static final int btn_pressed = 2131099698;
    /**
     * button_material_dark is three past btn_pressed (2131099698 to 2131099701), so 2131099699 and
     * 2131099700 are unused.
     */
    public static final int button_material_dark = 2131099701;
    public static final int button_material_light = 2131099702;
    public static final int c1 = 2131099703;
    /**
     * c1 is 2131099703 and c13 is 2131099709, so the numbers between them have no
     * constant here.
     */
    public static final int c13 = 2131099709;
    public static final int c14 = 2131099710;
    public static final int c15 = 2131099711;
    public static final int c16 = 2131099712;
    /**
     * c18 is 2131099714 and c16 is 2131099712, so 2131099713 has no constant.
     */
    public static final int c18 = 2131099714;
    public static final int c19 = 2131099715;
    /**
     * c20 is 2131099719, four past c19 at 2131099715 rather than one.
     */
    public static final int c20 = 2131099719;
    /**
     * colorAccent is 2131099759, well past c20's 2131099719.
     */
    public static final int colorAccent = 2131099759;
    /**
     * From colorAccent at 2131099759 down to divider_normal at 2131099786, each constant is
     * exactly one above the one before it.
     */
    public static final int colorPrimary = 2131099760;
    public static final int colorPrimaryDark = 2131099761;
    public static final int color_gray = 2131099762;
    public static final int color_gray_press = 2131099763;
    public static final int color_red = 2131099764;
    public static final int color_white = 2131099765;
    public static final int corner = 2131099766;
    public static final int crop__button_bar = 2131099767;
    public static final int crop__button_text = 2131099768;
    public static final int crop__selector_focused = 2131099769;
    public static final int crop__selector_pressed = 2131099770;
    public static final int design_bottom_navigation_shadow_color = 2131099771;
    public static final int design_error = 2131099772;
    public static final int design_fab_shadow_end_color = 2131099773;
    public static final int design_fab_shadow_mid_color = 2131099774;
    public static final int design_fab_shadow_start_color = 2131099775;
    public static final int design_fab_stroke_end_inner_color = 2131099776;
    public static final int design_fab_stroke_end_outer_color = 2131099777;
    public static final int design_fab_stroke_top_inner_color = 2131099778;
    public static final int design_fab_stroke_top_outer_color = 2131099779;
    public static final int design_snackbar_background_color = 2131099780;
    public static final int design_tint_password_toggle = 2131099781;
    public static final int dim_foreground_disabled_material_dark = 2131099782;
    public static final int dim_foreground_disabled_material_light = 2131099783;
    public static final int dim_foreground_material_dark = 2131099784;
    public static final int dim_foreground_material_light = 2131099785;
    public static final int divider_normal = 2131099786;
    /**
     * error_color_material jumps from 2131099786 to 2131099790, and the next constant is 21 higher
     * still, at 2131099811.
     */
    public static final int error_color_material = 2131099790;
    public static final int foreground_material_dark = 2131099811;
    public static final int foreground_material_light = 2131099812;
    public static final int gray_9b = 2131099813;
    public static final int guideline = 2131099814;
    public static final int highlighted_text_material_dark = 2131099815;
    public static final int highlighted_text_material_light = 2131099816;
    /**
     * material_blue_grey_800 is 2131099833, seventeen past highlighted_text_material_light at
     * 2131099816.
     */
    public static final int material_blue_grey_800 = 2131099833;
    public static final int material_blue_grey_900 = 2131099834;
    public static final int material_blue_grey_950 = 2131099835;
    public static final int material_deep_teal_200 = 2131099836;
    public static final int material_deep_teal_500 = 2131099837;
    public static final int material_grey_100 = 2131099838;
    public static final int material_grey_300 = 2131099839;
    /**
     * material_grey_50 follows material_grey_300 because names compare character by character and
     * '5' comes after '3'; its value 2131099840 follows that order, not the numeric suffix.
     */
    public static final int material_grey_50 = 2131099840;
    public static final int material_grey_600 = 2131099841;
    public static final int material_grey_800 = 2131099842;
    public static final int material_grey_850 = 2131099843;
    public static final int material_grey_900 = 2131099844;
    /**
     * 2131099845 is skipped between material_grey_900 and this constant.
     */
    public static final int notification_action_color_filter = 2131099846;
    public static final int notification_icon_bg_color = 2131099847;
    public static final int notification_material_background_media_default_color = 2131099848;
    /**
     * Values jump here from 2131099848 to 2131099853.
     */
    public static final int primary_dark_material_dark = 2131099853;
    public static final int primary_dark_material_light = 2131099854;
    public static final int primary_material_dark = 2131099855;
    public static final int primary_material_light = 2131099856;
    public static final int primary_text_default_material_dark = 2131099857;
    public static final int primary_text_default_material_light = 2131099858;
    public static final int primary_text_disabled_material_dark = 2131099859;
    public static final int primary_text_disabled_material_light = 2131099860;
    /**
     * 2131099861 through 2131099864 are unassigned before ripple_material_dark.
     */
    public static final int ripple_material_dark = 2131099865;
    public static final int ripple_material_light = 2131099866;
    public static final int secondary_text_default_material_dark = 2131099867;
    public static final int secondary_text_default_material_light = 2131099868;
    public static final int secondary_text_disabled_material_dark = 2131099869;
    public static final int secondary_text_disabled_material_light = 2131099870;
    /**
     * surrounding_area at 2131099876 leaves the five numbers after 2131099870 free.
     */
    public static final int surrounding_area = 2131099876;
    public static final int switch_thumb_disabled_material_dark = 2131099877;
    public static final int switch_thumb_disabled_material_light = 2131099878;
    public static final int switch_thumb_material_dark = 2131099879;
    public static final int switch_thumb_material_light = 2131099880;
    public static final int switch_thumb_normal_material_dark = 2131099881;
    public static final int switch_thumb_normal_material_light = 2131099882;
    /**
     * tooltip_background_dark at 2131099901 is nineteen above switch_thumb_normal_material_light
     * at 2131099882.
     */
    public static final int tooltip_background_dark = 2131099901;
    public static final int tooltip_background_light = 2131099902;
    /**
     * white_translucent holds the last and largest value, eight above tooltip_background_light.
     */
    public static final int white_translucent = 2131099910;
}
