/*
 * Lists named int constants so code can refer to each entry by name rather than by its number. As
 * in LayoutIds, each member is a public static final int with a literal value, so javac inlines it
 * into every class that reads it, and a changed value only takes effect in callers that are
 * recompiled. Names appear in character-code order, with uppercase before lowercase and underscore
 * before lowercase letters. The values rise strictly with the names and leave many gaps. All of
 * them lie between 2131296257 and 2131297236, a range that does not overlap LayoutIds, so no
 * constant here equals a layout constant.
 */
package com.fenvolio.whiteboard;

/**
 * Final, with no members other than these constants and no methods, so the class is read purely
 * through static access.
 */
public final class ViewIds {
    /**
     * Button_crop and CropImageView sort first only because uppercase letters have lower character
     * codes than lowercase ones. Their values, 2131296257 and 2131296259, are also the two
     * smallest here.
     */
    public static final int Button_crop = 2131296257;
    public static final int CropImageView = 2131296259;
    /**
     * action0 precedes action_bar because the digit '0' has a lower character code than '_'. The
     * action_ entries that follow run one apart, from 2131296268 to 2131296285, eighteen names in
     * all.
     */
    public static final int action0 = 2131296265;
    public static final int action_bar = 2131296268;
    public static final int action_bar_activity_content = 2131296269;
    public static final int action_bar_container = 2131296270;
    public static final int action_bar_root = 2131296271;
    public static final int action_bar_spinner = 2131296272;
    public static final int action_bar_subtitle = 2131296273;
    public static final int action_bar_title = 2131296274;
    public static final int action_container = 2131296275;
    public static final int action_context_bar = 2131296276;
    public static final int action_divider = 2131296277;
    public static final int action_image = 2131296278;
    public static final int action_menu_divider = 2131296279;
    public static final int action_menu_presenter = 2131296280;
    public static final int action_mode_bar = 2131296281;
    public static final int action_mode_bar_stub = 2131296282;
    public static final int action_mode_close_button = 2131296283;
    public static final int action_settings = 2131296284;
    public static final int action_text = 2131296285;
    public static final int actions = 2131296286;
    public static final int activity_chooser_view_content = 2131296287;
    public static final int add = 2131296288;
    public static final int af_img = 2131296290;
    public static final int af_name = 2131296291;
    public static final int alertTitle = 2131296294;
    public static final int always = 2131296299;
    public static final int anim_btn_add = 2131296304;
    public static final int anim_btn_del = 2131296305;
    public static final int anim_img = 2131296306;
    public static final int anim_viewgroup = 2131296307;
    public static final int aspectRatioX = 2131296323;
    public static final int aspectRatioXHeader = 2131296324;
    public static final int aspectRatioXSeek = 2131296325;
    public static final int aspectRatioY = 2131296326;
    public static final int aspectRatioYHeader = 2131296327;
    public static final int aspectRatioYSeek = 2131296328;
    public static final int async = 2131296329;
    public static final int auto = 2131296330;
    public static final int aws_viewgroup = 2131296331;
    public static final int back_bt = 2131296334;
    public static final int bgView = 2131296337;
    public static final int black = 2131296339;
    public static final int blocking = 2131296340;
    public static final int bottom = 2131296344;
    public static final int btn_back = 2131296349;
    public static final int btn_cancel = 2131296350;
    public static final int btn_choice = 2131296352;
    public static final int btn_circle = 2131296353;
    /**
     * btn_color_1 to btn_color_8 hold consecutive values 2131296355 to 2131296362, so btn_color_1
     * + 7 equals btn_color_8. 2131296354 is skipped just before this run, so the one-apart step
     * does not reach back to btn_circle.
     */
    public static final int btn_color_1 = 2131296355;
    public static final int btn_color_2 = 2131296356;
    public static final int btn_color_3 = 2131296357;
    public static final int btn_color_4 = 2131296358;
    public static final int btn_color_5 = 2131296359;
    public static final int btn_color_6 = 2131296360;
    public static final int btn_color_7 = 2131296361;
    public static final int btn_color_8 = 2131296362;
    public static final int btn_done = 2131296363;
    public static final int btn_ellipse = 2131296364;
    public static final int btn_hexagon = 2131296367;
    public static final int btn_http_test_login = 2131296368;
    public static final int btn_line = 2131296369;
    public static final int btn_login = 2131296370;
    public static final int btn_okhttp = 2131296371;
    public static final int btn_pause = 2131296372;
    public static final int btn_rectangle = 2131296374;
    /**
     * btn_size_1 through btn_size_4 take 2131296378 to 2131296381 one apart; btn_triangle then
     * jumps to 2131296383.
     */
    public static final int btn_size_1 = 2131296378;
    public static final int btn_size_2 = 2131296379;
    public static final int btn_size_3 = 2131296380;
    public static final int btn_size_4 = 2131296381;
    public static final int btn_triangle = 2131296383;
    /**
     * button1, button2 and button3 are consecutive, 2131296387 to 2131296389. buttonPanel and
     * buttonView_line continue the run at 2131296390 and 2131296391, since 'P' and 'V' sort after
     * the digits.
     */
    public static final int button1 = 2131296387;
    public static final int button2 = 2131296388;
    public static final int button3 = 2131296389;
    public static final int buttonPanel = 2131296390;
    public static final int buttonView_line = 2131296391;
    public static final int cancel_action = 2131296394;
    public static final int center = 2131296395;
    public static final int center_horizontal = 2131296396;
    public static final int center_vertical = 2131296397;
    public static final int changing = 2131296398;
    public static final int checkbox = 2131296400;
    public static final int chronometer = 2131296406;
    /**
     * The cn_ entries form one unbroken run from 2131296418 to 2131296429, twelve names one apart.
     */
    public static final int cn_btn_chat_friend = 2131296418;
    public static final int cn_btn_chat_group = 2131296419;
    public static final int cn_btn_enter = 2131296420;
    public static final int cn_btn_login = 2131296421;
    public static final int cn_btn_loginout = 2131296422;
    public static final int cn_edit = 2131296423;
    public static final int cn_edit_name = 2131296424;
    public static final int cn_edit_pwd = 2131296425;
    public static final int cn_txt_content = 2131296426;
    public static final int cn_txt_title = 2131296427;
    public static final int cn_view_loading = 2131296428;
    public static final int cn_view_login = 2131296429;
    public static final int container = 2131296438;
    public static final int content = 2131296439;
    public static final int contentPanel = 2131296441;
    public static final int coordinator = 2131296442;
    public static final int crop_image = 2131296448;
    public static final int croppedImageView = 2131296449;
    public static final int custom = 2131296450;
    public static final int customPanel = 2131296451;
    public static final int decor_content_parent = 2131296452;
    public static final int default_activity_button = 2131296453;
    public static final int design_bottom_sheet = 2131296454;
    /**
     * Shares its name with LayoutIds.design_menu_item_action_area but holds 2131296455 rather than
     * 2131427374. Which number a reference yields depends only on the class it is qualified with.
     */
    public static final int design_menu_item_action_area = 2131296455;
    /**
     * A separate constant one above the entry before it, at 2131296456. Its value is a literal of
     * its own, not computed from its neighbour.
     */
    public static final int design_menu_item_action_area_stub = 2131296456;
    public static final int design_menu_item_text = 2131296457;
    public static final int design_navigation_view = 2131296458;
    public static final int done_cancel_bar = 2131296471;
    public static final int dt_time = 2131296474;
    public static final int dz_pen_view = 2131296475;
    public static final int ecc2_edit_text = 2131296476;
    public static final int ecc_edit_text = 2131296477;
    public static final int ecc_view_del = 2131296478;
    public static final int edit_query = 2131296479;
    public static final int end = 2131296482;
    public static final int end_padder = 2131296483;
    public static final int expand_activities_button = 2131296491;
    public static final int expanded_menu = 2131296492;
    public static final int fill = 2131296493;
    public static final int fixed = 2131296497;
    public static final int fixedAspectRatio = 2131296498;
    public static final int fixedAspectRatioLayout = 2131296499;
    public static final int fixedAspectRatioToggle = 2131296500;
    public static final int forever = 2131296501;
    public static final int ghost_view = 2131296505;
    public static final int grid_ablum = 2131296507;
    public static final int hint = 2131296510;
    public static final int home = 2131296515;
    public static final int icon = 2131296519;
    public static final int icon_group = 2131296520;
    /**
     * The four ilu_ entries run one apart from 2131296553 to 2131296556, and image and imageView
     * continue straight on at 2131296557 and 2131296558.
     */
    public static final int ilu_glance_view = 2131296553;
    public static final int ilu_img_save = 2131296554;
    public static final int ilu_num_txt = 2131296555;
    public static final int ilu_view_pager = 2131296556;
    public static final int image = 2131296557;
    public static final int imageView = 2131296558;
    public static final int info = 2131296560;
    public static final int italic = 2131296567;
    public static final int item_touch_helper_previous_elevation = 2131296569;
    public static final int largeLabel = 2131296613;
    public static final int left = 2131296617;
    public static final int lfi_scroll_view = 2131296675;
    /**
     * line1, line2 and line3 are consecutive at 2131296806 to 2131296808. line_view sorts after
     * them but sits three higher, at 2131296811.
     */
    public static final int line1 = 2131296806;
    public static final int line2 = 2131296807;
    public static final int line3 = 2131296808;
    public static final int line_view = 2131296811;
    public static final int linearLayout = 2131296812;
    public static final int listMode = 2131296813;
    public static final int list_ablum_folder = 2131296814;
    public static final int list_item = 2131296815;
    public static final int loading = 2131296826;
    public static final int masked = 2131296836;
    public static final int media_actions = 2131296837;
    public static final int message = 2131296838;
    public static final int mini = 2131296840;
    public static final int multiply = 2131296846;
    public static final int navigation_header_container = 2131296855;
    public static final int negativeButton = 2131296856;
    public static final int negativeButtonView = 2131296857;
    public static final int never = 2131296858;
    public static final int none = 2131296859;
    public static final int normal = 2131296860;
    public static final int notification_background = 2131296862;
    public static final int notification_main_column = 2131296863;
    public static final int notification_main_column_container = 2131296864;
    public static final int off = 2131296866;
    public static final int on = 2131296867;
    public static final int onTouch = 2131296868;
    public static final int op_btn = 2131296870;
    public static final int op_hint = 2131296871;
    public static final int p1 = 2131296884;
    public static final int p2 = 2131296889;
    public static final int parallax = 2131296893;
    public static final int parentPanel = 2131296894;
    public static final int parent_matrix = 2131296895;
    public static final int pause = 2131296896;
    public static final int pin = 2131296906;
    public static final int pl_time = 2131296907;
    public static final int pop_btn_album = 2131296913;
    public static final int pop_btn_camera = 2131296914;
    public static final int pop_edit = 2131296915;
    public static final int positiveButton = 2131296916;
    public static final int positiveButtonView = 2131296917;
    public static final int progress_circular = 2131296920;
    public static final int progress_horizontal = 2131296921;
    public static final int radio = 2131296932;
    public static final int record_remind_txt = 2131296942;
    public static final int record_remind_view = 2131296943;
    public static final int right = 2131296955;
    public static final int right_icon = 2131296967;
    public static final int right_side = 2131296968;
    public static final int rotateView = 2131296970;
    public static final int rtt_img_loading = 2131296971;
    public static final int rtt_txt_progress = 2131296972;
    public static final int rtt_view_base = 2131296973;
    public static final int save_image_matrix = 2131296976;
    public static final int save_non_transition_alpha = 2131296977;
    public static final int save_scale_type = 2131296978;
    public static final int screen = 2131296982;
    public static final int scrollIndicatorDown = 2131296985;
    public static final int scrollIndicatorUp = 2131296986;
    /**
     * scrollView, scroll_view and scrollview are three distinct constants, 2131296987, 2131296988
     * and 2131296990, that differ only in case and an underscore. Java names are case-sensitive,
     * so each reference resolves to exactly the spelling written.
     */
    public static final int scrollView = 2131296987;
    public static final int scroll_view = 2131296988;
    public static final int scrollable = 2131296989;
    public static final int scrollview = 2131296990;
    /**
     * The search_ run is unbroken from 2131296991 to 2131297000 and continues into seek_alpha and
     * seek_size at 2131297001 and 2131297002. The step from 2131296999 to 2131297000 is only a
     * decimal carry, not a gap.
     */
    public static final int search_badge = 2131296991;
    public static final int search_bar = 2131296992;
    public static final int search_button = 2131296993;
    public static final int search_close_btn = 2131296994;
    public static final int search_edit_frame = 2131296995;
    public static final int search_go_btn = 2131296996;
    public static final int search_mag_icon = 2131296997;
    public static final int search_plate = 2131296998;
    public static final int search_src_text = 2131296999;
    public static final int search_voice_btn = 2131297000;
    public static final int seek_alpha = 2131297001;
    public static final int seek_size = 2131297002;
    public static final int select_dialog_listview = 2131297004;
    public static final int shortcut = 2131297006;
    public static final int showGuidelines = 2131297009;
    public static final int showGuidelinesLayout = 2131297010;
    public static final int showGuidelinesSpin = 2131297011;
    public static final int skbProgress = 2131297016;
    public static final int smallLabel = 2131297017;
    public static final int snackbar_action = 2131297018;
    public static final int snackbar_text = 2131297019;
    public static final int soundProgress = 2131297021;
    public static final int spacer = 2131297022;
    public static final int split_action_bar = 2131297023;
    public static final int src_atop = 2131297025;
    public static final int src_in = 2131297026;
    public static final int src_over = 2131297027;
    public static final int start = 2131297028;
    public static final int start_bt = 2131297030;
    public static final int status_bar_latest_event_content = 2131297034;
    public static final int submenuarrow = 2131297040;
    public static final int submit_area = 2131297043;
    public static final int surfaceView = 2131297044;
    public static final int tabMode = 2131297046;
    public static final int tag_transition_group = 2131297056;
    /**
     * text and text2 are adjacent, 2131297061 and 2131297062. The text-prefixed names after them
     * stay consecutive up to textinput_error at 2131297069, because '2', uppercase 'P', 'S', 'V',
     * then '_' and 'i' sort in that order.
     */
    public static final int text = 2131297061;
    public static final int text2 = 2131297062;
    public static final int textPassword = 2131297063;
    public static final int textSpacerNoButtons = 2131297064;
    public static final int textSpacerNoTitle = 2131297065;
    public static final int textView = 2131297066;
    public static final int text_input_password_toggle = 2131297067;
    public static final int textinput_counter = 2131297068;
    public static final int textinput_error = 2131297069;
    public static final int time = 2131297071;
    public static final int title = 2131297075;
    public static final int titleDividerNoCustom = 2131297076;
    public static final int title_template = 2131297079;
    public static final int toggle = 2131297080;
    public static final int top = 2131297081;
    public static final int topPanel = 2131297082;
    public static final int touch_outside = 2131297084;
    /**
     * The five transition_ entries are consecutive from 2131297085 to 2131297089.
     */
    public static final int transition_current_scene = 2131297085;
    public static final int transition_layout_save = 2131297086;
    public static final int transition_position = 2131297087;
    public static final int transition_scene_layoutid_cache = 2131297088;
    public static final int transition_transform = 2131297089;
    public static final int txt_alpha = 2131297093;
    public static final int txt_demo = 2131297095;
    public static final int txt_size = 2131297100;
    public static final int uniform = 2131297103;
    public static final int up = 2131297104;
    /**
     * The video_ entries and videoview are consecutive, 2131297122 to 2131297126. Because '_'
     * sorts before 'v', video_viewgroup comes ahead of videoview.
     */
    public static final int video_control = 2131297122;
    public static final int video_title = 2131297123;
    public static final int video_title_text = 2131297124;
    public static final int video_viewgroup = 2131297125;
    public static final int videoview = 2131297126;
    public static final int view_color_2 = 2131297129;
    public static final int view_offset_helper = 2131297131;
    public static final int visible = 2131297134;
    public static final int voice_img = 2131297135;
    public static final int voice_num = 2131297136;
    public static final int vp_btn_right = 2131297141;
    public static final int vp_pic = 2131297142;
    public static final int vpt_br = 2131297180;
    public static final int vpt_img = 2131297181;
    public static final int vpt_pb = 2131297182;
    public static final int vpt_txt = 2131297183;
    /**
     * From wb_btn_back to wb_load_anim, twenty names hold 2131297192 to 2131297211 one apart.
     * After that the sequence skips to wb_page at 2131297218.
     */
    public static final int wb_btn_back = 2131297192;
    public static final int wb_btn_clear = 2131297193;
    public static final int wb_btn_eraser = 2131297194;
    public static final int wb_btn_hand = 2131297195;
    public static final int wb_btn_img = 2131297196;
    public static final int wb_btn_left = 2131297197;
    public static final int wb_btn_pen = 2131297198;
    public static final int wb_btn_record = 2131297199;
    public static final int wb_btn_redo = 2131297200;
    public static final int wb_btn_right = 2131297201;
    public static final int wb_btn_save = 2131297202;
    public static final int wb_btn_shape = 2131297203;
    public static final int wb_btn_stop_record = 2131297204;
    public static final int wb_btn_txt = 2131297205;
    public static final int wb_btn_undo = 2131297206;
    public static final int wb_img_pen = 2131297207;
    public static final int wb_img_txt = 2131297208;
    public static final int wb_img_view = 2131297209;
    public static final int wb_load = 2131297210;
    public static final int wb_load_anim = 2131297211;
    /**
     * From wb_page to wb_viewgroup the values again run one apart, 2131297218 to 2131297226, nine
     * names.
     */
    public static final int wb_page = 2131297218;
    public static final int wb_red_time = 2131297219;
    public static final int wb_title_left = 2131297220;
    public static final int wb_txt_page = 2131297221;
    public static final int wb_txt_time = 2131297222;
    public static final int wb_txt_view = 2131297223;
    public static final int wb_view = 2131297224;
    public static final int wb_view_time = 2131297225;
    public static final int wb_viewgroup = 2131297226;
    public static final int white = 2131297230;
    /**
     * The last and largest value, 2131297236, still lies 130092 below the first LayoutIds value,
     * 2131427328.
     */
    public static final int wrap_content = 2131297236;
}
