/*
 * Holds the request method names the app sends to its server, plus a prefix and two mutable fields
 * for the base URL and key. Every name except API_PREFIX has the lowercase form group.action, such
 * as competition.match or user.login. The names are compile-time constants, so Java copies their
 * values into each class that reads them, and a changed value reaches callers only after they are
 * recompiled. Three values each appear under two constants, so a lookup by value cannot tell which
 * constant a caller used.
 */
package com.evvenix.app;

public class ApiNames {
    /**
     * The around group has two names, this one and AROUND_GET further down, and both begin with
     * aroundthegame.
     */
    public static final String AROUND_GET_BY_GENERAL = "aroundthegame.getaroundbygeneral";

    /**
     * Six competition names whose actions join their words with no separator, e.g. complist and
     * teamlist.
     */
    public static final String COMPETITION_COMP_LIST = "competition.complist";
    public static final String COMPETITION_TEAM_LIST = "competition.teamlist";
    public static final String COMPETITION_PLAYER_LIST = "competition.playerlist";
    public static final String COMPETITION_SCHEDULES = "competition.schedules";
    public static final String COMPETITION_MATCH = "competition.match";
    public static final String COMPETITION_DING = "competition.ding";

    /**
     * News names; NEWS_DO_POST is the only one in this group whose action does not start with get.
     */
    public static final String NEWS_LIST = "news.getlist";
    public static final String NEWS_BY_ID = "news.getbyid";
    public static final String NEWS_DYNAMIC = "news.getdynamic";
    public static final String NEWS_HOT_COMMENT = "news.gethotcomment";
    public static final String NEWS_POSTS = "news.getposts";
    public static final String NEWS_ABOUT = "news.getabout";
    public static final String NEWS_DO_POST = "news.dopost";

    /**
     * Same value as USER_MY_POSTS further down, so the two constants are interchangeable, and
     * changing one leaves the other still pointing at user.mypost.
     */
    public static final String USER_MY_POST = "user.mypost";

    /**
     * Differs from TOPIC_PLAY_LIST only by the withimage suffix on the action.
     */
    public static final String TOPIC_PLAY_LIST_WITH_IMAGE = "topic.playlistwithimage";

    public static final String RECOMMEND_LIST = "recommend.list";

    public static final String SQUARE_LIST = "square.list";

    public static final String TAG_LIST = "tag.list";

    /**
     * Add and delete pair for the useraction group; USER_FAV_ADD and USER_FAV_DELETE below follow
     * the same add and delete pattern for the userfav group.
     */
    public static final String USER_ACTION_ADD = "useraction.add";
    public static final String USER_ACTION_DELETE = "useraction.delete";

    public static final String TOPIC_DELETE = "topic.delete";
    public static final String TOPIC_GET = "topic.get";
    public static final String TOPIC_DYNAMIC = "topic.getdynamic";

    public static final String POST_LIST_ONLY = "post.listonly";

    public static final String POST_ADD = "post.add";

    /**
     * Same value as SUPER_SUBJECT_HEADER_ALIAS_QUERY further down; SUPER_SUBJECT_LIST and
     * SUPER_SUBJECT_FULL_LIST likewise share supersubject.list.
     */
    public static final String SUPER_SUBJECT_HEADER_BY_ALIAS = "supersubject.getheaderbyalias";
    public static final String SUPER_SUBJECT_SUB = "supersubject.getsub";

    public static final String SUPER_SUBJECT_SEARCH = "supersubject.search";

    public static final String VIDEO_HOT_SEARCH = "video.hotsearch";

    /**
     * Seven rank names; RANK_ITEM_HERO and RANK_HERO_ITEMS are different values, itemhero and
     * heroitems, so they are easy to swap by mistake.
     */
    public static final String RANK_HERO_LIST = "rank.getherolist";
    public static final String RANK_ITEM_LIST = "rank.getitemlist";
    public static final String RANK_HERO_DETAIL = "rank.getherodetail";
    public static final String RANK_HERO_ITEMS = "rank.getheroitems";
    public static final String RANK_HERO_SKILLS = "rank.getheroskills";
    public static final String RANK_HERO_COMPARE = "rank.getherocompare";
    public static final String RANK_ITEM_HERO = "rank.getitemhero";


    public static final String UCM_COMPARE_VERSION = "ucm.compareversion";

    public static final String DATAPACK_CHECK_UPDATE = "datapack.checkupdate";

    public static final String GUIDE_DATA_PUSH="guidedata.pushdata";

    public static final String SUPER_SUBJECT_SEARCH_TOPIC_BY_SUB_ID = "supersubject.searchtopicbysubid";


    /**
     * 删除帖子回复
     */
    public static final String POST_DELETE = "post.delete";

    /**
     * 获取回复
     */
    public static final String POST_COMMENTS = "post.comments";

    /**
     * 添加收藏
     */
    public static final String USER_FAV_ADD = "userfav.add";

    /**
     * 取消收藏
     */
    public static final String USER_FAV_DELETE = "userfav.delete";

    /**
     * 发帖
     */
    public static final String TOPIC_ADD = "topic.add";

    /**
     * 图片上传
     */
    public static final String ATTACHMENT_ADD = "attachment.add";

    public static final String TOPIC_SEARCH = "topic.search";

    public static final String REPORT_ADD = "report.add";

    /**
     * Only the notification and announcement groups have a truncate action, while messagegroup has
     * ignore instead.
     */
    public static final String MESSAGE_GROUP_LIST = "messagegroup.list";

    public static final String MESSAGE_GROUP_IGNORE = "messagegroup.ignore";

    public static final String NOTIFICATION_TRUNCATE = "notification.truncate";

    public static final String ANNOUNCEMENT_TRUNCATE = "announcement.truncate";

    public static final String ANNOUNCEMENT_LIST = "announcement.list";

    public static final String NOTIFICATION_LIST = "notification.list";

    /**
     * Shares the aroundthegame group with AROUND_GET_BY_GENERAL at the top of the class.
     */
    public static final String AROUND_GET = "aroundthegame.getaround";

    /**
     * 广告列表
     */
    public static final String AD_LIST = "ad.list";

    /**
     * 专题导航
     */
    public static final String SUBJECT_LIST = "subject.list";

    /**
     * 专题详情
     */
    public static final String SUBJECT_DETAIL = "subject.detail";

    /**
     * 头部吧 by Alias
     */
    public static final String SUPER_SUBJECT_HEADER_ALIAS_QUERY = "supersubject.getheaderbyalias";

    /**
     * 头部吧列表
     */
    public static final String SUPER_SUBJECT_LIST = "supersubject.list";

    /**
     * 吧简介
     */
    public static final String SUPER_SUBJECT_INFO = "supersubject.getsubjectinfo";

    /**
     * 视频联播
     */
    public static final String TOPIC_PLAY_LIST = "topic.playlist";

    /**
     * Same topic.play stem as TOPIC_PLAY_LIST and TOPIC_PLAY_LIST_WITH_IMAGE, but with the block
     * action.
     */
    public static final String TOPIC_PLAY_BLOCK = "topic.playblock";

    /**
     * 视频举报
     */
    public static final String VIDEO_REPORT = "video.report";

    /**
     * 视频解析
     */
    public static final String VIDEO_PARSE = "video.parse";


    /**
     * 全部吧列表
     */
    public static final String SUPER_SUBJECT_FULL_LIST = "supersubject.list";

    /**
     * Unlike the other constants this value has no dot, so it does not follow the group.action
     * form.
     */
    public static final String API_PREFIX = "api";

    /**
     * 用户登录
     */
    public static final String USER_LOGIN = "user.login";

    /**
     * 第三方登录
     */
    public static final String USER_THIRD_PARTY_LOGIN = "user.thirdpartylogin";

    /**
     * 保存第三方登录的账户到服务端
     */
    public static final String USER_SAVE_THIRD_PARTY_TOKEN = "user.savethirdpartytoken";

    /**
     * 用户设置信息
     */
    public static final String USER_SET_INFO = "user.setuserinfo";

    /**
     * 保存用户游戏信息
     */
    public static final String USER_SAVE_GAME_INFO = "user.savegameinfo";

    /**
     * Fans and attentions lists; the matching set and cancel actions are USER_SET_ATTENTION and
     * USER_CANCEL_ATTENTION below.
     */
    public static final String USER_FANS = "user.getuserfans";
    public static final String USER_ATTENTIONS = "user.getuserattentions";

    /**
     * 取消关注
     */
    public static final String USER_CANCEL_ATTENTION = "user.canceluserattention";

    /**
     * 添加关注
     */
    public static final String USER_SET_ATTENTION = "user.setuserattention";

    /**
     * These two differ only by the other prefix in the action.
     */
    public static final String USER_OTHER_INFO = "user.getotheruserinfo";
    public static final String USER_INFO = "user.getuserinfo";

    public static final String USER_NEW_AVATAR="user.newavatar";

    /**
     * 获取注册验证码
     */
    public static final String USER_REGIST_CODE = "user.getregistcode";

    /**
     * 用户注册
     */
    public static final String USER_REGISTER = "user.register";

    /**
     * 找回密码
     */
    public static final String USER_FIND_PASSWORD = "user.findmypsw";

    /**
     * 通过验证码重置密码
     */
    public static final String USER_RESET_PASSWORD_BY_CODE = "user.resetpswbycode";

    /**
     * 验证找回密码的验证码
     */
    public static final String USER_VERIFY_FIND_PWD_CODE = "user.verifyfindpwdcode";

    /**
     * 获取我的回复列表
     */
    public static final String USER_MY_POSTS = "user.mypost";

    /**
     * 获取我的帖子列表
     */
    public static final String USER_MY_TOPIC = "user.mytopic";

    /**
     * 获取我的收藏列表
     */
    public static final String USER_MY_FAV_ITEM = "user.myfavitem";

    /**
     * 绑定手机的验证码
     */
    public static final String USER_BIND_PHONE_CODE = "user.getbindphonecode";

    /**
     * 绑定手机接口
     */
    public static final String USER_BIND_PHONE = "user.bindphone";

    /**
     * 各游戏各服务器列表请求
     */
    public static final String GAME_SERVICE_LIST = "gameserviceinfo.getservicelist";

    /**
     * Not final, so any code can reassign it at run time; it starts as an empty string.
     */
    public static String baseUrl = "";

    /**
     * Mutable like baseUrl, so a reader sees whatever value was last assigned.
     */
    public static String apiKey = "";

}
