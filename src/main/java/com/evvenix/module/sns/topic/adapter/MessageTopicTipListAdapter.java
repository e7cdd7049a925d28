/*
 * Renders topic tip rows: sender avatar, name, relative time, the sender's content and, depending
 * on status fields, the target content. Both texts pass through FaceManager so face codes are
 * formatted inside the text. Taps are forwarded by row position to the TopicAvatarListener given
 * at construction: the avatar, name and time report onUserAvatarClick, the rest of the row
 * onTopicItemClick. setDataList replaces the displayed list.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.bean.TopicTip;
import com.evvenix.module.sns.topic.listener.TopicAvatarListener;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.facewidget.FaceManager;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageTopicTipListAdapter extends AbstractAppListAdapter<TopicTip> {

    /**
     * Called from click handlers attached on every bind, so it must be non-null before any tap.
     */
    private TopicAvatarListener mItopicTpicClickListener;

    public MessageTopicTipListAdapter(Context context, TopicAvatarListener itopicTpicClickListener) {
        super(context, new ArrayList<TopicTip>());
        this.mItopicTpicClickListener = itopicTpicClickListener;
    }

    /**
     * Keeps the caller's list as the data source and redraws; a null argument is ignored.
     */
    public void setDataList(List<TopicTip> bean) {
        if (bean != null) {
            this.items = bean;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TopicTipViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(SnsResources.LayoutRes.message_topic_tip_item, null);
            holder = new TopicTipViewHolder();
            holder.userAvatar = (CircleImageView) convertView.findViewById(SnsResources.IdRes.user_avatar);
            holder.userNameText = (TextView) convertView.findViewById(SnsResources.IdRes.user_name);
            holder.updateTimeText = (TextView) convertView.findViewById(SnsResources.IdRes.update_time);
            holder.replyContentText = (TextView) convertView.findViewById(SnsResources.IdRes.reply_content);
            holder.topicContentText = (TextView) convertView.findViewById(SnsResources.IdRes.topic_content);
            holder.rootView = (LinearLayout) convertView.findViewById(SnsResources.IdRes.root_view);
            convertView.setTag(holder);
        } else {
            holder = (TopicTipViewHolder) convertView.getTag();
        }

        // The position is passed through so the click handlers report this row's index.
        bindDataToView(holder, getList().get(position), position);
        return convertView;
    }

    private void bindDataToView(final TopicTipViewHolder holder, TopicTip bean, final int position) {
        ImageLoader.getInstance().displayImage(bean.getFrom_user_avatar(), holder.userAvatar, AppConfig.avatarOptionsWithError);
        holder.userNameText.setText(bean.getFrom_username());
        holder.updateTimeText.setText(DateUtil.formatRelativeTime(bean.getCreate_time()));

        // Both texts are formatted up front, although the target text is only shown in some
        // branches below.
        SpannableStringBuilder topicFromContent = FaceManager.getInstance().formatFaces(mContext, bean.getFrom_content());
        SpannableStringBuilder topicToContent = FaceManager.getInstance().formatFaces(mContext, bean.getTo_content());
        holder.replyContentText.setText(topicFromContent);

        // True for any frompost_status other than "1".
        boolean isTopicFromFake = bean.getFrompost_status().equals("1") ? false : true;
        // Reset to visible on each bind because a recycled row may have been hidden by the last
        // branch below.
        holder.topicContentText.setVisibility(View.VISIBLE);
        // A to_type of "0" reads topic_status; any other to_type reads topost_status. In either
        // branch status "1" shows the target with a prefix, otherwise it is shown plain when
        // frompost_status is "1" and hidden when not. For example to_type "2", topost_status "0",
        // frompost_status "1" shows the plain target text.
        if (bean.getTo_type().equals("0")) {
            if (bean.getTopic_status().equals("1")) {
                holder.topicContentText.setText("我的主题: " + topicToContent);
            }
            else if (!isTopicFromFake) {
                holder.topicContentText.setText(topicToContent);
            } else {
                holder.topicContentText.setVisibility(View.GONE);
            }

        } else {
            if (bean.getTopost_status().equals("1")) {
                holder.topicContentText.setText("我的评论: " + topicToContent);
            } else if (!isTopicFromFake) {
                holder.topicContentText.setText(topicToContent);
            } else {
                holder.topicContentText.setVisibility(View.GONE);
            }

        }
        // Avatar, name and time share one action, so a tap on any of them reports the same
        // position.
        holder.userAvatar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mItopicTpicClickListener.onUserAvatarClick(position);
            }
        });
        holder.userNameText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mItopicTpicClickListener.onUserAvatarClick(position);
            }
        });
        holder.updateTimeText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mItopicTpicClickListener.onUserAvatarClick(position);
            }
        });

        // Taps elsewhere on the row report the item itself rather than the sender.
        holder.rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mItopicTpicClickListener.onTopicItemClick(position);
            }
        });
    }

    @Override
    public int getCount() {
        return getList().size();
    }

    static class TopicTipViewHolder {
        CircleImageView userAvatar;

        TextView userNameText;

        TextView updateTimeText;

        TextView replyContentText;

        TextView topicContentText;

        LinearLayout rootView;
    }

}
