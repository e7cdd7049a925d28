/*
 * Gathers the resource ids of the user screens into nested classes, one for each resource type.
 * Each field copies the matching entry of the generated R class of the app package. A renamed or
 * removed resource therefore breaks compilation at the line that copies it, so resource files and
 * this class change together. Every value is an int id except StyleableRes.EvvenixTheme, which is
 * an int array.
 */
package com.evvenix.module.user;

import com.evvenix.hots.R;

/**
 * Resource ids of the user screens (personal centre, settings, profile, account binding, city,
 * avatar picking and cropping), taken from the generated R.
 */
public final class ResourceIds {

    /**
     * Theme attribute ids; Android resolves these against the current theme, not as fixed values.
     */
    public static final class AttrRes {
        /**
         * Shares its name with ColorRes.bt_1, but the int differs, and an attr id passed where a
         * color id is expected does not resolve to that color.
         */
        public static final int bt_1 = R.attr.bt_1;
        public static final int bt_4 = R.attr.bt_4;
    }

    /**
     * Fixed color resource ids, read through Resources or ContextCompat rather than resolved
     * through a theme.
     */
    public static final class ColorRes {
        public static final int bt_1 = R.color.bt_1;
        public static final int bt_4 = R.color.bt_4;
        /**
         * Same name as a styleable index in StyleableRes, but a different kind of int; the two are
         * not interchangeable.
         */
        public static final int t_1 = R.color.t_1;
        public static final int t_4 = R.color.t_4;
    }

    /**
     * Drawable resource ids for the user screens, given as ids rather than loaded drawables.
     */
    public static final class DrawableRes {
        public static final int btn_common_selector = R.drawable.btn_common_selector;
        public static final int btn_white_selector = R.drawable.btn_white_selector;
        public static final int face_temp_round = R.drawable.face_temp_round;
        public static final int fan_sex_bg_m = R.drawable.fan_sex_bg_m;
        public static final int fan_sex_bg_w = R.drawable.fan_sex_bg_w;
        public static final int female_white = R.drawable.female_white;
        public static final int male_white = R.drawable.male_white;
        /**
         * Each entry is an id only; loading the drawable still needs a Context or Resources.
         */
        public static final int selector_crop_btn_mask = R.drawable.selector_crop_btn_mask;
        public static final int user_reply_icon = R.drawable.user_reply_icon;
        public static final int user_switch_off = R.drawable.user_switch_off;
    }

    /**
     * View ids for findViewById. R.id is one namespace shared by every layout, so the same id can
     * appear in several layouts, and a lookup returns the first match in the searched tree.
     */
    public static final class IdRes {
        /**
         * Several names here also appear in StringRes, such as attention, fans, login, register,
         * sex, account_setting, bind_role, user_reply and user_topic. Always qualify them with the
         * nested class, because the ints differ.
         */
        public static final int about = R.id.about;
        public static final int account_setting = R.id.account_setting;
        public static final int age = R.id.age;
        public static final int animator_container = R.id.animator_container;
        public static final int attention = R.id.attention;
        public static final int attention_operate = R.id.attention_operate;
        public static final int avatar = R.id.avatar;
        public static final int banner_back = R.id.banner_back;
        public static final int banner_title = R.id.banner_title;
        public static final int bind_qzone = R.id.bind_qzone;
        public static final int bind_qzone_switch = R.id.bind_qzone_switch;
        public static final int bind_qzone_text = R.id.bind_qzone_text;
        public static final int bind_role = R.id.bind_role;
        public static final int bind_sina = R.id.bind_sina;
        public static final int bind_sina_switch = R.id.bind_sina_switch;
        public static final int bind_weibo_text = R.id.bind_weibo_text;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_layout = R.id.btn_layout;
        public static final int btn_pick_photo = R.id.btn_pick_photo;
        public static final int btn_take_photo = R.id.btn_take_photo;
        /**
         * Names are kept exactly as the layouts declare them, mixed case included, because each
         * must match its R.id entry.
         */
        public static final int changeEnvir = R.id.changeEnvir;
        public static final int clear_cache = R.id.clear_cache;
        public static final int clear_cache_tv = R.id.clear_cache_tv;
        public static final int code_et = R.id.code_et;
        public static final int confirm_password_et = R.id.confirm_password_et;
        public static final int content_layout = R.id.content_layout;
        public static final int cp_face_template = R.id.cp_face_template;
        public static final int cp_img = R.id.cp_img;
        public static final int data_update = R.id.data_update;
        public static final int data_update_progress_bar = R.id.data_update_progress_bar;
        public static final int data_update_progress_text = R.id.data_update_progress_text;
        public static final int data_version = R.id.data_version;
        public static final int download_count_tv = R.id.download_count_tv;
        public static final int fan_list = R.id.fan_list;
        public static final int fans = R.id.fans;
        public static final int fav_count_tv = R.id.fav_count_tv;
        public static final int feedback = R.id.feedback;
        public static final int game_level_et = R.id.game_level_et;
        public static final int game_nickname_et = R.id.game_nickname_et;
        public static final int game_server_layout = R.id.game_server_layout;
        public static final int game_server_tv = R.id.game_server_tv;
        public static final int get_code_btn = R.id.get_code_btn;
        public static final int homepage_attention_layout = R.id.homepage_attention_layout;
        public static final int homepage_fan_layout = R.id.homepage_fan_layout;
        public static final int icon = R.id.icon;
        /**
         * These fields are compile-time constants only if R's own fields are final; where R's
         * fields are not final, they cannot be used as switch case labels.
         */
        public static final int location_atoz = R.id.location_atoz;
        public static final int location_container = R.id.location_container;
        public static final int location_fast_scroller = R.id.location_fast_scroller;
        public static final int locationlist = R.id.locationlist;
        public static final int login = R.id.login;
        public static final int login_account = R.id.login_account;
        public static final int login_btn = R.id.login_btn;
        public static final int login_find_pwd = R.id.login_find_pwd;
        public static final int login_password = R.id.login_password;
        public static final int login_qq = R.id.login_qq;
        public static final int login_register = R.id.login_register;
        public static final int login_wechat = R.id.login_wechat;
        public static final int login_weibo = R.id.login_weibo;
        public static final int logout = R.id.logout;
        public static final int my_down_line = R.id.my_down_line;
        public static final int my_download = R.id.my_download;
        public static final int my_fav = R.id.my_fav;
        public static final int nickname = R.id.nickname;
        public static final int operate = R.id.operate;
        public static final int password_et = R.id.password_et;
        public static final int personal_avatar_iv = R.id.personal_avatar_iv;
        public static final int personal_avatar_layout = R.id.personal_avatar_layout;
        public static final int personal_bind_layout = R.id.personal_bind_layout;
        public static final int personal_bind_tv = R.id.personal_bind_tv;
        public static final int personal_birthday_layout = R.id.personal_birthday_layout;
        public static final int personal_birthday_tv = R.id.personal_birthday_tv;
        public static final int personal_city_layout = R.id.personal_city_layout;
        public static final int personal_city_tv = R.id.personal_city_tv;
        public static final int personal_info_setting = R.id.personal_info_setting;
        public static final int personal_nickname_tv = R.id.personal_nickname_tv;
        public static final int personal_phone_setting = R.id.personal_phone_setting;
        public static final int personal_setting = R.id.personal_setting;
        public static final int personal_sex_arrow = R.id.personal_sex_arrow;
        public static final int personal_sex_layout = R.id.personal_sex_layout;
        public static final int personal_sex_tv = R.id.personal_sex_tv;
        public static final int personal_signature_layout = R.id.personal_signature_layout;
        public static final int personal_signature_tv = R.id.personal_signature_tv;
        public static final int personal_uid_tv = R.id.personal_uid_tv;
        public static final int phone_et = R.id.phone_et;
        public static final int phone_setting_arrow = R.id.phone_setting_arrow;
        public static final int phone_tv = R.id.phone_tv;
        public static final int register = R.id.register;
        public static final int rootLayout = R.id.rootLayout;
        public static final int rotateBtnRight = R.id.rotateBtnRight;
        public static final int setting = R.id.setting;
        public static final int sex = R.id.sex;
        public static final int sex_female = R.id.sex_female;
        public static final int sex_female_check = R.id.sex_female_check;
        public static final int sex_male = R.id.sex_male;
        public static final int sex_male_check = R.id.sex_male_check;
        public static final int sex_wrap = R.id.sex_wrap;
        public static final int signature = R.id.signature;
        public static final int submit_btn = R.id.submit_btn;
        /**
         * Short generic ids such as text and icon are the ones most likely to be shared with other
         * layouts, so look them up from the right parent view.
         */
        public static final int text = R.id.text;
        public static final int update = R.id.update;
        public static final int user_age = R.id.user_age;
        public static final int user_game_info = R.id.user_game_info;
        public static final int user_head = R.id.user_head;
        public static final int user_home_container = R.id.user_home_container;
        public static final int user_nickname = R.id.user_nickname;
        public static final int user_reply = R.id.user_reply;
        public static final int user_reply_count_tv = R.id.user_reply_count_tv;
        public static final int user_reply_tv = R.id.user_reply_tv;
        public static final int user_sex = R.id.user_sex;
        public static final int user_sex_age_layout = R.id.user_sex_age_layout;
        public static final int user_topic = R.id.user_topic;
        public static final int user_topic_count_tv = R.id.user_topic_count_tv;
        public static final int user_topic_tv = R.id.user_topic_tv;
        public static final int version = R.id.version;
        /**
         * Last of the view ids; keeping the list sorted makes it easy to find a missing or
         * duplicate entry.
         */
        public static final int zoominButton = R.id.zoominButton;
        public static final int zoomoutButton = R.id.zoomoutButton;
    }

    /**
     * Layout resource ids, passed to setContentView or a LayoutInflater; the names match the
     * layout files exactly.
     */
    public static final class LayoutRes {
        /**
         * A misspelt name must stay as it is, because it has to equal the layout file name that
         * generates the R entry.
         */
        public static final int activity_change_sex = R.layout.activity_change_sex;
        public static final int activity_get_vertify_code = R.layout.activity_get_vertify_code;
        public static final int activity_location_city = R.layout.activity_location_city;
        public static final int activity_login = R.layout.activity_login;
        public static final int activity_photo_crop = R.layout.activity_photo_crop;
        public static final int activity_register = R.layout.activity_register;
        public static final int activity_reset_pwd = R.layout.activity_reset_pwd;
        public static final int activity_sel_pic_popup = R.layout.activity_sel_pic_popup;
        public static final int activity_setting = R.layout.activity_setting;
        public static final int activity_shape_crop = R.layout.activity_shape_crop;
        public static final int activity_user_account = R.layout.activity_user_account;
        public static final int activity_user_fan_attention = R.layout.activity_user_fan_attention;
        public static final int activity_user_game_info_bind = R.layout.activity_user_game_info_bind;
        public static final int activity_user_home_page = R.layout.activity_user_home_page;
        public static final int activity_userinfo = R.layout.activity_userinfo;
        /**
         * Layouts are listed beside the activity layouts, so the name alone does not show whether
         * an activity, a dialog or a list row uses it.
         */
        public static final int data_update_progress_dialog = R.layout.data_update_progress_dialog;
        public static final int fragment_user = R.layout.fragment_user;
        public static final int location_item = R.layout.location_item;
        public static final int sticky_header = R.layout.sticky_header;
        public static final int user_fan_item = R.layout.user_fan_item;
    }

    /**
     * String resource ids, read through getString on a Context or Resources.
     */
    public static final class StringRes {
        /**
         * The only upper-case name here, kept as it stands so that it matches its R.string entry.
         */
        public static final int NETWORK_NOT_CONNECTED = R.string.NETWORK_NOT_CONNECTED;
        public static final int account_setting = R.string.account_setting;
        public static final int app_setting = R.string.app_setting;
        public static final int attention = R.string.attention;
        public static final int attention_success = R.string.attention_success;
        public static final int attentioned = R.string.attentioned;
        public static final int attentions = R.string.attentions;
        public static final int bind_phone = R.string.bind_phone;
        public static final int bind_role = R.string.bind_role;
        public static final int bind_success = R.string.bind_success;
        public static final int cancel_attention = R.string.cancel_attention;
        public static final int cancel_attention_success = R.string.cancel_attention_success;
        public static final int choose_city = R.string.choose_city;
        public static final int dialog_tip_title = R.string.dialog_tip_title;
        public static final int edit_personal_info = R.string.edit_personal_info;
        public static final int fans = R.string.fans;
        public static final int find_password = R.string.find_password;
        public static final int get_code = R.string.get_code;
        public static final int load_local_photo_error = R.string.load_local_photo_error;
        public static final int login = R.string.login;
        public static final int negative_button = R.string.negative_button;
        public static final int no_cache = R.string.no_cache;
        public static final int not_bind_phone = R.string.not_bind_phone;
        public static final int positive_button = R.string.positive_button;
        public static final int qzone = R.string.qzone;
        public static final int register = R.string.register;
        public static final int reset_password = R.string.reset_password;
        public static final int sex = R.string.sex;
        public static final int share_empty_platform = R.string.share_empty_platform;
        public static final int share_error_bind = R.string.share_error_bind;
        public static final int sinaweibo = R.string.sinaweibo;
        public static final int unbind_success = R.string.unbind_success;
        public static final int user_reply = R.string.user_reply;
        public static final int user_topic = R.string.user_topic;
    }

    /**
     * A style resource id, passed where a style or theme id is expected.
     */
    public static final class StyleRes {
        /**
         * An int id like the others; applying it still depends on the code that receives it.
         */
        public static final int clear_progress_dialog = R.style.clear_progress_dialog;
    }

    /**
     * Styleable data for reading attributes with obtainStyledAttributes.
     */
    public static final class StyleableRes {
        /**
         * The same array object as R.styleable.EvvenixTheme, since assignment copies only the
         * reference, so any write to its elements changes both.
         */
        public static final int[] EvvenixTheme = R.styleable.EvvenixTheme;
        /**
         * These are indexes into the EvvenixTheme array for reading a TypedArray, not resource
         * ids, so they must not be passed to getColor or getString.
         */
        public static final int EvvenixTheme_t_1 = R.styleable.EvvenixTheme_t_1;
        public static final int EvvenixTheme_t_4 = R.styleable.EvvenixTheme_t_4;
    }
}
