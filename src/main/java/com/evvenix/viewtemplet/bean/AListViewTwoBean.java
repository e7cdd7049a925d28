package com.evvenix.viewtemplet.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rows of the A_ListView_Two list, handed to its fragment as a Parcelable argument list.
 */
public class AListViewTwoBean {

    public static class AListViewTwoItemBean implements Parcelable {
        private String id;
        private String name;

        private AListViewTwoItemBean(Parcel in) {
            id = in.readString();
            name = in.readString();
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(name);
        }

        public static final Parcelable.Creator<AListViewTwoItemBean> CREATOR = new Parcelable.Creator<AListViewTwoItemBean>() {
            @Override
            public AListViewTwoItemBean createFromParcel(Parcel source) {
                return new AListViewTwoItemBean(source);
            }

            @Override
            public AListViewTwoItemBean[] newArray(int size) {
                return new AListViewTwoItemBean[size];
            }
        };
    }
}
