/*
 * Wraps an ArrayList of TopicBean so list code can treat a topic page through ListBean's size,
 * item and list accessors. It is parcelled as one typed list, and CREATOR reads that list back
 * with TopicBean.CREATOR, so the two sides must stay in step.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

public class TopicListBean extends ListBean<TopicBean, TopicListBean> implements Parcelable {

    /**
     * Initialised empty so the accessors work with no setData call; setData replaces it with the
     * caller's own list, not a copy.
     */
    private ArrayList<TopicBean> data = new ArrayList<>();

    public ArrayList<TopicBean> getData() {
        return data;
    }

    public void setData(ArrayList<TopicBean> data) {
        this.data = data;
    }

    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public TopicBean getItem(int position) {
        // Returns null for an empty list; otherwise the position goes straight to ArrayList.get
        // and must be in range.
        return data.size() > 0 ? data.get(position) : null;
    }

    @Override
    public List<TopicBean> getItemList() {
        return data;
    }

    @Override
    public void addNewData(TopicListBean newData) {

    }

    @Override
    public void addOldData(TopicListBean oldData) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    public TopicListBean() {
    }

    /* 用来反序列化 */
    public static final Parcelable.Creator<TopicListBean> CREATOR = new Creator<TopicListBean>() {

        @Override
        public TopicListBean[] newArray(int size) {
            return new TopicListBean[size];
        }

        @Override
        public TopicListBean createFromParcel(Parcel source) {
            TopicListBean mData = new TopicListBean();
            // A new list is filled by readTypedList using TopicBean.CREATOR, in the same order
            // writeTypedList wrote the items.
            mData.data = new ArrayList<>();
            source.readTypedList(mData.data, TopicBean.CREATOR);
            return mData;
        }
    };
}
