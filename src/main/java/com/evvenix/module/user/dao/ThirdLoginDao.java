/*
 * Sends third-party login requests and stores the link between a local account and a third-party
 * login. login sorts each response into one of three outcomes for the inherited listener.
 * saveBindInfo reports only start and error, and it checks the listener for null first. Both
 * methods write the api entry into the caller's map before sending.
 */
package com.evvenix.module.user.dao;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.bean.UserBean;
import com.evvenix.module.user.bean.StringBean;
import com.evvenix.module.user.bean.ThirdLoginBean;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class ThirdLoginDao extends BaseDao {

    private Context mContext;

    public ThirdLoginDao(Context context) {
        mContext = context;
    }
    
    /**
     * 第三方登陆
     * 
     * @param requestCode
     * @param params
     */
    public void login(final int requestCode, Map<String, String> params) {
        params.put("api", "user.thirdpartylogin");
        JsonParser.sendRequest(params, "THIRD_LOGIN_TAG", new RequestCallbacks.SuccessCallback<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    UserBean userBean = parseJsonObject(response, UserBean.class);
                    // Counts as logged in only when the UserBean, its data, a non-empty user_id
                    // and a non-empty token are all present; a bean missing any of these falls
                    // through.
                    if (userBean != null && userBean.getData() != null && !TextUtils.isEmpty(userBean.getData().getUser_id())
                            && !TextUtils.isEmpty(userBean.getData().getToken())) {//登录成功
                        mIRequestStatusListener.onSuccess(requestCode, userBean);
                    } else {//未登陆
                        // Next, the same response is parsed as a ThirdLoginBean, and any non-null
                        // result goes to the listener as the not-logged-in case.
                        ThirdLoginBean bean = parseJsonObject(response, ThirdLoginBean.class);
                        if (bean != null) {
                            mIRequestStatusListener.onSuccess(requestCode, bean);
                        } else {//登陆错误
                            // Last fallback: the text is parsed as a StringBean and passed on,
                            // even if that result is null too.
                            StringBean error = parseJsonObject(response, StringBean.class);
                            mIRequestStatusListener.onSuccess(requestCode, error);
                        }
                    }

                } else {
                    // An empty response reaches onSuccess as null.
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



    /**
     * 第三方账号绑定后，保存本地账号与第三方登录账号的关系
     * @param requestCode
     * @param params
     */
    public void saveBindInfo(final int requestCode, Map<String, String> params) {
        params.put("api", "user.savethirdpartytoken");
        // This request never sends onSuccess, so a listener waiting on its requestCode sees only
        // onStart and, on failure, onError.
        JsonParser.sendRequest(params, "save_token_tag", new RequestCallbacks.SuccessCallback<String>() {

            @Override
            public void onResponse(String response) {
                // 保存结果不做处理
                if (!TextUtils.isEmpty(response)) {
                }
            }

            @Override
            public void onStart() {
                // Null-checked here, unlike in login, so saveBindInfo can be called without a
                // listener.
                if(mIRequestStatusListener != null) {
                    mIRequestStatusListener.onStart(requestCode);
                }
            }
        }, new RequestCallbacks.ErrorCallback() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(mIRequestStatusListener != null) {
                    mIRequestStatusListener.onError(error, requestCode);
                }
            }
        });
    }
}
