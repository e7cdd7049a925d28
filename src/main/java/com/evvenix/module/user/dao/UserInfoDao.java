/*
 * Sends the profile requests: saving and loading user info, changing the user's status, uploading
 * an avatar and loading user details. Each method hands the request to JsonParser with two
 * anonymous callbacks that forward to the inherited mIRequestStatusListener under the caller's
 * requestCode. A non-empty response is parsed into a bean type that depends on the method and goes
 * to onSuccess. An empty one goes to onSuccess as null, and request errors go to onError. Only
 * saveUserInfo writes an api entry itself; the other methods send params as the caller built them.
 */
package com.evvenix.module.user.dao;

import android.text.TextUtils;

import com.evvenix.bean.BaseObjectBean;
import com.evvenix.bean.UserBean;
import com.evvenix.module.user.bean.BooleanBean;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.component.volley.RequestCallbacks;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;

import java.io.File;
import java.util.Map;

public class UserInfoDao extends BaseDao{
    
    /**
     * 保存个人信息
     *
     * @param params
     */
    public void saveUserInfo(final int requestCode, Map<String, String> params, String identification) {
        // Writes into the caller's map, so the map keeps api=user.setuserinfo afterwards and any
        // earlier api value is replaced.
        params.put("api", "user.setuserinfo");
        // The tag comes from the caller here, while getUserInfo, updateUserStatus and
        // getUserDetail all use the fixed tag UserFragment.
        JsonParser.sendRequest(params, identification, new RequestCallbacks.SuccessCallback<String>() {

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

            @Override
            public void onErrorResponse(VolleyError error) {
                mIRequestStatusListener.onError(error, requestCode);
            }
        });
    }
    
    /**
     * 获取个人信息
     * @param requestCode
     * @param params
     */
    public void getUserInfo(final int requestCode, Map<String, String> params) {
        JsonParser.sendRequest(params, "UserFragment", new RequestCallbacks.SuccessCallback<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // Passed on as is, so a null parse result reaches onSuccess just like an empty
                    // response does.
                    UserBean userBean = parseJsonObject(response, UserBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, userBean);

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
     * 修改个人状态
     * @param requestCode
     * @param params
     */
    public void updateUserStatus(final int requestCode, Map<String, String> params) {
        JsonParser.sendRequest(params, "UserFragment", new RequestCallbacks.SuccessCallback<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // Status changes report a BooleanBean, the same as saveUserInfo.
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
    
    /**
     * 上传头像
     * @param requestCode
     * @param file
     * @param params
     */
    public void uploadAvatar(final int requestCode, File file, Map<String, String> params) {
        // uploadFile takes the callbacks first and the file and params last, with no tag. The
        // response is parsed as a BaseObjectBean rather than a UserBean or BooleanBean.
        JsonParser.uploadFile(new RequestCallbacks.SuccessCallback<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    BaseObjectBean bean = parseJsonObject(response, BaseObjectBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, bean);
                } else {
                    // An empty upload response is reported as a success with null, so the listener
                    // must handle a null result even after the upload completed.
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
                // Upload failures arrive here like any other request error, with the error placed
                // before the requestCode.
                mIRequestStatusListener.onError(error, requestCode);
            }
            
        }, file, params);    
    }
    
    /**
     * 个人信息详情
     * @param requestCode
     * @param params
     */
    
    public void getUserDetail(final int requestCode, Map<String, String> params) {
        // Same tag, parsing and callbacks as getUserInfo; the two differ only in the params and
        // requestCode the caller sends.
        JsonParser.sendRequest(params, "UserFragment", new RequestCallbacks.SuccessCallback<String>() {

            @Override
            public void onResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    UserBean userBean = parseJsonObject(response, UserBean.class);
                    mIRequestStatusListener.onSuccess(requestCode, userBean);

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
