/*
 * Turns a server JSON reply into a VideoInfo by checking the envelope's code, then handing the
 * whole object to a subclass's parseData.
 */
package com.evvenix.anzoplayer.parser;

import com.evvenix.anzoplayer.model.VideoInfo;
import com.evvenix.anzoplayer.exception.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器返回的json数据解析类
 */
public abstract class JsonResponseParser {

    /**
     * 解析服务器返回的json字符串
     */
    public VideoInfo parse(String json) throws ParseException {
        try {
            JSONObject obj = new JSONObject(json);
            // Both code and message are required; a missing key throws JSONException.
            String code = obj.getString("code");
            String message = obj.getString("message");
            if (!"200".equals(code)) {
                throw new ParseException(code, message);
            }
            return parseData(obj);
        } catch (JSONException e) {
            throw new ParseException("0", "解析错误");
        }
    }

    protected abstract VideoInfo parseData(JSONObject obj) throws JSONException;

}
