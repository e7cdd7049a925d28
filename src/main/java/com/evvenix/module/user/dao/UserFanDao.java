/*
 * Loads follow and fan lists and sends follow or unfollow actions, reporting each result to the
 * inherited listener under the caller's requestCode. Both methods share one tag. The list request
 * goes through JsonParser's cached path, controlled by the cache flag the caller passes.
 */
package com.evvenix.module.user.dao;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.UserFanListBean;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

/**
 * Follow and fan requests. The int page or position value is copied into the parsed result so the
 * listener can tell which list or action it answers.
 */
public class UserFanDao extends BaseDao{
    private Context mContext;
    
    public UserFanDao(Context context) {
        mContext = context;
    }
    
    /**
     * 关注或粉丝列表
     *
     * @param requestCode
     */
    public void getUserFanOrAttention(final int requestCode, final int page, Map<String, String> map, boolean cache) {
        // The cache argument is passed straight to sendRequestWithCache, which decides how cached
        // data is served.
        JsonParser.sendRequestWithCache(map, "UserFanAndAttentionActivity", new RequestCallbacks.SuccessCallback<String>() {

            @Override
            public void onResponse(String response) {
                // An empty body yields onSuccess with null and no page attached, so the listener
                // cannot tell which page it answered.
                if (!TextUtils.isEmpty(response)) {
                    UserFanListBean listBean = parseJsonObject(response, UserFanListBean.class);
                    if (listBean != null) {
                        // page is final so the anonymous callback can capture it; the value is the
                        // one passed when the request was made.
                        listBean.setParams(page);
                    }
                    mIRequestStatusListener.onSuccess(requestCode, listBean);
                } else {
                    mIRequestStatusListener.onSuccess(requestCode, null);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new RequestCallbacks.ErrorCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }

        }, cache);
    }
    
    /**
     * 关注和取消关注
     * @param requestCode
     * @param map
     * @param position
     */
    public void sendAttentionOperate(final int requestCode, Map<String, String> map, final int position) {
        // map is sent as given, without going through the cache path.
        JsonParser.sendRequest(map, "UserFanAndAttentionActivity", new RequestCallbacks.SuccessCallback<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BooleanBean attentionResponse = parseJsonObject(response, BooleanBean.class);
                    // Null-checked so that a null parse result still reaches the listener, only
                    // without a position.
                    if(attentionResponse != null) {
                        attentionResponse.setParams(position);
                    }
                    mIRequestStatusListener.onSuccess(requestCode, attentionResponse);
                } else {
                    mIRequestStatusListener.onSuccess(requestCode, null);
                }
            }

            @Override
            public void onStart() {
                mIRequestStatusListener.onStart(requestCode);
            }
        }, new RequestCallbacks.ErrorCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors carry only the requestCode, not the position, so the listener has to
                // track for itself which item failed.
                mIRequestStatusListener.onError(error, requestCode);
            }

        });
    }
}
