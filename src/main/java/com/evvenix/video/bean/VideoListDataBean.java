/*
 * Wraps one page of list items and exposes them through the ListBean accessors. getSize and
 * getItem also cope with data set to null.
 */
package com.evvenix.video.bean;

import com.evvenix.bean.ListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of videos; the fragments keep and merge their own lists, so the merge hooks do nothing.
 */
public class VideoListDataBean extends ListBean<VideoListBean, VideoListDataBean> {

	/**
	 * Starts empty, but setData can replace it with null.
	 */
	private List<VideoListBean> data = new ArrayList<VideoListBean>();

	public List<VideoListBean> getData() {
		return data;
	}

	public void setData(List<VideoListBean> data) {
		this.data = data;
	}

	@Override
	public int getSize() {
		return data != null ? data.size() : 0;
	}

	@Override
	public VideoListBean getItem(int position) {
		// Out of range gives null rather than throwing; e.g. with 3 items, positions -1 and 3 both
		// give null.
		return position >= 0 && position < getSize() ? data.get(position) : null;
	}

	@Override
	public List<VideoListBean> getItemList() {
		// The live list, not a copy, so callers changing it change this page.
		return data;
	}

	/**
	 * Left empty on purpose; merging happens in the fragments.
	 */
	@Override
	public void addNewData(VideoListDataBean newData) {

	}

	@Override
	public void addOldData(VideoListDataBean oldData) {

	}
}
