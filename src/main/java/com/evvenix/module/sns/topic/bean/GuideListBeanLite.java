/*
 * Wraps a list of lightweight guide entries, each holding a paramId and a nextTemplet string. The
 * outer data list stays null until setData is called. Each GuideBeanLite is Parcelable: it writes
 * paramId and then nextTemplet, and the private Parcel constructor reads them back in that same
 * order. Swapping either side would exchange the two values.
 */
package com.evvenix.module.sns.topic.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;

public class GuideListBeanLite extends BaseBean {
    private ArrayList<GuideBeanLite> data;

    public ArrayList<GuideBeanLite> getData() {
        return data;
    }

    public void setData(ArrayList<GuideBeanLite> data) {
        this.data = data;
    }

    public static class GuideBeanLite implements Parcelable {
        private String paramId;
        private String nextTemplet;

        public String getParamId() {
            return paramId;
        }

        public void setParamId(String paramId) {
            this.paramId = paramId;
        }

        public String getNextTemplet() {
            return nextTemplet;
        }

        public void setNextTemplet(String nextTemplet) {
            this.nextTemplet = nextTemplet;
        }

        public GuideBeanLite() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order must match the reads in the private constructor below.
            dest.writeString(this.paramId);
            dest.writeString(this.nextTemplet);
        }

        /**
         * Only reachable through CREATOR, which keeps parcel reads paired with writeToParcel.
         */
        private GuideBeanLite(Parcel in) {
            this.paramId = in.readString();
            this.nextTemplet = in.readString();
        }

        public static final Parcelable.Creator<GuideBeanLite> CREATOR = new Parcelable
                .Creator<GuideBeanLite>() {
            @Override
            public GuideBeanLite createFromParcel(Parcel source) {
                return new GuideBeanLite(source);
            }

            @Override
            public GuideBeanLite[] newArray(int size) {
                return new GuideBeanLite[size];
            }
        };
    }
}
