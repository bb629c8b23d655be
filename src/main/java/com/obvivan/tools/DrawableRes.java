/*
 * Fixed int IDs of drawable resources, one constant per name. They are compile-time constants that
 * the compiler copies into each class reading them, so a changed value needs those classes
 * rebuilt. Each must equal the ID that the resource table gives the name, or a lookup loads
 * another drawable or fails. Values rise with the alphabetical order of names, from 0x7f08008b to
 * 0x7f0802d0, leaving gaps between some neighbours.
 */
package com.obvivan.tools;

/** drawables */
public final class DrawableRes {

	public final static int br_color_r6_gray = 0x7f08008b;

	public final static int br_gray_r6 = 0x7f08008c;

	public final static int br_white_r6 = 0x7f0800bc;

	/**
	 * Each _press name takes the ID just after its unsuffixed partner, for example 0x7f0800bd and
	 * then 0x7f0800be.
	 */
	public final static int br_white_r6_bottom_left = 0x7f0800bd;

	public final static int br_white_r6_bottom_left_press = 0x7f0800be;

	public final static int br_white_r6_bottom_right = 0x7f0800bf;

	public final static int br_white_r6_bottom_right_press = 0x7f0800c0;

	public final static int br_white_r6_half_bottom = 0x7f0800c1;

	public final static int br_white_r6_half_bottom_press = 0x7f0800c2;

	public final static int br_white_r6_half_top = 0x7f0800c3;

	public final static int btn_selector_album = 0x7f0800c8;

	/**
	 * 相机按钮背景
	 */
	public final static int btn_selector_camera = 0x7f0800d8;

	/**
	 * 深灰、白色背景
	 */
	public final static int btn_selector_deep = 0x7f0800db;

	/**
	 * 深灰、白色背景
	 */
	public final static int btn_selector_deep_b = 0x7f0800dc;

	/**
	 * 深灰、白色背景
	 */
	public final static int btn_selector_deep_b_left = 0x7f0800dd;

	/**
	 * 深灰、白色背景
	 */
	public final static int btn_selector_deep_b_right = 0x7f0800de;

	public final static int btn_selector_normal = 0x7f0800ea;

	/**
	 * 白色 到 浅灰背景
	 */
	public final static int btn_selector_white_to_gray = 0x7f0800fb;

	/**
	 * The twelve c2ua_ entries run without gaps from 0x7f0800ff to 0x7f08010a, and c_ic_launcher
	 * follows at 0x7f08010b because '2' sorts before '_'.
	 */
	public final static int c2ua_br_btn_back_pic = 0x7f0800ff;

	public final static int c2ua_br_imgloading = 0x7f080100;

	public final static int c2ua_video_back_icon = 0x7f080101;

	public final static int c2ua_video_btn_pause = 0x7f080102;

	public final static int c2ua_video_btn_sound = 0x7f080103;

	public final static int c2ua_video_pb_br_1 = 0x7f080104;

	public final static int c2ua_video_pb_br_2 = 0x7f080105;

	public final static int c2ua_video_pb_br_3 = 0x7f080106;

	public final static int c2ua_video_pb_btn_1 = 0x7f080107;

	public final static int c2ua_video_pb_btn_2 = 0x7f080108;

	public final static int c2ua_view_edit_clean = 0x7f080109;

	public final static int c2ua_view_loading_rotate = 0x7f08010a;

	public final static int c_ic_launcher = 0x7f08010b;

	public final static int content_float_btn_photo_default = 0x7f08013f;

	public final static int content_float_btn_photo_press = 0x7f080140;

	public final static int content_float_btn_take_photo_default = 0x7f080141;

	public final static int content_float_btn_take_photo_press = 0x7f080142;

	/**
	 * Twelve consecutive IDs, 0x7f080242 to 0x7f08024d, run through
	 * notify_panel_notification_icon_bg. Reusing a value from this run would make two names point
	 * at one drawable.
	 */
	public final static int notification_action_background = 0x7f080242;

	public final static int notification_bg = 0x7f080243;

	public final static int notification_bg_low = 0x7f080244;

	public final static int notification_bg_low_normal = 0x7f080245;

	public final static int notification_bg_low_pressed = 0x7f080246;

	public final static int notification_bg_normal = 0x7f080247;

	public final static int notification_bg_normal_pressed = 0x7f080248;

	public final static int notification_icon_background = 0x7f080249;

	public final static int notification_template_icon_bg = 0x7f08024a;

	public final static int notification_template_icon_low_bg = 0x7f08024b;

	public final static int notification_tile_bg = 0x7f08024c;

	public final static int notify_panel_notification_icon_bg = 0x7f08024d;

	public final static int pop_icon_audio = 0x7f080251;

	public final static int progressbar = 0x7f080259;

	/**
	 * The two vp_seek_ entries end the class at 0x7f0802cf and 0x7f0802d0.
	 */
	public final static int vp_seek_style = 0x7f0802cf;

	public final static int vp_seek_thumb = 0x7f0802d0;
}
