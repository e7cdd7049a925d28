/*
 * Maps API method names such as "user.login" to how long their responses may be cached, in
 * seconds. A static block seeds the table with built-in values. updateFromJson can later replace
 * the whole table with entries parsed from a JSON document, and getCacheTime reads whichever table
 * is current. The table is a single static HashMap shared by every caller.
 */
package com.evvenix.support.component.util;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API缓存配置时间
 */
public class ApiCacheConfig {

    // 无缓存
    public static final int NO_CACHE = 0;
    // 缓存15分钟
    public static final int CACHE_15_MIN = 60 * 15;
    // 缓存5分钟
    public static final int CACHE_5_MIN = 60 * 5;
    // 缓存1分钟
    public static final int CACHE_1_MIN = 60;

    /**
     * Two minutes in seconds, like the other durations here, where CACHE_1_MIN is 60.
     */
    public static final int CACHE_2_MIN = 120;

    // 缓存1小时
    public static final int CACHE_1_HOUR = 60 * 60;
    // 缓存12小时
    public static final int CACHE_12_HOUR = CACHE_1_HOUR * 12;
    // 缓存一个月
    public static final int CACHE_30_DAY = CACHE_12_HOUR * 60;

    /**
     * Keyed by method name with values in seconds; HashMap.put keeps the last value written, so a
     * key that is put twice below ends up with its later value.
     */
    private static HashMap<String, Integer> cacheTimes = new HashMap<String, Integer>();

    static {
        cacheTimes.put("user.login", NO_CACHE);
        cacheTimes.put("user.setuserinfo", NO_CACHE);
        cacheTimes.put("user.savegameinfo", NO_CACHE);
        cacheTimes.put("user.getuserfans", NO_CACHE);
        cacheTimes.put("user.getuserattentions", NO_CACHE);
        cacheTimes.put("user.canceluserattention", NO_CACHE);
        cacheTimes.put("user.setuserattention", NO_CACHE);
        cacheTimes.put("user.getotheruserinfo", NO_CACHE);
        cacheTimes.put("user.getuserinfo", NO_CACHE);
        cacheTimes.put("user.newavatar", NO_CACHE);
        cacheTimes.put("user.getregistcode", NO_CACHE);
        cacheTimes.put("user.register", NO_CACHE);
        cacheTimes.put("user.findmypsw", NO_CACHE);
        cacheTimes.put("user.resetpswbycode", NO_CACHE);
        cacheTimes.put("user.verifyfindpwdcode", NO_CACHE);
        cacheTimes.put("user.mypost", CACHE_5_MIN);
        cacheTimes.put("user.mytopic", CACHE_5_MIN);
        cacheTimes.put("user.myfavitem", NO_CACHE);
        cacheTimes.put("user.getbindphonecode", NO_CACHE);
        cacheTimes.put("user.bindphone", NO_CACHE);
        cacheTimes.put("gameserviceinfo.getservicelist", CACHE_5_MIN);
        cacheTimes.put("aroundthegame.getaroundbygeneral", CACHE_5_MIN);
        // This second put for "user.mypost" replaces the CACHE_5_MIN set above, so the effective
        // time is NO_CACHE.
        cacheTimes.put("user.mypost", NO_CACHE);
        cacheTimes.put("topic.playlistwithimage", CACHE_1_HOUR);
        cacheTimes.put("recommend.list", CACHE_2_MIN);
        cacheTimes.put("square.list", CACHE_2_MIN);
        // A later put in the news section overwrites this one, so the effective time for
        // "news.getlist" is CACHE_5_MIN.
        cacheTimes.put("news.getlist", CACHE_2_MIN);
        cacheTimes.put("tag.list", CACHE_5_MIN);
        cacheTimes.put("useraction.add", NO_CACHE);
        cacheTimes.put("useraction.delete", NO_CACHE);
        cacheTimes.put("topic.delete", NO_CACHE);
        cacheTimes.put("topic.get", CACHE_5_MIN);
        cacheTimes.put("topic.getdynamic", CACHE_1_MIN);
        cacheTimes.put("post.listonly", CACHE_1_MIN);
        cacheTimes.put("post.add", NO_CACHE);
        cacheTimes.put("post.delete", NO_CACHE);
        cacheTimes.put("post.comments", NO_CACHE);
        cacheTimes.put("userfav.add", NO_CACHE);
        cacheTimes.put("userfav.delete", NO_CACHE);
        cacheTimes.put("topic.add", NO_CACHE);
        cacheTimes.put("attachment.add", NO_CACHE);
        cacheTimes.put("topic.search", NO_CACHE);
        cacheTimes.put("report.add", NO_CACHE);
        cacheTimes.put("messagegroup.list", CACHE_5_MIN);
        cacheTimes.put("messagegroup.ignore", NO_CACHE);
        cacheTimes.put("notification.truncate", NO_CACHE);
        cacheTimes.put("announcement.truncate", NO_CACHE);
        cacheTimes.put("announcement.list", CACHE_5_MIN);
        cacheTimes.put("notification.list", CACHE_5_MIN);
        cacheTimes.put("aroundthegame.getaround", CACHE_1_HOUR);
        cacheTimes.put("ad.list", CACHE_5_MIN);
        cacheTimes.put("subject.list", CACHE_1_HOUR);
        cacheTimes.put("subject.detail", CACHE_1_HOUR);
        cacheTimes.put("topic.playlist", CACHE_1_HOUR);
        cacheTimes.put("topic.playblock", NO_CACHE);
        cacheTimes.put("ucm.compareversion", CACHE_5_MIN);
        // CACHE_30_DAY is 12 hours times 60, which is 720 hours or 2,592,000 seconds.
        cacheTimes.put("supersubject.getheaderbyalias", CACHE_30_DAY);
        cacheTimes.put("supersubject.list", CACHE_5_MIN);
        cacheTimes.put("supersubject.getsub", CACHE_5_MIN);
        cacheTimes.put("supersubject.search", CACHE_5_MIN);
        cacheTimes.put("video.hotsearch", CACHE_5_MIN);

        // *************资讯*************

        cacheTimes.put("news.getlist", CACHE_5_MIN);
        cacheTimes.put("news.getbyid", CACHE_5_MIN);
        cacheTimes.put("news.getdynamic", CACHE_1_MIN);
        cacheTimes.put("news.gethotcomment", CACHE_1_MIN);
        cacheTimes.put("news.getposts", CACHE_1_MIN);
        cacheTimes.put("news.getabout", CACHE_1_MIN);
        cacheTimes.put("news.dopost", NO_CACHE);

        // 赛事缓存相关
        cacheTimes.put("competition.complist", CACHE_1_MIN);
        cacheTimes.put("competition.teamlist", CACHE_1_MIN);
        cacheTimes.put("competition.playerlist", CACHE_1_MIN);
        cacheTimes.put("competition.schedules", NO_CACHE);
        cacheTimes.put("competition.match", NO_CACHE);

        // 游戏 战力榜缓存
        cacheTimes.put("rank.getherolist", CACHE_2_MIN);
        cacheTimes.put("rank.getitemlist", CACHE_2_MIN);
        cacheTimes.put("rank.getherodetail", CACHE_2_MIN);
        cacheTimes.put("rank.getheroitems", CACHE_2_MIN);
        cacheTimes.put("rank.getheroskills", CACHE_2_MIN);
        cacheTimes.put("rank.getherocompare", CACHE_2_MIN);
        cacheTimes.put("rank.getitemhero", CACHE_2_MIN);

    }

    /**
     * Expects an object whose "data" array holds entries with "url" and "time". For example,
     * {"data":[{"url":"topic.get","time":60}]} leaves a table that holds only topic.get at 60
     * seconds. Null or empty input does nothing.
     */
    public static void updateFromJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        // Entries are collected here first, so the live table is touched only after parsing has
        // produced something.
        HashMap<String, Integer> ds = new HashMap<String, Integer>();
        try {
            JSONObject jsonRoot = new JSONObject(jsonStr);
            // getJSONArray throws when "data" is missing or is not an array; that ends in the
            // catch with ds empty, and the current table stays unchanged.
            JSONArray jsonList = jsonRoot.getJSONArray("data");
            for (int i = 0; i < jsonList.length(); i++) {
                JSONObject jsonObject = jsonList.getJSONObject(i);
                // optString gives "" for a missing url, and optInt gives 0 (NO_CACHE) for a
                // missing or non-numeric time, so incomplete entries are still stored.
                String url = jsonObject.optString("url");
                int cacheTime = jsonObject.optInt("time");
                ds.put(url, cacheTime);
            }
        } catch (JSONException e) {

            // An exception partway through the array keeps the entries read before it, and those
            // entries still replace the table below.
            e.printStackTrace();
        }
        if (ds != null && ds.size() > 0) {
            // This replaces the table rather than merging into it: every built-in entry absent
            // from the JSON is dropped and then falls back to NO_CACHE.
            cacheTimes.clear();
            cacheTimes.putAll(ds);
        }
    }

    /**
     * An unknown url gives NO_CACHE.
     */
    public static Integer getCacheTime(String url) {
        // A null url simply finds no entry; the stored value is unboxed and then re-boxed for the
        // Integer return type.
        Integer time = cacheTimes.get(url);
        return time != null ? time.intValue() : NO_CACHE;
    }
}
