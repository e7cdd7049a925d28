/*
 * Holds a sub-tag's cover picture address and last update time, both kept as strings exactly as
 * received.
 */
package com.evvenix.video.bean;

/**
 * Extra info of a sub-tag: its cover picture and the time (seconds) it was last updated.
 */
public class VideoSubTagExinfoBean {

	private String pic;
	private String update_time;

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
