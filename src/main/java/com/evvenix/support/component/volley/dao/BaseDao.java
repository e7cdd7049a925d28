/*
 * Base for data-access classes. It holds one response listener that subclasses report request
 * events to, and a helper that turns a JSON string into a bean with fastjson.
 */
package com.evvenix.support.component.volley.dao;

import com.alibaba.fastjson.JSON;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.ResponseListener;

public class BaseDao {

    /**
     * Returns null when parsing fails, so callers get null instead of an exception.
     */
    protected <T extends BaseBean> T parseJsonObject(String json, Class<T> clazz) {
        T obj = null;
        try {
            obj = JSON.parseObject(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Subclasses call this listener without a null check, so setListener must run before any
     * request is started.
     */
    protected ResponseListener mIRequestStatusListener;

    public void setListener(ResponseListener mIRequestStatusListener) {
        this.mIRequestStatusListener = mIRequestStatusListener;
    }

}
