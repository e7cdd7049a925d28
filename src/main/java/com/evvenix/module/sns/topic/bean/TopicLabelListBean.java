/*
 * Holds a page of TopicLabelBean items in one ArrayList and exposes it through the ListBean
 * accessors, so list code can ask for the count, one item or the whole list. As a Parcelable it
 * writes that list as a typed list, and CREATOR rebuilds an instance by reading the same typed
 * list back with TopicLabelBean.CREATOR. Writing and reading must keep that one-list form, or
 * items are read back wrong.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

public class TopicLabelListBean extends ListBean<TopicLabelBean, TopicLabelListBean> implements Parcelable {

    /**
     * Starts as an empty list, so getSize returns 0 and getItemList returns a usable list before
     * setData is called. setData stores the caller's list itself, so later changes the caller
     * makes show up here.
     */
    private ArrayList<TopicLabelBean> data = new ArrayList<>();

    public ArrayList<TopicLabelBean> getData() {
        return data;
    }

    public void setData(ArrayList<TopicLabelBean> data) {
        this.data = data;
    }

    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public TopicLabelBean getItem(int position) {
        // An empty list yields null rather than throwing. Once items exist the index is not
        // checked, e.g. size 3 with position 5 throws IndexOutOfBoundsException.
        return data.size() > 0 ? data.get(position) : null;
    }

    @Override
    public List<TopicLabelBean> getItemList() {
        return data;
    }

    @Override
    public void addNewData(TopicLabelListBean newData) {

    }

    @Override
    public void addOldData(TopicLabelListBean oldData) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    public TopicLabelListBean() {
    }

    /* 用来反序列化 */
    public static final Parcelable.Creator<TopicLabelListBean> CREATOR = new Creator<TopicLabelListBean>() {

        @Override
        public TopicLabelListBean[] newArray(int size) {
            return new TopicLabelListBean[size];
        }

        @Override
        public TopicLabelListBean createFromParcel(Parcel source) {
            TopicLabelListBean mData = new TopicLabelListBean();
            // readTypedList fills the passed list in place from the parcel, matching the
            // writeTypedList call in writeToParcel.
            mData.data = new ArrayList<>();
            source.readTypedList(mData.data, TopicLabelBean.CREATOR);
            return mData;
        }
    };
}
