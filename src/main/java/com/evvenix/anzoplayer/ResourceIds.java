/*
 * Holds hand-written integer resource identifiers for the player screens, grouped by kind into
 * nested holder classes: view ids, layouts, a menu, placeholder ids, drawables, styles, a
 * styleable array and colors. Other code refers to views and resources through these names instead
 * of bare numbers. Every member is a static final constant, so there is no shared mutable state
 * and no call order to respect. Because each value is a literal rather than generated, nothing
 * checks at compile time that it still matches the id the packaged resources carry, so any
 * resource change must be mirrored here by hand.
 */
package com.evvenix.anzoplayer;

/**
 * Declared final and holds only nested static classes, so it serves purely as a namespace and is
 * never instantiated for state.
 */
public final class ResourceIds {
	/**
	 * View ids used to find individual widgets inside the inflated layouts; the values here are
	 * all distinct, which lookups by id rely on, so a new entry needs a value not already in this
	 * class.
	 */
	public static final class Ids {
		public final static int textView = 0x7f0b024f;
		/**
		 * The mediacontroller_ ids name the parts of the playback bar: play/pause toggle, elapsed
		 * and total time labels, seek bar and file name; they are looked up separately, so each
		 * needs its own constant.
		 */
		public final static int mediacontroller_play_pause = 0x7f0b0250;
		public final static int mediacontroller_time_current = 0x7f0b0251;
		public final static int mediacontroller_time_total = 0x7f0b0252;
		public final static int mediacontroller_seekbar = 0x7f0b0253;
		public final static int mediacontroller_file_name = 0x7f0b0254;
		public final static int error_label = 0x7f0b0255;
		/**
		 * feekback_1 to feekback_4, other_reason and submit have consecutive values, but code
		 * should reach each through its own constant rather than by adding an offset to the first,
		 * since nothing here guarantees the run stays contiguous.
		 */
		public final static int feekback_1 = 0x7f0b0256;
		public final static int feekback_2 = 0x7f0b0257;
		public final static int feekback_3 = 0x7f0b0258;
		public final static int feekback_4 = 0x7f0b0259;
		public final static int other_reason = 0x7f0b025a;
		public final static int submit = 0x7f0b025b;
		public final static int setting_popup = 0x7f0b025c;
		/**
		 * Two parallel sets, c_ and d_, each with sd, hd and shd suffixes, matching the three
		 * quality levels that VideoInfoParser fills as sdUrl, hdUrl and shdUrl.
		 */
		public final static int c_sd = 0x7f0b025d;
		public final static int c_hd = 0x7f0b025e;
		public final static int c_shd = 0x7f0b025f;
		public final static int d_sd = 0x7f0b0260;
		public final static int d_hd = 0x7f0b0261;
		public final static int d_shd = 0x7f0b0262;
		/**
		 * open_use_cache and close_use_cache form a pair of opposite choices with adjacent values.
		 */
		public final static int open_use_cache = 0x7f0b0263;
		public final static int close_use_cache = 0x7f0b0264;
		public final static int float_volume_brightness_layout = 0x7f0b0265;
		public final static int float_volume_brightness_image = 0x7f0b0266;
		public final static int float_volume_brightness_text = 0x7f0b0267;
		public final static int float_progress_layout = 0x7f0b0268;
		public final static int float_progress_text = 0x7f0b0269;
		public final static int control_top_root = 0x7f0b026a;
		public final static int layout_left = 0x7f0b026b;
		public final static int back_btn = 0x7f0b026c;
		/**
		 * Declared before choose_episode_layout but carries a higher value than the three ids
		 * after it; declaration order has no effect, only the value matters.
		 */
		public final static int layout_right = 0x7f0b0270;
		public final static int choose_episode_layout = 0x7f0b026d;
		public final static int episode_name = 0x7f0b026e;
		public final static int episode_num = 0x7f0b026f;
		public final static int error_report = 0x7f0b0271;
		public final static int episode_setting = 0x7f0b0272;
		public final static int web_play = 0x7f0b0273;
		/**
		 * Ids for the video surface container, the buffering indicator and the initial loading
		 * layout with its progress bar.
		 */
		public final static int video_layout = 0x7f0b02e2;
		public final static int buffer = 0x7f0b02e3;
		public final static int init_layout = 0x7f0b02e4;
		public final static int probar = 0x7f0b02e5;
		public final static int mediacontroller_all_screen = 0x7f0b02e0;
		public final static int mediacontroller_time = 0x7f0b02e1;
		public final static int exit = 0x7f0b03bc;
		public final static int setting = 0x7f0b0201;
		public final static int player_init = 0x7f0b0391;
		public static final int viatmio_loading_layout = 0x7f0b0390;
		public static final int retry_icon = 0x7f0b0392;
		public static final int time_show = 0x7f0b0393;

		public static final int image = 0x7f0b0048;

		public static final int image_text_layout = 0x7f0b0137;

		public static final int text = 0x7f0b0138;

		public static final int quality_seting_layout = 0x7f0b033c;

		public static final int download_rate = 0x7f0b033d;

		public static final int load_rate = 0x7f0b0340;

		public static final int rate_layout = 0x7f0b033f;
	}

	/**
	 * Layout ids passed to inflation; the small_ entries sit beside full-size layouts of the same
	 * base name, mediacontroller_bottom, mediacontroller_top and videobuffer, so a caller picks
	 * one of each pair.
	 */
	public static final class Layouts {
		public final static int mediacontroller = 0x7f0300aa;
		public final static int mediacontroller_error_report = 0x7f0300ac;
		public final static int mediacontroller_quality_setting = 0x7f0300ad;
		public final static int mediacontroller_top = 0x7f0300af;
		public final static int mediacontroller_bottom = 0x7f0300ab;
		public final static int mediacontroller_slide_window = 0x7f0300ae;
		public static final int adpter_image_text = 0x7f03004f;

		public static final int small_videobuffer = 0x7f0300d6;

		public static final int videobuffer = 0x7f03010a;
		public final static int small_mediacontroller_bottom = 0x7f0300d4;
		public final static int small_mediacontroller_top = 0x7f0300d5;
		public final static int media_metadata = 0x7f0300a9;

	}

	/**
	 * A single menu resource id; no other menus are declared.
	 */
	public static final class Menus {
		public final static int menu = 0x7f0d000e;
	}

	/**
	 * Placeholder ids whose names mark them as dummy entries, kept in their own holder apart from
	 * the real view ids.
	 */
	public static final class DummyIds {
		public final static int dummy_button = 0x7f060000;
		public final static int dummy_content = 0x7f060001;
	}

	/**
	 * Drawable ids; many come as state pairs, such as play_last_nor and play_last_press,
	 * play_next_nor and play_next_press, checkbox_checked and checkbox_unchecked, radiobtn_checked
	 * and radiobtn_unchecked, so code that toggles an image swaps between the two constants of a
	 * pair.
	 */
	public static final class Drawables {
		public final static int mediacontroller_play_toggle_btn_bg = 0x7f0201e5;
		public final static int mediacontroller_topbar_bg = 0x7f0201f0;
		public final static int mediacontroller_seekbar_progress = 0x7f0201eb;
		public final static int mediacontroller_progress_bar_ani = 0x7f0201e6;
		public final static int mediacontroller_seekbar_bg = 0x7f0201ea;
		public final static int mediacontroller_quality_setting_submit_button = 0x7f0201e7;
		public final static int mediacontroller_button = 0x7f0201e0;
		public final static int play_button_normal_bg = 0x7f02020f;
		/**
		 * play_button_icon_play and play_button_icon_pause are the two faces of one button, to be
		 * swapped as playback state changes.
		 */
		public final static int play_button_icon_play = 0x7f02020e;
		public final static int play_button_icon_pause = 0x7f02020d;
		/**
		 * Paired hints for sound on and sound off, chosen by whether volume is present.
		 */
		public final static int video_sound_hint = 0x7f0202cc;
		public final static int video_sound_no_hint = 0x7f0202cd;

		public final static int play_control_bg = 0x7f020211;
		public final static int player_init_icon = 0x7f020217;
		public final static int player_init_bg = 0x7f020216;

		public static final int checkbox_unchecked = 0x7f0200f2;

		public static final int back_button = 0x7f02006e;

		public static final int back_button_icon = 0x7f02006f;

		public static final int play_last_nor = 0x7f020212;

		public static final int play_next_nor = 0x7f020214;

		public static final int meidacontroller_setting_pressed = 0x7f0201f1;

		public static final int mediacontroller_play_button_bg = 0x7f0201e4;

		public static final int mediacontroller_bar_bg = 0x7f0201df;

		public static final int play_last_press = 0x7f020213;

		public static final int play_next_press = 0x7f020215;

		public static final int player_toggle_d = 0x7f020219;

		public static final int mediacontroller_checkbox_selector = 0x7f0201e1;

		public static final int play_button_press_bg = 0x7f020210;

		public static final int video_brightness_bg = 0x7f0202bf;

		public static final int mediacontroller_play = 0x7f0201e3;

		public static final int mediacontroller_pause = 0x7f0201e2;

		public final static int mediacontroller_thumb_normal = 0x7f0201ee;
		public final static int checkbox_checked = 0x7f0200f1;
		public final static int btn_submit = 0x7f0200cf;
		public final static int bg_error_feedback_input = 0x7f02007c;
		public final static int mediacontroller_thumb_press = 0x7f0201ef;
		public final static int bg_open_use_cache = 0x7f020086;
		public final static int radiobtn_checked = 0x7f020227;
		public final static int radiobtn_unchecked = 0x7f020228;

		public static final int video_volumn_bg = 0x7f0202d2;

		public static final int ic_launcher = 0x7f02019c;

		public static final int circle1 = 0x7f0200f3;

		public static final int video_brightness_hint = 0x7f0202c0;

		public static final int video_float_bg = 0x7f0202c5;

		public static final int scrubber_secondary_holo = 0x7f020248;

		public static final int scrubber_control_selector_holo = 0x7f020245;

		public static final int scrubber_progress_horizontal_holo_dark = 0x7f020247;

		public static final int global_checkbox_checked = 0x7f02012f;

		public static final int video_num_bg = 0x7f0202c7;

		public static final int scrubber_control_pressed_holo = 0x7f020244;

		public static final int global_checkbox_unchecked = 0x7f020130;

		public static final int scrubber_track_holo_dark = 0x7f020249;

		public static final int video_num_front = 0x7f0202c8;

		public static final int mediacontroller_sreen_size_crop = 0x7f0201ed;

		public static final int mediacontroller_screen_fit = 0x7f0201e8;

		public static final int scrubber_primary_holo = 0x7f020246;

		public final static int scrubber_control_disabled_holo = 0x7f020241;
		public final static int scrubber_control_focused_holo = 0x7f020242;
		public final static int mediacontroller_screen_size = 0x7f0201e9;
		public final static int mediacontroller_sreen_size_100 = 0x7f0201ec;
		public final static int scrubber_control_normal_holo = 0x7f020243;
		
	}

	/**
	 * Style ids applied to themes, button bars, seek bar and text; the two default_font_ entries
	 * differ only in the size named in them.
	 */
	public static final class Styles {
		public final static int AppBaseTheme = 0x7f070000;
		public final static int AppTheme = 0x7f070001;
		public final static int ButtonBar = 0x7f070002;
		public final static int ButtonBarButton = 0x7f070003;
		public final static int MediaController_SeekBar = 0x7f070004;
		public final static int MediaController_Text = 0x7f070005;
		public final static int default_font_14_white = 0x7f070006;
		public final static int default_font_16_white = 0x7f070007;
		public final static int FullscreenActionBarStyle = 0x7f070008;
	}

	public static final class ButtonBarContainerStyleable {
		/**
		 * The array has length zero, so indexing it at any position throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public final static int[] ButtonBarContainerTheme = {};
	}

	/**
	 * Color ids referenced by the controller and quality-setting screens; the tv_gray_ names carry
	 * their own suffixes and should be used exactly as written.
	 */
	public static final class Colors {
		public static final int transparent = 0x7f050003;
		public static final int black = 0x7f050002;
		public static final int black_overlay = 0x7f050000;
		public static final int choose_bg = 0x7f050001;
		public static final int mediacontroller_bg_pressed = 0x7f050004;
		public final static int mediacontroller_bg = 0x7f050005;
		public final static int quality_setting_submit_bg = 0x7f050006;
		public final static int quality_setting_bg = 0x7f050007;
		public final static int tv_gray_989dac = 0x7f050008;
		public final static int tv_gray_c8cace = 0x7f050009;
		public final static int tv_gray_dedfe4 = 0x7f05000a;
		public final static int tv_gray_f1f1f2 = 0x7f05000b;
	}
}
