/*
 * Sends the video module's API requests through JsonParser.sendRequest, each one named by its
 * "api" parameter, and turns a non-empty response string into the matching bean with
 * parseJsonObject. Every method reports to the inherited mIRequestStatusListener and tags each
 * callback with the caller's requestId, so one listener can tell its requests apart: onStart when
 * JsonParser signals a start, onSuccess with the bean, or with null for an empty response, and
 * onError with the VolleyError. The fragments call setListener on their DAO before they request
 * anything.
 */
package com.evvenix.video.dao;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;
import com.evvenix.video.bean.VideoHotSearchBean;
import com.evvenix.video.bean.VideoListDataBean;
import com.evvenix.video.bean.VideoSubTagDataBean;
import com.evvenix.video.bean.VideoTagDataBean;

import java.util.HashMap;

public class VideoDao extends BaseDao {

    private Context mContext;

    public VideoDao(Context context) {
        mContext = context;
    }

    /**
     * 获取头部tag
     */
    public void getVideoHeadertag(final int requestId, String tag, boolean isCache) {
        // Builds its own map, so callers give only requestId, tag and isCache; the alias fixes the
        // request to subject_video.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[alias]", "subject_video");
        params.put("api", "supersubject.getheaderbyalias");
        // isCache, the last argument, goes through to sendRequest unchanged; every fragment shown
        // passes false.
        JsonParser.sendRequest(params, tag, new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // TextUtils.isEmpty is true for both null and "", and both reach the listener as a
                // success with a null bean rather than as an error, so listeners must null-check
                // the bean.
                if (!TextUtils.isEmpty(response)) {
                    // parseJsonObject returns the type of the class passed, or null when parsing
                    // fails.
                    VideoTagDataBean bean = parseJsonObject(response, VideoTagDataBean.class);
                    mIRequestStatusListener.onSuccess(requestId, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }
            }

            @Override
            public void onStart() {
                // onStart forwards the same requestId, letting the listener show loading state per
                // request.
                mIRequestStatusListener.onStart(requestId);
            }

        }, new RequestCallbacks.ErrorCallback() {

            @Override
            public void onError(VolleyError error) {
                // Failures pass the VolleyError on with requestId; the argument order here, error
                // then id, differs from onSuccess.
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * 获取子tag
     */
    public void getVideoSubtag(final int requestId, HashMap<String, String> params, String tag, boolean isCache) {

        // Writes into the caller's map, so the map passed in keeps this api key afterwards; the
        // caller supplies the rest, such as params[parentId].
        params.put("api", "supersubject.getsub");
        JsonParser.sendRequest(params, tag, new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    VideoSubTagDataBean bean = parseJsonObject(response,
                            VideoSubTagDataBean.class);
                    mIRequestStatusListener.onSuccess(requestId, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }
            }

            @Override
            public void onStart() {

                mIRequestStatusListener.onStart(requestId);
            }
        }, new RequestCallbacks.ErrorCallback() {

            @Override
            public void onError(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * 获取视频列表
     */
    public void getVideoList(final int requestId, HashMap<String, String> params, String tag, boolean isCache) {

        // The caller supplies params[subId] and params[lastId]; the fragments send lastId "0" for
        // the first page and the id of the last received item for the next one.
        params.put("api", "supersubject.list");
        JsonParser.sendRequest(params, tag, new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    VideoListDataBean bean = parseJsonObject(response, VideoListDataBean.class);
                    mIRequestStatusListener.onSuccess(requestId, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }
            }

            @Override
            public void onStart() {

                mIRequestStatusListener.onStart(requestId);
            }
        }, new RequestCallbacks.ErrorCallback() {

            @Override
            public void onError(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * 获取视频搜索结果
     */
    public void getVideoSearch(final int requestId, HashMap<String, String> params, String tag, boolean isCache) {

        // Any alias or api key the caller already put in the map is overwritten here.
        params.put("params[alias]", "subject_video");
        params.put("api", "supersubject.search");

        JsonParser.sendRequest(params, tag, new RequestCallbacks.SuccessCallback<String>() {

            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // Search results parse into the same VideoListDataBean as getVideoList, so one
                    // listener cast handles both.
                    VideoListDataBean bean = parseJsonObject(response, VideoListDataBean.class);
                    mIRequestStatusListener.onSuccess(requestId, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }
            }

            @Override
            public void onStart() {

                mIRequestStatusListener.onStart(requestId);
            }
        }, new RequestCallbacks.ErrorCallback() {

            @Override
            public void onError(VolleyError error) {
                mIRequestStatusListener.onError(error, requestId);
            }
        }, isCache);
    }

    /**
     * 获取热门搜索
     */
    public void getVideoHotSearch(final int requestId, String tag, boolean isCache) {
        // Like getVideoHeadertag, this needs no parameters from the caller.
        HashMap<String, String> params = new HashMap<>();
        params.put("api", "video.hotsearch");
        JsonParser.sendRequest(params, tag, new RequestCallbacks.SuccessCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    VideoHotSearchBean bean = parseJsonObject(response, VideoHotSearchBean.class);
                    mIRequestStatusListener.onSuccess(requestId, bean);
                } else {
                    mIRequestStatusListener.onSuccess(requestId, null);
                }

            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestId);
            }
        }, new RequestCallbacks.ErrorCallback() {
            @Override
            public void onError(VolleyError error) {
                   mIRequestStatusListener.onError(error,requestId);
            }
        }, isCache);
    }

}
