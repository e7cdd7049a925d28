/*
 * Renders each row of a news comment list, reusing row views through a cached holder and rebinding
 * them on every call. getView takes the CommentBean at the row's position from the inherited list.
 * bindData fills the avatar, name, formatted publish time, up count and icon, the HTML body and an
 * optional quoted parent comment, and bindActions then wires the clicks. Every click is forwarded
 * to the CommentCallback given at construction, so the host screen decides what an up vote, avatar
 * tap or comment tap does.
 */
package com.evvenix.module.sns.news;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.adapter.AbstractCommentsAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.HtmlBeanGroup;
import com.evvenix.module.sns.topic.listener.CommentCallback;
import com.evvenix.module.sns.topic.utils.HtmlUtils;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.util.NetworkUtil;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Node;
import com.evvenix.ui.FadeInImageListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewsCommentsAdapter extends AbstractCommentsAdapter {

	/**
	 * Receives every row click; NewsDetailActivity passes itself here. Up votes report only the
	 * position, avatar taps report the bean, and comment taps also pass the view the host places
	 * its popup against.
	 */
	private CommentCallback actionListener;

	public NewsCommentsAdapter(Context context, CommentCallback callback) {
		super(context);
		this.actionListener = callback;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only for a newly inflated row; a recycled row reuses the
		// holder kept in its tag, so the tag must always hold a ViewHolder.
		if (convertView == null) {
			convertView = mInflater.inflate(SnsResources.LayoutRes.news_comment_item, parent, false);
			holder = new ViewHolder();
			holder.rootView = (LinearLayout) convertView.findViewById(SnsResources.IdRes.root_view);
			holder.userAvatar = (CircleImageView) convertView.findViewById(SnsResources.IdRes.user_avatar);
			holder.username = (TextView) convertView.findViewById(SnsResources.IdRes.username);
			holder.publishTime = (TextView) convertView.findViewById(SnsResources.IdRes.publish_time);
			holder.upCount = (TextView) convertView.findViewById(SnsResources.IdRes.up_count);
			holder.contentContainer = (LinearLayout) convertView.findViewById(SnsResources.IdRes.content_container);
			holder.deletedQuoted = (TextView) convertView.findViewById(SnsResources.IdRes.deleted_quoted);
			holder.quotedComment = (RelativeLayout) convertView.findViewById(SnsResources.IdRes.quoted_comment);
			holder.quotedUsername = (TextView) convertView.findViewById(SnsResources.IdRes.quoted_username);
			holder.quotedContentContainer = (LinearLayout) convertView.findViewById(SnsResources.IdRes.quoted_content_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both data and listeners are bound on every call, because a recycled row may have shown a
		// different comment.
		final CommentBean bean = getList().get(position);
		bindData(holder, bean, position);
		bindActions(holder, bean, position);
		return convertView;
	}

	private void bindActions(final ViewHolder holder, final CommentBean bean, final int position) {
		holder.upCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Offline taps only trigger the connection check and are not reported. Online, the
                // animation plays only when is_up is "0", but the callback fires in both states.
                if (!NetworkUtil.isConnected(mContext)){
                    NetworkUtil.checkConnection(mContext);
                } else {
                    if ("0".equals(bean.getIs_up())) {
                        holder.upCount.startAnimation(animation);
                    }
                    actionListener.onCommentUpClick(position);
                }
			}
		});
		holder.userAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                actionListener.onUserAvatarClick(bean);
			}
		});
		holder.username.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                actionListener.onUserAvatarClick(bean);
			}
		});
		holder.rootView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The content container is passed instead of the whole row, so the host positions
				// its popup against the comment body.
				actionListener.onCommentItemClick(position,bean,holder.contentContainer);
			}
		});
	}

	private void bindData(final ViewHolder holder, final CommentBean bean, final int position) {
        ImageLoader.getInstance().displayImage(bean.getAvatar_url(),holder.userAvatar, AppConfig.avatarOptionsWithError,new FadeInImageListener());
		holder.username.setText(bean.getUser_name());
		holder.publishTime.setText(DateUtil.formatRelativeTime(bean.getPublish_time()));
		// A count of "0" gives an empty label so only the icon shows; any other value is set as it
		// is.
		if ("0".equals(bean.getGood_count())) {
			holder.upCount.setText("");
		} else {
			holder.upCount.setText(bean.getGood_count());
		}
		Resources res = mContext.getResources();
		// setCompoundDrawables draws nothing without bounds, so each drawable is first sized to
		// its minimum size. An is_up value other than "0" or "1" leaves whatever icon the recycled
		// row already had.
		final Drawable upActiveDrawable = res.getDrawable(SnsResources.DrawableRes.global_up_p);
		final Drawable upDarkDrawable = res.getDrawable(SnsResources.DrawableRes.global_up_d);
		upActiveDrawable.setBounds(0, 0, upActiveDrawable.getMinimumWidth(), upActiveDrawable.getMinimumHeight());
		upDarkDrawable.setBounds(0, 0, upDarkDrawable.getMinimumWidth(), upDarkDrawable.getMinimumHeight());
		if ("0".equals(bean.getIs_up())) {
			holder.upCount.setCompoundDrawables(upDarkDrawable, null, null, null);
		} else if ("1".equals(bean.getIs_up())) {
			holder.upCount.setCompoundDrawables(upActiveDrawable, null, null, null);
		}
		String content = bean.getContent();
		// Cleared on every bind, even when the content is empty, so a recycled row never keeps the
		// previous comment's views. Only the first top-level node from Jsoup goes to
		// HtmlUtils.parserNode; with none, an empty HtmlBeanGroup is rendered.
		holder.contentContainer.removeAllViews();
		if (!TextUtils.isEmpty(content)) {
			List<Node> htmlContentList = Jsoup.parse(content).childNodes();
			HtmlBeanGroup htmlBeanGroup = new HtmlBeanGroup();
			if (htmlContentList.size() > 0) {
				htmlBeanGroup = HtmlUtils.parserNode(htmlContentList.get(0), htmlBeanGroup);
			}
			HtmlUtils.iniHtmlUI(htmlBeanGroup, holder.contentContainer, mContext, false, actionListener, position, bean);
		}
		// With no parent both quote views are hidden. A parent with status "1" shows the quoted
		// user and body; any other status shows only the deleted-quote label, filled with the
		// parent's content.
		if (bean.getParent() == null) {
			holder.quotedComment.setVisibility(View.GONE);
			holder.deletedQuoted.setVisibility(View.GONE);
		} else {
			final CommentBean parent = bean.getParent();
			String quotedContent = parent.getContent();
			if (parent.getStatus().equals("1")) {
				holder.quotedComment.setVisibility(View.VISIBLE);
				holder.deletedQuoted.setVisibility(View.GONE);

				holder.quotedUsername.setText(parent.getUser_name());

				holder.quotedContentContainer.removeAllViews();
				if (!TextUtils.isEmpty(quotedContent)) {
					List<Node> htmlQuotedList = Jsoup.parse(quotedContent).childNodes();
					HtmlBeanGroup htmlBeanGroup = new HtmlBeanGroup();
					if (htmlQuotedList.size() > 0) {
						htmlBeanGroup = HtmlUtils.parserNode(htmlQuotedList.get(0), htmlBeanGroup);
					}
					HtmlUtils.iniHtmlUI(htmlBeanGroup, holder.quotedContentContainer, mContext, false, actionListener, position, parent);
				}
				// These listeners are set again on each bind because they capture this row's
				// parent and position; taps on the quote report the parent, not the reply.
				holder.quotedUsername.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	                    actionListener.onUserAvatarClick(parent);
					}
				});
				
				holder.quotedComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionListener.onCommentItemClick(position,parent,holder.quotedContentContainer);
					}
				});
			} else {
				holder.deletedQuoted.setVisibility(View.VISIBLE);
				holder.quotedComment.setVisibility(View.GONE);
				holder.deletedQuoted.setText(quotedContent);
				holder.deletedQuoted.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						actionListener.onCommentItemClick(position,parent,holder.deletedQuoted);
					}
				});
			}
		}
	}

	@Override
	public void addFadeItem() {}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	private static class ViewHolder {
		LinearLayout rootView;
		CircleImageView userAvatar;
		TextView username;
		TextView publishTime;
		TextView upCount;
		LinearLayout contentContainer;
		TextView deletedQuoted;
		RelativeLayout quotedComment;
		TextView quotedUsername;
		LinearLayout quotedContentContainer;
	}
}
