/*
 * Holds a label's name and passes it between Android components as a Parcelable. The id comes from
 * BaseBean through getId and setId, and both strings travel through the parcel in a fixed order.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.BaseBean;

/**
 * One topic label (a news category tab): its id and display name.
 */
public class TopicLabelBean extends BaseBean implements Parcelable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only two strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads id first, then name, so this write order must stay the same or
        // the two strings swap.
        dest.writeString(getId());
        dest.writeString(name);
    }

    public static final Parcelable.Creator<TopicLabelBean> CREATOR = new Creator<TopicLabelBean>() {
        @Override
        public TopicLabelBean createFromParcel(Parcel source) {
            TopicLabelBean bean = new TopicLabelBean();
            bean.setId(source.readString());
            // The creator is nested in this class, so it can set the private field directly.
            bean.name = source.readString();
            return bean;
        }

        @Override
        public TopicLabelBean[] newArray(int size) {
            return new TopicLabelBean[size];
        }
    };
}
