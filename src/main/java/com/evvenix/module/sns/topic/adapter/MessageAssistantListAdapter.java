/*
 * Renders assistant messages in a list, each row showing a relative timestamp and then either a
 * text block with an optional tappable link or a stack of image entries built on the fly. Rows are
 * recycled through a view holder stored in the row's tag, and every bind first empties the image
 * stack so entries from a previously shown message never pile up. Taps on a link or an image entry
 * go to the ItemClickListener given at construction as a type and data pair. setDataList swaps in
 * the list to show and triggers a redraw.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.bean.MessageBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.listener.ItemClickListener;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MessageAssistantListAdapter extends AbstractAppListAdapter<MessageBean> {

    /**
     * Compared with equals against MessageBean.getType(), so a null type matches neither this nor
     * the image type.
     */
    private final String TYPE_LINK = "textlink";

    /**
     * Type value that selects the image stack layout instead of the text block.
     */
    private final String TYPE_IMAGE = "image";

    /**
     * Called from the click handlers attached during binding, so it must be non-null before any
     * tap.
     */
    private ItemClickListener messageItemClickListener;

    public MessageAssistantListAdapter(Context context, ItemClickListener messageItemClickListener) {
        // Starts with an empty list until setDataList supplies data.
        super(context, new ArrayList<MessageBean>());
        this.messageItemClickListener = messageItemClickListener;
    }

    /**
     * Stores the caller's list itself, so later changes by the caller show up on the next redraw;
     * a null argument is ignored and the current rows stay.
     */
    public void setDataList(List<MessageBean> bean) {
        if (bean != null) {
            this.items = bean;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageAssistantViewHolder holder;
        // Child views are looked up only for a newly inflated row; recycled rows reuse the holder
        // saved in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(SnsResources.LayoutRes.message_assistant_item, null);
            holder = new MessageAssistantViewHolder();
            holder.timeText = (TextView) convertView.findViewById(SnsResources.IdRes.msg_time);
            holder.textLayout = (LinearLayout) convertView.findViewById(SnsResources.IdRes.msg_text_layout);
            holder.imageTextLayout = (LinearLayout) convertView.findViewById(SnsResources.IdRes.msg_image_text_layout);
            holder.contentText = (TextView) convertView.findViewById(SnsResources.IdRes.msg_content);
            holder.linkText = (TextView) convertView.findViewById(SnsResources.IdRes.msg_link);
            convertView.setTag(holder);
        } else {
            holder = (MessageAssistantViewHolder) convertView.getTag();
        }

        // Entries added to the image stack by an earlier bind would otherwise stay in a recycled
        // row, so the stack is cleared before every bind.
        holder.imageTextLayout.removeAllViews();
        bindDataToView(holder, getList().get(position));
        return convertView;
    }

    private void bindDataToView(MessageAssistantViewHolder holder, final MessageBean bean) {
        holder.timeText.setText(DateUtil.formatRelativeTime(bean.getCreate_time()));

        // First pass at link visibility, based only on whether the link has text; the text-link
        // branch below sets it again using a non-empty check.
        if (bean.getLink() != null && bean.getLink().getText() != null)
            holder.linkText.setVisibility(View.VISIBLE);
        else
            holder.linkText.setVisibility(View.GONE);

        // Hidden by default so a recycled row that last showed a text message does not keep its
        // text block for an image message or any other type.
        holder.textLayout.setVisibility(View.GONE);

        if (TYPE_LINK.equals(bean.getType())) {
            holder.contentText.setText(bean.getText().trim());
            if (bean.getLink() != null && !TextUtils.isEmpty(bean.getLink().getText())) {
                // A fresh listener replaces the one from the row's previous message, so a tap
                // reports this bean's link type and data.
                holder.linkText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageItemClickListener.onItemClick(bean.getLink().getType(), bean.getLink().getData());
                    }
                });
                holder.linkText.setText(bean.getLink().getText().trim());
                holder.linkText.setVisibility(View.VISIBLE);
            }
            else
                holder.linkText.setVisibility(View.GONE);
            holder.textLayout.setVisibility(View.VISIBLE);
            holder.imageTextLayout.setVisibility(View.GONE);
        }
        else if (TYPE_IMAGE.equals(bean.getType())) {
            holder.textLayout.setVisibility(View.GONE);
            holder.imageTextLayout.setVisibility(View.VISIBLE);
            // Builds one child view per data entry; the first becomes a header using the header
            // title and icon, the rest use the item row. For example, three entries give one
            // header followed by two item rows.
            for (int i = 0; i < bean.getData().size(); i++) {
                // Copy of the loop counter that the click handler below can capture, so each
                // entry's handler keeps its own index.
                final int index = i;
                View dataView = LayoutInflater.from(mContext).inflate(SnsResources.LayoutRes.message_assistant_data_item, null);
                TextView titleText = (TextView) dataView.findViewById(SnsResources.IdRes.msg_title);
                ImageView iconImage = (ImageView) dataView.findViewById(SnsResources.IdRes.msg_icon);
                TextView dataTitleText = (TextView) dataView.findViewById(SnsResources.IdRes.msg_data_title);
                ImageView dataIconImage = (ImageView) dataView.findViewById(SnsResources.IdRes.msg_data_icon);
                LinearLayout dataHeaderLayout = (LinearLayout) dataView.findViewById(SnsResources.IdRes.msg_data_header);
                RelativeLayout dataItemLayout = (RelativeLayout) dataView.findViewById(SnsResources.IdRes.msg_data_item);
                if (i == 0) {
                    dataHeaderLayout.setVisibility(View.VISIBLE);
                    dataItemLayout.setVisibility(View.GONE);
                    dataTitleText.setText(bean.getData().get(i).getTitle());
                    // Clears any drawable before the asynchronous ImageLoader request fills the
                    // icon using AppConfig.defaultOptions.
                    dataIconImage.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(bean.getData().get(i).getImage(), dataIconImage, AppConfig.defaultOptions);
                }
                else {
                    dataHeaderLayout.setVisibility(View.GONE);
                    dataItemLayout.setVisibility(View.VISIBLE);
                    titleText.setText(bean.getData().get(i).getTitle());
                    iconImage.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(bean.getData().get(i).getImage(), iconImage, AppConfig.defaultOptions);
                }
                // Tapping an entry reports that entry's own link type and data, looked up by the
                // captured index.
                dataView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        messageItemClickListener.onItemClick(bean.getData().get(index).getLink().getType(), bean.getData().get(index).getLink().getData());
                    }
                });

                holder.imageTextLayout.addView(dataView);
            }
        }
    }

    @Override
    public int getCount() {
        // Row count follows getList() directly, with no extra placeholder row.
        return getList().size();
    }

    static class MessageAssistantViewHolder {
        TextView extraText;

        TextView timeText;

        TextView contentText;

        TextView linkText;

        LinearLayout textLayout;

        LinearLayout imageTextLayout;
    }

}
