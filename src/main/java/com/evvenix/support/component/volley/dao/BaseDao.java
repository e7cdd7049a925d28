package com.evvenix.support.component.volley.dao;

import com.alibaba.fastjson.JSON;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.ResponseListener;

public class BaseDao {

    /**
     * Returns null when parsing fails or the result is not a BaseBean, so callers get null instead
     * of an exception.
     */
    protected BaseBean parseJsonObject(String kType, Class<?> clazz) {
        BaseBean obj = null;
        try {
            obj = (BaseBean) JSON.parseObject(kType, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    protected ResponseListener mIRequestStatusListener;

    public void setListener(ResponseListener mIRequestStatusListener) {
        this.mIRequestStatusListener = mIRequestStatusListener;
    }

}
