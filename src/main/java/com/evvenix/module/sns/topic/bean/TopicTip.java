/*
 * Flat record of one topic-related entry between two users, with every value held as a String. The
 * from_ fields describe the side that started the entry, and the to_ fields describe the side it
 * points at. Action type, creation time, post statuses and the topic's id, type and status
 * complete the record. Values are only stored and returned by getters and setters, with no parsing
 * or checks, so callers get them in whatever text form they were set.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.BaseBean;

public class TopicTip extends BaseBean implements Parcelable {

    /**
     * Backs the getId and setId overrides, so code that handles any BaseBean reads and writes this
     * record's id through them.
     */
    private String id;
    /**
     * Starting side: the acting user's id, name and avatar, and the item they acted from, with its
     * type, id, content, floor and from_pre_id.
     */
    private String from_user_id;
    private String from_type;
    private String from_id;
    private String from_pre_id;
    private String from_content;
    /**
     * Kept as raw text; callers compare it against whatever action values they expect.
     */
    private String action_type;
    /**
     * Target side: the user acted on, with avatar, and the target item's id, type and content.
     */
    private String to_user_id;
    private String to_id;
    private String to_type;
    private String to_content;
    /**
     * Stored as a String; any date parsing or formatting is left to the caller.
     */
    private String create_time;
    private String from_username;
    private String from_user_avatar;
    private String to_user_avatar;
    private String from_floor;
    /**
     * Status of the starting post and the target post, stored separately so each can be read on
     * its own.
     */
    private String frompost_status;
    private String topost_status;
    /**
     * Identifies the topic this entry belongs to, along with its type and status, all as text.
     */
    private String topic_id;
    private String topic_type;
    private String topic_status;

    public void setFrom_pre_id(String from_pre_id) {
        this.from_pre_id = from_pre_id;
    }

    public String getFrom_pre_id() {
        return this.from_pre_id;
    }

    /**
     * Overrides BaseBean so generic code reading ids gets this record's id field.
     */
    @Override
    public String getId() {
        return this.id;
    }

    public String getFrom_user_id() {
        return this.from_user_id;
    }

    public String getFrom_user_avatar() {
        return this.from_user_avatar;
    }

    public String getFrom_type() {
        return this.from_type;
    }


    public void setFrom_username(String from_username) {
        this.from_username = from_username;
    }

    public String getFrom_username() {
        return this.from_username;
    }

    public String getFrom_id() {
        return this.from_id;
    }

    public String getFrom_content() {
        return this.from_content;
    }

    public String getAction_type() {
        return this.action_type;
    }

    public String getTo_user_id() {
        return this.to_user_id;
    }

    public String getTo_user_avatar() {
        return this.to_user_avatar;
    }

    public String getTo_id() {
        return this.to_id;
    }

    public String getTo_type() {
        return this.to_type;
    }

    public String getTo_content() {
        return this.to_content;
    }

    public String getCreate_time() {
        return this.create_time;
    }

    /**
     * Counterpart override that lets generic BaseBean code assign the id.
     */
    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public void setFrom_user_avatar(String from_user_avatar) {
        this.from_user_avatar = from_user_avatar;
    }

    public void setFrom_type(String from_type) {
        this.from_type = from_type;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public void setFrom_content(String from_content) {
        this.from_content = from_content;
    }

    public void setAction_type(String action_type) {
        this.action_type = action_type;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public void setTo_user_avatar(String to_user_avatar) {
        this.to_user_avatar = to_user_avatar;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public void setTo_type(String to_type) {
        this.to_type = to_type;
    }

    public void setTo_content(String to_content) {
        this.to_content = to_content;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public String getFrom_floor() {
        return from_floor;
    }

    public void setFrom_floor(String from_floor) {
        this.from_floor = from_floor;
    }

    public String getFrompost_status() {
        return frompost_status;
    }

    public void setFrompost_status(String frompost_status) {
        this.frompost_status = frompost_status;
    }

    public String getTopost_status() {
        return topost_status;
    }

    public void setTopost_status(String topost_status) {
        this.topost_status = topost_status;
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

    /* 用来反序列化 */
    public static final Parcelable.Creator<TopicTip> CREATOR = new Creator<TopicTip>() {

        @Override
        public TopicTip[] newArray(int size) {
            return new TopicTip[size];
        }

        @Override
        public TopicTip createFromParcel(Parcel source) {
            TopicTip mData = new TopicTip();

            return mData;
        }
    };
}
