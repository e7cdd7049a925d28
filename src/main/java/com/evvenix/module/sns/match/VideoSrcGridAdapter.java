/*
 * Feeds a grid of video source choices, showing one TextView per entry labelled with its tab name.
 * An entry is drawn in the theme's selected color when its topic id matches the selected entry,
 * and in the normal color otherwise. Callers hand in the list with setVideoUrls and mark a choice
 * with setSelectedVideo, and each call redraws the grid. A null argument is ignored, so the
 * previous list or selection stays.
 */
package com.evvenix.module.sns.match;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;

import java.util.ArrayList;

/**
 * 视频源选择
 */
public class VideoSrcGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MatchDetailBean.MatchDetailDataBean.VideoUrlBean> videoUrls;
	private MatchDetailBean.MatchDetailDataBean.VideoUrlBean selectedVideo = null;
	private int normalColor;
	private int selectedColor;

	public VideoSrcGridAdapter(Context context) {
		super();
		this.context = context;
		videoUrls = new ArrayList<>();

		// Reads the two text colors from the theme once, and falls back to the passed values when
		// the theme lacks an attribute. The TypedArray must be recycled after these reads.
		TypedArray a = this.context.obtainStyledAttributes(null, SnsResources.StyleableRes.EvvenixTheme);
		normalColor = a.getColor(SnsResources.StyleableRes.EvvenixTheme_t_1, SnsResources.ColorRes.t_1);
		selectedColor = a.getColor(SnsResources.StyleableRes.EvvenixTheme_t_7, SnsResources.ColorRes.t_7);
		a.recycle();
	}

	public void setVideoUrls(ArrayList<MatchDetailBean.MatchDetailDataBean.VideoUrlBean> videoUrls) {
		if (videoUrls != null) {
			// The caller's list is kept by reference, so later changes to it show up at the next
			// redraw.
			this.videoUrls = videoUrls;
			notifyDataSetChanged();
		}
	}

	public void setSelectedVideo(MatchDetailBean.MatchDetailDataBean.VideoUrlBean selectedVideo) {
		if (selectedVideo != null) {
			this.selectedVideo = selectedVideo;
			notifyDataSetChanged();
		}
	}

	public MatchDetailBean.MatchDetailDataBean.VideoUrlBean getSelectedVideo() {
		return selectedVideo;
	}

	@Override
	public int getCount() {
		return videoUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return getVideoUrl(position);
	}

	public MatchDetailBean.MatchDetailDataBean.VideoUrlBean getVideoUrl(int position) {
		return videoUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View result = null;
		try {
			TextView valuetv = null;
			if (convertView == null) {
				// A recycled convertView is reused as is, because the item layout's root is cast
				// to a TextView.
				valuetv = (TextView) LayoutInflater.from(context).inflate(SnsResources.LayoutRes.match_video_src_item, parent, false);
			} else {
				valuetv = (TextView) convertView;
			}
			result = valuetv;
			MatchDetailBean.MatchDetailDataBean.VideoUrlBean item = getVideoUrl(position);
			if (item != null) {
				valuetv.setText(item.getTab_name());
				// Selection is matched by topic id rather than object identity, so an equal bean
				// from a fresh fetch still highlights.
				if (selectedVideo != null && selectedVideo.getTopic_id().equals(item.getTopic_id())) {
					valuetv.setTextColor(selectedColor);
				} else {
					valuetv.setTextColor(normalColor);
				}
			}
		} catch (Exception e) {
			// Any failure while binding yields an empty placeholder View, so the grid keeps
			// drawing instead of crashing.
			result = new View(context);
		}
		return result;
	}
}
