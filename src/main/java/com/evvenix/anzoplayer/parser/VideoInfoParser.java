/*
 * Fills a VideoInfo from the data object of a reply, as the parseData step
 * JsonResponseParser.parse calls once code is "200". Shared fields are copied first, then
 * video_type decides how addresses are read: arrays of segments for section, plain strings for
 * single and m3u8. Any JSONException, such as a missing data object, reaches callers as the base
 * class's ParseException with code "0".
 */
package com.evvenix.anzoplayer.parser;

import com.evvenix.anzoplayer.model.VideoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频信息json解析
 */
public class VideoInfoParser extends JsonResponseParser {

    @Override
    protected VideoInfo parseData(JSONObject obj) throws JSONException {
        VideoInfo videoInfo = new VideoInfo();

        JSONObject data = obj.getJSONObject("data");
        // optString yields an empty string, not null, when a key is absent, so these fields are
        // always non-null.
        videoInfo.id = data.optString("id");
        videoInfo.title = data.optString("title");
        videoInfo.sdUrl = data.optString("sd_url");
        videoInfo.hdUrl = data.optString("hd_url");
        videoInfo.shdUrl = data.optString("shd_url");
        videoInfo.published = data.optString("published");
        videoInfo.videoLength = data.optString("video_length");
        videoInfo.fromUrl = data.optString("from_url");

        // Maps section to "2", single to "3" and m3u8 to "1"; any other or missing value leaves
        // videoInfo.type untouched.
        String type = data.optString("video_type");

        // Segment playback: each quality gets an array with one furl per element, in server order;
        // a missing array throws, and a non-object element makes segment null.
        if ("section".equals(type)) {
            videoInfo.type = "2";
            // For example, sd_addr [{"furl":"a"},{"furl":"b"}] gives sdAddrs {"a","b"}; an element
            // object lacking furl gives an empty string.
            JSONArray sdArr = data.getJSONArray("sd_addr");
            videoInfo.sdAddrs = new String[sdArr.length()];
            for (int i = 0; i < sdArr.length(); i++) {
                JSONObject segment = sdArr.optJSONObject(i);
                videoInfo.sdAddrs[i] = segment.optString("furl");
            }
            JSONArray hdArr = data.getJSONArray("hd_addr");
            videoInfo.hdAddrs = new String[hdArr.length()];
            for (int i = 0; i < hdArr.length(); i++) {
                JSONObject segment = hdArr.optJSONObject(i);
                videoInfo.hdAddrs[i] = segment.optString("furl");
            }
            JSONArray shdArr = data.getJSONArray("shd_addr");
            videoInfo.shdAddrs = new String[shdArr.length()];
            for (int i = 0; i < shdArr.length(); i++) {
                JSONObject segment = shdArr.optJSONObject(i);
                videoInfo.shdAddrs[i] = segment.optString("furl");
            }
        } else if ("single".equals(type)) {
            videoInfo.type = "3";
            // Overwrites the values read from sd_url, hd_url and shd_url above, so when sd_addr is
            // absent sdUrl ends up empty even if sd_url was present.
            videoInfo.sdUrl = data.optString("sd_addr");
            videoInfo.hdUrl = data.optString("hd_addr");
            videoInfo.shdUrl = data.optString("shd_addr");
        } else if ("m3u8".equals(type)) {
            // Reads the same three keys as the single branch and differs only in the type code it
            // sets.
            videoInfo.type = "1";
            videoInfo.sdUrl = data.optString("sd_addr");
            videoInfo.hdUrl = data.optString("hd_addr");
            videoInfo.shdUrl = data.optString("shd_addr");
        }
        return videoInfo;
    }
}
