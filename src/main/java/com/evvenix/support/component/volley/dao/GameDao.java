/*
 * Fetches the advert list over the volley-based request layer. It adds the ad.list api name to the
 * caller's parameter map and hands the map to JsonParser.requestData under the GameFragment tag.
 * Start, success and error events are then passed on to the listener inherited from BaseDao, each
 * tagged with the caller's requestId so one listener can tell several requests apart.
 */
package com.evvenix.support.component.volley.dao;

import android.content.Context;

import com.evvenix.bean.AdvertDataBean;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;
import com.evvenix.support.component.volley.VolleyError;

import java.util.HashMap;

public class GameDao extends BaseDao {
    private Context mContext;

    public GameDao(Context context) {
        mContext = context;
    }

    /**
     * Writes into the caller's params map, so that map keeps the api entry after the call;
     * isUseCache is passed straight through to requestData.
     */
    public void getHeroAdvertList(HashMap<String, String> params,final int requestId,boolean isUseCache) {
        params.put("api", "ad.list");
        JsonParser.requestData(params,
                "GameFragment",
                new RequestCallbacks.SuccessCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        // If parsing fails, advertData is null, and that null is still reported
                        // through onSuccess.
                        AdvertDataBean advertData = parseJsonObject(response, AdvertDataBean.class);
                        mIRequestStatusListener.onSuccess(requestId, advertData);
                    }

                    @Override
                    public void onStart() {
                        mIRequestStatusListener.onStart(requestId);
                    }
                },
                new RequestCallbacks.ErrorCallback() {

                    @Override
                    public void onError(VolleyError volleyError) {
                        mIRequestStatusListener.onError(volleyError, requestId);
                    }
                }, isUseCache);
    }
}
