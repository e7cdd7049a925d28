/*
 * Holds TopicTip records in an ArrayList reachable through getData and setData. getSize reports
 * how many it holds. Its ListBean type parameters name this class itself as the item type, so the
 * typed item accessors are declared in terms of TopicTipListBean rather than TopicTip.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

public class TopicTipListBean extends ListBean<TopicTipListBean, TopicTipListBean> implements Parcelable {
    /**
     * Starts empty, so getSize returns 0 until setData supplies a list; setData keeps the given
     * list rather than a copy.
     */
    private ArrayList<TopicTip> data = new ArrayList<>();

    public ArrayList<TopicTip> getData() {
        return data;
    }

    public void setData(ArrayList<TopicTip> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /* 用来反序列化 */
    public static final Parcelable.Creator<TopicTipListBean> CREATOR = new Creator<TopicTipListBean>() {

        @Override
        public TopicTipListBean[] newArray(int size) {
            return new TopicTipListBean[size];
        }

        @Override
        public TopicTipListBean createFromParcel(Parcel source) {
            return new TopicTipListBean();
        }
    };

    @Override
    public int getSize() {
        // Counts the stored TopicTip records directly, so it follows any later change to the list
        // passed to setData.
        return data.size();
    }

    @Override
    public TopicTipListBean getItem(int position) {
        return null;
    }

    @Override
    public List<TopicTipListBean> getItemList() {
        return null;
    }

    @Override
    public void addNewData(TopicTipListBean newData) {

    }

    @Override
    public void addOldData(TopicTipListBean oldData) {

    }
}
