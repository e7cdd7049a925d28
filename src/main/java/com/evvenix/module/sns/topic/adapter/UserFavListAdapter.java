/*
 * Keeps TopicListAdapter's list loading, read-status lookups and click listener, but replaces
 * getView with one compact favorite row per topic. The row has a media icon, title, publish time,
 * optional author and counts. Neither the read-color map nor the notice layout is used in
 * rendering here, and only whole-row clicks are reported.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.listener.TopicItemListener;
import com.evvenix.support.component.html.HtmlTextUtils;
import com.evvenix.support.component.util.DateUtil;

public class UserFavListAdapter extends TopicListAdapter{

    public UserFavListAdapter(Context context, TopicItemListener iitemClickListener) {
        super(context, iitemClickListener);
    }

    /**
     * This is the only place rows are created, so every convertView carries a FavHolder, even
     * though the inherited getItemViewType can still report two types.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(SnsResources.LayoutRes.user_fav_item, null);
            holder = new FavHolder();
            holder.rootView = convertView.findViewById(SnsResources.IdRes.root_view);
            holder.icon = (ImageView) convertView.findViewById(SnsResources.IdRes.fav_icon);
            holder.title = (TextView) convertView.findViewById(SnsResources.IdRes.fav_title);
            holder.userName = (TextView) convertView.findViewById(SnsResources.IdRes.fav_user_name);
            holder.time = (TextView) convertView.findViewById(SnsResources.IdRes.fav_time);
            holder.upCount = (TextView) convertView.findViewById(SnsResources.IdRes.fav_up_count);
            holder.commentCount = (TextView) convertView.findViewById(SnsResources.IdRes.fav_comment_count);
            convertView.setTag(holder);
        } else {
            holder = (FavHolder) convertView.getTag();
        }
        TopicBean bean = getList().get(position);

        // 数据set
        bindFavData(holder, bean, position);
        return convertView;
    }

    private void bindFavData(FavHolder holder, TopicBean bean, final int position) {
        holder.title.setText(bean.getTitle());
        // Uses the publish time here, where the parent's topic rows show the reply time.
        holder.time.setText(DateUtil.formatRelativeTime(bean.getPublish_time()));
        
        // The video flag "1" takes priority. Otherwise the image icon shows when image_urls is
        // non-null and non-empty; in every other case the icon is hidden. Each branch sets
        // visibility, so a recycled row never keeps a stale icon.
        if ("1".equals(bean.getHas_video())) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(SnsResources.DrawableRes.global_icon_video);
        }else if (bean.getImage_urls() != null && bean.getImage_urls().size() > 0) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(SnsResources.DrawableRes.global_icon_image);
        }else{
            holder.icon.setVisibility(View.GONE);
        }
        
        // The user name label is hidden when HtmlTextUtils reports the name as empty. Otherwise it
        // is shown again, since a recycled row may have hidden it.
        if (HtmlTextUtils.isEmpty(bean.getUser_name())) {
            holder.userName.setVisibility(View.GONE);
        } else {
            holder.userName.setVisibility(View.VISIBLE);
            holder.userName.setText(bean.getUser_name());
        }

        int upCountnum = 0;
        int commentCountnum = 0;
        // Both counts are parsed in one try, so a failure on good_count also leaves the comment
        // count at 0. Zero or negative counts hide their labels.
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

        // The position is captured as final, and the listener is set again on each bind, so a
        // recycled row reports its current position.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIitemClickListener.onTopicItemClick(position);
            }
        });
    }

    static class FavHolder {
        public View rootView;
        public ImageView icon;
        public TextView title;
        public TextView userName;
        public TextView time;

        public TextView upCount;
        public TextView commentCount;
    }

}
