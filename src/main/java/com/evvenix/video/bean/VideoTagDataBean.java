/*
 * Wraps a list of VideoTagBean items so it can serve as a ListBean and travel inside a Parcel.
 * writeToParcel writes the list as a single typed list, and CREATOR reads it back into a fresh
 * list, so both sides must keep the same format.
 */
package com.evvenix.video.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

public class VideoTagDataBean extends ListBean<VideoTagBean, VideoTagDataBean> implements Parcelable {

	private ArrayList<VideoTagBean> data = new ArrayList<VideoTagBean>();

	public static final Parcelable.Creator<VideoTagDataBean> CREATOR = new Parcelable.Creator() {

		@Override
		public VideoTagDataBean createFromParcel(Parcel parcel) {
			return createBean(parcel);
		}

		@Override
		public VideoTagDataBean[] newArray(int size) {
			return createArray(size);
		}

		public VideoTagDataBean createBean(Parcel parcel) {
			VideoTagDataBean bean = new VideoTagDataBean();
			bean.data = new ArrayList<VideoTagBean>();
			// Reads exactly what writeToParcel wrote; adding a field to one side without the other
			// misaligns the parcel.
			parcel.readTypedList(bean.data, VideoTagBean.CREATOR);
			return bean;
		}

		public VideoTagDataBean[] createArray(int size) {
			return new VideoTagDataBean[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int param) {
		parcel.writeTypedList(data);
	}

	public ArrayList<VideoTagBean> getData() {
		return data;
	}

	public void setData(ArrayList<VideoTagBean> data) {
		this.data = data;
	}

	@Override
	public int getSize() {
		return data.size();
	}

	@Override
	public VideoTagBean getItem(int position) {
		// An empty list yields null for any position; otherwise position must lie in 0..size-1.
		return data.size() > 0 ? data.get(position) : null;
	}

	@Override
	public void addNewData(VideoTagDataBean bean) {

	}

	@Override
	public void addOldData(VideoTagDataBean bean) {

	}

	@Override
	public List<VideoTagBean> getItemList() {
		return data;
	}

}
