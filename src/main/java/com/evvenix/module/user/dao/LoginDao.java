/*
 * Sends the account login request and reports the parsed result to the inherited listener under
 * the caller's requestCode. login adds the api entry, sends the request under a fixed tag, and
 * picks the result type from the response body.
 */
package com.evvenix.module.user.dao;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.bean.UserBean;
import com.evvenix.module.user.bean.StringBean;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class LoginDao extends BaseDao {

    private Context mContext;

    public LoginDao(Context context) {
        mContext = context;
    }

    /**
     * 登录
     * 
     * @param requestCode
     * @param params
     */
    public void login(final int requestCode, Map<String, String> params) {
        // Put into the caller's map, replacing any api value it already held.
        params.put("api", "user.login");
        JsonParser.sendRequest(params, "LOGIN_TAG", new RequestCallbacks.SuccessCallback<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // If parsing as a UserBean gives null, the same text is parsed again as a
                    // StringBean. onSuccess therefore receives a UserBean, a StringBean or null,
                    // and the listener must check which one it got.
                    UserBean userBean = parseJsonObject(response, UserBean.class);
                    if (userBean == null) {
                        StringBean bean = parseJsonObject(response, StringBean.class);
                        mIRequestStatusListener.onSuccess(requestCode, bean);
                    } else {
                        mIRequestStatusListener.onSuccess(requestCode, userBean);
                    }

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
