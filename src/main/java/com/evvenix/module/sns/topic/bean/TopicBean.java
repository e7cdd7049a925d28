/*
 * Holds one topic or news item as received from the server: author, text, counts, flags, cover and
 * image URLs, videos and recommendation covers. Most fields are plain Strings stored as given.
 * setComment_count instead normalizes its input to a non-negative integer string, and
 * getRecommendCover picks the first recommendation cover or returns null. It implements
 * Parcelable, but only the title is written and read back, so every other field is lost across a
 * parcel.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.VideoBean;

import java.util.ArrayList;

public class TopicBean extends BaseBean implements Parcelable {
    private String user_name;// 用户名
    private String avatar_url;// 用户头像地址 avatar_url

    private String publish_time;// 发布时间
    private String is_up;// 是否点赞
    private String status;// 话题的状态
    private String content;// 回复内容
    private String comment_count;// 回复数量
    private String image_count;// 图集图片数量

    private String id;
    private String title; // 标题
    private String user_id;// 用户id
    private String topic_id;// 关联话题id
    private String topic_type; // 关联话题类型
    private String media_type;//图片的形状
    private String cover_image_url;//题目首图的URL
    private String author;//新闻发布作者名
    private String my_sort;
    /**
     * Like the other counts and flags, stored as given, with no parsing.
     */
    private String good_count;//点赞数
    private String type;//类型

    private String is_lock;// 是否锁定主贴

    private String is_fav;// 是否收藏
    private String is_down;// 是否点踩
    private String down_count;// 点踩数
    private String is_editor;//是否编辑回复
    private String is_lz;//是否楼主回复
    private String reply_time;//回复时间
    private String recommend_time;//被推荐时间

    private String has_video;//标记是否含有视频
    private String share_url;//分享的地址
    private String square_sticky;
    private String sticky_type;
    private String essence_type;
    /**
     * The list fields start as empty lists, so their getters return non-null until a setter passes
     * null.
     */
    private ArrayList<UrlsBean> video_image_url = new ArrayList<UrlsBean>();
    private ArrayList<String> image_urls = new ArrayList<String>();

    private ArrayList<VideoBean> videos = new ArrayList<VideoBean>();


    private ArrayList<String> recommend_covers = new ArrayList<String>();

    /**
     * May store null; getRecommendCover checks for it before reading.
     */
    public void setRecommend_covers(ArrayList<String> recommend_covers) {
        this.recommend_covers = recommend_covers;
    }

    /**
     * Returns the first cover, or null when the list is null or empty. For example, ["a.jpg",
     * "b.jpg"] gives "a.jpg", and [] gives null.
     */
    public String getRecommendCover() {
        if (recommend_covers != null && recommend_covers.size() > 0) {
            return recommend_covers.get(0);
        } else {
            return null;
        }
    }

    public String getSquare_sticky() {
        return square_sticky;
    }

    public void setSquare_sticky(String square_sticky) {
        this.square_sticky = square_sticky;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }


    public String getGood_count() {
        return good_count;
    }

    public void setGood_count(String good_count) {
        this.good_count = good_count;
    }

    public String getIs_lock() {
        return is_lock;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public ArrayList<String> getRecommend_covers() {
        return recommend_covers;
    }

    public String getTopic_id() {
        return topic_id;
    }

    /**
     * The parameter is named stick_type but is written to sticky_type, which getSticky_type reads.
     */
    public void setSticky_type(String stick_type) {
        this.sticky_type = stick_type;
    }

    public void setEssence_type(String essence_type) {
        this.essence_type = essence_type;
    }

    public String getSticky_type() {
        return sticky_type;
    }

    public String getEssence_type() {
        return essence_type;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    //是否楼主回复
    public void setIs_lz(String is_lz) {
        this.is_lz = is_lz;
    }

    public String getIs_lz() {
        return is_lz;
    }

    public ArrayList<UrlsBean> getVideo_image_url() {
        return video_image_url;
    }

    public void setVideo_image_url(ArrayList<UrlsBean> video_image_url) {
        this.video_image_url = video_image_url;
    }

    public ArrayList<VideoBean> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoBean> videos) {
        this.videos = videos;
    }

    public void setAvatar_url(String avatarUrl) {
        this.avatar_url = avatarUrl;
    }

    public void setIs_fav(String is_fav) {
        this.is_fav = is_fav;
    }

    public void setIs_down(String is_down) {
        this.is_down = is_down;
    }

    public void setDown_count(String down_count) {
        this.down_count = down_count;
    }

    public String getIs_fav() {
        return is_fav;
    }

    public String getIs_down() {
        return is_down;
    }

    public String getDown_count() {
        return down_count;
    }

    public void setIs_editor(String is_editor) {
        this.is_editor = is_editor;
    }

    public String getIs_editor() {
        return is_editor;
    }

    /**
     * Exposes the same static CREATOR used for parceling.
     */
    public static Creator<TopicBean> getCreator() {
        return CREATOR;
    }

    public ArrayList<String> getImage_urls() {
        return image_urls;
    }

    public void setImage_urls(ArrayList<String> image_urls) {
        this.image_urls = image_urls;
    }

    public String getTopic_type() {
        return topic_type;
    }

    public void setTopic_type(String topic_type) {
        this.topic_type = topic_type;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getIs_up() {
        return is_up;
    }

    public String getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }

    public String getComment_count() {
        return comment_count;
    }


    public String getImage_count() {
        return image_count;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * Writes the same avatar_url field as setAvatar_url; the last call wins.
     */
    public void setAvater_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getReply_time() {
        return reply_time;
    }

    public void setReply_time(String reply_time) {
        this.reply_time = reply_time;
    }

    public String getRecommend_time() {
        return recommend_time;
    }

    public void setRecommend_time(String recommend_time) {
        this.recommend_time = recommend_time;
    }

    public void setIs_up(String is_up) {
        this.is_up = is_up;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Parses with Integer.parseInt and clamps the result at zero. "12" stays "12", "007" becomes
     * "7", and "-3" becomes "0". Null, "abc", " 5" and "99999999999" (which overflows int) each
     * throw inside parseInt, are caught, and also become "0". The field stays null only if this
     * setter is never called.
     */
    public void setComment_count(String comment_count) {
        int countInt;
        try {
            countInt = Integer.parseInt(comment_count);
        } catch (Exception e) {
            countInt = 0;
        }
        if (countInt < 0) {
            countInt = 0;
        }
        this.comment_count = String.valueOf(countInt);
    }

    public void setImage_count(String image_count) {
        this.image_count = image_count;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMedia_type() {
        return this.media_type;

    }

    public void setMedia_type(String media_type) {
        this.media_type = media_type;
    }

    public String getCover_image_url() {
        return this.cover_image_url;

    }

    public void setCover_image_url(String cover_image_url) {
        this.cover_image_url = cover_image_url;
    }

    public String getMy_sort() {
        return this.my_sort;

    }

    public void setMy_sort(String my_sort) {
        this.my_sort = my_sort;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHas_video() {
        return this.has_video;
    }

    public void setHas_video(String has_video) {
        this.has_video = has_video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes only title. readFromParcel reads exactly one string back, so any field added here
        // must also be read there, in the same order.
        dest.writeString(title);

    }

    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        @Override
        public TopicBean createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public TopicBean[] newArray(int size) {
            return createArray(size);
        }

        public TopicBean[] createArray(int size) {
            return new TopicBean[size];
        }

        // Builds a new bean and sets the private title directly. Every other field keeps its
        // default: null strings and empty lists.
        public TopicBean readFromParcel(Parcel source) {
            TopicBean topicBean = new TopicBean();
            topicBean.title = source.readString();
            return topicBean;
        }
    };
}
