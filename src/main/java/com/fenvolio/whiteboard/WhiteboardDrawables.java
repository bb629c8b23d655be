/*
 * Holds integer identifiers as named static constants, with no methods and no per-instance state.
 * Most fields get their value from an initializer on their own declaration, which makes each a
 * compile-time constant that is copied into the code of whoever reads it. Thirty-eight fields are
 * blank finals instead, filled by the single static block at the end, so their values are fetched
 * from this class at run time once it has been initialized. Nothing in the class writes or checks
 * any field after initialization.
 */
package com.fenvolio.whiteboard;

/**
 * The class is final and declares no constructor, so Java supplies an implicit public no-argument
 * one. An instance carries nothing, and every member is reached through the class name. Fields are
 * declared in no sorted order, so a value is found by name, not by position.
 */
public final class WhiteboardDrawables {

    /**
     * A static final int with a constant initializer is a constant variable. javac copies
     * 2131231072 into each class that reads crop__divider, so a change here reaches a caller only
     * after that caller is recompiled, and the field can serve as a switch case label. The crop__
     * fields across the class hold the consecutive values 2131231072 to 2131231077, rising in the
     * alphabetical order of their suffixes: divider, ic_cancel, ic_done, selectable_background,
     * texture, tile.
     */
    public final static int crop__divider = 2131231072;

    /**
     * Declaration order does not follow the values. This field holds 2131230789 and the next one
     * jumps to 2131231303, so adding or moving a declaration never shifts another constant's
     * value.
     */
    public final static int abc_seekbar_track_material = 2131230789;
    public final static int notification_bg_normal = 2131231303;
    public final static int abc_spinner_mtrl_am_alpha = 2131230790;
    public final static int abc_ratingbar_small_material = 2131230781;
    public final static int abc_control_background_material = 2131230742;
    public final static int abc_ic_star_black_36dp = 2131230758;
    public final static int navigation_empty_icon = 2131231285;
    public final static int abc_seekbar_tick_mark_material = 2131230788;

    /**
     * Among the notification_ fields, values run from 2131231298 here to 2131231308 for
     * notification_tile_bg, in the alphabetical order of the names.
     * notify_panel_notification_icon_bg continues the run at 2131231309.
     */
    public final static int notification_action_background = 2131231298;
    public final static int fab_add_default = 2131231103;
    public final static int abc_ic_star_half_black_16dp = 2131230760;
    public final static int abc_ic_commit_search_api_mtrl_alpha = 2131230748;
    public final static int abc_ic_go_search_api_material = 2131230749;
    public final static int whiteboard_bg_pop = 2131231477;
    public final static int abc_text_select_handle_right_mtrl_light = 2131230802;
    public final static int abc_list_selector_holo_dark = 2131230775;
    /**
     * Blank final with no initializer here; the static block sets it to 2131231068. Because it is
     * not a constant variable, readers in other classes load it from this class at run time, which
     * triggers this class's initialization first. It also cannot appear as a switch case label.
     */
    public final static int courseware_toolbar_color_select;
    /**
     * The pageforward trio sits on three consecutive values: default 2131231499, disabled
     * 2131231500 and pressed 2131231501. The pagebacked default and pressed pair just below uses
     * 2131231497 and 2131231498.
     */
    public final static int whiteboard_btn_pageforward_pressed = 2131231501;
    public final static int abc_ic_search_api_material = 2131230756;
    public final static int abc_tab_indicator_mtrl_alpha = 2131230795;
    public final static int abc_item_background_holo_dark = 2131230764;
    public final static int content_float_btn_photo_press = 2131231040;
    public final static int abc_menu_hardkey_panel_mtrl_mult = 2131230777;
    public final static int abc_list_pressed_holo_dark = 2131230769;
    /**
     * Declared before its _000 sibling on the next line, yet its value is one higher: _000 holds
     * 2131230735 and _015 holds 2131230736.
     */
    public final static int abc_btn_radio_to_on_mtrl_015 = 2131230736;
    public final static int abc_btn_radio_to_on_mtrl_000 = 2131230735;
    public final static int abc_text_cursor_material = 2131230796;
    public final static int whiteboard_image_delete_default = 2131231542;
    public final static int wb_btn_selector_gray = 2131231448;
    public final static int abc_ratingbar_indicator_material = 2131230779;
    public final static int abc_tab_indicator_material = 2131230794;
    public final static int crop__texture = 2131231076;
    public final static int abc_scrubber_control_off_mtrl_alpha = 2131230782;
    public final static int abc_list_selector_disabled_holo_dark = 2131230773;
    public final static int abc_textfield_default_mtrl_alpha = 2131230804;
    public final static int fab_manage_default = 2131231107;
    public final static int abc_ic_arrow_drop_right_black_24dp = 2131230746;
    public final static int abc_popup_background_mtrl_mult = 2131230778;
    /**
     * Blank final that the static block sets to 2131231518; the matching _pressed field two
     * declarations down gets 2131231519 there.
     */
    public final static int whiteboard_btn_word_default;
    public final static int abc_scrubber_track_mtrl_alpha = 2131230786;
    public final static int whiteboard_btn_word_pressed;
    public final static int whiteboard_circle_pressed;
    public final static int abc_cab_background_top_material = 2131230740;
    public final static int abc_ab_share_pack_mtrl_alpha = 2131230726;
    public final static int abc_btn_default_mtrl_shape = 2131230733;
    public final static int whiteboard_vector_pressed = 2131231554;
    public final static int wb_btn_selector_save = 2131231456;
    public final static int vp_seek_thumb = 2131231440;
    public final static int whiteboard_btn_recovery_pressed = 2131231509;
    public final static int abc_ratingbar_material = 2131230780;
    public final static int abc_spinner_textfield_background_material = 2131230791;
    public final static int whiteboard_btn_empty_default = 2131231484;
    public final static int abc_btn_check_to_on_mtrl_015 = 2131230731;
    public final static int fab_close_default = 2131231105;
    public final static int abc_item_background_holo_light = 2131230765;
    public final static int wb_seek_progress = 2131231469;
    /**
     * Blank final assigned 2131231451 in the static block. That places it between
     * wb_btn_selector_imgdel at 2131231450 and wb_btn_selector_push at 2131231452, even though the
     * three are declared far apart.
     */
    public final static int wb_btn_selector_pause;
    public final static int abc_scrubber_primary_mtrl_alpha = 2131230785;
    /**
     * The _000 and _005 variants hold adjacent values, 2131230783 and 2131230784.
     */
    public final static int abc_scrubber_control_to_pressed_mtrl_000 = 2131230783;
    public final static int abc_scrubber_control_to_pressed_mtrl_005 = 2131230784;
    public final static int abc_textfield_search_activated_mtrl_alpha = 2131230805;
    public final static int abc_textfield_activated_mtrl_alpha = 2131230803;
    public final static int abc_btn_switch_to_on_mtrl_00001 = 2131230737;
    public final static int abc_btn_switch_to_on_mtrl_00012 = 2131230738;
    public final static int notification_bg_low_pressed = 2131231302;
    public final static int whiteboard_btn_whiteboard_btn_pagebacked_disabled = 2131231517;
    public final static int abc_list_divider_mtrl_alpha = 2131230766;
    public final static int whiteboard_btn_pause_pressed = 2131231503;
    public final static int abc_list_focused_holo = 2131230767;
    public final static int whiteboard_btn_save_pressed = 2131231513;
    public final static int whiteboard_btn_back_default = 2131231480;
    public final static int crop__tile = 2131231077;
    public final static int abc_text_select_handle_left_mtrl_dark = 2131230797;
    public final static int abc_text_select_handle_middle_mtrl_dark = 2131230799;
    public final static int abc_text_select_handle_middle_mtrl_light = 2131230800;
    public final static int abc_ic_ab_back_material = 2131230745;
    public final static int content_float_btn_take_photo_default = 2131231041;
    /**
     * Blank final whose value, 2131230846, is the smallest one assigned in the static block. It is
     * one below br_blue_line_dash at 2131230847.
     */
    public final static int board_bg_property;
    public final static int abc_dialog_material_background = 2131230743;
    public final static int whiteboard_btn_select = 2131231514;
    public final static int wb_btn_selector_record_stop = 2131231454;
    public final static int btn_selector_camera = 2131230936;
    public final static int sidebar = 2131231362;
    public final static int abc_btn_colored_material = 2131230732;
    public final static int abc_list_selector_background_transition_holo_light = 2131230772;
    public final static int abc_text_select_handle_left_mtrl_light = 2131230798;
    public final static int wb_btn_selector_redo = 2131231455;
    public final static int tooltip_frame_dark = 2131231423;
    public final static int whiteboard_btn_pagebacked_default = 2131231497;
    public final static int notification_tile_bg = 2131231308;
    public final static int abc_btn_radio_material = 2131230734;
    public final static int abc_textfield_search_default_mtrl_alpha = 2131230806;
    public final static int whiteboard_btn_insert_default = 2131231493;
    public final static int wb_btn_selector_clear = 2131231447;
    public final static int abc_ic_menu_cut_mtrl_alpha = 2131230751;
    public final static int abc_list_longpressed_holo = 2131230768;
    public final static int progressbar = 2131231321;
    /**
     * The design_ fields take the consecutive values 2131231078 to 2131231083. They run from
     * design_bottom_navigation_item_background up to design_snackbar_background in alphabetical
     * order.
     */
    public final static int design_fab_background = 2131231079;
    /**
     * The fab_ group runs from 2131231103 to 2131231107 in alphabetical order: add_default,
     * addboard_default, close_default, lock_default, manage_default.
     */
    public final static int fab_addboard_default = 2131231104;
    public final static int wb_btn_selector_push = 2131231452;
    public final static int whiteboard_bg_pop2 = 2131231478;
    public final static int crop__selectable_background = 2131231075;
    public final static int abc_seekbar_thumb_material = 2131230787;
    public final static int abc_switch_thumb_material = 2131230792;
    public final static int notification_icon_background = 2131231305;
    public final static int abc_ic_clear_material = 2131230747;
    public final static int wb_btn_back_pressed = 2131231443;
    public final static int abc_cab_background_top_mtrl_alpha = 2131230741;
    public final static int abc_list_selector_disabled_holo_light = 2131230774;
    public final static int whiteboard_btn_folder_default = 2131231491;
    public final static int design_password_eye = 2131231082;
    public final static int whiteboard_btn_push_default = 2131231504;
    public final static int whiteboard_btn_pageforward_default = 2131231499;
    public final static int whiteboard_btn_folder_pressed = 2131231492;
    public final static int abc_ic_menu_share_mtrl_alpha = 2131230755;
    public final static int whiteboard_btn_mover_default;
    public final static int whiteboard_btn_insert_pressed = 2131231494;
    public final static int whiteboard_btn_empty_pressed = 2131231485;
    public final static int abc_list_pressed_holo_light = 2131230770;
    public final static int pop_icon_audio = 2131231313;
    public final static int whiteboard_icon_pop_camera = 2131231538;
    public final static int abc_btn_check_material = 2131230729;
    public final static int wb_btn_selector_arrow_left = 2131231444;
    public final static int whiteboard_btn_pagebacked_pressed = 2131231498;
    public final static int wb_btn_selector_img = 2131231449;
    public final static int abc_list_selector_holo_light = 2131230776;
    public final static int abc_ic_menu_selectall_mtrl_alpha = 2131230754;
    public final static int whiteboard_icon_pop_album = 2131231537;
    public final static int abc_list_selector_background_transition_holo_dark = 2131230771;
    public final static int whiteboard_btn_back_pressed = 2131231481;
    public final static int abc_textfield_search_material = 2131230807;
    public final static int whiteboard_btn_recovery_default = 2131231508;
    public final static int btn_selector_deep = 2131230939;
    public final static int tooltip_frame_light = 2131231424;
    public final static int abc_ic_star_half_black_48dp = 2131230762;
    public final static int whiteboard_diamond_pressed = 2131231523;
    public final static int abc_ic_star_black_16dp = 2131230757;
    /**
     * One above avd_hide_password, which holds 2131230832.
     */
    public final static int avd_show_password = 2131230833;
    public final static int abc_ic_menu_overflow_material = 2131230752;
    public final static int whiteboard_btn_pageforward_disabled = 2131231500;
    public final static int btn_selector_normal = 2131230954;
    public final static int abc_text_select_handle_right_mtrl_dark = 2131230801;
    public final static int design_snackbar_background = 2131231083;
    public final static int whiteboard_btn_brushes_pressed;
    public final static int abc_ic_menu_paste_mtrl_am_alpha = 2131230753;
    public final static int abc_btn_check_to_on_mtrl_000 = 2131230730;
    public final static int wb_btn_selector_arrow_right = 2131231445;
    public final static int avd_hide_password = 2131230832;
    /**
     * Blank final, and all eight eraser_btn_ fields are assigned in the static block. default_10
     * to default_70 get 2131231095 to 2131231098, and pressed_10 to pressed_70 get 2131231099 to
     * 2131231102. The value steps by one per suffix while the suffix itself steps by 20, so
     * pressed_50 is 2131231099 + 2 = 2131231101.
     */
    public final static int eraser_btn_pressed_50;
    public final static int abc_ic_star_black_48dp = 2131230759;
    public final static int whiteboard_btn_eraser_default;
    public final static int whiteboard_rectangle_pressed;
    public final static int design_ic_visibility = 2131231080;
    public final static int crop__ic_cancel = 2131231073;
    public final static int vp_seek_style = 2131231439;
    public final static int whiteboard_segment_default;
    public final static int eraser_btn_pressed_10;
    public final static int anim_wb_loading = 2131230823;
    public final static int whiteboard_ellipse_default;
    public final static int notification_template_icon_bg = 2131231306;
    public final static int abc_ic_menu_copy_mtrl_am_alpha = 2131230750;
    public final static int design_ic_visibility_off = 2131231081;
    public final static int content_float_btn_take_photo_press = 2131231042;
    public final static int wb_btn_selector_record;
    public final static int whiteboard_rectangle_default;
    public final static int wb_btn_back_default = 2131231442;
    public final static int whiteboard_triangle_pressed;
    public final static int notification_template_icon_low_bg = 2131231307;
    /**
     * The ten wb_loading_image fields hold 2131231459 for image01 up to 2131231468 for image10,
     * one per step, though they are declared out of sequence. image07 here is 2131231459 + 6 =
     * 2131231465.
     */
    public final static int wb_loading_image07 = 2131231465;
    public final static int notify_panel_notification_icon_bg = 2131231309;
    public final static int abc_cab_background_internal_bg = 2131230739;
    public final static int fab_lock_default = 2131231106;
    public final static int notification_bg_low = 2131231300;
    public final static int abc_edit_text_material = 2131230744;
    public final static int btn_selector_album = 2131230920;
    public final static int whiteboard_vector_default = 2131231553;
    public final static int wb_loading_image01 = 2131231459;
    public final static int eraser_btn_default_30;
    public final static int whiteboard_ellipse_pressed;
    public final static int eraser_btn_pressed_70;
    public final static int whiteboard_hexagon_default;
    public final static int abc_ic_star_half_black_36dp = 2131230761;
    public final static int whiteboard_hexagon_pressed;
    public final static int br_gray_r6 = 2131230860;
    /**
     * The c2ua_ values span 2131230975 to 2131230986. This pb_br_2 is 2131230981, between pb_br_1
     * at 2131230980 and pb_br_3 at 2131230982, and c_ic_launcher follows the group at 2131230987.
     */
    public final static int c2ua_video_pb_br_2 = 2131230981;
    public final static int wb_btn_selector_undo = 2131231458;
    public final static int br_record_round = 2131230871;
    public final static int whiteboard_icon_pop_color_pressed;
    public final static int wb_loading_image06 = 2131231464;
    public final static int eraser_btn_pressed_30;
    public final static int c2ua_view_loading_rotate = 2131230986;
    public final static int whiteboard_segment_pressed;
    public final static int wb_loading_image08 = 2131231466;
    public final static int c2ua_video_btn_pause = 2131230978;
    public final static int whiteboard_btn_finish_pressed = 2131231490;
    public final static int whiteboard_btn_save_default = 2131231512;
    public final static int btn_selector_deep_b = 2131230940;
    public final static int br_line_blue = 2131230864;
    public final static int whiteboard_diamond_default = 2131231522;
    public final static int design_bottom_navigation_item_background = 2131231078;
    public final static int whiteboard_btn_push_pressed = 2131231505;
    public final static int wb_loading_image09 = 2131231467;
    public final static int c2ua_br_imgloading = 2131230976;
    public final static int c2ua_view_edit_clean = 2131230985;
    public final static int wb_loading_image04 = 2131231462;

    /**
     * Blank final given 2131231487 by the static block; its _default partner gets 2131231486.
     */
    public final static int whiteboard_btn_eraser_pressed;

    public final static int c_ic_launcher = 2131230987;
    /**
     * Blank final set to 2131231476, directly below the constant-initialized whiteboard_bg_pop,
     * whiteboard_bg_pop2 and whiteboard_bg_pop_arrow at 2131231477, 2131231478 and 2131231479.
     */
    public final static int whiteboard_bg;

    public final static int wb_loading_image05 = 2131231463;
    /**
     * Blank final set to 2131230847 in the static block. The other br_ fields hold constant values
     * from 2131230859 up to 2131230915.
     */
    public final static int br_blue_line_dash;
    public final static int br_white_r6_half_bottom_press = 2131230914;
    public final static int whiteboard_btn_mover_pressed;
    public final static int ic_launcher = 2131231167;
    public final static int wb_loading_image02 = 2131231460;

    public final static int br_white_r6_bottom_left_press = 2131230910;

    public final static int wb_btn_selector_shape = 2131231457;

    public final static int c2ua_video_pb_br_3 = 2131230982;
    public final static int whiteboard_btn_finish_disabled = 2131231489;
    public final static int eraser_btn_default_10;
    public final static int c2ua_br_btn_back_pic = 2131230975;
    public final static int wb_loading_image10 = 2131231468;
    public final static int c2ua_video_pb_btn_1 = 2131230983;
    public final static int c2ua_video_pb_btn_2 = 2131230984;
    public final static int whiteboard_btn_brushes_default;
    public final static int wb_loading_image03 = 2131231461;
    public final static int c2ua_video_btn_sound = 2131230979;
    /**
     * switch_on and switch_off are both blank finals. The static block gives switch_off 2131231388
     * and switch_on 2131231389, the reverse of their declaration order here.
     */
    public final static int switch_on;
    public final static int c2ua_video_pb_br_1 = 2131230980;
    public final static int eraser_btn_default_70;
    public final static int wb_btn_selector_back = 2131231446;
    public final static int c2ua_video_back_icon = 2131230977;
    public final static int br_white_r10 = 2131230906;
    /**
     * btn_selector_deep holds 2131230939, and its _b, _b_left and _b_right forms take the next
     * three values, up to 2131230942.
     */
    public final static int btn_selector_deep_b_left = 2131230941;
    public final static int br_white_r6_bottom_left = 2131230909;
    /**
     * br_white_r6 at 2131230908 is followed by its bottom_left, bottom_left_press, bottom_right,
     * bottom_right_press, half_bottom, half_bottom_press and half_top variants at 2131230909 to
     * 2131230915.
     */
    public final static int br_white_r6 = 2131230908;
    public final static int btn_selector_deep_b_right = 2131230942;
    public final static int br_white_r6_bottom_right = 2131230911;
    public final static int content_float_btn_photo_default = 2131231039;
    public final static int switch_off;
    public final static int br_white_r6_half_top = 2131230915;
    public final static int wb_btn_selector_imgdel;

    /**
     * Together with abc_ab_share_pack_mtrl_alpha, this field opens the abc_ series at 2131230726
     * and 2131230727. The series is numbered in the alphabetical order of the names and ends with
     * abc_vector_test at 2131230808.
     */
    public final static int abc_action_bar_item_background_material = 2131230727;
    public final static int abc_btn_borderless_material = 2131230728;
    public final static int abc_ic_voice_search_api_material = 2131230763;
    public final static int abc_switch_track_mtrl_alpha = 2131230793;
    public final static int abc_vector_test = 2131230808;
    public final static int br_color_r6_gray = 2131230859;
    public final static int br_white_r6_bottom_right_press = 2131230912;
    public final static int br_white_r6_half_bottom = 2131230913;
    public final static int btn_selector_white_to_gray = 2131230971;
    public final static int crop__ic_done = 2131231074;
    public final static int eraser_btn_default_50;
    public final static int notification_bg = 2131231299;
    public final static int notification_bg_low_normal = 2131231301;
    public final static int notification_bg_normal_pressed = 2131231304;
    public final static int whiteboard_bg_pop_arrow = 2131231479;
    public final static int whiteboard_btn_finish_default = 2131231488;
    public final static int whiteboard_btn_pause_default = 2131231502;
    public final static int whiteboard_btn_record_default = 2131231506;
    public final static int whiteboard_btn_record_pressed = 2131231507;
    /**
     * Blank final given 2131231520 by the static block. With its _pressed form at 2131231521, it
     * comes just before the constant-initialized whiteboard_diamond pair at 2131231522 and
     * 2131231523.
     */
    public final static int whiteboard_circle_default;
    public final static int whiteboard_image_delete_pressed = 2131231543;
    /**
     * Last declaration, a blank final that the static block sets to 2131231551. With
     * triangle_pressed at 2131231552, whiteboard_vector_default and whiteboard_vector_pressed
     * continue the run at 2131231553 and 2131231554.
     */
    public final static int whiteboard_triangle_default;

    static {
        // The static block runs once, when the JVM initializes the class, and the
        // constant-initialized fields already hold their values by then. The JVM's initialization
        // locking means any thread reading a blank final from outside sees the value set here.
        // Java requires each blank final above to be assigned exactly once in this block, so a new
        // blank final without a line here, or a second assignment, fails to compile. The
        // assignments are sorted by name and none reads another field, so their order does not
        // matter.
        board_bg_property = 2131230846;
        br_blue_line_dash = 2131230847;
        courseware_toolbar_color_select = 2131231068;
        // The eraser default values rise by one per size suffix: 10, 30, 50 and 70 map to
        // 2131231095 through 2131231098.
        eraser_btn_default_10 = 2131231095;
        eraser_btn_default_30 = 2131231096;
        eraser_btn_default_50 = 2131231097;
        eraser_btn_default_70 = 2131231098;
        // The pressed set continues directly after the defaults, from 2131231099 to 2131231102 in
        // the same suffix order.
        eraser_btn_pressed_10 = 2131231099;
        eraser_btn_pressed_30 = 2131231100;
        eraser_btn_pressed_50 = 2131231101;
        eraser_btn_pressed_70 = 2131231102;
        // Alphabetical order puts switch_off first, and it also gets the lower value.
        switch_off = 2131231388;
        switch_on = 2131231389;
        // These three wb_btn_selector values sit at 2131231450, 2131231451 and 2131231453. The
        // value 2131231452 between them belongs to wb_btn_selector_push, which has a constant
        // initializer instead.
        wb_btn_selector_imgdel = 2131231450;
        wb_btn_selector_pause = 2131231451;
        wb_btn_selector_record = 2131231453;
        whiteboard_bg = 2131231476;
        // Each _default here is exactly one below its _pressed partner: brushes 2131231482 and
        // 2131231483, eraser 2131231486 and 2131231487, mover 2131231495 and 2131231496, word
        // 2131231518 and 2131231519. The gaps between pairs belong to constant-initialized fields
        // such as whiteboard_btn_empty_default at 2131231484.
        whiteboard_btn_brushes_default = 2131231482;
        whiteboard_btn_brushes_pressed = 2131231483;
        whiteboard_btn_eraser_default = 2131231486;
        whiteboard_btn_eraser_pressed = 2131231487;
        whiteboard_btn_mover_default = 2131231495;
        whiteboard_btn_mover_pressed = 2131231496;
        whiteboard_btn_word_default = 2131231518;
        whiteboard_btn_word_pressed = 2131231519;
        // The shape pairs follow the same default-then-pressed pattern. Circle ends at 2131231521
        // and ellipse starts at 2131231524, because the diamond pair takes the two values between
        // them.
        whiteboard_circle_default = 2131231520;
        whiteboard_circle_pressed = 2131231521;
        whiteboard_ellipse_default = 2131231524;
        whiteboard_ellipse_pressed = 2131231525;
        whiteboard_hexagon_default = 2131231526;
        whiteboard_hexagon_pressed = 2131231527;
        whiteboard_icon_pop_color_pressed = 2131231539;
        // The rectangle, segment and triangle pairs run unbroken from 2131231547 to 2131231552.
        whiteboard_rectangle_default = 2131231547;
        whiteboard_rectangle_pressed = 2131231548;
        whiteboard_segment_default = 2131231549;
        whiteboard_segment_pressed = 2131231550;
        whiteboard_triangle_default = 2131231551;
        // Final assignment; once it completes, class initialization ends. Code running earlier
        // during initialization could see 0 in these fields, but no field initializer in this
        // class reads them, so readers outside the class get the values above.
        whiteboard_triangle_pressed = 2131231552;
    }
}
