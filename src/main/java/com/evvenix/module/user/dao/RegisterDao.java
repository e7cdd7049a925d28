/*
 * Sends the two registration requests, fetching a registration code and creating the account. Both
 * are tagged with RegisterActivity.TAG and both report to the inherited listener under the
 * caller's requestCode. Neither method adds an api entry, so params go out exactly as the caller
 * built them.
 */
package com.evvenix.module.user.dao;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.bean.UserBean;
import com.evvenix.module.user.account.RegisterActivity;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.module.user.bean.StringBean;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class RegisterDao extends BaseDao {

    private Context mContext;

    public RegisterDao(Context context) {
        mContext = context;
    }

    /**
     * 获取注册验证码
     */
    public void getRegisterCode(final int requestCode, Map<String, String> params) {
        // The code request yields a BooleanBean, or null when the response is empty.
        JsonParser.sendRequest(params, RegisterActivity.TAG, new RequestCallbacks.SuccessCallback<String>() {

            @Override
            public void onResponse(String response) {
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

            // Request errors go to onError with the error placed before the requestCode.
            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }

        });
    }

    /**
     * 注册
     *
     * @param requestCode
     * @param params
     */
    public void register(final int requestCode, Map<String, String> params) {
        // Shares its tag with getRegisterCode; the two are told apart only by the requestCode each
        // caller passes.
        JsonParser.sendRequest(params, RegisterActivity.TAG, new RequestCallbacks.SuccessCallback<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // Tried first as a UserBean. If that gives null, the same text is parsed as a
                    // StringBean, so the listener gets a UserBean, a StringBean or null and must
                    // check the type.
                    UserBean userBean = parseJsonObject(response, UserBean.class);
                    if (userBean == null) {
                        StringBean bean = parseJsonObject(response, StringBean.class);
                        mIRequestStatusListener.onSuccess(requestCode, bean);
                    } else {
                        mIRequestStatusListener.onSuccess(requestCode, userBean);
                    }

                } else {
                    // An empty body still ends in onSuccess, with null, rather than in onError.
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
