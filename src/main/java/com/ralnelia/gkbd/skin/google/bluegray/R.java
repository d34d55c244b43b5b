package com.ralnelia.gkbd.skin.google.bluegray;

public final class R {
	public static final class string {
		public static final int app_name = 0x7f040000;
		public static final int skin_name = 0x7f040001;
		
		public static final int install_should_install_kbd = 0x7f040002;
		public static final int install_should_default_set = 0x7f040003;
		public static final int install_should_skin_set = 0x7f040004;
		public static final int install_completed = 0x7f040005;
	}
	
	public static final class raw {
		public static final int skin_bluegray = 0x7f030000;
		public static final int skinpack_define = 0x7f030001;
	}
	
	public static final class drawable {
		public static final int ic_launcher = 0x7f020000;
		public static final int skin_bluegray_arrow_key_bg = 0x7f020001;
		public static final int skin_bluegray_arrow_key_bg_over = 0x7f020002;
		public static final int skin_bluegray_bubble_func_bg = 0x7f020003;
		public static final int skin_bluegray_bubble_more_bg = 0x7f020004;
		public static final int skin_bluegray_bubble_normal_bg = 0x7f020005;
		public static final int skin_bluegray_func_key_bg = 0x7f020006;
		public static final int skin_bluegray_func_key_bg_over = 0x7f020007;
		public static final int skin_bluegray_key_img_delete = 0x7f020008;
		public static final int skin_bluegray_key_img_enter_normal = 0x7f020009;
		public static final int skin_bluegray_key_img_enter_search = 0x7f02000a;
		public static final int skin_bluegray_key_img_mic = 0x7f02000b;
		public static final int skin_bluegray_key_img_reverse = 0x7f02000c;
		public static final int skin_bluegray_key_img_settings_icon = 0x7f02000d;
		public static final int skin_bluegray_key_img_settings_ts = 0x7f02000e;
		public static final int skin_bluegray_key_img_shift_normal = 0x7f02000f;
		public static final int skin_bluegray_key_img_shift_over = 0x7f020010;
		public static final int skin_bluegray_key_img_space = 0x7f020011;
		public static final int skin_bluegray_key_img_tab = 0x7f020012;
		public static final int skin_bluegray_kypad_bg = 0x7f020013;
		public static final int skin_bluegray_long_popup_bg = 0x7f020014;
		public static final int skin_bluegray_long_popup_btn_normal = 0x7f020015;
		public static final int skin_bluegray_long_popup_btn_over = 0x7f020016;
		public static final int skin_bluegray_long_popup_close_normal = 0x7f020017;
		public static final int skin_bluegray_long_popup_close_over = 0x7f020018;
		public static final int skin_bluegray_normal_key_bg = 0x7f020019;
		public static final int skin_bluegray_normal_key_bg_over = 0x7f02001a;
		public static final int skin_bluegray_qw_preview = 0x7f02001b;
		public static final int skin_bluegray_shift_lock_icon = 0x7f02001c;
		public static final int skin_bluegray_toolbar_btn_copy_normal = 0x7f02001d;
		public static final int skin_bluegray_toolbar_btn_cut_normal = 0x7f02001e;
		public static final int skin_bluegray_toolbar_btn_favorite_normal = 0x7f02001f;
		public static final int skin_bluegray_toolbar_btn_favorite_over = 0x7f020020;
		public static final int skin_bluegray_toolbar_btn_mode_normal = 0x7f020021;
		public static final int skin_bluegray_toolbar_btn_mode_over = 0x7f020022;
		public static final int skin_bluegray_toolbar_btn_paste_normal = 0x7f020023;
		public static final int skin_bluegray_toolbar_btn_select_normal = 0x7f020024;
		public static final int skin_bluegray_toolbar_btn_selectall_normal = 0x7f020025;
		public static final int skin_bluegray_toolbar_divider = 0x7f020026;
		public static final int skin_bluegray_toolbar_drag_bg = 0x7f020027;
		public static final int skin_bluegray_toolbar_drag_bubble_bg = 0x7f020028;
	}
	
	public static final class attr {
	}
}
