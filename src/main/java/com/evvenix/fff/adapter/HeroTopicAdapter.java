/*
 * Lists topic posts with an optional cover, a video marker, a sticky label, title, summary,
 * relative publish time, and like and comment counts. setTopics replaces the list and addTopics
 * appends to it; both look up the read status of the new ids in ReadStatusStore and cache it in
 * readStates before redrawing. markRead writes to both the store and the cache. bindTopic uses the
 * cache to pick the title color, so it never queries the store per row.
 */
package com.evvenix.fff.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.db.ReadStatusStore;
import com.evvenix.guide.R;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.ui.FadeInImageListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeroTopicAdapter extends AbstractAppListAdapter<TopicBean> {

    /**
     * Maps topic id to a read flag and is filled from ReadStatusStore for each loaded batch and by
     * markRead. This class only adds entries, so the map grows across setTopics calls.
     */
    private HashMap<String, Boolean> readStates = new HashMap<>();

    public HeroTopicAdapter(Context mContext) {
        super(mContext, new ArrayList<TopicBean>());
    }

    public void setTopics(List<TopicBean> topics) {
        if (topics != null) {
            // The caller's list becomes the backing list itself, so a later addTopics appends into
            // that same list object. A null argument is ignored and the current topics stay.
            items = topics;
            loadReadStates(topics);
            notifyDataSetChanged();
        }
    }

    public void addTopics(List<TopicBean> in) {
        if (in != null) {
            items.addAll(in);
            loadReadStates(in);
            notifyDataSetChanged();
        }
    }

    private void loadReadStates(List<TopicBean> topics) {
        List<String> ids = new ArrayList<String>();
        for (TopicBean topic : topics) {
            ids.add(topic.getId());
        }
        Map<String, Boolean> readStateMap = ReadStatusStore.getReadStatuses(mContext, ids);
        readStates.putAll(readStateMap);
    }

    public void markRead(String id) {
        ReadStatusStore.markRead(mContext, id);
        readStates.put(id, true);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recommend_listview_item, parent, false);
            holder = new ViewHolder();
            holder.cover = (ImageView) convertView.findViewById(R.id.cover);
            holder.videoFlag = (ImageView) convertView.findViewById(R.id.videoFlag);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
            holder.upCount = (TextView) convertView.findViewById(R.id.up_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TopicBean topic = getList().get(position);

        bindTopic(holder, topic);

        return convertView;
    }

    private void bindTopic(ViewHolder holder, TopicBean topic) {
        // The video marker is set here but may be hidden again below when there is no cover, so it
        // shows only on a video topic that has a cover image.
        if (topic.getMedia_type().equals("2")) {
            holder.videoFlag.setVisibility(View.VISIBLE);
        } else {
            holder.videoFlag.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(topic.getCover_image_url())) {
            holder.cover.setVisibility(View.GONE);
            holder.videoFlag.setVisibility(View.GONE);
        } else {
            holder.cover.setVisibility(View.VISIBLE);
            holder.cover.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(topic.getCover_image_url(), holder.cover,
                    AppConfig.cornerSmallOptions, new FadeInImageListener());
        }

        if ("1".equals(topic.getSticky_type())) {
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.status.setVisibility(View.GONE);
        }
        holder.title.setText(topic.getTitle());
        holder.content.setText(topic.getContent());
        holder.time.setText(DateUtil.formatRelativeTime(topic.getPublish_time()));
        TypedArray attr = mContext.obtainStyledAttributes(null,
                R.styleable.EvvenixTheme);
        // Only the presence of the id as a key decides the color, not the stored Boolean. A hit
        // uses the theme color at index 0 and a miss uses the one at index 2.
        if (readStates.containsKey(topic.getId())) {
            int color = attr.getColor(0, R.color.t_1);
            holder.title.setTextColor(color);
        } else {
            int color = attr.getColor(2, R.color.t_3);
            holder.title.setTextColor(color);
        }
        // The TypedArray is recycled here because a new one is obtained on every bind.
        attr.recycle();
        int goodCount = 0;
        int commentCount = 0;
        // Both counts are parsed in one try block, so if the like count fails to parse, the
        // comment count also stays 0. For example, "12" likes with "x" comments shows only the
        // like label, while "x" likes with "5" comments shows neither.
        try {
            goodCount = Integer.valueOf(topic.getGood_count());
            commentCount = Integer.valueOf(topic.getComment_count());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A count of zero or below hides its label; otherwise the unparsed string is shown after
        // the prefix.
        if (goodCount > 0) {
            holder.upCount.setVisibility(View.VISIBLE);
            holder.upCount.setText("赞 " + topic.getGood_count());
        } else {
            holder.upCount.setVisibility(View.GONE);
        }
        if (commentCount > 0) {
            holder.commentCount.setVisibility(View.VISIBLE);
            holder.commentCount.setText("评论 " + topic.getComment_count());
        } else {
            holder.commentCount.setVisibility(View.GONE);
        }
    }

    static class ViewHolder {
        ImageView cover;
        ImageView videoFlag;
        TextView status;
        TextView title;
        TextView content;
        TextView time;
        TextView commentCount;
        TextView upCount;
    }
}
