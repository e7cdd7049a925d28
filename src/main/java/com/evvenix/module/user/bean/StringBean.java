package com.evvenix.module.user.bean;

import com.evvenix.bean.BaseBean;

/**
 * Response whose data is a plain text, e.g. the server's message when a request is refused.
 */
public class StringBean extends BaseBean {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
