/*
 * Holds one comment or reply as received from the server, with every count and flag kept as a
 * String. It can nest a single parent comment and a list of child comments, and it carries image
 * URL beans. It implements Parcelable, but only the title is written and read back; all other
 * state is lost across a parcel. UserReplyListAdapter reads user_name and content from it to build
 * the quoted reply line.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UrlsBean;

import java.util.ArrayList;
import java.util.List;

public class CommentBean extends BaseBean implements Parcelable {
    private String user_name;// 用户名
    private String avatar_url;// 用户头像地址
    private String publish_time;// 发布时间
    /**
     * Flags and counts such as is_up, good_count and down_count are stored exactly as set, with no
     * parsing or range check, unlike TopicBean.setComment_count.
     */
    private String is_up;// 是否点赞

    private String floor;// 楼层
    private String comment_count;// 回复数量
    private String good_count;// 赞数量
    private String down_count;// 踩数量
    private String is_lz;// 是否楼主
    private String to_user_id;// 被回复用户id
    private String to_user_name;// 被回复用户名
    private String user_id;// 用户id
    private String more_second;//含有2级页面

    private String content;// 回复内容

    private String status;// 状态
    private String title;// 标题
    private String id;
    private String content_raw;
    private String topic_id;// 话题id
    private String is_lock;// 是否锁定的评论
    private String is_editor;//是否编辑

    private String to_user_is_first_floor;//被回复的是否为一楼

    /**
     * A single nested comment, while comments below holds a nested list; neither is written to a
     * parcel.
     */
    private CommentBean parent;// 源文信息

    /**
     * comments and image_urls start as empty lists, so their getters return non-null until a
     * setter passes null.
     */
    private List<CommentBean> comments = new ArrayList<CommentBean>();

    private ArrayList<UrlsBean> image_urls = new ArrayList<UrlsBean>();
    /**
     * A local UI flag only; it defaults to false and is not part of the parcel.
     */
    private boolean isEmptyView = false;

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getComments.
     */
    public void setComments(List<CommentBean> comment) {
        this.comments = comment;
    }

    public List<CommentBean> getComments() {
        return this.comments;
    }

    public CommentBean getParent() {
        return parent;
    }

    public void setParent(CommentBean parent) {
        this.parent = parent;
    }

    public void setIs_lz(String is_lz) {
        this.is_lz = is_lz;
    }

    public String getIs_lz() {
        return is_lz;
    }

    public void setContent_raw(String content_raw) {
        this.content_raw = content_raw;
    }

    public String getContent_raw() {
        return content_raw;
    }

    public ArrayList<UrlsBean> getImage_urls() {
        return image_urls;
    }

    public void setEmptyView(boolean isEmptyView) {
        this.isEmptyView = isEmptyView;
    }

    public boolean isEmptyView() {
        return isEmptyView;
    }

    public String getMore_second() {
        return more_second;
    }

    public void setMore_second(String more_second) {
        this.more_second = more_second;
    }

    public void setTo_user_is_first_floor(String to_user_is_first_floor) {
        this.to_user_is_first_floor = to_user_is_first_floor;
    }

    public String getTo_user_is_first_floor() {
        return to_user_is_first_floor;
    }

    public String getIs_editor() {
        return is_editor;
    }

    public void setIs_editor(String is_editor) {
        this.is_editor = is_editor;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public void setImage_urls(ArrayList<UrlsBean> image_urls) {
        this.image_urls = image_urls;
    }

    public String getDown_count() {
        return down_count;
    }

    public void setDown_count(String down_count) {
        this.down_count = down_count;
    }

    /**
     * setAvatar_url and setAvater_url both write avatar_url; whichever runs last wins.
     */
    public void setAvatar_url(String avatarUrl) {
        this.avatar_url = avatarUrl;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getFloor() {
        return floor;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar_url() {
        return this.avatar_url;
    }

    public String getIs_up() {
        return is_up;
    }

    public String getContent() {
        return content;
    }

    public String getGood_count() {
        return good_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Same field as setAvatar_url, kept under this spelling for callers that use it.
     */
    public void setAvater_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setIs_up(String is_up) {
        this.is_up = is_up;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGood_count(String good_count) {
        this.good_count = good_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    @Override
	public String getId() {
		return id;
	}

    @Override
	public void setId(String id) {
		this.id = id;
	}

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only title. readFromParcel reads exactly one string back, so any field added here
     * must also be read there, in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(title);

    }

    /**
     * createFromParcel delegates to readFromParcel, and newArray delegates to createArray.
     */
    public static final Parcelable.Creator<CommentBean> CREATOR = new Parcelable
            .Creator<CommentBean>() {
        @Override
        public CommentBean createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public CommentBean[] newArray(int size) {
            return createArray(size);
        }

        public CommentBean[] createArray(int size) {
            return new CommentBean[size];
        }

        // Builds a new bean and sets the private title directly. Every other field keeps its
        // default: null strings, empty comment and image lists, and isEmptyView false.
        public CommentBean readFromParcel(Parcel source) {
            CommentBean commentBean = new CommentBean();
            commentBean.title = source.readString();
            return commentBean;
        }
    };
}
