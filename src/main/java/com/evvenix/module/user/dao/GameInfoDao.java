/*
 * Saves a user's game info binding. saveGameInfo sets the api entry in the caller's params, sends
 * them under UserGameInfoBindActivity.TAG and reports to the inherited listener under requestCode.
 */
package com.evvenix.module.user.dao;

import android.text.TextUtils;

import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.ui.activity.UserGameInfoBindActivity;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class GameInfoDao extends BaseDao {

    public void saveGameInfo(final int requestCode, Map<String, String> params) {
        // Writes into the caller's map, so the map still holds api=user.savegameinfo after the
        // call, replacing any api value it had.
        params.put("api", "user.savegameinfo");
        JsonParser.sendRequest(params, UserGameInfoBindActivity.TAG, new RequestCallbacks.SuccessCallback<String>() {

            @Override
            public void onResponse(String response) {
                // An empty response is reported as a success with a null bean, not as an error.
                if (!TextUtils.isEmpty(response)) {
                    BooleanBean bean = parseJsonObject(response, BooleanBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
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
        });
    }
}
