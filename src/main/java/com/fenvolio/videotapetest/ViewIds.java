/*
 * Holds int constants naming views; the activities pass btn_pause and surfaceView to findViewById
 * to reach the pause button and the surface. Each is a static final int with a constant
 * initializer, so Java copies the value into callers at compile time, and a change here needs
 * those callers rebuilt.
 */
package com.fenvolio.videotapetest;

/**
 * Final and made only of constants. findViewById returns null when the current layout has no view
 * with the given id, so a constant that does not match activity_main shows up as a
 * NullPointerException when the field is first used.
 */
public final class ViewIds {
        /**
         * Read by both activities after setContentView(activity_main). Its value 2131296372 falls
         * between bottom (2131296344) and buttonPanel (2131296390) below, so it is listed first
         * rather than in value order.
         */
        public static final int btn_pause = 2131296372;
        /**
         * Only SurfaceActivity looks this one up, and it casts the result to DemoSurfaceView. Its
         * value 2131297044 lies between submit_area (2131297043) and tabMode (2131297046).
         */
        public static final int surfaceView = 2131297044;
        /**
         * From here to the end, entries rise in value down the list, starting at 2131296265, but
         * not by one each time. For example, action0 is 2131296265 and action_bar is 2131296268,
         * so an id cannot be derived by adding to a neighbour.
         */
        public static final int action0 = 2131296265;
        /**
         * action_bar through action_mode_close_button form an unbroken run from 2131296268 to
         * 2131296283, sixteen values one apart.
         */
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
        /**
         * The step here is two, from 2131296283 to 2131296285, and the run then continues by one
         * through add at 2131296288.
         */
        public static final int action_text = 2131296285;
        public static final int actions = 2131296286;
        public static final int activity_chooser_view_content = 2131296287;
        public static final int add = 2131296288;
        public static final int alertTitle = 2131296294;
        public static final int async = 2131296329;
        public static final int auto = 2131296330;
        public static final int blocking = 2131296340;
        public static final int bottom = 2131296344;
        public static final int buttonPanel = 2131296390;
        public static final int cancel_action = 2131296394;
        public static final int center = 2131296395;
        public static final int checkbox = 2131296400;
        public static final int chronometer = 2131296406;
        public static final int container = 2131296438;
        public static final int contentPanel = 2131296441;
        public static final int coordinator = 2131296442;
        public static final int custom = 2131296450;
        public static final int customPanel = 2131296451;
        /**
         * decor_content_parent through design_navigation_view rise by one, from 2131296452 to
         * 2131296458.
         */
        public static final int decor_content_parent = 2131296452;
        public static final int default_activity_button = 2131296453;
        public static final int design_bottom_sheet = 2131296454;
        public static final int design_menu_item_action_area = 2131296455;
        public static final int design_menu_item_action_area_stub = 2131296456;
        public static final int design_menu_item_text = 2131296457;
        public static final int design_navigation_view = 2131296458;
        public static final int edit_query = 2131296479;
        public static final int end = 2131296482;
        public static final int end_padder = 2131296483;
        public static final int expand_activities_button = 2131296491;
        public static final int expanded_menu = 2131296492;
        public static final int fill = 2131296493;
        public static final int fixed = 2131296497;
        public static final int forever = 2131296501;
        public static final int ghost_view = 2131296505;
        public static final int home = 2131296515;
        public static final int icon = 2131296519;
        public static final int icon_group = 2131296520;
        public static final int image = 2131296557;
        public static final int imageView = 2131296558;
        public static final int info = 2131296560;
        public static final int italic = 2131296567;
        public static final int item_touch_helper_previous_elevation = 2131296569;
        public static final int largeLabel = 2131296613;
        public static final int left = 2131296617;
        /**
         * This is the widest jump in the list, from left at 2131296617 to line1 at 2131296806, a
         * difference of 189.
         */
        public static final int line1 = 2131296806;
        public static final int line3 = 2131296808;
        public static final int listMode = 2131296813;
        public static final int list_item = 2131296815;
        public static final int masked = 2131296836;
        public static final int media_actions = 2131296837;
        public static final int message = 2131296838;
        public static final int mini = 2131296840;
        public static final int multiply = 2131296846;
        public static final int navigation_header_container = 2131296855;
        public static final int none = 2131296859;
        public static final int normal = 2131296860;
        /**
         * The three notification_ entries are consecutive values, 2131296862 to 2131296864.
         */
        public static final int notification_background = 2131296862;
        public static final int notification_main_column = 2131296863;
        public static final int notification_main_column_container = 2131296864;
        public static final int parallax = 2131296893;
        public static final int parentPanel = 2131296894;
        public static final int parent_matrix = 2131296895;
        public static final int pin = 2131296906;
        public static final int progress_circular = 2131296920;
        public static final int progress_horizontal = 2131296921;
        public static final int radio = 2131296932;
        public static final int right = 2131296955;
        public static final int right_icon = 2131296967;
        public static final int right_side = 2131296968;
        public static final int save_image_matrix = 2131296976;
        public static final int save_non_transition_alpha = 2131296977;
        public static final int save_scale_type = 2131296978;
        public static final int screen = 2131296982;
        /**
         * scrollIndicatorDown, scrollIndicatorUp and scrollView are consecutive (2131296985 to
         * 2131296987), but scrollable at 2131296989 is two further on.
         */
        public static final int scrollIndicatorDown = 2131296985;
        public static final int scrollIndicatorUp = 2131296986;
        public static final int scrollView = 2131296987;
        public static final int scrollable = 2131296989;
        /**
         * The search_ entries rise by one from 2131296991 through search_voice_btn at 2131297000,
         * ten values in all, crossing from the 2131296… range into the 2131297… range.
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
        public static final int select_dialog_listview = 2131297004;
        public static final int shortcut = 2131297006;
        public static final int smallLabel = 2131297017;
        public static final int snackbar_action = 2131297018;
        public static final int snackbar_text = 2131297019;
        public static final int spacer = 2131297022;
        public static final int split_action_bar = 2131297023;
        public static final int src_atop = 2131297025;
        public static final int src_in = 2131297026;
        public static final int src_over = 2131297027;
        public static final int start = 2131297028;
        public static final int status_bar_latest_event_content = 2131297034;
        public static final int submenuarrow = 2131297040;
        public static final int submit_area = 2131297043;
        public static final int tabMode = 2131297046;
        public static final int tag_transition_group = 2131297056;
        public static final int text = 2131297061;
        public static final int text2 = 2131297062;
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
         * The five transition_ entries are consecutive, 2131297085 to 2131297089.
         */
        public static final int transition_current_scene = 2131297085;
        public static final int transition_layout_save = 2131297086;
        public static final int transition_position = 2131297087;
        public static final int transition_scene_layoutid_cache = 2131297088;
        public static final int transition_transform = 2131297089;
        public static final int uniform = 2131297103;
        public static final int up = 2131297104;
        public static final int view_offset_helper = 2131297131;
        public static final int visible = 2131297134;
        /**
         * This is the last and largest value, 2131297236, which is 102 above visible at
         * 2131297134.
         */
        public static final int wrap_content = 2131297236;

    }
