/*
 * Bean of URL strings, read from JSON and parcelable: url alone for an image, or sd, hd and shd
 * for the three video qualities, each null when absent. Parceling keeps all four values, nulls
 * included.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One URL (an image), or one value per video quality: sd, hd and shd.
 */
public class UrlsBean implements Parcelable {

    private String url;
    private String sd;
    private String hd;
    private String shd;

    /**
     * Needed by CREATOR and by parsing, which build the bean empty and then fill its fields.
     */
    public UrlsBean() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSd() {
        return sd;
    }

    public void setSd(String sd) {
        this.sd = sd;
    }

    public String getHd() {
        return hd;
    }

    public void setHd(String hd) {
        this.hd = hd;
    }

    public String getShd() {
        return shd;
    }

    public void setShd(String shd) {
        this.shd = shd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is url, sd, hd, shd; createFromParcel reads the same order, so both
        // must change together.
        dest.writeString(url);
        dest.writeString(sd);
        dest.writeString(hd);
        dest.writeString(shd);
    }

    public static final Parcelable.Creator<UrlsBean> CREATOR = new Parcelable.Creator<UrlsBean>() {
        @Override
        public UrlsBean createFromParcel(Parcel source) {
            UrlsBean bean = new UrlsBean();
            bean.url = source.readString();
            bean.sd = source.readString();
            bean.hd = source.readString();
            bean.shd = source.readString();
            return bean;
        }

        @Override
        public UrlsBean[] newArray(int size) {
            // Entries start null.
            return new UrlsBean[size];
        }
    };
}
