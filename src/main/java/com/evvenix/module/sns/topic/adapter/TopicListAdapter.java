/*
 * Turns a list of topic beans into rows of two kinds: a short notice row for beans whose type is
 * "3" while notices are enabled, and a full topic row with author, badges, text, media and counts
 * for every other bean. setDataList and addDataList look up the read state of each new batch in
 * ReadStatusStore and merge it into mStatusMap. addTopicStatus saves and records one id. Binding
 * then picks the title color from that map. Rows are reused through holder objects kept in the
 * view tag. Avatar, name, row and notice clicks are passed to the TopicItemListener as the row's
 * position.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.db.ReadStatusStore;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.listener.TopicItemListener;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.facewidget.FaceManager;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.ui.FadeInImageListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopicListAdapter extends AbstractAppListAdapter<TopicBean> {
	private static final int TYPE_NOTICE = 0;
	private static final int TYPE_NORMAL = 1;
	private static final int TYPE_COUNT = 2;

	/**
	 * 回调，定义,暴露出来给子类用
	 */
	protected TopicItemListener mIitemClickListener;

	private int readColor;
	private int unReadColor;

	/**
	 * Maps topic id to read status. It only grows: setDataList merges into it without clearing, so
	 * ids from earlier lists stay. A title uses readColor whenever its id is a key here, whatever
	 * the Boolean value is.
	 */
	private HashMap<String, Boolean> mStatusMap;
	/**
	 * Read by getItemViewType on every call. Changing it does not call notifyDataSetChanged, so
	 * rows already shown keep their type until the list is redrawn.
	 */
	private boolean isShowNotice = true;

	public TopicListAdapter(Context context, TopicItemListener iitemClickListener) {
		super(context, new ArrayList<TopicBean>());
		mIitemClickListener = iitemClickListener;
		mStatusMap = new HashMap<String, Boolean>();

		// With a null attribute set, the colors come from the context theme; the second argument
		// of getColor is used only when the theme lacks the attribute. The TypedArray must be
		// recycled once both colors are read.
		TypedArray a = mContext.obtainStyledAttributes(null, SnsResources.StyleableRes.EvvenixTheme);
		readColor = a.getColor(SnsResources.StyleableRes.EvvenixTheme_t_1, SnsResources.ColorRes.t_1);
		unReadColor = a.getColor(SnsResources.StyleableRes.EvvenixTheme_t_3, SnsResources.ColorRes.t_3);
		a.recycle();
	}
	
	/**
	 * Uses the caller's list object itself, not a copy, so later addDataList calls append to that
	 * same list. A null argument is ignored and the current rows stay.
	 */
	public void setDataList(List<TopicBean> data){
		if(data != null){
			this.items = data;
			fetchStatusMap(this.items);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Only the new batch is queried for read status, because ids already in the list were fetched
	 * when they arrived.
	 */
	public void addDataList(List<TopicBean> moreList){
		if(moreList != null){
			this.items.addAll(moreList);
			fetchStatusMap(moreList);
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Collects the ids in list order and makes one batch query. putAll overwrites any id already
	 * present with the stored value.
	 */
	private void fetchStatusMap(List<TopicBean> data) {
		List<String> idList = new ArrayList<String>();
		for (TopicBean bean : data) {
			idList.add(bean.getId());
		}
		mStatusMap.putAll(ReadStatusStore.getReadStatuses(mContext, idList));
	}
	
	/**
	 * Saves the read mark and updates the map, but does not refresh the list; the title color
	 * changes the next time that row is bound.
	 */
	public void addTopicStatus(String tid){
		ReadStatusStore.markRead(mContext, tid);
		mStatusMap.put(tid, true);
	}
	
	/**
	 * 设置是否显示公告
	 * @param isShow
	 */
	public void setShowNotice(boolean isShow){
	    this.isShowNotice = isShow;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Because getViewTypeCount returns 2, the ListView hands back only a convertView of the
		// same type, so the tag cast in each branch matches the holder created there.
		if (getItemViewType(position) == TYPE_NOTICE) {
			NoticeHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(SnsResources.LayoutRes.notice_listview_item, null);
				holder = new NoticeHolder();
				holder.noticeTitle = (TextView) convertView.findViewById(SnsResources.IdRes.notice_title);
				holder.noticeRootView = convertView.findViewById(SnsResources.IdRes.root_view);
				holder.noticeWideDivider = convertView.findViewById(SnsResources.IdRes.wide_divier);
				holder.noticeBottomDivider = convertView.findViewById(SnsResources.IdRes.bottom_divider);
				convertView.setTag(holder);
			} else {
				holder = (NoticeHolder) convertView.getTag();
			}
			bindNoticeDataToView(holder, position);
		} else {
			TopicHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(SnsResources.LayoutRes.topic_listview_item, null);
				holder = new TopicHolder();
				holder.avatar = (CircleImageView) convertView.findViewById(SnsResources.IdRes.user_avatar);
				holder.userName = (TextView) convertView.findViewById(SnsResources.IdRes.user_name);
				holder.updateTime = (TextView) convertView.findViewById(SnsResources.IdRes.update_time);
				holder.stickyStatus = (TextView) convertView.findViewById(SnsResources.IdRes.sticky_status);
				holder.essenceStatus = (TextView) convertView.findViewById(SnsResources.IdRes.essence_status);
				holder.topicTitle = (TextView) convertView.findViewById(SnsResources.IdRes.topic_title);
				holder.topicContent = (TextView) convertView.findViewById(SnsResources.IdRes.topic_content);
				holder.topicImageOne = (ImageView) convertView.findViewById(SnsResources.IdRes.topic_image_one);
				holder.topicImageTwo = (ImageView) convertView.findViewById(SnsResources.IdRes.topic_image_two);
				holder.topicImageThree = (ImageView) convertView.findViewById(SnsResources.IdRes.topic_image_three);
				holder.imageCount = (TextView) convertView.findViewById(SnsResources.IdRes.image_count);
				holder.imageFrameLayout = (RelativeLayout) convertView.findViewById(SnsResources.IdRes.image_framelayout);
				holder.upCount = (TextView) convertView.findViewById(SnsResources.IdRes.topic_up_count);
				holder.commentCount = (TextView) convertView.findViewById(SnsResources.IdRes.topic_comment_count);
				holder.userNameLayout = (LinearLayout) convertView.findViewById(SnsResources.IdRes.user_name_layout);
				holder.rootView = (LinearLayout) convertView.findViewById(SnsResources.IdRes.root_view);
				holder.wideDivider = convertView.findViewById(SnsResources.IdRes.wide_divier);
				holder.bottomDivider = convertView.findViewById(SnsResources.IdRes.bottom_divider);
				holder.videoImage = (ImageView) convertView.findViewById(SnsResources.IdRes.video_image);
				holder.videoImageLayout = (FrameLayout) convertView.findViewById(SnsResources.IdRes.video_image_layout);
				convertView.setTag(holder);
			} else {
				holder = (TopicHolder) convertView.getTag();
			}

			// 普通类型 数据设置
			if (position == getList().size() - 1) {
				holder.wideDivider.setVisibility(View.GONE);
				holder.bottomDivider.setVisibility(View.GONE);
			} else {
				holder.wideDivider.setVisibility(View.VISIBLE);
				holder.bottomDivider.setVisibility(View.VISIBLE);
			}
			TopicBean bean = getList().get(position);

			// 数据set
			bindDataToView(holder, bean);

			// 点击事件Listener set
			setListener(holder, bean, position);
		}
		return convertView;
	}

	private void setListener(TopicHolder holder, TopicBean bean, final int position) {
		// 头像点击事件
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIitemClickListener.onUserAvatarClick(position);
			}
		});
		holder.userNameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mIitemClickListener.onUserAvatarClick(position);
			}
		});

		// Item点击事件
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIitemClickListener.onTopicItemClick(position);
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void bindDataToView(TopicHolder holder, TopicBean bean) {
		
		ImageLoader.getInstance().displayImage(bean.getAvatar_url(), holder.avatar, AppConfig.avatarOptionsWithError,
                new FadeInImageListener());
		holder.userName.setText(bean.getUser_name());
		holder.updateTime.setText(DateUtil.formatRelativeTime(bean.getReply_time()));

		String title = "";
		// A null or "0" flag counts as off. Each flag that is on adds one full-width space before
		// the title, next to its visible badge. Example: sticky "1" and essence "0" give one
		// leading space; both on give two.
		if (bean.getSquare_sticky() == null || "0".equals(bean.getSquare_sticky())) {
			holder.stickyStatus.setVisibility(View.GONE);
		} else {
			title += "　";
			holder.stickyStatus.setVisibility(View.VISIBLE);
		}
		if (bean.getEssence_type() == null || "0".equals(bean.getEssence_type())) {
			holder.essenceStatus.setVisibility(View.GONE);
		} else {
			title += "　";
			holder.essenceStatus.setVisibility(View.VISIBLE);
		}
		holder.topicTitle.setText(title + bean.getTitle());
		
		// Uses containsKey, so any id fetched or marked through this adapter shows in readColor.
		holder.topicTitle.setTextColor(mStatusMap.containsKey(bean.getId()) ? readColor : unReadColor);

		// The content goes through FaceManager first. If the resulting display text is empty, the
		// content view is hidden.
		String contentTxt = FaceManager.getInstance().getDisplayText(mContext, bean.getContent());
		if (TextUtils.isEmpty(contentTxt)) {
			holder.topicContent.setVisibility(View.GONE);
		} else {
			holder.topicContent.setVisibility(View.VISIBLE);
			holder.topicContent.setText(contentTxt);
		}

		// Every media view is reset to hidden first, because a recycled holder may still show the
		// previous topic's media.
		boolean isPic = true;
		holder.imageFrameLayout.setVisibility(View.GONE);
		holder.topicImageOne.setVisibility(View.GONE);
		holder.topicImageTwo.setVisibility(View.GONE);
		holder.topicImageThree.setVisibility(View.GONE);
		holder.imageCount.setVisibility(View.GONE);

		// A video takes precedence: isPic becomes false, so none of the image slots below are
		// filled, and only the first video's image is shown.
		if (bean.getVideos().size() > 0) {
			isPic = false;
			holder.videoImage.setVisibility(View.VISIBLE);
			// Clearing the bitmap before the load starts keeps the old picture of a recycled row
			// from showing while the new one loads.
			holder.videoImage.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(bean.getVideos().get(0).getImage_url(), holder.videoImage, AppConfig.cornerSmallOptions,
					new FadeInImageListener());
			holder.imageFrameLayout.setVisibility(View.VISIBLE);
			holder.videoImageLayout.setVisibility(View.VISIBLE);
		} else {
			holder.videoImage.setVisibility(View.GONE);
			holder.imageFrameLayout.setVisibility(View.GONE);
			holder.videoImageLayout.setVisibility(View.GONE);
		}
		
		// Up to three image slots are filled in order from image_urls. Example: with 2 urls, slots
		// one and two show and slot three stays hidden. Each slot gets a fallback background and
		// an empty bitmap before its load starts.
		if (bean.getImage_urls().size() >= 1 && isPic) {
			holder.imageFrameLayout.setVisibility(View.VISIBLE);
			holder.topicImageOne.setVisibility(View.VISIBLE);
			holder.topicImageOne.setBackgroundResource(SnsResources.DrawableRes.small_global_default_failed);
			holder.topicImageOne.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(bean.getImage_urls().get(0), holder.topicImageOne, AppConfig.cornerSmallOptions,
					new FadeInImageListener());
		}

		if (bean.getImage_urls().size() >= 2 && isPic) {
			holder.topicImageTwo.setVisibility(View.VISIBLE);
			holder.topicImageTwo.setBackgroundResource(SnsResources.DrawableRes.small_global_default_failed);
			holder.topicImageTwo.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(bean.getImage_urls().get(1), holder.topicImageTwo, AppConfig.cornerSmallOptions,
					new FadeInImageListener());
		}

		if (bean.getImage_urls().size() >= 3 && isPic) {
			holder.topicImageThree.setVisibility(View.VISIBLE);
			holder.topicImageThree.setBackgroundResource(SnsResources.DrawableRes.small_global_default_failed);
			holder.topicImageThree.setImageBitmap(null);
			ImageLoader.getInstance().displayImage(bean.getImage_urls().get(2), holder.topicImageThree, AppConfig.cornerSmallOptions,
					new FadeInImageListener());
			// The count label appears only when at least three images are shown. An image_count
			// that does not parse as an int leaves totalCount at 0, and that 0 is still shown.
			int totalCount = 0;
			try {
				totalCount = Integer.parseInt(bean.getImage_count());
			} catch (Exception e) {
				e.printStackTrace();
			}
			holder.imageCount.setVisibility(View.VISIBLE);
			holder.imageCount.setText(String.format(mContext.getString(SnsResources.StringRes.topic_image_count), totalCount));
		}

		int upCountnum = 0;
		int commentCountnum = 0;
		// Both counts are parsed in one try, so a failure on good_count also leaves
		// commentCountnum at 0. Example: good "x", comment "5" hides both labels. A count of zero
		// or less hides its label.
		try {
			upCountnum = Integer.valueOf(bean.getGood_count());
			commentCountnum = Integer.valueOf(bean.getComment_count());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (upCountnum > 0) {
			holder.upCount.setVisibility(View.VISIBLE);
			holder.upCount.setText("赞 " + upCountnum);
		} else {
			holder.upCount.setVisibility(View.GONE);
		}
		if (commentCountnum > 0) {
			holder.commentCount.setVisibility(View.VISIBLE);
			holder.commentCount.setText("评论 " + commentCountnum);
		} else {
			holder.commentCount.setVisibility(View.GONE);
		}
	}

	/**
	 * The wide divider is hidden when the next row is also a notice, so consecutive notices form
	 * one block.
	 */
	private void bindNoticeDataToView(NoticeHolder holder, final int position) {
		// On the last row both dividers are hidden. On any other row, position + 1 is a valid
		// index. The next row's type is checked for "3" without looking at isShowNotice.
		if (position == getList().size() - 1) {
			holder.noticeWideDivider.setVisibility(View.GONE);
			holder.noticeBottomDivider.setVisibility(View.GONE);
		} else {
			holder.noticeBottomDivider.setVisibility(View.VISIBLE);
			TopicBean bean = getList().get(position + 1);
			if (bean != null && "3".equals(bean.getType())) {
				holder.noticeWideDivider.setVisibility(View.GONE);
			} else {
				holder.noticeWideDivider.setVisibility(View.VISIBLE);
			}
		}
		TopicBean bean = getList().get(position);
		holder.noticeTitle.setText(bean.getTitle());
		holder.noticeTitle.setTextColor(mStatusMap.containsKey(bean.getId()) ? readColor : unReadColor);
		// The listener is set on each bind so a recycled notice row reports its current position.
		holder.noticeRootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mIitemClickListener.onTopicItemClick(position);
			}
		});
	}

	@Override
	public int getCount() {
		return getList().size();
	}

	@Override
	public int getItemViewType(int position) {
		// A null bean, a type other than "3", or notices turned off all give TYPE_NORMAL.
		TopicBean bean = getList().get(position);
		if (bean != null && "3".equals(bean.getType()) && isShowNotice) {
			return TYPE_NOTICE;
		}
		return TYPE_NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	/**
	 * Holds the view lookups for one topic row, so findViewById runs only when a row is first
	 * inflated.
	 */
	static class TopicHolder {
		CircleImageView avatar;
		TextView userName;
		TextView updateTime;

		TextView stickyStatus;
		TextView essenceStatus;
		TextView topicTitle;
		TextView topicContent;

		RelativeLayout	imageFrameLayout;
		ImageView topicImageOne;
		ImageView topicImageTwo;
		ImageView topicImageThree;
		ImageView videoImage;
		FrameLayout videoImageLayout;
		
		TextView imageCount;

		TextView upCount;
		TextView commentCount;

		LinearLayout userNameLayout;
		LinearLayout rootView;
		View wideDivider;
		View bottomDivider;
	}

	static class NoticeHolder {
		TextView noticeTitle;
		View noticeRootView;
		View noticeWideDivider;
		View noticeBottomDivider;
	}
}
