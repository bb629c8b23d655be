/*
 * Holds the int ids of the string resources this module uses, one public constant per string, and
 * the board code passes them to Toast.makeText, Resources.getString and NormalDialog builders,
 * which look each id up as a string resource. The class only holds constants and is never meant to
 * be instantiated. The values rise in declaration order, with gaps, and no two are equal. Fields
 * given a value in their declaration are compile-time constants and are copied into the classes
 * that use them. The fields assigned in the static block are not, so they are read from this class
 * when it is initialized.
 */
package com.fenvolio.whiteboard;

/**
 * 白板模块的字段
 */
public final class StringRes {
	/**
	 * The abc_ ids, down to abc_toolbar_collapse_description, follow one another with no gaps.
	 * Each one matters only if a caller passes it to a resource lookup.
	 */
	public static final int abc_action_bar_home_description = 2131689472;
	public static final int abc_action_bar_up_description = 2131689473;
	public static final int abc_action_menu_overflow_description = 2131689474;
	public static final int abc_action_mode_done = 2131689475;
	public static final int abc_activity_chooser_view_see_all = 2131689476;
	public static final int abc_activitychooserview_choose_application = 2131689477;
	public static final int abc_capital_off = 2131689478;
	public static final int abc_capital_on = 2131689479;
	public static final int abc_font_family_body_1_material = 2131689480;
	public static final int abc_font_family_body_2_material = 2131689481;
	public static final int abc_font_family_button_material = 2131689482;
	public static final int abc_font_family_caption_material = 2131689483;
	public static final int abc_font_family_display_1_material = 2131689484;
	public static final int abc_font_family_display_2_material = 2131689485;
	public static final int abc_font_family_display_3_material = 2131689486;
	public static final int abc_font_family_display_4_material = 2131689487;
	public static final int abc_font_family_headline_material = 2131689488;
	public static final int abc_font_family_menu_material = 2131689489;
	public static final int abc_font_family_subhead_material = 2131689490;
	public static final int abc_font_family_title_material = 2131689491;
	public static final int abc_search_hint = 2131689492;
	public static final int abc_searchview_description_clear = 2131689493;
	public static final int abc_searchview_description_query = 2131689494;
	public static final int abc_searchview_description_search = 2131689495;
	public static final int abc_searchview_description_submit = 2131689496;
	public static final int abc_searchview_description_voice = 2131689497;
	public static final int abc_shareactionprovider_share_with = 2131689498;
	public static final int abc_shareactionprovider_share_with_application = 2131689499;
	public static final int abc_toolbar_collapse_description = 2131689500;
	public static final int action_settings = 2131689501;
	/**
	 * A lookup with an id that matches no packaged string throws Resources.NotFoundException, so
	 * any change here has to stay in step with the packaged strings.
	 */
	public static final int already = 2131689503;
	public static final int app_name = 2131689505;
	public static final int app_x1 = 2131689510;
	public static final int app_x2 = 2131689511;
	public static final int app_x3 = 2131689512;
	public static final int app_x4 = 2131689513;
	public static final int appbar_scrolling_view_behavior = 2131689515;
	/**
	 * This is a blank final. Its value is set in the static block below, and any read before the
	 * class is initialized is not possible, because Java initializes the class first.
	 */
	public static final int auth_hint_disable_camera;
	public static final int auth_hint_disable_microphone;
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
	public static final int bottom_sheet_behavior = 2131689532;
	/**
	 * The btn_ ids have gaps between them, for example btn_go and btn_login, which are nine apart.
	 */
	public static final int btn_album_text_choice = 2131689533;
	public static final int btn_chat_friend = 2131689534;
	public static final int btn_chat_group = 2131689535;
	public static final int btn_enter = 2131689536;
	public static final int btn_go = 2131689537;
	public static final int btn_login = 2131689546;
	public static final int btn_loginout = 2131689547;
	public static final int character_counter_pattern = 2131689563;
	public static final int choice_img_from_album = 2131689566;
	public static final int choice_img_from_camera = 2131689567;
	public static final int crop__cancel = 2131689570;
	public static final int crop__done = 2131689571;
	public static final int crop__pick_error = 2131689572;
	public static final int crop__saving = 2131689573;
	public static final int crop__wait = 2131689574;
	public static final int des_key = 2131689578;
	public static final int des_key_in_launcher = 2131689579;
	/**
	 * dialog_choice_n and dialog_choice_y are assigned in the static block, while
	 * dialog_choice_again and dialog_choice_y2 are constants here. Taken together, the four ids
	 * form one run of consecutive numbers.
	 */
	public static final int dialog_choice_again = 2131689580;
	public static final int dialog_choice_n;
	public static final int dialog_choice_y;
	public static final int dialog_choice_y2 = 2131689583;
	public static final int dz_pen_not_connect;
	public static final int error_file_empty = 2131689611;
	public static final int go_exit = 2131689635;
	public static final int go_open = 2131689636;
	public static final int go_open_error = 2131689637;
	public static final int go_setting = 2131689638;
	public static final int hello_world = 2131689639;
	public static final int hint_album_toast_max = 2131689640;
	public static final int hint_album_toast_one_max = 2131689641;
	public static final int hint_http_test_login = 2131689648;
	public static final int label_permissions = 2131689674;
	public static final int package_stulauncher = 2131689719;
	public static final int package_stulauncherlc = 2131689720;
	public static final int package_tchlauncher = 2131689721;
	public static final int password_toggle_content_description = 2131689723;
	public static final int path_password_eye = 2131689724;
	public static final int path_password_eye_mask_strike_through = 2131689725;
	public static final int path_password_eye_mask_visible = 2131689726;
	public static final int path_password_strike_through = 2131689727;
	public static final int search_menu_title = 2131689747;
	public static final int should_open_instanll = 2131689750;
	public static final int status_bar_notification_info_overflow = 2131689751;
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
	/**
	 * ImageToolClickListener, RecordClickListener, SaveAlbumClickListener and the Show*Task
	 * dialogs use wb_cannot_save, wb_img_full, wb_save_in, wb_record_only_has_5m,
	 * wb_record_already_full and wb_record_already_out_time.
	 */
	public static final int wb_cannot_save;
	public static final int wb_del_clear;
	/**
	 * wb_del_img is the only wb_ id given a value in its declaration. It sits between wb_del_clear
	 * and wb_img_full, one apart from each.
	 */
	public static final int wb_del_img = 2131690065;
	public static final int wb_img_full;
	public static final int wb_num_full;
	public static final int wb_record_already_full;
	public static final int wb_record_already_out_time;
	public static final int wb_record_only_has_5m;
	public static final int wb_save_in;
	public static final int wb_tag_del;

	static {
		// Every static assignment below gives a value to one of the blank finals declared above.
		// Java requires each blank final to be assigned exactly once before initialization ends,
		// so dropping a line here causes a compile error.
		auth_hint_disable_camera = 2131689516;
		auth_hint_disable_microphone = 2131689517;
		dialog_choice_n = 2131689581;
		dialog_choice_y = 2131689582;
		dz_pen_not_connect = 2131689601;
		wb_cannot_save = 2131690063;
		wb_del_clear = 2131690064;
		wb_img_full = 2131690066;
		wb_num_full = 2131690070;
		wb_record_already_full = 2131690071;
		wb_record_already_out_time = 2131690072;
		wb_record_only_has_5m = 2131690073;
		wb_save_in = 2131690074;
		wb_tag_del = 2131690075;
	}
}
