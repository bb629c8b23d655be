/*
 * Holds int constants that stand for view ids, one per name, as static fields of a single final
 * class. All but seven are plain literals; the seven btn_ aliases near the top copy their values
 * from R.id. Nothing here reads or checks the values. A lookup by one of these constants finds a
 * view only if the number equals the id that view was given.
 */
package com.obvivan.tools;

/**
 * The class is final, so it can't be extended. Each value is read as a static field; for example,
 * IdRes.Button_crop yields 2131296257.
 */
public final class IdRes {
    /**
     * The literals rise in numeric order, and that order is also the order of their names with
     * capitals sorting first: Button_crop, then CropImageView, then action0. The seven aliases
     * below are the only entries outside this run.
     */
    public static final int Button_crop = 2131296257;
    public static final int CropImageView = 2131296259;
    public static final int action0 = 2131296265;
    public static final int action_container = 2131296275;
    public static final int action_divider = 2131296277;
    public static final int action_image = 2131296278;
    public static final int action_text = 2131296285;
    public static final int actions = 2131296286;
    public static final int af_img = 2131296290;
    public static final int af_name = 2131296291;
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
    public static final int back_bt = 2131296334;
    public static final int black = 2131296339;
    public static final int blocking = 2131296340;
    public static final int bottom = 2131296344;
    /**
     * The demo's main buttons have no number of their own: they take the ones the resource
     * compiler gives the ids of activity_main.
     */
    public static final int btn_ablum = R.id.btn_ablum;
    /**
     * Each alias reads the R.id field of the same name, so its value follows whatever the resource
     * build assigns. Every literal in this class stays as written when resources are rebuilt.
     */
    public static final int btn_anim = R.id.btn_anim;
    public static final int btn_chat = R.id.btn_chat;
    public static final int btn_crop = R.id.btn_crop;
    public static final int btn_http = R.id.btn_http;
    public static final int btn_pdf = R.id.btn_pdf;
    public static final int btn_view = R.id.btn_view;
    /**
     * The literal run resumes here. bottom's 2131296344 is followed by 2131296349, so the numbers
     * go on rising past the aliases. A new btn_ name placed here needs a number of its own, while
     * one added to the alias group draws it from R.id.
     */
    public static final int btn_back = 2131296349;
    public static final int btn_choice = 2131296352;
    public static final int btn_http_test_login = 2131296368;
    public static final int btn_login = 2131296370;
    public static final int btn_okhttp = 2131296371;
    public static final int button1 = 2131296387;
    public static final int button2 = 2131296388;
    public static final int button3 = 2131296389;
    public static final int buttonView_line = 2131296391;
    public static final int cancel_action = 2131296394;
    public static final int center = 2131296395;
    public static final int center_horizontal = 2131296396;
    public static final int center_vertical = 2131296397;
    public static final int chronometer = 2131296406;
    /**
     * The cn_ ids take twelve consecutive numbers, from 2131296418 to 2131296429, one per name, in
     * name order.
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
    public static final int content = 2131296439;
    public static final int croppedImageView = 2131296449;
    public static final int dt_time = 2131296474;
    /**
     * ecc2_edit_text sorts before ecc_edit_text because '2' comes before '_'. That matches their
     * numbers, 2131296476 and 2131296477.
     */
    public static final int ecc2_edit_text = 2131296476;
    public static final int ecc_edit_text = 2131296477;
    public static final int ecc_view_del = 2131296478;
    public static final int end = 2131296482;
    public static final int end_padder = 2131296483;
    public static final int fixedAspectRatio = 2131296498;
    public static final int fixedAspectRatioLayout = 2131296499;
    public static final int fixedAspectRatioToggle = 2131296500;
    public static final int forever = 2131296501;
    public static final int grid_ablum = 2131296507;
    public static final int hint = 2131296510;
    public static final int icon = 2131296519;
    public static final int icon_group = 2131296520;
    /**
     * The four ilu_ ids are consecutive, 2131296553 to 2131296556.
     */
    public static final int ilu_glance_view = 2131296553;
    public static final int ilu_img_save = 2131296554;
    public static final int ilu_num_txt = 2131296555;
    public static final int ilu_view_pager = 2131296556;
    public static final int info = 2131296560;
    public static final int italic = 2131296567;
    public static final int left = 2131296617;
    public static final int lfi_scroll_view = 2131296675;
    /**
     * lfi_scroll_view is 2131296675 and line1 is 2131296806, so the gap is wide. A missing value
     * can't be worked out by counting from a neighbour.
     */
    public static final int line1 = 2131296806;
    public static final int line2 = 2131296807;
    public static final int line3 = 2131296808;
    public static final int line_view = 2131296811;
    public static final int linearLayout = 2131296812;
    public static final int list_ablum_folder = 2131296814;
    public static final int loading = 2131296826;
    public static final int media_actions = 2131296837;
    public static final int message = 2131296838;
    public static final int negativeButton = 2131296856;
    public static final int negativeButtonView = 2131296857;
    public static final int none = 2131296859;
    public static final int normal = 2131296860;
    /**
     * The three notification_ ids are consecutive, 2131296862 to 2131296864.
     */
    public static final int notification_background = 2131296862;
    public static final int notification_main_column = 2131296863;
    public static final int notification_main_column_container = 2131296864;
    public static final int off = 2131296866;
    public static final int on = 2131296867;
    public static final int onTouch = 2131296868;
    public static final int pause = 2131296896;
    public static final int pl_time = 2131296907;
    public static final int positiveButton = 2131296916;
    public static final int positiveButtonView = 2131296917;
    public static final int right = 2131296955;
    public static final int right_icon = 2131296967;
    public static final int right_side = 2131296968;
    public static final int rotateView = 2131296970;
    /**
     * The three rtt_ ids are consecutive, 2131296971 to 2131296973.
     */
    public static final int rtt_img_loading = 2131296971;
    public static final int rtt_txt_progress = 2131296972;
    public static final int rtt_view_base = 2131296973;
    public static final int scroll_view = 2131296988;
    public static final int scrollview = 2131296990;
    /**
     * showGuidelines and its two followers take 2131297009 to 2131297011. The fixedAspectRatio
     * trio above follows the same pattern.
     */
    public static final int showGuidelines = 2131297009;
    public static final int showGuidelinesLayout = 2131297010;
    public static final int showGuidelinesSpin = 2131297011;
    public static final int skbProgress = 2131297016;
    public static final int soundProgress = 2131297021;
    public static final int start = 2131297028;
    public static final int start_bt = 2131297030;
    public static final int status_bar_latest_event_content = 2131297034;
    public static final int tag_transition_group = 2131297056;
    public static final int text = 2131297061;
    public static final int text2 = 2131297062;
    public static final int textPassword = 2131297063;
    public static final int time = 2131297071;
    public static final int title = 2131297075;
    public static final int top = 2131297081;
    /**
     * The five video ids, from video_control to videoview, run 2131297122 to 2131297126 without a
     * gap.
     */
    public static final int video_control = 2131297122;
    public static final int video_title = 2131297123;
    public static final int video_title_text = 2131297124;
    public static final int video_viewgroup = 2131297125;
    public static final int videoview = 2131297126;
    public static final int voice_img = 2131297135;
    public static final int voice_num = 2131297136;
    public static final int vp_btn_right = 2131297141;
    public static final int vp_pic = 2131297142;
    /**
     * The four vpt_ ids are consecutive, 2131297180 to 2131297183.
     */
    public static final int vpt_br = 2131297180;
    public static final int vpt_img = 2131297181;
    public static final int vpt_pb = 2131297182;
    public static final int vpt_txt = 2131297183;
    /**
     * white is last by name and also the largest value, 2131297230.
     */
    public static final int white = 2131297230;
}
