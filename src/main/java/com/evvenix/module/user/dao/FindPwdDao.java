/*
 * Sends the password-recovery requests: fetching a verification code, checking it, and resetting
 * the password by phone. Each method hands params to JsonParser.sendRequest with a tag and two
 * anonymous callbacks, which report to the inherited mIRequestStatusListener under the caller's
 * requestCode. A non-empty response is parsed as a BooleanBean and passed to onSuccess. An empty
 * one still goes to onSuccess, as null, so listeners must handle a null result. Every callback
 * calls the listener without a null check, so it must be set before a request starts.
 */
package com.evvenix.module.user.dao;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.module.user.account.GetVertifyCodeActivity;
import com.evvenix.module.user.account.ResetPwdActivity;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.util.Map;

public class FindPwdDao extends BaseDao{
    private Context mContext;
    
    public FindPwdDao(Context context) {
        mContext = context;
    }
    /**
     * Unlike the other two methods, the tag comes from the caller. The params are sent exactly as
     * given, with no api entry added here.
     */
    public void getVertifyCode(final int requestCode, Map<String, String> params, String identification) {
        JsonParser.sendRequest(params, identification, new RequestCallbacks.SuccessCallback<String>() {
            
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BooleanBean status = parseJsonObject(response, BooleanBean.class);
                    // Whatever parseJsonObject returns, including null, is passed on unchanged.
                    mIRequestStatusListener.onSuccess(requestCode, status);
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
            public void onErrorResponse(VolleyError err) {
                // Request errors go to onError with the error first, the reverse of onSuccess's
                // argument order.
                mIRequestStatusListener.onError(err, requestCode);
            }
            
        });
    }
    
    /**
     * 校验验证码
     * 
     * @param requestCode
     * @param params
     */
    public void vertifyFindPwdCode(final int requestCode, Map<String, String> params) {
        // Uses GetVertifyCodeActivity.TAG as the tag instead of a caller-supplied one; params are
        // sent as given.
        JsonParser.sendRequest(params, GetVertifyCodeActivity.TAG, new RequestCallbacks.SuccessCallback<String>() {
            
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BooleanBean status = parseJsonObject(response, BooleanBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, status);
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
    
    /**
     * 根据手机号重置密码
     * 
     * @param requestCode
     * @param params
     */
    public void resetPwdByPhone(final int requestCode, Map<String, String> params) {
        // Tagged with ResetPwdActivity.TAG. The result has the same BooleanBean-or-null shape as
        // the two code requests.
        JsonParser.sendRequest(params, ResetPwdActivity.TAG, new RequestCallbacks.SuccessCallback<String>() {
            
            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BooleanBean status = parseJsonObject(response, BooleanBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, status);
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
