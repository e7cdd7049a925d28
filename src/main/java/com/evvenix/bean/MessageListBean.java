/*
 * List wrapper around MessageBean items that meets the ListBean contract through getSize, getItem
 * and getItemList, all backed by one ArrayList. It parcels the whole list with writeTypedList and
 * rebuilds it with readTypedList using MessageBean.CREATOR.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于解析消息列表中的list部分的数据
 */
public class MessageListBean extends ListBean<MessageBean, MessageListBean> implements Parcelable {

    public MessageListBean() {

    }

    /**
     * getItemList returns this same list object, so changes a caller makes to it show up here.
     */
    private ArrayList<MessageBean> data = new ArrayList<MessageBean>();

    public ArrayList<MessageBean> getData() {
        return data;
    }

    public void setData(ArrayList<MessageBean> data) {
        this.data = data;
    }


    @Override
    public int getSize() {
        return data.size();
    }

    @Override
    public MessageBean getItem(int position) {
        // Returns null when the list is empty; otherwise it indexes directly, e.g. with three
        // items getItem(1) gives the second.
        return data.size() > 0 ? data.get(position) : null;
    }

    @Override
    public List<MessageBean> getItemList() {
        return data;
    }

    @Override
    public void addNewData(MessageListBean cardBean) {
    }

    @Override
    public void addOldData(MessageListBean cardBean) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
    }

    public static final Parcelable.Creator<MessageListBean> CREATOR = new Parcelable.Creator<MessageListBean>() {
        @Override
        public MessageListBean createFromParcel(Parcel source) {
            MessageListBean postBean = new MessageListBean();
            // A fresh list is set before reading so that readTypedList has a target to fill.
            postBean.data = new ArrayList<>();
            source.readTypedList(postBean.data, MessageBean.CREATOR);
            return postBean;
        }

        @Override
        public MessageListBean[] newArray(int size) {
            return new MessageListBean[size];
        }
    };

}
