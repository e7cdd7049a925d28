/*
 * Holds a header tag's id, name and type and can travel in a Parcel. createFromParcel reads the
 * three strings back in the same order writeToParcel writes them; changing the order or adding a
 * field in only one of the two corrupts unparcelled tags. The id lives in BaseBean and goes
 * through getId and setId.
 */
package com.evvenix.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.BaseBean;

/**
 * A header tag of the video section (a subject of supersubject.getheaderbyalias); parcelled with its
 * id, name and type. Type "1": the tag holds collections (sub-tags); otherwise it holds videos.
 */
public class VideoTagBean extends BaseBean implements Parcelable {

	private String name;
	private String type;

	public static final Parcelable.Creator<VideoTagBean> CREATOR = new Parcelable.Creator<VideoTagBean>() {

		@Override
		public VideoTagBean createFromParcel(Parcel parcel) {
			VideoTagBean bean = new VideoTagBean();
			bean.setId(parcel.readString());
			bean.name = parcel.readString();
			bean.type = parcel.readString();
			return bean;
		}

		@Override
		public VideoTagBean[] newArray(int size) {
			return new VideoTagBean[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		// 0: no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(getId());
		parcel.writeString(name);
		parcel.writeString(type);
	}
}
