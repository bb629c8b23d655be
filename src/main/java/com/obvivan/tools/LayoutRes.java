/*
 * Holds int constants for layout resources as static fields of a final class, one literal per
 * name. Unlike IdRes, none of them is an alias of R. The values rise with the names in
 * alphabetical order. Nothing here reads or checks them, so a layout is found by one of these
 * constants only when the number matches the resource it names.
 */
package com.obvivan.tools;

public final class LayoutRes {
    /**
     * activity_main is a fixed literal here, even though IdRes takes the ids of that layout's
     * buttons from R.id.
     */
    public static final int activity_main = 2131427357;
    public static final int base_frame_dialog_img_choise = 2131427360;
    public static final int base_frame_dialog_normal = 2131427361;
    public static final int base_frame_dialog_normal_big = 2131427363;
    public static final int base_frame_dialog_vertical_choise = 2131427365;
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
    /**
     * The fifteen notification_ layouts take consecutive numbers, from 2131427496 for
     * notification_action to 2131427510 for notification_template_part_time.
     */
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
    /**
     * The view_ layouts are spread out: 2131427527, 2131427528, 2131427529, then 2131427531 and
     * 2131427532, then 2131427549 and 2131427556. A value can't be inferred from the previous one.
     */
    public static final int view_edit_canclean = 2131427527;
    public static final int view_edit_canclean_pwd = 2131427528;
    public static final int view_img_gallery = 2131427529;
    public static final int view_popup_cen = 2131427531;
    public static final int view_popup_cen_with_progress = 2131427532;
    public static final int view_popup_top = 2131427549;
    public static final int view_rotate = 2131427556;
}
