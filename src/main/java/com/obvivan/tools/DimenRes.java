/*
 * Fixed int IDs of dimension resources, read in place of sizes written into code. Being
 * compile-time constants, the values are copied into each class that reads them, so an edit here
 * needs those classes rebuilt too. Each value must match the ID that the resource table gives the
 * same name, or a lookup returns another size or fails. Values rise in the same order as the
 * names, but not one step at a time: dp_one jumps from 0x7f070066 to 0x7f07008f.
 */
package com.obvivan.tools;

/** dimens */
public final class DimenRes {

	public final static int btn_size_80 = 0x7f07004f;

	public final static int compat_button_inset_horizontal_material = 0x7f07005b;

	public final static int compat_button_inset_vertical_material = 0x7f07005c;

	public final static int compat_button_padding_horizontal_material = 0x7f07005d;

	public final static int compat_button_padding_vertical_material = 0x7f07005e;

	public final static int compat_control_corner_material = 0x7f07005f;

	/**
	 * The six crop_* entries take consecutive IDs 0x7f070061 to 0x7f070066, so no unused value
	 * lies between them.
	 */
	public final static int crop_border_thickness = 0x7f070061;

	public final static int crop_corner_length = 0x7f070062;

	public final static int crop_corner_thickness = 0x7f070063;

	public final static int crop_guideline_thickness = 0x7f070064;

	public final static int crop_snap_radius = 0x7f070065;

	public final static int crop_target_radius = 0x7f070066;

	public final static int dp_one = 0x7f07008f;

	/**
	 * Fifteen consecutive IDs run from here to 0x7f07025d. A new constant given a value in this
	 * run would duplicate a neighbour, and both names would then reach the same dimension.
	 */
	public final static int notification_action_icon_size = 0x7f07024f;

	public final static int notification_action_text_size = 0x7f070250;

	public final static int notification_big_circle_margin = 0x7f070251;

	public final static int notification_content_margin_start = 0x7f070252;

	public final static int notification_large_icon_height = 0x7f070253;

	public final static int notification_large_icon_width = 0x7f070254;

	public final static int notification_main_column_padding_top = 0x7f070255;

	public final static int notification_media_narrow_margin = 0x7f070256;

	public final static int notification_right_icon_size = 0x7f070257;

	public final static int notification_right_side_padding_top = 0x7f070258;

	public final static int notification_small_icon_background_padding = 0x7f070259;

	public final static int notification_small_icon_size_as_large = 0x7f07025a;

	public final static int notification_subtext_size = 0x7f07025b;

	public final static int notification_top_pad = 0x7f07025c;

	public final static int notification_top_pad_large_text = 0x7f07025d;

	public final static int txt_size_18 = 0x7f07026d;

	public final static int video_padding_10 = 0x7f07026f;

	public final static int video_padding_5 = 0x7f070270;

	public final static int video_play_btn_size = 0x7f070271;

	public final static int video_small_txt = 0x7f070272;

	public final static int video_title_height = 0x7f070275;

	public final static int video_title_txt = 0x7f070276;

	public final static int voice_play_img_size = 0x7f070277;

	/**
	 * The last six entries, vpc_height to vpt_width, run without gaps from 0x7f07027c to
	 * 0x7f070281.
	 */
	public final static int vpc_height = 0x7f07027c;

	public final static int vpc_width = 0x7f07027d;

	public final static int vpt_height = 0x7f07027e;

	public final static int vpt_img_size = 0x7f07027f;

	public final static int vpt_txt_size = 0x7f070280;

	public final static int vpt_width = 0x7f070281;
}
