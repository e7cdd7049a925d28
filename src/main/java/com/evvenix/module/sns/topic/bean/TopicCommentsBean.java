/*
 * A ListBean page of comments backed by one ArrayList of CommentBean. getSize, getItem and
 * getItemList all read that list. getItem returns null for an empty list; otherwise it indexes
 * directly, so an out-of-range index on a non-empty list throws, for example index 5 with 3 items.
 * CREATOR reads a typed list of CommentBean entries through CommentBean.CREATOR, which restores
 * only each comment's title.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

public class TopicCommentsBean extends ListBean<CommentBean, TopicCommentsBean> implements
        Parcelable {

    /**
     * Returned by reference from getData and getItemList, so caller changes alter this bean's
     * contents.
     */
    private ArrayList<CommentBean> data = new ArrayList<CommentBean>();

    public void setData(ArrayList<CommentBean> data) {
        this.data = data;
    }

    public ArrayList<CommentBean> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


    }

    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public CommentBean getItem(int index) {
        return data.size() > 0 ? data.get(index) : null;
    }

    @Override
    public List<CommentBean> getItemList() {
        return data;
    }

    @Override
    public void addNewData(TopicCommentsBean newObject) {

    }

    @Override
    public void addOldData(TopicCommentsBean oldObject) {

    }

    public static final Parcelable.Creator<TopicCommentsBean> CREATOR = new Parcelable
            .Creator<TopicCommentsBean>() {
        @Override
        public TopicCommentsBean createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public TopicCommentsBean[] newArray(int size) {
            return createArray(size);
        }

        public TopicCommentsBean[] createArray(int size) {
            return new TopicCommentsBean[size];
        }

        public TopicCommentsBean readFromParcel(Parcel source) {
            TopicCommentsBean commentBean = new TopicCommentsBean();
            // readTypedList fills the list it is given, so a non-null list must be in place before
            // the call.
            commentBean.data = new ArrayList<CommentBean>();
            source.readTypedList(commentBean.data, CommentBean.CREATOR);
            return commentBean;
        }
    };
}
