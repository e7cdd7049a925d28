/*
 * Renders message list rows: an icon chosen by message type, title, content, relative time and an
 * unread-count badge. Each row's child views are cached in a holder kept in the view's tag so
 * recycled rows skip the lookups, and bindDataToView rewrites the fields from the bean at that
 * position.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvenix.bean.MessageBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.List;

public class MessageListAdapter extends AbstractAppListAdapter<MessageBean> {

    public MessageListAdapter(Context context, List<MessageBean> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(SnsResources.LayoutRes.message_listview_item, null);
            holder = new MessageViewHolder();
            holder.avatarImage = (CircleImageView) convertView.findViewById(SnsResources.IdRes.msg_avatar);
            holder.titleText = (TextView) convertView.findViewById(SnsResources.IdRes.msg_title);
            holder.contentText = (TextView) convertView.findViewById(SnsResources.IdRes.msg_content);
            holder.updateTimeText = (TextView) convertView.findViewById(SnsResources.IdRes.msg_update_time);
            holder.countTipButton = (Button) convertView.findViewById(SnsResources.IdRes.msg_count_tip);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        bindDataToView(holder, getList().get(position));
        return convertView;
    }

    private void bindDataToView(MessageViewHolder holder, MessageBean bean) {

        // Only the exact type "notification" gets the topic tip icon; any other value, null
        // included, gets the system tip icon.
        if ("notification".equals(bean.getType())) {
            holder.avatarImage.setImageResource(SnsResources.DrawableRes.message_topic_tip_icon);
        }
        else {
            holder.avatarImage.setImageResource(SnsResources.DrawableRes.message_sys_tip_icon);
        }

        holder.titleText.setText(bean.getTitle());
        holder.contentText.setText(bean.getContent());
        // An empty or null creation time is not passed to DateUtil and leaves the time text as it
        // was.
        if (!TextUtils.isEmpty(bean.getCreate_time())) {
            holder.updateTimeText.setText(DateUtil.formatRelativeTime(bean.getCreate_time()));
        }

        // The badge needs both the isShowTip flag and a positive unread count; failing either
        // hides it, which also clears a badge a recycled row had shown.
        if (bean.isShowTip) {
            int unreadCount = 0;
            // A non-numeric or null unread value makes parseInt throw, the count stays 0 and the
            // badge is hidden. For example "3" shows a badge reading "3", while "0", "-1" or "abc"
            // hide it.
            try {
                unreadCount = Integer.parseInt(bean.getUnread());

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (unreadCount > 0) {
                holder.countTipButton.setVisibility(View.VISIBLE);
                // The badge shows the original unread string, not the parsed number.
                holder.countTipButton.setText(bean.getUnread());
            }
            else {
                holder.countTipButton.setVisibility(View.GONE);
            }
        }else {
            holder.countTipButton.setVisibility(View.GONE);
        }

    }

    @Override
    public int getCount() {
        return getList().size();
    }

    static class MessageViewHolder {
        CircleImageView avatarImage;

        TextView titleText;

        TextView contentText;

        TextView updateTimeText;

        Button countTipButton;
    }

}
