/*
 * Single message entry with a title, text, link, type, content, avatar URL, unread count, max id
 * and creation time, plus a list of MessageDataBean items and an isShowTip flag. It is Parcelable,
 * and its parcel form carries the title alone: writeToParcel writes it and CREATOR reads it back
 * into a new bean.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MessageBean extends BaseBean implements Parcelable {

    /**
     * Starts as an empty list, so getData returns null only after setData is given null.
     */
    private ArrayList<MessageDataBean> data = new ArrayList<>();
    /**
     * Public and true by default, so callers can change it directly without a setter.
     */
    public boolean isShowTip = true;

    private String text;
    private LinkBean link;

    private String title;
    private String type;

    private String id;
    private String content;
    private String avatar_url;
    /**
     * Held as a string like the other counts, so numeric use needs parsing.
     */
    private String unread;
    private String max_id;
    private String create_time;

    public void setText(String text) {
        this.text = text;
    }

    public void setLink(LinkBean link) {
        this.link = link;
    }

    public void setData(ArrayList<MessageDataBean> data) {
        this.data = data;
    }

    public String getText() {
        return text;
    }

    public LinkBean getLink() {
        return link;
    }

    public ArrayList<MessageDataBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
    }

    public static final Parcelable.Creator<MessageBean> CREATOR = new Parcelable.Creator<MessageBean>() {
        @Override
        public MessageBean createFromParcel(Parcel source) {
            // Fields other than title keep their defaults: data is an empty list, isShowTip is
            // true and the rest are null.
            MessageBean postBean = new MessageBean();
            postBean.title = source.readString();
            return postBean;
        }

        @Override
        public MessageBean[] newArray(int size) {
            return new MessageBean[size];
        }
    };

    public void setMax_id(String max_id) {
        this.max_id = max_id;
    }

    public String getMax_id() {
        return max_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getUnread() {
        return unread;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setUnread(String unread) {
        this.unread = unread;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }
}
