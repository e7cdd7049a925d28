/*
 * Wraps one VideoBean, created up front so getData is non-null unless setData passes null.
 */
package com.evvenix.bean;

public class VideoParseBean extends BaseBean {

    private VideoBean data = new VideoBean();

    public VideoBean getData() {
        return data;
    }

    public void setData(VideoBean data) {
        this.data = data;
    }

}
