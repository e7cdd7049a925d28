/*
 * Gathers every resource id the sns code uses into nested holder classes, one class per resource
 * type, with each field copied from the R class of this same package. Callers pass these values to
 * the matching Android call: IdRes to findViewById, LayoutRes to inflate, StringRes to getString,
 * and so on for the other holders. Every entry names an R field, so renaming or deleting a
 * resource without changing the matching line here stops the build instead of failing at run time.
 * A name that appears in two holders, such as author, refers to two unrelated resources of
 * different types.
 */
package com.evvenix.module.sns;

/**
 * Resource ids of the sns module (news, topics, messages, matches), taken from the generated R so
 * they always match the packaged resources.
 */
public final class SnsResources {

    /** View ids looked up in the sns layouts and menus. */
    public static final class IdRes {
        /**
         * Each field name equals its R.id name, spelling included. A new entry must name an id
         * declared in some layout or menu; otherwise R.id has no such field and this class does
         * not compile.
         */
        public static final int ad_item_v = R.id.ad_item_v;
        public static final int alarmIcon = R.id.alarmIcon;
        public static final int alarmLayout = R.id.alarmLayout;
        public static final int author = R.id.author;
        public static final int banner_title = R.id.banner_title;
        public static final int bluebar = R.id.bluebar;
        public static final int bottom_divider = R.id.bottom_divider;
        public static final int bottom_layout = R.id.bottom_layout;
        public static final int buffer = R.id.buffer;
        public static final int center_point = R.id.center_point;
        public static final int close_video = R.id.close_video;
        public static final int closed_icon = R.id.closed_icon;
        /**
         * comment_cone_conent, comment_conent and the numbered del and conent ids are each
         * separate views. Code that handles the numbered ones must name every field, because
         * nothing here groups them into an array.
         */
        public static final int comment_cone_conent = R.id.comment_cone_conent;
        public static final int comment_conent = R.id.comment_conent;
        public static final int comment_count = R.id.comment_count;
        public static final int comment_del = R.id.comment_del;
        public static final int comment_edittext = R.id.comment_edittext;
        public static final int comment_four_conent = R.id.comment_four_conent;
        public static final int comment_four_del = R.id.comment_four_del;
        public static final int comment_one_del = R.id.comment_one_del;
        public static final int comment_three_conent = R.id.comment_three_conent;
        public static final int comment_three_del = R.id.comment_three_del;
        public static final int comment_two_conent = R.id.comment_two_conent;
        public static final int comment_two_del = R.id.comment_two_del;
        public static final int comments_empty_layout = R.id.comments_empty_layout;
        public static final int comments_send = R.id.comments_send;
        public static final int content = R.id.content;
        public static final int content_container = R.id.content_container;
        public static final int copy = R.id.copy;
        public static final int cover = R.id.cover;
        public static final int del_adv = R.id.del_adv;
        public static final int deleted_quoted = R.id.deleted_quoted;
        public static final int download_rate = R.id.download_rate;
        public static final int emoji_icon = R.id.emoji_icon;
        public static final int emoji_layout = R.id.emoji_layout;
        public static final int empty_image = R.id.empty_image;
        public static final int empty_text = R.id.empty_text;
        public static final int essence_status = R.id.essence_status;
        public static final int face_more = R.id.face_more;
        /**
         * favIcon and fav_icon are different R.id fields, so they name different views. Using the
         * wrong one still compiles but finds another view or none.
         */
        public static final int favIcon = R.id.favIcon;
        public static final int fav_comment_count = R.id.fav_comment_count;
        public static final int fav_icon = R.id.fav_icon;
        public static final int fav_time = R.id.fav_time;
        public static final int fav_title = R.id.fav_title;
        public static final int fav_up_count = R.id.fav_up_count;
        public static final int fav_user_name = R.id.fav_user_name;
        public static final int floor = R.id.floor;
        public static final int global_loading = R.id.global_loading;
        /**
         * global_retry_loading also appears in LayoutRes. This one is the view id, a different int
         * from the layout id with the same name.
         */
        public static final int global_retry_loading = R.id.global_retry_loading;
        public static final int header = R.id.header;
        public static final int hot_comment_title = R.id.hot_comment_title;
        public static final int ignore_state = R.id.ignore_state;
        public static final int image_count = R.id.image_count;
        public static final int image_count_tip = R.id.image_count_tip;
        public static final int image_del = R.id.image_del;
        public static final int image_framelayout = R.id.image_framelayout;
        public static final int image_icon = R.id.image_icon;
        public static final int image_layout = R.id.image_layout;
        public static final int image_view = R.id.image_view;
        public static final int init_sel_layout = R.id.init_sel_layout;
        public static final int is_first_floor = R.id.is_first_floor;
        public static final int item_layout = R.id.item_layout;
        public static final int iv_horizontalListView = R.id.iv_horizontalListView;
        /**
         * The left and right fields pair up: leftScore with rightScore, leftTeamIcon with
         * rightTeamIcon, leftUp with rightUp, and left_point with right_point. Code for one side
         * has to switch to the matching field to reach the other side.
         */
        public static final int leftScore = R.id.leftScore;
        public static final int leftTeamIcon = R.id.leftTeamIcon;
        public static final int leftUp = R.id.leftUp;
        public static final int left_point = R.id.left_point;
        public static final int load_rate = R.id.load_rate;
        public static final int mColumnHorizontalScrollView = R.id.mColumnHorizontalScrollView;
        public static final int mRadioGroup_content = R.id.mRadioGroup_content;
        public static final int menu_fav = R.id.menu_fav;
        public static final int menu_share = R.id.menu_share;
        public static final int more_comments = R.id.more_comments;
        public static final int more_comments_layout = R.id.more_comments_layout;
        public static final int more_comments_text = R.id.more_comments_text;
        public static final int more_image_layout_container = R.id.more_image_layout_container;
        public static final int more_share = R.id.more_share;
        /**
         * findViewById on a row returns null for any msg_* id that the row's layout does not
         * declare. Each row type can therefore use only the ids of its own layout.
         */
        public static final int msg_avatar = R.id.msg_avatar;
        public static final int msg_content = R.id.msg_content;
        public static final int msg_count_tip = R.id.msg_count_tip;
        public static final int msg_data_header = R.id.msg_data_header;
        public static final int msg_data_icon = R.id.msg_data_icon;
        public static final int msg_data_item = R.id.msg_data_item;
        public static final int msg_data_title = R.id.msg_data_title;
        public static final int msg_icon = R.id.msg_icon;
        public static final int msg_image_text_layout = R.id.msg_image_text_layout;
        public static final int msg_link = R.id.msg_link;
        public static final int msg_text_layout = R.id.msg_text_layout;
        public static final int msg_time = R.id.msg_time;
        public static final int msg_title = R.id.msg_title;
        public static final int msg_update_time = R.id.msg_update_time;
        public static final int notice_title = R.id.notice_title;
        public static final int probar = R.id.probar;
        public static final int publish_time = R.id.publish_time;
        public static final int pull_refresh_list = R.id.pull_refresh_list;
        public static final int quality_seting_layout = R.id.quality_seting_layout;
        public static final int quoted_comment = R.id.quoted_comment;
        public static final int quoted_content_container = R.id.quoted_content_container;
        public static final int quoted_username = R.id.quoted_username;
        public static final int rate_layout = R.id.rate_layout;
        public static final int recommends = R.id.recommends;
        public static final int recommendsDivider = R.id.recommendsDivider;
        public static final int redbar = R.id.redbar;
        public static final int remindBtn = R.id.remindBtn;
        public static final int reply = R.id.reply;
        public static final int reply_content = R.id.reply_content;
        public static final int reply_to_content = R.id.reply_to_content;
        public static final int report = R.id.report;
        public static final int rightScore = R.id.rightScore;
        public static final int rightTeamIcon = R.id.rightTeamIcon;
        public static final int rightUp = R.id.rightUp;
        public static final int right_point = R.id.right_point;
        public static final int root_fragment = R.id.root_fragment;
        public static final int root_view = R.id.root_view;
        /**
         * Like the numbered comment ids above, the four second_comment_layout ids are one field
         * per view. Another one would need a new layout id and a new field here.
         */
        public static final int second_comment_layout_four = R.id.second_comment_layout_four;
        public static final int second_comment_layout_one = R.id.second_comment_layout_one;
        public static final int second_comment_layout_three = R.id.second_comment_layout_three;
        public static final int second_comment_layout_two = R.id.second_comment_layout_two;
        public static final int second_comments = R.id.second_comments;
        public static final int shareIcon = R.id.shareIcon;
        public static final int smiley_grid = R.id.smiley_grid;
        public static final int smiley_item = R.id.smiley_item;
        public static final int status = R.id.status;
        public static final int sticky_status = R.id.sticky_status;
        public static final int tabIndicator = R.id.tabIndicator;
        public static final int textCast = R.id.textCast;
        public static final int time = R.id.time;
        public static final int title = R.id.title;
        public static final int toolbar_speak = R.id.toolbar_speak;
        public static final int toolbar_topic_comment = R.id.toolbar_topic_comment;
        public static final int topic_comment_count = R.id.topic_comment_count;
        public static final int topic_content = R.id.topic_content;
        public static final int topic_del = R.id.topic_del;
        /**
         * topic_image_one to topic_image_three are three separate ids with no array form, so code
         * that picks one by number must map that number to a field itself.
         */
        public static final int topic_image_one = R.id.topic_image_one;
        public static final int topic_image_three = R.id.topic_image_three;
        public static final int topic_image_two = R.id.topic_image_two;
        public static final int topic_search = R.id.topic_search;
        public static final int topic_send = R.id.topic_send;
        /**
         * topic_titile and topic_title are two separate ids. Renaming either one here alone breaks
         * the build, because each must match its own R.id field.
         */
        public static final int topic_titile = R.id.topic_titile;
        public static final int topic_title = R.id.topic_title;
        public static final int topic_up_count = R.id.topic_up_count;
        public static final int topic_video_src = R.id.topic_video_src;
        public static final int type_common_face = R.id.type_common_face;
        public static final int up_count = R.id.up_count;
        public static final int update_time = R.id.update_time;
        public static final int user_avatar = R.id.user_avatar;
        public static final int user_floor = R.id.user_floor;
        public static final int user_name = R.id.user_name;
        public static final int user_name_layout = R.id.user_name_layout;
        public static final int username = R.id.username;
        public static final int vb = R.id.vb;
        /**
         * videoSrc and video_src, and videoFrame and video_frame_layout, are distinct ids despite
         * their similar names.
         */
        public static final int videoBuffer = R.id.videoBuffer;
        public static final int videoCover = R.id.videoCover;
        public static final int videoFlag = R.id.videoFlag;
        public static final int videoFrame = R.id.videoFrame;
        public static final int videoLayout = R.id.videoLayout;
        public static final int videoSrc = R.id.videoSrc;
        public static final int video_frame_layout = R.id.video_frame_layout;
        public static final int video_image = R.id.video_image;
        public static final int video_image_layout = R.id.video_image_layout;
        public static final int video_src = R.id.video_src;
        public static final int view_animator = R.id.view_animator;
        /**
         * view_pager and viewpager are two different ids; the field used must be the one the
         * searched layout declares.
         */
        public static final int view_pager = R.id.view_pager;
        public static final int viewpager = R.id.viewpager;
        public static final int webView = R.id.webView;
        public static final int wechat_share = R.id.wechat_share;
        public static final int weibo_share = R.id.weibo_share;
        public static final int wide_divier = R.id.wide_divier;
    }

    /** Layouts inflated by the sns screens, rows and widgets. */
    public static final class LayoutRes {
        /**
         * Layout ids go to setContentView or LayoutInflater.inflate. Every holder here uses int,
         * so passing a layout id where a view id is expected still compiles but finds nothing.
         */
        public static final int activity_user_comments = R.layout.activity_user_comments;
        public static final int activity_user_topic = R.layout.activity_user_topic;
        public static final int bottom_layout_news = R.layout.bottom_layout_news;
        public static final int comment_detail_item = R.layout.comment_detail_item;
        public static final int fragment_message = R.layout.fragment_message;
        public static final int fragment_topic_layout = R.layout.fragment_topic_layout;
        /**
         * global_empty_loading, global_empty_view and global_retry_loading are three separate
         * layouts; only the last has a namesake in IdRes.
         */
        public static final int global_empty_loading = R.layout.global_empty_loading;
        public static final int global_empty_view = R.layout.global_empty_view;
        public static final int global_retry_loading = R.layout.global_retry_loading;
        public static final int match_detail_header = R.layout.match_detail_header;
        public static final int match_video_src_item = R.layout.match_video_src_item;
        public static final int message_assistant_data_item = R.layout.message_assistant_data_item;
        public static final int message_assistant_item = R.layout.message_assistant_item;
        public static final int message_listview_item = R.layout.message_listview_item;
        public static final int message_topic_tip_item = R.layout.message_topic_tip_item;
        public static final int news_advert_point = R.layout.news_advert_point;
        public static final int news_comment_item = R.layout.news_comment_item;
        public static final int news_detail_header = R.layout.news_detail_header;
        public static final int news_recommend_item = R.layout.news_recommend_item;
        public static final int notice_listview_item = R.layout.notice_listview_item;
        public static final int popuwindow_news_item = R.layout.popuwindow_news_item;
        public static final int recommend_listview_item = R.layout.recommend_listview_item;
        public static final int smileypicker_gridview = R.layout.smileypicker_gridview;
        public static final int smileypicker_item = R.layout.smileypicker_item;
        public static final int toolbar_container = R.layout.toolbar_container;
        public static final int toolbar_gallery_item = R.layout.toolbar_gallery_item;
        public static final int topic_advert_header_layout = R.layout.topic_advert_header_layout;
        public static final int topic_detail_comment_item = R.layout.topic_detail_comment_item;
        public static final int topic_detail_header = R.layout.topic_detail_header;
        public static final int topic_listview_item = R.layout.topic_listview_item;
        public static final int topic_search_listview_item = R.layout.topic_search_listview_item;
        /**
         * topic_video_frame is a layout, while IdRes.video_frame_layout and IdRes.videoFrame are
         * view ids.
         */
        public static final int topic_video_frame = R.layout.topic_video_frame;
        public static final int user_fav_item = R.layout.user_fav_item;
        public static final int user_reply_item = R.layout.user_reply_item;
        /**
         * sns code that reaches layouts through this class can only use the ones listed, so a new
         * layout needs a field here first.
         */
        public static final int widget_editbar = R.layout.widget_editbar;
    }

    /** Strings shown by the sns screens. */
    public static final class StringRes {
        /**
         * NETWORK_NOT_CONNECTED keeps the upper-case name of its R.string field. Like every entry
         * here, it is a string id to pass to getString, not the text itself.
         */
        public static final int NETWORK_NOT_CONNECTED = R.string.NETWORK_NOT_CONNECTED;
        public static final int aipai = R.string.aipai;
        /**
         * StringRes.author and IdRes.author are unrelated ints: this one is text for getString,
         * the other is a view for findViewById.
         */
        public static final int author = R.string.author;
        public static final int cancel = R.string.cancel;
        public static final int comment_is_lock = R.string.comment_is_lock;
        public static final int comment_send_success = R.string.comment_send_success;
        public static final int comments_hint = R.string.comments_hint;
        public static final int copy_ok = R.string.copy_ok;
        public static final int del_talk_attention = R.string.del_talk_attention;
        public static final int del_topic = R.string.del_topic;
        public static final int dialog_tip_title = R.string.dialog_tip_title;
        public static final int dialog_video_download_tips = R.string.dialog_video_download_tips;
        /**
         * floor_num, sel_image_count and topic_image_count are looked up like the rest; any format
         * arguments they take are set by the string resource, not here.
         */
        public static final int floor_num = R.string.floor_num;
        public static final int global_clear_no_new_msg = R.string.global_clear_no_new_msg;
        public static final int global_commit_ok = R.string.global_commit_ok;
        public static final int global_ignore_allmsg = R.string.global_ignore_allmsg;
        public static final int global_reply = R.string.global_reply;
        public static final int list_empty = R.string.list_empty;
        public static final int main_tab_square = R.string.main_tab_square;
        public static final int message_del = R.string.message_del;
        public static final int message_ignore = R.string.message_ignore;
        public static final int message_title = R.string.message_title;
        public static final int message_unignore = R.string.message_unignore;
        public static final int more_sencond_comments = R.string.more_sencond_comments;
        public static final int my_comment_empty = R.string.my_comment_empty;
        public static final int my_fav = R.string.my_fav;
        public static final int my_reply = R.string.my_reply;
        public static final int my_topic = R.string.my_topic;
        public static final int negative_button = R.string.negative_button;
        public static final int positive_button = R.string.positive_button;
        public static final int positive_del = R.string.positive_del;
        public static final int remind_expired = R.string.remind_expired;
        public static final int sel_image_count = R.string.sel_image_count;
        public static final int topic_empty = R.string.topic_empty;
        public static final int topic_image_count = R.string.topic_image_count;
        public static final int user_reply = R.string.user_reply;
        public static final int user_topic = R.string.user_topic;
        public static final int video_play_url_error = R.string.video_play_url_error;
        public static final int video_source_fail = R.string.video_source_fail;
        public static final int video_source_play = R.string.video_source_play;
        public static final int video_src = R.string.video_src;
    }

    /** Drawables set from code. */
    public static final class DrawableRes {
        /**
         * Drawable ids for setImageResource, setBackgroundResource and similar calls. They are
         * resource ids, not Drawable objects, so getDrawable is needed wherever an object is
         * required.
         */
        public static final int bg_comment_first_floor = R.drawable.bg_comment_first_floor;
        /**
         * Names ending in _d and _p come in pairs: bg_face_point, global_up, match_alarm_big,
         * match_left_up, match_right_up and news_advert_dot. Each half is its own resource, and
         * both must exist for these lines to compile.
         */
        public static final int bg_face_point_d = R.drawable.bg_face_point_d;
        public static final int bg_face_point_p = R.drawable.bg_face_point_p;
        public static final int bg_toolbar_image_add = R.drawable.bg_toolbar_image_add;
        public static final int bg_topic_horizontal_text = R.drawable.bg_topic_horizontal_text;
        public static final int bg_topic_video_default = R.drawable.bg_topic_video_default;
        public static final int btn_topic_toolbar_face_selector = R.drawable.btn_topic_toolbar_face_selector;
        public static final int edittext_bg = R.drawable.edittext_bg;
        public static final int edittext_bg_d = R.drawable.edittext_bg_d;
        /**
         * empty_icon__2 and empty_icon__4 keep the double underscore of their R.drawable names.
         */
        public static final int empty_icon__2 = R.drawable.empty_icon__2;
        public static final int empty_icon__4 = R.drawable.empty_icon__4;
        public static final int global_comments_send_p = R.drawable.global_comments_send_p;
        public static final int global_comments_send_selector = R.drawable.global_comments_send_selector;
        public static final int global_icon_image = R.drawable.global_icon_image;
        public static final int global_icon_video = R.drawable.global_icon_video;
        public static final int global_up_d = R.drawable.global_up_d;
        public static final int global_up_p = R.drawable.global_up_p;
        /**
         * ic_launcher is resolved through this package's R, like every other entry.
         */
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int match_alarm = R.drawable.match_alarm;
        public static final int match_alarm_big_d = R.drawable.match_alarm_big_d;
        public static final int match_alarm_big_p = R.drawable.match_alarm_big_p;
        public static final int match_alarm_set = R.drawable.match_alarm_set;
        public static final int match_left_up_d = R.drawable.match_left_up_d;
        public static final int match_left_up_p = R.drawable.match_left_up_p;
        public static final int match_record_end = R.drawable.match_record_end;
        public static final int match_recording = R.drawable.match_recording;
        public static final int match_right_up_d = R.drawable.match_right_up_d;
        public static final int match_right_up_p = R.drawable.match_right_up_p;
        /**
         * max_global_default_failed, mid_global_default_failed and small_global_default_failed are
         * three distinct drawables; code must name the one it wants.
         */
        public static final int max_global_default_failed = R.drawable.max_global_default_failed;
        public static final int message_sys_tip_icon = R.drawable.message_sys_tip_icon;
        public static final int message_topic_tip_icon = R.drawable.message_topic_tip_icon;
        public static final int mid_global_default_failed = R.drawable.mid_global_default_failed;
        public static final int news_advert_dot_d = R.drawable.news_advert_dot_d;
        public static final int news_advert_dot_p = R.drawable.news_advert_dot_p;
        public static final int small_global_default_failed = R.drawable.small_global_default_failed;
        public static final int topic_emoji_default = R.drawable.topic_emoji_default;
    }

    /**
     * Fallback colours for the theme attributes of the same name. t_8 is read as a theme
     * attribute itself (obtainStyledAttributes(new int[] { t_8 })), so it holds the attribute id.
     */
    public static final class ColorRes {
        /**
         * Apart from t_8, these are R.color ids, not colour values; getResources().getColor or a
         * compat helper turns them into a colour int.
         */
        public static final int b_2 = R.color.b_2;
        public static final int b_5 = R.color.b_5;
        public static final int t_1 = R.color.t_1;
        public static final int t_2 = R.color.t_2;
        public static final int t_3 = R.color.t_3;
        /**
         * t_4 has no entry here, and there is no EvvenixTheme_t_4 index below either.
         */
        public static final int t_5 = R.color.t_5;
        public static final int t_6 = R.color.t_6;
        public static final int t_7 = R.color.t_7;
        /**
         * Because this is an attribute id, getColor cannot resolve it the way it resolves the
         * R.color entries around it.
         */
        public static final int t_8 = R.attr.t_8;
        public static final int tv_gray_888888 = R.color.tv_gray_888888;
    }

    /** Dimensions read from code. */
    public static final class DimenRes {
        /**
         * A dimension id; getDimensionPixelSize or getDimension turns it into pixels for the
         * current screen density.
         */
        public static final int topic_tab_margin = R.dimen.topic_tab_margin;
    }

    /** Text appearance of the category tabs. */
    public static final class StyleRes {
        /**
         * A style id for setTextAppearance or a view constructor, not a size or a colour.
         */
        public static final int top_category_scroll_view_item_text = R.style.top_category_scroll_view_item_text;
    }

    /** Theme attributes read with obtainStyledAttributes. */
    public static final class StyleableRes {
        /**
         * The attribute array to pass to obtainStyledAttributes. The EvvenixTheme_* fields are
         * positions in the returned TypedArray, not resource ids. Example:
         * getColor(EvvenixTheme_t_1, fallback) reads whatever the theme sets for t_1. Every caller
         * shares this one array object, so none may write into it.
         */
        public static final int[] EvvenixTheme = R.styleable.EvvenixTheme;
        public static final int EvvenixTheme_b_2 = R.styleable.EvvenixTheme_b_2;
        public static final int EvvenixTheme_b_5 = R.styleable.EvvenixTheme_b_5;
        public static final int EvvenixTheme_t_1 = R.styleable.EvvenixTheme_t_1;
        public static final int EvvenixTheme_t_2 = R.styleable.EvvenixTheme_t_2;
        public static final int EvvenixTheme_t_3 = R.styleable.EvvenixTheme_t_3;
        public static final int EvvenixTheme_t_5 = R.styleable.EvvenixTheme_t_5;
        public static final int EvvenixTheme_t_6 = R.styleable.EvvenixTheme_t_6;
        public static final int EvvenixTheme_t_7 = R.styleable.EvvenixTheme_t_7;
        /**
         * topic_horizontal_text_color has no ColorRes fallback, so a caller reading it has to
         * supply its own default.
         */
        public static final int EvvenixTheme_topic_horizontal_text_color = R.styleable.EvvenixTheme_topic_horizontal_text_color;
    }

    /** Action bar menus. */
    public static final class MenuRes {
        /**
         * A menu id to pass to MenuInflater.inflate, not a layout id or a view id.
         */
        public static final int actionbar_menu_news_detail = R.menu.actionbar_menu_news_detail;
    }

    /** Animations loaded from code. */
    public static final class SnsAnimIds {
        /**
         * An animation id for AnimationUtils.loadAnimation; unlike the other holders, this class
         * is named SnsAnimIds.
         */
        public static final int image_del_animate = R.anim.image_del_animate;
    }
}
