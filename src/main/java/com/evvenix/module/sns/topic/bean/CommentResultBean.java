/*
 * A BaseBean subtype that adds no fields of its own. It implements Parcelable with an empty
 * writeToParcel, and its CREATOR builds arrays through createArray.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.BaseBean;

public class CommentResultBean extends BaseBean implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<CommentResultBean> CREATOR = new Creator<CommentResultBean>() {
        @Override
        public CommentResultBean createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public CommentResultBean[] newArray(int size) {
            return createArray(size);
        }

        // Returns an array of the requested size with every slot null.
        public CommentResultBean[] createArray(int size) {
            return new CommentResultBean[size];
        }

        public CommentResultBean readFromParcel(Parcel in) {
            CommentResultBean commentBean = null;
            return commentBean;
        }
    };
}
