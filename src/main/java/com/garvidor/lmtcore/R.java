package com.garvidor.lmtcore;

public final class R {
	public static final class xml {
		 public static final int api_map = 2132017152;
		 public static final int auth_map = 2132017155;
		 public static final int domain_map = 2132017156;
		 public static final int dps_microservice_map_dev = 2132017157;
		 public static final int dps_microservice_map_prod = 2132017158;
		 public static final int dps_microservice_map_stage = 2132017159;
		 public static final int website_map = 2132017160;
	}
	public static final class styleable {
		 public static final int[] CoordinatorLayout;
		 public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
		 public static final int CoordinatorLayout_Layout_layout_anchor = 1;
		 public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
		 public static final int CoordinatorLayout_Layout_layout_behavior = 3;
		 public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
		 public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
		 public static final int CoordinatorLayout_Layout_layout_keyline = 6;
		 public static final int[] CoordinatorLayout_Layout;
		 public static final int CoordinatorLayout_keylines = 0;
		 public static final int CoordinatorLayout_statusBarBackground = 1;
		 public static final int[] FontFamily;
		 public static final int FontFamilyFont_android_font = 0;
		 public static final int FontFamilyFont_android_fontStyle = 2;
		 public static final int FontFamilyFont_android_fontWeight = 1;
		 public static final int FontFamilyFont_font = 3;
		 public static final int FontFamilyFont_fontStyle = 4;
		 public static final int FontFamilyFont_fontWeight = 5;
		 public static final int[] FontFamilyFont;
		 public static final int FontFamily_fontProviderAuthority = 0;
		 public static final int FontFamily_fontProviderCerts = 1;
		 public static final int FontFamily_fontProviderFetchStrategy = 2;
		 public static final int FontFamily_fontProviderFetchTimeout = 3;
		 public static final int FontFamily_fontProviderPackage = 4;
		 public static final int FontFamily_fontProviderQuery = 5;

		 static {
		      CoordinatorLayout = new int[]{2130968807, 2130968974};
		      int[] layoutAttrs = new int[7];
		      layoutAttrs[0] = 16842931;
		      layoutAttrs[1] = 2130968814;
		      layoutAttrs[2] = 2130968815;
		      layoutAttrs[3] = 2130968816;
		      layoutAttrs[4] = 2130968853;
		      layoutAttrs[5] = 2130968862;
		      layoutAttrs[6] = 2130968863;
		      CoordinatorLayout_Layout = layoutAttrs;
		      int[] fontFamilyAttrs = new int[6];
		      fontFamilyAttrs[0] = 2130968769;
		      fontFamilyAttrs[1] = 2130968770;
		      fontFamilyAttrs[2] = 2130968771;
		      fontFamilyAttrs[3] = 2130968772;
		      fontFamilyAttrs[4] = 2130968773;
		      fontFamilyAttrs[5] = 2130968774;
		      FontFamily = fontFamilyAttrs;
		      int[] fontFamilyFontAttrs = new int[6];
		      fontFamilyFontAttrs[0] = 16844082;
		      fontFamilyFontAttrs[1] = 16844083;
		      fontFamilyFontAttrs[2] = 16844095;
		      fontFamilyFontAttrs[3] = 2130968767;
		      fontFamilyFontAttrs[4] = 2130968775;
		      fontFamilyFontAttrs[5] = 2130968776;
		      FontFamilyFont = fontFamilyFontAttrs;
		 }
	}
	public static final class style {
		 public static final int TextAppearance_Compat_Notification = 2131820844;
		 public static final int TextAppearance_Compat_Notification_Info = 2131820845;
		 public static final int TextAppearance_Compat_Notification_Info_Media = 2131820846;
		 public static final int TextAppearance_Compat_Notification_Line2 = 2131820847;
		 public static final int TextAppearance_Compat_Notification_Line2_Media = 2131820848;
		 public static final int TextAppearance_Compat_Notification_Media = 2131820849;
		 public static final int TextAppearance_Compat_Notification_Time = 2131820850;
		 public static final int TextAppearance_Compat_Notification_Time_Media = 2131820851;
		 public static final int TextAppearance_Compat_Notification_Title = 2131820852;
		 public static final int TextAppearance_Compat_Notification_Title_Media = 2131820853;
		 public static final int Widget_Compat_NotificationActionContainer = 2131820970;
		 public static final int Widget_Compat_NotificationActionText = 2131820971;
		 public static final int Widget_Support_CoordinatorLayout = 2131820983;
	}
	public static final class string {
		 public static final int app_name = 2131755067;
		 public static final int error_change_password = 2131755146;
		 public static final int error_create_account_other = 2131755147;
		 public static final int error_create_account_user_already_exists = 2131755148;
		 public static final int error_get_account_details = 2131755153;
		 public static final int error_id_account_exists_facebook = 2131755154;
		 public static final int error_id_account_exists_google = 2131755155;
		 public static final int error_invalid_promo_code = 2131755156;
		 public static final int error_login_error = 2131755158;
		 public static final int error_reset_password_unknown_email = 2131755169;
		 public static final int error_session_expired = 2131755171;
		 public static final int error_unknown = 2131755172;
		 public static final int error_update_account = 2131755173;
		 public static final int google_public_debug = 2131755196;
		 public static final int google_public_production = 2131755197;
		 public static final int key_google_web_client_id = 2131755227;
		 public static final int status_bar_notification_info_overflow = 2131755295;
		 public static final int success_account_created = 2131755717;
		 public static final int success_account_retrieve_details = 2131755718;
		 public static final int success_account_update = 2131755719;
		 public static final int success_change_password = 2131755720;
		 public static final int success_reset_password = 2131755721;
	}
	public static final class raw {
		 public static final int lmt_keystore = 2131689492;
		 public static final int root_ks = 2131689493;
		 public static final int root_ks_13dec17 = 2131689494;
	}
	public static final class layout {
		 public static final int notification_action = 2131427467;
		 public static final int notification_action_tombstone = 2131427468;
		 public static final int notification_media_action = 2131427469;
		 public static final int notification_media_cancel_action = 2131427470;
		 public static final int notification_template_big_media = 2131427471;
		 public static final int notification_template_big_media_custom = 2131427472;
		 public static final int notification_template_big_media_narrow = 2131427473;
		 public static final int notification_template_big_media_narrow_custom = 2131427474;
		 public static final int notification_template_custom_big = 2131427475;
		 public static final int notification_template_icon_group = 2131427476;
		 public static final int notification_template_lines_media = 2131427477;
		 public static final int notification_template_media = 2131427478;
		 public static final int notification_template_media_custom = 2131427479;
		 public static final int notification_template_part_chronometer = 2131427480;
		 public static final int notification_template_part_time = 2131427481;
	}
	public static final class integer {
		 public static final int cancel_button_image_alpha = 2131361796;
		 public static final int status_bar_notification_info_maxnum = 2131361802;
	}
	public static final class id {
		 public static final int action0 = 2131296265;
		 public static final int action_container = 2131296274;
		 public static final int action_divider = 2131296276;
		 public static final int action_image = 2131296278;
		 public static final int action_text = 2131296286;
		 public static final int actions = 2131296288;
		 public static final int async = 2131296342;
		 public static final int blocking = 2131296358;
		 public static final int bottom = 2131296381;
		 public static final int cancel_action = 2131296420;
		 public static final int chronometer = 2131296460;
		 public static final int end = 2131296579;
		 public static final int end_padder = 2131296583;
		 public static final int forever = 2131296685;
		 public static final int icon = 2131296799;
		 public static final int icon_group = 2131296801;
		 public static final int info = 2131296829;
		 public static final int italic = 2131296851;
		 public static final int left = 2131296881;
		 public static final int line1 = 2131296905;
		 public static final int line3 = 2131296906;
		 public static final int media_actions = 2131296960;
		 public static final int none = 2131297020;
		 public static final int normal = 2131297021;
		 public static final int notification_background = 2131297024;
		 public static final int notification_main_column = 2131297025;
		 public static final int notification_main_column_container = 2131297026;
		 public static final int right = 2131297144;
		 public static final int right_icon = 2131297145;
		 public static final int right_side = 2131297146;
		 public static final int start = 2131297344;
		 public static final int status_bar_latest_event_content = 2131297352;
		 public static final int tag_transition_group = 2131297399;
		 public static final int text = 2131297402;
		 public static final int text2 = 2131297404;
		 public static final int time = 2131297422;
		 public static final int title = 2131297425;
		 public static final int top = 2131297461;
	}
	public static final class drawable {
		 public static final int notification_action_background = 2131231226;
		 public static final int notification_bg = 2131231227;
		 public static final int notification_bg_low = 2131231228;
		 public static final int notification_bg_low_normal = 2131231229;
		 public static final int notification_bg_low_pressed = 2131231230;
		 public static final int notification_bg_normal = 2131231231;
		 public static final int notification_bg_normal_pressed = 2131231232;
		 public static final int notification_icon_background = 2131231233;
		 public static final int notification_template_icon_bg = 2131231234;
		 public static final int notification_template_icon_low_bg = 2131231235;
		 public static final int notification_tile_bg = 2131231236;
		 public static final int notify_panel_notification_icon_bg = 2131231237;
	}
	public static final class dimen {
		 public static final int compat_button_inset_horizontal_material = 2131165288;
		 public static final int compat_button_inset_vertical_material = 2131165289;
		 public static final int compat_button_padding_horizontal_material = 2131165290;
		 public static final int compat_button_padding_vertical_material = 2131165291;
		 public static final int compat_control_corner_material = 2131165292;
		 public static final int notification_action_icon_size = 2131165390;
		 public static final int notification_action_text_size = 2131165391;
		 public static final int notification_big_circle_margin = 2131165392;
		 public static final int notification_content_margin_start = 2131165393;
		 public static final int notification_large_icon_height = 2131165394;
		 public static final int notification_large_icon_width = 2131165395;
		 public static final int notification_main_column_padding_top = 2131165396;
		 public static final int notification_media_narrow_margin = 2131165397;
		 public static final int notification_right_icon_size = 2131165398;
		 public static final int notification_right_side_padding_top = 2131165399;
		 public static final int notification_small_icon_background_padding = 2131165400;
		 public static final int notification_small_icon_size_as_large = 2131165401;
		 public static final int notification_subtext_size = 2131165402;
		 public static final int notification_top_pad = 2131165403;
		 public static final int notification_top_pad_large_text = 2131165404;
	}
	public static final class color {
		 public static final int notification_action_color_filter = 2131099801;
		 public static final int notification_icon_bg_color = 2131099802;
		 public static final int notification_material_background_media_default_color = 2131099803;
		 public static final int primary_text_default_material_dark = 2131099810;
		 public static final int ripple_material_light = 2131099815;
		 public static final int secondary_text_default_material_dark = 2131099816;
		 public static final int secondary_text_default_material_light = 2131099817;
	}
	public static final class bool {
		 public static final int abc_action_bar_embed_tabs = 2131034112;
	}
	public static final class attr {
		 public static final int coordinatorLayoutStyle = 2130968720;
		 public static final int font = 2130968767;
		 public static final int fontProviderAuthority = 2130968769;
		 public static final int fontProviderCerts = 2130968770;
		 public static final int fontProviderFetchStrategy = 2130968771;
		 public static final int fontProviderFetchTimeout = 2130968772;
		 public static final int fontProviderPackage = 2130968773;
		 public static final int fontProviderQuery = 2130968774;
		 public static final int fontStyle = 2130968775;
		 public static final int fontWeight = 2130968776;
		 public static final int keylines = 2130968807;
		 public static final int layout_anchor = 2130968814;
		 public static final int layout_anchorGravity = 2130968815;
		 public static final int layout_behavior = 2130968816;
		 public static final int layout_dodgeInsetEdges = 2130968853;
		 public static final int layout_insetEdge = 2130968862;
		 public static final int layout_keyline = 2130968863;
		 public static final int statusBarBackground = 2130968974;
	}
}
