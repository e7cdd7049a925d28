/*
 * Response carrying one boolean; a bean whose data is never set reads false, which callers treat
 * as a refusal.
 */
package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * Response whose data tells whether the request was carried out.
 */
public class BooleanBean extends BaseBean {

    private boolean data;

    public boolean getData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }
}
