/*
 * Response bean whose data is one UrlsBean; data stays null until the response sets it.
 */
package com.evvenix.bean;

/**
 * Response whose data is a single object with a url, e.g. the stored avatar after an upload.
 */
public class BaseObjectBean extends BaseBean {

    private UrlsBean data;

    public UrlsBean getData() {
        return data;
    }

    public void setData(UrlsBean data) {
        this.data = data;
    }
}
