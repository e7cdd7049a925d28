/*
 * BaseListBean holds the page's items. Each item has three strings from the server and two public
 * state fields that have no getters and are written directly.
 */
package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

/**
 * A page of ringtones (type 2) or wallpapers (type 1) of a templet.
 */
public class RingListBean extends BaseListBean<RingListBean.RingMasterModel, RingListBean> {

    /**
     * A new item starts with isShowOperate false and isPlayState "0", so a freshly loaded page
     * shows every row collapsed and stopped.
     */
    public static class RingMasterModel extends BaseBean {
        private String name;
        /** The ring file or the full-size picture. */
        private String resource_path;
        private String resource_thumb;

        /** Not from the server: whether the row shows its ringtone/alarm/notification buttons. */
        public boolean isShowOperate;
        /** Not from the server: "0" stopped, "1" loading, "2" playing. */
        public String isPlayState = "0";

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getResource_path() {
            return resource_path;
        }

        public void setResource_path(String resource_path) {
            this.resource_path = resource_path;
        }

        public String getResource_thumb() {
            return resource_thumb;
        }

        public void setResource_thumb(String resource_thumb) {
            this.resource_thumb = resource_thumb;
        }
    }
}
