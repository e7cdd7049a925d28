/*
 * Holds one list item: its title, text, like and comment counts, creation and update times, and
 * the videos it contains. Fields are read and written through plain getters and setters whose
 * underscore names match the fields.
 */
package com.evvenix.video.bean;

import com.evvenix.bean.BaseBean;

import java.util.List;

/**
 * A video item of supersubject.list / supersubject.search. Counts and times (seconds) are strings,
 * as the server sends them.
 */
public class VideoListBean extends BaseBean {

	private String title;
	private String content;
	private String good_count;
	private String comment_count;
	private String create_time;
	private String update_time;
	/**
	 * Null until set. Each entry carries only a cover image URL.
	 */
	private List<VideoListImgBean> videos;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGood_count() {
		return good_count;
	}

	public void setGood_count(String good_count) {
		this.good_count = good_count;
	}

	public String getComment_count() {
		return comment_count;
	}

	public void setComment_count(String comment_count) {
		this.comment_count = comment_count;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public List<VideoListImgBean> getVideos() {
		return videos;
	}

	public void setVideos(List<VideoListImgBean> videos) {
		this.videos = videos;
	}
}
