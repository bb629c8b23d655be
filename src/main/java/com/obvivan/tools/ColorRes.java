/*
 * Fixed int IDs of color resources, one constant per name. As static final primitives they are
 * compile-time constants, so the compiler copies each value into every class that reads it, and a
 * changed value takes effect only once those classes are rebuilt. Each value must equal the ID
 * that the resource table gives that name, or a lookup gets another color or fails.
 */
package com.obvivan.tools;

/** colors */
public final class ColorRes {

	/**
	 * Values rise in the same order as the names, from 0x7f060025 to 0x7f060106, with gaps such as
	 * 0x7f06002b to 0x7f060032.
	 */
	public final static int black_t45 = 0x7f060025;

	public final static int black_tp_20 = 0x7f060026;

	public final static int black_tp_35a = 0x7f060027;

	public final static int black_tp_90 = 0x7f060028;

	public final static int black_translucent = 0x7f060029;

	public final static int blue_5f = 0x7f06002a;

	public final static int border = 0x7f06002b;

	public final static int btn_pressed = 0x7f060032;

	public final static int corner = 0x7f060076;

	public final static int divider_normal = 0x7f06008a;

	public final static int gray_9b = 0x7f0600a5;

	public final static int guideline = 0x7f0600a6;

	public final static int notification_action_color_filter = 0x7f0600c6;

	public final static int notification_icon_bg_color = 0x7f0600c7;

	public final static int notification_material_background_media_default_color = 0x7f0600c8;

	public final static int primary_text_default_material_dark = 0x7f0600d1;

	public final static int ripple_material_light = 0x7f0600da;

	public final static int secondary_text_default_material_dark = 0x7f0600db;

	public final static int secondary_text_default_material_light = 0x7f0600dc;

	public final static int surrounding_area = 0x7f0600e4;

	public final static int white_translucent = 0x7f060106;
}
