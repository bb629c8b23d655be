/*
 * Holds int constants for string resources as static fields of a final class, one literal per
 * name. They are listed in rising numeric order, which matches the alphabetical order of the
 * names. The class carries only the numbers and no text. The text behind each number comes from
 * whatever resources hold that id, and nothing here checks that it exists.
 */
package com.obvivan.tools;

public final class StringRes {
    public static final int action_settings = 2131689501;
    public static final int already = 2131689503;
    /**
     * app_name is 2131689505 and app_x1 is 2131689510, so the four app_x values, 2131689510 to
     * 2131689513, follow a gap of four.
     */
    public static final int app_name = 2131689505;
    public static final int app_x1 = 2131689510;
    public static final int app_x2 = 2131689511;
    public static final int app_x3 = 2131689512;
    public static final int app_x4 = 2131689513;
    /**
     * The sixteen auth_ strings take consecutive numbers, from 2131689516 to 2131689531, in name
     * order.
     */
    public static final int auth_hint_disable_camera = 2131689516;
    public static final int auth_hint_disable_microphone = 2131689517;
    public static final int auth_info_camera = 2131689518;
    public static final int auth_info_install = 2131689519;
    public static final int auth_info_microphone = 2131689520;
    public static final int auth_info_null = 2131689521;
    public static final int auth_info_phone = 2131689522;
    public static final int auth_info_write = 2131689523;
    public static final int auth_is_disable = 2131689524;
    public static final int auth_is_no_open = 2131689525;
    public static final int auth_name_install = 2131689526;
    public static final int auth_name_null = 2131689527;
    public static final int auth_name_phone = 2131689528;
    public static final int auth_name_write = 2131689529;
    public static final int auth_need_open = 2131689530;
    public static final int auth_need_setting = 2131689531;
    public static final int btn_album_text_choice = 2131689533;
    public static final int btn_chat_friend = 2131689534;
    public static final int btn_chat_group = 2131689535;
    public static final int btn_enter = 2131689536;
    /**
     * btn_go is 2131689537 and btn_login is 2131689546. The gap means a string's id can't be
     * derived from its neighbours.
     */
    public static final int btn_go = 2131689537;
    public static final int btn_login = 2131689546;
    public static final int btn_loginout = 2131689547;
    public static final int choice_img_from_album = 2131689566;
    public static final int choice_img_from_camera = 2131689567;
    /**
     * des_key and des_key_in_launcher are plain int ids like every other field here; the fields
     * hold numbers, not the strings themselves.
     */
    public static final int des_key = 2131689578;
    public static final int des_key_in_launcher = 2131689579;
    public static final int dialog_choice_again = 2131689580;
    public static final int dialog_choice_n = 2131689581;
    public static final int dialog_choice_y = 2131689582;
    public static final int dialog_choice_y2 = 2131689583;
    public static final int error_file_empty = 2131689611;
    public static final int go_exit = 2131689635;
    public static final int go_open = 2131689636;
    public static final int go_open_error = 2131689637;
    public static final int go_setting = 2131689638;
    public static final int hello_world = 2131689639;
    public static final int hint_album_toast_max = 2131689640;
    public static final int hint_album_toast_one_max = 2131689641;
    public static final int hint_http_test_login = 2131689648;
    /**
     * The three package_ strings are consecutive, 2131689719 to 2131689721.
     */
    public static final int package_stulauncher = 2131689719;
    public static final int package_stulauncherlc = 2131689720;
    public static final int package_tchlauncher = 2131689721;
    public static final int should_open_instanll = 2131689750;
    public static final int status_bar_notification_info_overflow = 2131689751;
    /**
     * The tag_ ids spread widely, from tag_ablum at 2131689756 to tag_websocket at 2131690016,
     * with many values in between unused by this class.
     */
    public static final int tag_ablum = 2131689756;
    public static final int tag_anim = 2131689759;
    public static final int tag_chat = 2131689794;
    public static final int tag_crop = 2131689805;
    public static final int tag_http = 2131689832;
    public static final int tag_okhttp = 2131689900;
    public static final int tag_pdf = 2131689921;
    public static final int tag_redisson = 2131689938;
    public static final int tag_view = 2131690006;
    public static final int tag_want_down_wps = 2131690009;
    public static final int tag_websocket = 2131690016;
}
