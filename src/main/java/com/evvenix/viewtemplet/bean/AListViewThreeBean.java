/*
 * BaseListBean stores the page's topics. Every item field is a string, including flags, counts and
 * times, so callers must parse each one before arithmetic or comparison.
 */
package com.evvenix.viewtemplet.bean;

import com.evvenix.bean.BaseBean;

/**
 * A page of an album (supersubject.list): topics with author, publish time and counts.
 */
public class AListViewThreeBean extends BaseListBean<AListViewThreeBean.AListViewThreeItemBean, AListViewThreeBean> {

    public static class AListViewThreeItemBean extends BaseBean {
        private String title;
        /** "0" when the topic has no video. */
        private String has_video;
        /**
         * image_count, good_count and comment_count are counts kept as text. "12" must be parsed
         * before adding to it or comparing it numerically.
         */
        private String image_count;
        private String user_name;
        /** Seconds since the epoch. */
        private String publish_time;
        private String good_count;
        private String comment_count;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHas_video() {
            return has_video;
        }

        public void setHas_video(String has_video) {
            this.has_video = has_video;
        }

        public String getImage_count() {
            return image_count;
        }

        public void setImage_count(String image_count) {
            this.image_count = image_count;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        /**
         * Returns seconds as text. For example, "60" must go through Long.parseLong and be
         * multiplied by 1000 before a millisecond API such as java.util.Date can use it.
         */
        public String getPublish_time() {
            return publish_time;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public String getGood_count() {
            return good_count;
        }

        public void setGood_count(String good_count) {
            this.good_count = good_count;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }
    }
}
