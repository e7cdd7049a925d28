/*
 * Holds a collection's name and its extra info, which carries the cover picture and update time.
 * exinfo stays null until set.
 */
package com.evvenix.video.bean;

import com.evvenix.bean.BaseBean;

/**
 * A sub-tag (video collection) of a header tag, from supersubject.getsub.
 */
public class VideoSubTagBean extends BaseBean {

	private String name;
	private VideoSubTagExinfoBean exinfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public VideoSubTagExinfoBean getExinfo() {
		return exinfo;
	}

	public void setExinfo(VideoSubTagExinfoBean exinfo) {
		this.exinfo = exinfo;
	}
}
