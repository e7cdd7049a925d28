/*
 * Holds one page of a user's replies as a list of item beans. Each item pairs the reply's own
 * author, floor, time and content with the id, type, status and title of the topic it sits under.
 * It also holds up to two CommentBean references that give the thread context. The list starts
 * empty rather than null, but setData can still replace it with null.
 */
package com.evvenix.module.sns.topic.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

/**
 * One page of a user's replies (user.mypost). The class name keeps the spelling its callers use.
 */
public class UserRelpyListBean extends BaseBean {

    /**
     * Starts as an empty list, so a page that never receives data iterates with zero items and
     * needs no null check, unless setData later passes null.
     */
    private ArrayList<UserReplyItemBean> data = new ArrayList<UserReplyItemBean>();

    public ArrayList<UserReplyItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<UserReplyItemBean> data) {
        this.data = data;
    }

    /**
     * One reply with the topic it belongs to; parent_post is the comment it answers and to_post
     * the reply inside that comment, when there is one.
     */
    public static class UserReplyItemBean extends BaseBean {
        /**
         * The reply's author; id, name and avatar are strings as received, with no defaults.
         */
        private String user_id;
        private String user_name;
        private String avatar_url;
        /**
         * Kept as a string; nothing here parses it into a position.
         */
        private String floor;
        private String create_time;
        private String content;
        private String topic_id;
        /**
         * Type and status are opaque strings here, and nothing in this class interprets their
         * values.
         */
        private String topic_type;
        private String topic_status;
        private String topic_title;
        /**
         * Stored next to parent_post, but nothing here checks that parent_id matches that comment.
         */
        private String parent_id;
        private String post_last_id;
        /**
         * Either CommentBean may be null, so callers must check both before reading them.
         */
        private CommentBean parent_post;
        private CommentBean to_post;

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getAvatar_url() {
            return avatar_url;
        }

        public void setAvatar_url(String avatar_url) {
            this.avatar_url = avatar_url;
        }

        public String getFloor() {
            return floor;
        }

        public void setFloor(String floor) {
            this.floor = floor;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getTopic_type() {
            return topic_type;
        }

        public void setTopic_type(String topic_type) {
            this.topic_type = topic_type;
        }

        public String getTopic_status() {
            return topic_status;
        }

        public void setTopic_status(String topic_status) {
            this.topic_status = topic_status;
        }

        public String getTopic_title() {
            return topic_title;
        }

        public void setTopic_title(String topic_title) {
            this.topic_title = topic_title;
        }

        public String getParent_id() {
            return parent_id;
        }

        public void setParent_id(String parent_id) {
            this.parent_id = parent_id;
        }

        public String getPost_last_id() {
            return post_last_id;
        }

        public void setPost_last_id(String post_last_id) {
            this.post_last_id = post_last_id;
        }

        public CommentBean getParent_post() {
            return parent_post;
        }

        public void setParent_post(CommentBean parent_post) {
            this.parent_post = parent_post;
        }

        public CommentBean getTo_post() {
            return to_post;
        }

        public void setTo_post(CommentBean to_post) {
            this.to_post = to_post;
        }
    }
}
