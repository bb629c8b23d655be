/*
 * Holds a fixed table of named int constants, one per layout name, so other code can refer to each
 * entry by name instead of writing the number out. Every member is a public static final int set
 * from a literal, which makes it a compile-time constant that javac copies into any class reading
 * it; after a number here changes, those classes keep the old value until they are recompiled. The
 * values rise strictly in declaration order, which follows the names sorted by character code, and
 * they leave gaps, so they are not indexes into an array.
 */
package com.fenvolio.whiteboard;

/**
 * Final, with no instance state and no methods, so the class serves only as a namespace read
 * through its static fields.
 */
public final class LayoutIds {
    /**
     * The first and smallest value; entries from here through abc_tooltip run one apart,
     * 2131427328 to 2131427354, so 27 names fill 27 consecutive numbers.
     */
    public static final int abc_action_bar_title_item = 2131427328;
    public static final int abc_action_bar_up_container = 2131427329;
    public static final int abc_action_menu_item_layout = 2131427330;
    public static final int abc_action_menu_layout = 2131427331;
    public static final int abc_action_mode_bar = 2131427332;
    public static final int abc_action_mode_close_item_material = 2131427333;
    public static final int abc_activity_chooser_view = 2131427334;
    public static final int abc_activity_chooser_view_list_item = 2131427335;
    public static final int abc_alert_dialog_button_bar_material = 2131427336;
    public static final int abc_alert_dialog_material = 2131427337;
    public static final int abc_alert_dialog_title_material = 2131427338;
    public static final int abc_dialog_title_material = 2131427339;
    public static final int abc_expanded_menu_layout = 2131427340;
    public static final int abc_list_menu_item_checkbox = 2131427341;
    public static final int abc_list_menu_item_icon = 2131427342;
    public static final int abc_list_menu_item_layout = 2131427343;
    public static final int abc_list_menu_item_radio = 2131427344;
    public static final int abc_popup_menu_header_item_layout = 2131427345;
    public static final int abc_popup_menu_item_layout = 2131427346;
    public static final int abc_screen_content_include = 2131427347;
    public static final int abc_screen_simple = 2131427348;
    public static final int abc_screen_simple_overlay_action_mode = 2131427349;
    public static final int abc_screen_toolbar = 2131427350;
    public static final int abc_search_dropdown_item_icons_2line = 2131427351;
    public static final int abc_search_view = 2131427352;
    public static final int abc_select_dialog_material = 2131427353;
    public static final int abc_tooltip = 2131427354;
    /**
     * activity_b and activity_c continue straight on from abc_tooltip at 2131427355 and
     * 2131427356.
     */
    public static final int activity_b = 2131427355;
    public static final int activity_c = 2131427356;
    public static final int activity_main = 2131427357;
    public static final int activity_white_board_sample = 2131427358;
    /**
     * Gaps start here: 2131427359 falls between activity_white_board_sample and this entry, and
     * 2131427362 and 2131427364 are skipped in the next lines, so a neighbour's value cannot be
     * found by adding one.
     */
    public static final int base_frame_dialog_img_choise = 2131427360;
    public static final int base_frame_dialog_normal = 2131427361;
    public static final int base_frame_dialog_normal_big = 2131427363;
    public static final int base_frame_dialog_vertical_choise = 2131427365;
    public static final int crop__activity_crop = 2131427366;
    public static final int crop__layout_done_cancel = 2131427367;
    public static final int design_bottom_navigation_item = 2131427368;
    public static final int design_bottom_sheet_dialog = 2131427369;
    public static final int design_layout_snackbar = 2131427370;
    public static final int design_layout_snackbar_include = 2131427371;
    public static final int design_layout_tab_icon = 2131427372;
    public static final int design_layout_tab_text = 2131427373;
    /**
     * ViewIds declares a constant with this same name but the value 2131296455. The class
     * qualifier decides which number a reference gets, and static imports of both classes would
     * clash on the bare name.
     */
    public static final int design_menu_item_action_area = 2131427374;
    public static final int design_navigation_item = 2131427375;
    public static final int design_navigation_item_header = 2131427376;
    public static final int design_navigation_item_separator = 2131427377;
    public static final int design_navigation_item_subheader = 2131427378;
    public static final int design_navigation_menu = 2131427379;
    public static final int design_navigation_menu_item = 2131427380;
    public static final int design_text_input_password_icon = 2131427381;
    public static final int fragment_white_board = 2131427384;
    public static final int item_grid_ablum_img = 2131427393;
    public static final int item_list_ablum_folder = 2131427394;
    public static final int layout_activity_ablum_folder = 2131427395;
    public static final int layout_activity_ablum_gird = 2131427396;
    public static final int layout_activity_anim = 2131427397;
    public static final int layout_activity_chat_normal = 2131427399;
    public static final int layout_activity_cropper = 2131427401;
    public static final int layout_activity_httpdemolist = 2131427405;
    public static final int layout_activity_okhttpdemo = 2131427409;
    public static final int layout_activity_pdfs = 2131427412;
    public static final int layout_activity_viewshow = 2131427419;
    public static final int layout_activity_websocket = 2131427421;
    public static final int layout_fragment_item = 2131427430;
    public static final int layout_fragment_video_view = 2131427446;
    public static final int notification_action = 2131427496;
    public static final int notification_action_tombstone = 2131427497;
    public static final int notification_media_action = 2131427498;
    public static final int notification_media_cancel_action = 2131427499;
    public static final int notification_template_big_media = 2131427500;
    public static final int notification_template_big_media_custom = 2131427501;
    public static final int notification_template_big_media_narrow = 2131427502;
    public static final int notification_template_big_media_narrow_custom = 2131427503;
    public static final int notification_template_custom_big = 2131427504;
    public static final int notification_template_icon_group = 2131427505;
    public static final int notification_template_lines_media = 2131427506;
    public static final int notification_template_media = 2131427507;
    public static final int notification_template_media_custom = 2131427508;
    public static final int notification_template_part_chronometer = 2131427509;
    public static final int notification_template_part_time = 2131427510;
    public static final int popup_eraser_box = 2131427512;
    public static final int popup_eraser_box2 = 2131427513;
    public static final int popup_img_box = 2131427514;
    public static final int popup_pen_box = 2131427515;
    public static final int popup_pen_box2 = 2131427516;
    public static final int popup_pen_box3 = 2131427517;
    public static final int popup_shape_box = 2131427518;
    /**
     * popup_text_box and popup_txt_box are separate constants with adjacent values, 2131427519 and
     * 2131427520. The names differ by one letter, and each reference resolves to exactly the
     * spelling written.
     */
    public static final int popup_text_box = 2131427519;
    public static final int popup_txt_box = 2131427520;
    public static final int select_dialog_item_material = 2131427521;
    public static final int select_dialog_multichoice_material = 2131427522;
    public static final int select_dialog_singlechoice_material = 2131427523;
    public static final int support_simple_spinner_dropdown_item = 2131427526;
    public static final int view_edit_canclean = 2131427527;
    public static final int view_edit_canclean_pwd = 2131427528;
    public static final int view_img_gallery = 2131427529;
    public static final int view_popup_cen = 2131427531;
    public static final int view_popup_cen_with_progress = 2131427532;
    public static final int view_popup_top = 2131427549;
    /**
     * The largest value here, 2131427556, is still 16056091 below Integer.MAX_VALUE (2147483647),
     * so every entry fits in a signed int without wrapping negative.
     */
    public static final int view_rotate = 2131427556;
}
