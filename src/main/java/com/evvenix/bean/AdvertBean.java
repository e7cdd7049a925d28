/*
 * Plain advert record with an id, a title, an image URL and a redirect type plus data, which can
 * be parcelled to pass between Android components. writeToParcel and CREATOR form a pair: the
 * writer emits redirect type, image URL and title, and the reader fills the same fields in that
 * order. Any change to one side must be mirrored on the other.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告素材信息
 */
public class AdvertBean extends BaseBean implements Parcelable {

    private String id;
    private String redirect_type;
    private String image_url;
    private String redirect_data;
    private String title;

    /**
     * Overrides the id accessors of BaseBean so the value is kept in this class's own field.
     */
    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public String getRedirect_type() {
        return redirect_type;
    }

    public void setRedirect_type(String redirect_type) {
        this.redirect_type = redirect_type;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public void setRedirect_data(String redirect_data) {
        this.redirect_data = redirect_data;
    }

    public String getRedirect_data() {
        return redirect_data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(redirect_type);
        dest.writeString(image_url);
        dest.writeString(title);
    }

    public static final Parcelable.Creator<AdvertBean> CREATOR = new Parcelable.Creator<AdvertBean>() {
        @Override
        public AdvertBean createFromParcel(Parcel source) {
            // Built with the no-argument constructor, so any field not read from the parcel keeps
            // its default of null.
            AdvertBean advertBean = new AdvertBean();
            advertBean.redirect_type = source.readString();
            advertBean.image_url = source.readString();
            advertBean.title = source.readString();
            return advertBean;
        }

        @Override
        public AdvertBean[] newArray(int size) {
            return new AdvertBean[size];
        }
    };
}
