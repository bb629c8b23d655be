/*
 * Hard-coded integer resource ids, grouped by kind into nested classes laid out like the Android R
 * class: strings, colors, drawables, dimensions, view ids, layouts, styles and styleable attribute
 * sets. Every field is a static final int set from a literal, except the four styleable arrays,
 * which pair with index constants giving each attribute's slot in its array. Nothing here reads or
 * checks the build's generated ids, so each literal names the intended resource only while it
 * equals the id the build gives that resource. There are no methods and no mutable fields of their
 * own, so no call order is involved.
 */
package com.obvivan.tools;

/**自定义 R 类*/
public final class R2 {

	/**
	 * String resource ids. Being compile-time constants, these ints are copied into every class
	 * that reads them, so a changed value takes effect only in classes recompiled against this
	 * one.
	 */
	public static final class Strings {
        public static final int btn_album_text_choice = 2131623991;
        public static final int choice_img_from_album = 2131624018;
        public static final int choice_img_from_camera = 2131624019;
        public static final int btn_chat_group = 2131623993;
        public static final int btn_chat_friend = 2131623992;
        public static final int btn_enter = 2131623994;
        public static final int btn_loginout = 2131624005;
        public static final int btn_login = 2131624004;

        public static final int dialog_choice_n = 2131624027;
        public static final int dialog_choice_y = 2131624028;
        public static final int dialog_choice_again = 2131624026;

        public static final int error_file_empty = 2131624045;

    	public static final int go_exit = 2131624060;
    	public static final int go_open = 2131624061;
    	public static final int go_open_error = 2131624062;
    	public static final int go_setting = 2131624063;

	  	public static final int hint_album_toast_max = 2131624065;
	  	public static final int hint_album_toast_one_max = 2131624066;

		public static final int package_stulauncher = 2131624092;
		public static final int package_stulauncherlc = 2131624093;
		public static final int package_tchlauncher = 2131624094;

        public static final int tag_ablum = 2131624105;
        public static final int tag_anim = 2131624107;
        public static final int tag_chat = 2131624138;
        public static final int tag_crop = 2131624149;
        public static final int tag_http = 2131624173;
        public static final int tag_okhttp = 2131624231;
        public static final int tag_pdf = 2131624248;
        public static final int tag_redisson = 2131624265;
        public static final int tag_view = 2131624325;
        public static final int tag_want_down_wps = 2131624327;
        public static final int tag_websocket = 2131624334;

      	public static final int should_open_instanll = 2131624101;
      	public static final int app_x1 = 2131623970;
      	public static final int app_x2 = 2131623971;
      	public static final int app_x3 = 2131623972;
      	public static final int app_x4 = 2131623973;

      	public static final int auth_info_camera = 2131623978;
      	public static final int auth_info_microphone = 2131623980;
      	public static final int auth_info_phone = 2131623981;
      	public static final int auth_info_write = 2131623982;

      	public static final int auth_is_disable = 2131623983;
	  	public static final int auth_is_no_open = 2131623984;
	  	public static final int auth_need_open = 2131623988;
	  	public static final int auth_need_setting = 2131623989;

	  	public static final int auth_name_phone = 2131623986;
	  	public static final int auth_name_write = 2131623987;

	  	public static final int auth_hint_disable_camera = 2131623976;
	  	public static final int auth_hint_disable_microphone = 2131623977;
	  	public static final int auth_name_install = 2131623985;
	  	public static final int auth_info_install = 2131623979;

		public static final int already = 2131623966;

        public static final int action_settings = 2131623965;
        public static final int app_name = 2131623968;
        public static final int hello_world = 2131624064;

        public static final int btn_go = 2131623995;

        public static final int hint_http_test_login = 2131624070;

        public static final int des_key = 2131624025;
        public static final int dialog_choice_y2 = 2131624029;
	}


	/**
	 * Color resource ids, not ARGB color values: an int such as black_translucent must go through
	 * a resource lookup before it is a color, and using it directly as a color value would paint
	 * an arbitrary color.
	 */
	public static final class Color2{

		/**
		 * Declaration order carries no meaning here: black_translucent is listed before
		 * black_tp_20 though its id is larger, and fields are read by name, so new entries can go
		 * anywhere in these classes, unlike the styleable arrays further down.
		 */
		public static final int black_translucent = 2131099686;
		public static final int black_tp_20 = 2131099683;
		public static final int black_tp_35a = 2131099684;

	  	public static final int white_translucent = 2131099882;
	  	public static final int btn_pressed = 2131099695;
	  	public static final int divider_normal = 2131099781;
	  	public static final int black_t45 = 2131099682;

	  	public static final int black_tp_90 = 2131099685;
    	public static final int blue_5f = 2131099687;

		//View 相关、裁剪、画线
		public static final int border = 2131099688;
		public static final int corner = 2131099761;
		public static final int surrounding_area = 2131099857;
		public static final int guideline = 2131099805;
		public static final int gray_9b = 2131099804;

	}

	/**
	 * Drawable resource ids. As plain ints they cannot stop a drawable id from being passed where
	 * a string or layout id is expected; the enclosing class name is the only thing marking what
	 * kind of resource each one is.
	 */
	public static final class Drawable2{

		public static final int br_color_r6_gray  = 2131230853;
		public static final int br_gray_r6 = 2131230854;
		public static final int br_white_r6 = 2131230900;
		public static final int br_white_r6_bottom_left = 2131230901;
		public static final int br_white_r6_bottom_left_press = 2131230902;
		public static final int br_white_r6_bottom_right = 2131230903;
		public static final int br_white_r6_bottom_right_press = 2131230904;
		public static final int br_white_r6_half_bottom = 2131230905;
		public static final int br_white_r6_half_bottom_press = 2131230906;
		public static final int br_white_r6_half_top = 2131230907;

		public static final int btn_selector_album = 2131230912;
		public static final int btn_selector_camera = 2131230927;

		public static final int btn_selector_deep = 2131230930;
		public static final int btn_selector_deep_b = 2131230931;
		public static final int btn_selector_deep_b_left = 2131230932;
		public static final int btn_selector_deep_b_right = 2131230933;

		public static final int btn_selector_normal = 2131230945;
		public static final int btn_selector_white_to_gray = 2131230957;

    	public static final int c2ua_br_btn_back_pic = 2131230961;
    	public static final int c2ua_br_imgloading = 2131230962;
    	public static final int c2ua_view_loading_rotate = 2131230972;
    	public static final int c_ic_launcher = 2131230973;
		public static final int c2ua_view_edit_clean  = 2131230971;

		public static final int c2ua_video_back_icon  = 2131230963;
		public static final int c2ua_video_btn_pause  = 2131230964;
		public static final int c2ua_video_btn_sound  = 2131230965;

		public static final int c2ua_video_pb_br_1  = 2131230966;
		public static final int c2ua_video_pb_br_2  = 2131230967;
		public static final int c2ua_video_pb_br_3  = 2131230968;
		public static final int c2ua_video_pb_btn_1  = 2131230969;
		public static final int c2ua_video_pb_btn_2  = 2131230970;

		public static final int content_float_btn_photo_default = 2131231024;
		public static final int content_float_btn_photo_press = 2131231025;
		public static final int content_float_btn_take_photo_default = 2131231026;
		public static final int content_float_btn_take_photo_press = 2131231027;

		public static final int pop_icon_audio = 2131231280;
		public static final int progressbar = 2131231288;

		public static final int vp_seek_style = 2131231404;
		public static final int vp_seek_thumb = 2131231405;

	}

	/**
	 * 所有资源尺寸
	 */
	public static final class Dimen {
	 /**
	  * Dimension resource ids; the size a caller gets back is whatever the resource declares, so
	  * the number in a name such as btn_size_80 or txt_size_18 is not checked against anything
	  * here.
	  */
	 public static final int dp_one = 2131165325;

	 public static final int crop_border_thickness = 2131165279;
	 public static final int crop_corner_length = 2131165280;
	 public static final int crop_corner_thickness = 2131165281;
	 public static final int crop_guideline_thickness = 2131165282;
	 public static final int crop_snap_radius = 2131165283;
	 public static final int crop_target_radius = 2131165284;

	 public static final int btn_size_80 = 2131165261;
	 public static final int txt_size_18 = 2131165485;

	 public static final int video_padding_10 = 2131165486;
     public static final int video_padding_5 = 2131165487;
     public static final int video_play_btn_size = 2131165488;
     public static final int video_small_txt = 2131165489;
     public static final int video_title_height = 2131165490;
     public static final int video_title_txt = 2131165491;
     public static final int voice_play_img_size = 2131165492;

     public static final int vpc_height = 2131165493;
     public static final int vpc_width = 2131165494;

     public static final int vpt_height = 2131165495;
     public static final int vpt_img_size = 2131165496;
     public static final int vpt_txt_size = 2131165497;
     public static final int vpt_width = 2131165498;

	}

	/**
	 * View ids as assigned to views inside layouts; a lookup by one of these in an inflated layout
	 * that does not declare it returns null, so each id is only useful with the layouts that
	 * contain it.
	 */
	public static final class Id {

		public static final int Button_crop = 2131296257;
		/**
		 * Shares its name with Styleable.CropImageView but is a separate int in a separate class:
		 * this one identifies a view, the other is an array of attribute ids.
		 */
		public static final int CropImageView = 2131296259;
		public static final int af_img = 2131296287;
		public static final int af_name = 2131296288;
		public static final int aspectRatioX = 2131296314;
		public static final int aspectRatioXHeader = 2131296315;
		public static final int aspectRatioXSeek = 2131296316;
		public static final int aspectRatioY = 2131296317;
		public static final int aspectRatioYHeader = 2131296318;
		public static final int aspectRatioYSeek = 2131296319;
		public static final int black = 2131296330;
		public static final int btn_choice = 2131296340;
		public static final int center = 2131296384;
		public static final int center_horizontal = 2131296385;
		public static final int center_vertical = 2131296386;
		public static final int content = 2131296428;
		public static final int fixedAspectRatio = 2131296480;
		public static final int fixedAspectRatioLayout = 2131296481;
		public static final int fixedAspectRatioToggle = 2131296482;

		public static final int lfi_scroll_view = 2131296658;
		public static final int loading = 2131296818;
		public static final int off = 2131296853;
		public static final int on = 2131296854;
		public static final int rotateView = 2131296942;
		public static final int scroll_view = 2131296957;
		public static final int scrollview = 2131296959;
		public static final int showGuidelines = 2131296978;
		public static final int showGuidelinesLayout = 2131296979;
		public static final int showGuidelinesSpin = 2131296980;
		public static final int text = 2131297026;

		public static final int white = 2131297190;

		/**
		 * btn_login here (2131296359) and Strings.btn_login (2131624005) are different ids; the
		 * nested class a name is taken from decides which kind of resource it refers to.
		 */
		public static final int btn_back = 2131296337;
		public static final int btn_login = 2131296359;

		public static final int btn_http_test_login = 2131296357;

		public static final int list_ablum_folder = 2131296804;

		public static final int btn_okhttp = 2131296360;

		public static final int button1 = 2131296376;
		public static final int button2 = 2131296377;
		public static final int button3 = 2131296378;

		public static final int cn_btn_chat_friend = 2131296407;
		public static final int cn_btn_chat_group = 2131296408;
		public static final int cn_btn_enter = 2131296409;
		public static final int cn_btn_login = 2131296410;
		public static final int cn_btn_loginout = 2131296411;
		public static final int cn_edit = 2131296412;
		public static final int cn_edit_name = 2131296413;
		public static final int cn_edit_pwd = 2131296414;
		public static final int cn_txt_content = 2131296415;
		public static final int cn_txt_title = 2131296416;
		public static final int cn_view_loading = 2131296417;
		public static final int cn_view_login = 2131296418;

		public static final int message = 2131296827;
		public static final int negativeButton = 2131296843;
		public static final int negativeButtonView = 2131296844;
		public static final int positiveButton = 2131296893;
		public static final int positiveButtonView = 2131296894;
		public static final int title = 2131297037;

		public static final int onTouch = 2131296855;
	 	public static final int croppedImageView = 2131296438;

	 	public static final int buttonView_line = 2131296380;
		public static final int line_view = 2131296801;

		public static final int hint = 2131296491;
		public static final int textPassword = 2131297028;

        public static final int left = 2131296600;
        public static final int line1 = 2131296796;
        public static final int line2 = 2131296797;
        public static final int linearLayout = 2131296802;

        public static final int start = 2131296997;
        public static final int start_bt = 2131296998;

        public static final int back_bt = 2131296325;

        public static final int dt_time = 2131296457;
        public static final int pl_time = 2131296884;

        public static final int pause = 2131296876;
        public static final int skbProgress = 2131296985;
        public static final int soundProgress = 2131296990;

		public static final int videoview = 2131297085;
		public static final int video_control = 2131297081;
		public static final int video_title = 2131297082;
		public static final int video_viewgroup = 2131297084;
		public static final int voice_img = 2131297095;

		public static final int vp_pic = 2131297102;
        public static final int vp_btn_right = 2131297101;

        public static final int vpt_txt = 2131297143;
        public static final int vpt_img = 2131297141;
        public static final int vpt_br = 2131297140;
        public static final int vpt_pb = 2131297142;

        public static final int rtt_txt_progress = 2131296944;
        public static final int rtt_view_base = 2131296945;
        public static final int rtt_img_loading = 2131296943;

		public static final int ilu_img_save = 2131296529;
		public static final int ilu_view_pager = 2131296531;
		public static final int ilu_num_txt = 2131296530;
		public static final int ilu_glance_view = 2131296528;

		public static final int voice_num = 2131297096;

		public static final int ecc_edit_text = 2131296459;
		public static final int ecc_view_del = 2131296460;

		public static final int anim_btn_add = 2131296298;
		public static final int anim_btn_del = 2131296299;
		public static final int anim_img = 2131296300;
		public static final int anim_viewgroup = 2131296301;

		public static final int video_title_text = 2131297083;
		public static final int grid_ablum = 2131296488;
	}

	/**
	 * Layout resource ids, each naming a whole layout to inflate, unlike the Id values, which name
	 * single views inside a layout.
	 */
	public static final class Layout2 {

		public static final int item_list_ablum_folder = 2131427393;

		public static final int activity_main = 2131427357;
		public static final int layout_activity_anim = 2131427396;
		public static final int layout_activity_ablum_folder = 2131427394;

		public static final int layout_fragment_item = 2131427426;

		public static final int layout_activity_ablum_gird = 2131427395;
		public static final int layout_activity_cropper = 2131427401;
		public static final int layout_activity_websocket = 2131427419;
		public static final int layout_activity_okhttpdemo = 2131427410;
		public static final int layout_activity_viewshow = 2131427417;
		public static final int layout_activity_chat_normal = 2131427398;
		public static final int layout_fragment_video_view = 2131427442;

		public static final int layout_activity_pdfs = 2131427412;

		public static final int layout_activity_httpdemolist = 2131427405;

		/** Dialog*/
		public static final int base_frame_dialog_normal_big = 2131427362;
		public static final int base_frame_dialog_normal = 2131427360;

 		public static final int base_frame_dialog_img_choise = 2131427359;
		public static final int base_frame_dialog_vertical_choise = 2131427364;

		/** 以 view开头 一般是可复用 控件 */
		public static final int view_img_gallery = 2131427522;
  		public static final int view_popup_top = 2131427542;
		public static final int view_popup_cen = 2131427524;

 		public static final int view_rotate = 2131427546;

		public static final int item_grid_ablum_img = 2131427392;

		public static final int view_edit_canclean = 2131427521;
		public static final int view_popup_cen_with_progress = 2131427525;
	}

	public static final class Style {

		public static final int AppTheme = 2131689479;

		public static final int Widget_SeekBar_Normal = 2131689872;

		public static final int PopWindowTop = 2131689666;

		/**
		 * ScrollBase and its GridView and ListView variants are three separate ids; any relation
		 * between the styles is defined by the style resources, not by these values.
		 */
		public static final int ScrollBase = 2131689681;
		public static final int ScrollBase_GridView = 2131689682;
		public static final int ScrollBase_ListView = 2131689683;

		public static final int frame_dialog_normal_style = 2131689874;

	}


	/** 值 资源 View Attr*/
	public static final class Styleable {

	 /**
	  * Attribute ids forming the CircleProgressView set. When this array is passed to
	  * obtainStyledAttributes, the returned TypedArray has one slot per entry in this same order,
	  * which the index constants below depend on. The entries are in ascending order, as
	  * obtainStyledAttributes expects, so a new attribute id goes in its sorted position and every
	  * index after it moves up by one.
	  */
	 public static final int[] CircleProgressView = {
		 2130968700, 2130968701, 2130968702, 2130968703,
         2130968704, 2130968705, 2130968706, 2130968707
        };
	 /**
	  * Slot numbers 0 to 7 matching the array above position by position; for example cp_max = 3
	  * reads the fourth entry, 2130968703, so the array and these indices must be edited together.
	  */
	 public static final int CircleProgressView_cp_bgColor = 0;
	 public static final int CircleProgressView_cp_bgStrokeWidth = 1;
	 public static final int CircleProgressView_cp_diameter = 2;
	 public static final int CircleProgressView_cp_max = 3;
	 public static final int CircleProgressView_cp_progress = 4;
	 public static final int CircleProgressView_cp_progressColor = 5;
	 public static final int CircleProgressView_cp_progressStrokeWidth = 6;
	 public static final int CircleProgressView_cp_txtSize = 7;

      /**
       * Eight ascending attribute ids for the crop view set. Unlike the other arrays, the entries
       * are not consecutive numbers, so each index must be matched to its slot by position and
       * cannot be worked out from an offset off the first id.
       */
      public static final int[] CropImageView = {
          2130968619, 2130968620,
          2130968752, 2130968766,
          2130968770, 2130968897,
          2130968899, 2130968901
      };
      /**
       * guidelines = 3 selects the fourth entry, 2130968766, and showCircle = 5 selects the sixth,
       * 2130968897; indices run 0 to 7 and anything beyond 7 has no slot in this set.
       */
      public static final int CropImageView_aspectRatioX = 0;
      public static final int CropImageView_aspectRatioY = 1;
      public static final int CropImageView_fixAspectRatio = 2;
      public static final int CropImageView_guidelines = 3;
      public static final int CropImageView_highlightColor = 4;
      public static final int CropImageView_showCircle = 5;
      public static final int CropImageView_showHandles = 6;
      public static final int CropImageView_showThirds = 7;


      /**
       * Seven ascending attribute ids, so this set has one slot fewer than the two eight-entry
       * arrays and its indices stop at 6.
       */
      public static final int[] EditCanCleanView = {
          2130968723, 2130968724, 2130968725,
          2130968726, 2130968727, 2130968728,
          2130968729
		};

      /**
       * Index constants for EditCanCleanView; for example ecc_inputType = 3 reads the fourth
       * entry, 2130968726, and there is no slot 7 in this set.
       */
      public static final int EditCanCleanView_ecc_cleanIconDrawable = 0;
      public static final int EditCanCleanView_ecc_gravity = 1;
      public static final int EditCanCleanView_ecc_hint = 2;
      public static final int EditCanCleanView_ecc_inputType = 3;
      public static final int EditCanCleanView_ecc_text = 4;
      public static final int EditCanCleanView_ecc_textColor = 5;
      public static final int EditCanCleanView_ecc_textSize = 6;

      /**
       * Three ascending attribute ids for RotateView, indexed 0 to 2 by the constants below.
       */
      public static final int[] RotateView = {
          2130968866, 2130968867,
          2130968868
      };

      /**
       * rtt_textVisibility = 2 is the last slot, 2130968868; an attribute added after it in sorted
       * order would take index 3 and the array would grow to four entries.
       */
      public static final int RotateView_rtt_img = 0;
      public static final int RotateView_rtt_style = 1;
      public static final int RotateView_rtt_textVisibility = 2;

	}


}
