/*
 * Holds int constants naming layouts; both activities pass activity_main to setContentView to
 * build their screens. Each field is a static final int with a constant initializer, so Java
 * copies the value into every caller at compile time, and a changed number here takes effect only
 * once those callers are recompiled.
 */
package com.fenvolio.videotapetest;

/**
 * Final and made only of constants, so it is used purely for its static fields. setContentView
 * resolves the int at runtime, so a value with no matching layout fails when the screen is built
 * rather than at compile time.
 */
public final class LayoutIds {
        /**
         * Both MainActivity and SurfaceActivity inflate this layout, so SurfaceActivity's lookups
         * of surfaceView and btn_pause depend on its contents as well. Its value, 2131427357, is
         * one above activity_c, so it ends the run below rather than starting it.
         */
        public static final int activity_main = 2131427357;
        /**
         * Values from here down to activity_c rise by one per line, from 2131427328 to 2131427356,
         * which is 29 entries. Adding activity_main makes a run of 30 consecutive numbers.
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
        public static final int activity_b = 2131427355;
        public static final int activity_c = 2131427356;
        /**
         * The next group starts at 2131427368, eleven above activity_main, and rises by one
         * through 2131427381 for fourteen entries.
         */
        public static final int design_bottom_navigation_item = 2131427368;
        public static final int design_bottom_sheet_dialog = 2131427369;
        public static final int design_layout_snackbar = 2131427370;
        public static final int design_layout_snackbar_include = 2131427371;
        public static final int design_layout_tab_icon = 2131427372;
        public static final int design_layout_tab_text = 2131427373;
        public static final int design_menu_item_action_area = 2131427374;
        public static final int design_navigation_item = 2131427375;
        public static final int design_navigation_item_header = 2131427376;
        public static final int design_navigation_item_separator = 2131427377;
        public static final int design_navigation_item_subheader = 2131427378;
        public static final int design_navigation_menu = 2131427379;
        public static final int design_navigation_menu_item = 2131427380;
        public static final int design_text_input_password_icon = 2131427381;
        /**
         * Values jump again here, to 2131427496, and rise by one through 2131427510 for these
         * fifteen entries. Because of these jumps, a neighbour's id in another group cannot be
         * computed by adding to a constant in this one.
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
         * The last four entries do not form one run: three consecutive values end at 2131427523,
         * and the final one is 2131427526.
         */
        public static final int select_dialog_item_material = 2131427521;
        public static final int select_dialog_multichoice_material = 2131427522;
        public static final int select_dialog_singlechoice_material = 2131427523;
        public static final int support_simple_spinner_dropdown_item = 2131427526;

    }
