/*
 * Wraps the list of sub-tags of one parent tag. data starts as an empty list, so an unset answer
 * reads as no sub-tags, though setData can still make it null.
 */
package com.evvenix.video.bean;

import com.evvenix.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of supersubject.getsub: the sub-tags of one parent tag.
 */
public class VideoSubTagDataBean extends BaseBean {

	private List<VideoSubTagBean> data = new ArrayList<VideoSubTagBean>();

	public List<VideoSubTagBean> getData() {
		return data;
	}

	public void setData(List<VideoSubTagBean> data) {
		this.data = data;
	}
}
