/*
 * A parsed list of id and name rows that are Parcelable so they can travel in a Bundle. Each row
 * writes id then name, the private Parcel constructor reads them back in the same order, and
 * CREATOR rebuilds rows from a parcelable list.
 */
package com.evvenix.viewtemplet.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Local data of the A_ListView_Two templet; its rows go to the fragment as a Parcelable argument list.
 */
public class AListViewTwoBean {

    private ArrayList<AListViewTwoItemBean> data;

    public ArrayList<AListViewTwoItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<AListViewTwoItemBean> data) {
        this.data = data;
    }

    public static class AListViewTwoItemBean implements Parcelable {
        private String id;
        private String name;

        /**
         * Public empty constructor for building rows through setters. The Parcel constructor stays
         * private behind CREATOR.
         */
        public AListViewTwoItemBean() {
        }

        /**
         * Must read in writeToParcel's order. Both fields are strings, so a mismatch would not
         * fail but would silently swap id and name.
         */
        private AListViewTwoItemBean(Parcel in) {
            id = in.readString();
            name = in.readString();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public int describeContents() {
            // 0 because no file descriptors are written.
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
                // Returns an array of nulls for the framework to fill.
                return new AListViewTwoItemBean[size];
            }
        };
    }
}
