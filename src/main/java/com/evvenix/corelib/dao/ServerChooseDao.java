/*
 * Requests the game server list from the backend and hands the parsed ServerBean to the listener
 * inherited from BaseDao, tagged with the caller's request id. The request goes through
 * JsonParser.sendRequestWithCache with 60 * 60 * 12 = 43200 as its cache argument. Start, success
 * and error all arrive as callbacks rather than as a return value.
 */
package com.evvenix.corelib.dao;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.bean.ServerBean;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;

import java.util.Map;

/**
 * 
 * 游戏区服选择接口
 * 
 */
public class ServerChooseDao extends BaseDao {

    private Context mContext;

    public ServerChooseDao(Context context) {
        this.mContext = context;
    }

    public void getServerList(final int requestId, Map<String, String> params) {
        // The caller's map is changed in place: the api key is added, or overwritten if already
        // present, before the map is sent.
        params.put("api", "gameserviceinfo.getservicelist");

        JsonParser.sendRequestWithCache(new RequestCallbacks.SuccessCallback<String>() {

            @Override
            public void onResponse(String response) {
                // An empty or null body is reported as success with a null result, so listeners
                // must check the result for null instead of waiting for onError.
                if (!TextUtils.isEmpty(response)) {
                    ServerBean result = parseJsonObject(response, ServerBean.class);
                    mIRequestStatusListener.onSuccess(requestId, result);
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
        }, params, 60 * 60 * 12);
    }

}
