/*
 * Pairs one post with the list of comments under it, as a ListBean whose size is the number of
 * comments. The post starts as an empty CommentBean and the comments as an empty list, so both
 * getters return non-null until a setter passes null. Nothing is written to a parcel, and CREATOR
 * rebuilds a fresh default instance.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

public class CommentDetailBean extends ListBean<CommentDetailBean, CommentDetailBean> implements Parcelable {
    private CommentBean post = new CommentBean();

    private ArrayList<CommentBean> comments = new ArrayList<CommentBean>();

    public void setComments(ArrayList<CommentBean> comments) {
        this.comments = comments;
    }

    public ArrayList<CommentBean> getComments() {
        return comments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public void setPost(CommentBean post) {
        this.post = post;
    }

    public CommentBean getPost() {
        return post;
    }

    /**
     * Counts only the comments, not the post, so a post with no comments gives 0.
     */
    @Override
    public int getSize() {
        return this.comments.size();
    }

    @Override
    public CommentDetailBean getItem(int index) {
        return null;
    }

    @Override
    public List<CommentDetailBean> getItemList() {
        return null;
    }

    @Override
    public void addNewData(CommentDetailBean newObject) {

    }

    @Override
    public void addOldData(CommentDetailBean oldObject) {

    }


    public static final Creator<CommentDetailBean> CREATOR = new Creator<CommentDetailBean>() {
        @Override
        public CommentDetailBean createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public CommentDetailBean[] newArray(int size) {
            return createArray(size);
        }

        public CommentDetailBean[] createArray(int size) {
            return new CommentDetailBean[size];
        }

        // Reads nothing from the parcel and returns a bean with its default empty post and
        // comments.
        public CommentDetailBean readFromParcel(Parcel in) {
            return new CommentDetailBean();
        }
    };
}
