/*
 * Renders recommended topic rows with cover image, video flag, sticky label, title, content, time
 * and like and comment counts, and can show a single empty-state row instead of an empty list.
 * Read state is kept in mStatusMap: setDataList and addDataList query ReadStatusStore for the ids
 * they bring in and merge the answers, and addTopicStatus records one id in both the store and the
 * map. bindDataToView colours each title by whether its id is in the map. setIsShowEmptyView
 * decides whether an empty list yields one placeholder row or none.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.db.ReadStatusStore;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendListAdapter extends AbstractAppListAdapter<TopicBean> {

    /**
     * 是否显示空视图
     */
    private boolean mIsShowEmptyView = false;

    /**
     * Ids looked up or marked read, merged across loads; entries are only ever added, even when
     * setDataList replaces the rows.
     */
    private HashMap<String, Boolean> mStatusMap = new HashMap<String, Boolean>();

    public RecommendListAdapter(Context context) {
        super(context, new ArrayList<TopicBean>());
    }

    /**
     * Uses the caller's list directly, so a later addDataList appends into that same list object,
     * which must support addAll.
     */
    public void setDataList(List<TopicBean> bean) {
        if (bean != null) {
            this.items = bean;
            fetchStatusMap(bean);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the current rows and looks up read status only for the new ones; a null list is
     * ignored.
     */
    public void addDataList(List<TopicBean> list) {
        if (list != null) {
            this.items.addAll(list);
            fetchStatusMap(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Collects every id into one batch query and merges the result into the cache, overwriting
     * keys already there.
     */
    private void fetchStatusMap(List<TopicBean> list) {
        List<String> ids = new ArrayList<String>();
        for (TopicBean item : list) {
            ids.add(item.getId());
        }

        mStatusMap.putAll(ReadStatusStore.getReadStatuses(mContext, ids));
    }

    /**
     * Persists the read mark first, then updates the cache, so the title colour changes on the
     * next redraw without a new store query.
     */
    public void addTopicStatus(String id) {
        ReadStatusStore.markRead(mContext, id);
        mStatusMap.put(id, true);
    }

    /**
     * @param isShowEmptyView the mIsShowEmptyView to set
     */
    public void setIsShowEmptyView(boolean isShowEmptyView) {
        this.mIsShowEmptyView = isShowEmptyView;
    }

    /**
     * Builds a fresh, untagged view on each call; an iconId of -1 leaves the image view as the
     * layout defines it.
     */
    protected View getEmptyView(int iconId, String tip) {
        View convertView = mInflater.inflate(SnsResources.LayoutRes.global_empty_view, null);
        convertView.setClickable(false);
        ((TextView) convertView.findViewById(SnsResources.IdRes.empty_text)).setText(tip);
        if (iconId != -1) {
            convertView.findViewById(SnsResources.IdRes.empty_image).setVisibility(View.VISIBLE);
            ((ImageView) convertView.findViewById(SnsResources.IdRes.empty_image)).setImageResource(iconId);
        }
        return convertView;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendViewHolder holder;
        // With no rows, getView is only reached when the empty-view flag makes getCount return 1,
        // and that single row is the placeholder.
        if (getList().size() == 0) {
            convertView = getEmptyView(SnsResources.DrawableRes.empty_icon__4, mContext.getString(SnsResources.StringRes.topic_empty));
        } else {
            // The placeholder carries no tag, so a recycled placeholder is replaced by a newly
            // inflated row instead of being cast to a holder.
            if (convertView == null || convertView.getTag() == null) {
                // Inflating against the parent without attaching keeps the item layout's own
                // layout parameters.
                convertView = mInflater.inflate(SnsResources.LayoutRes.recommend_listview_item, parent, false);
                holder = new RecommendViewHolder();
                holder.coverImage = (ImageView) convertView.findViewById(SnsResources.IdRes.cover);
                holder.videoFlagImage = (ImageView) convertView.findViewById(SnsResources.IdRes.videoFlag);
                holder.statusText = (TextView) convertView.findViewById(SnsResources.IdRes.status);
                holder.titleText = (TextView) convertView.findViewById(SnsResources.IdRes.title);
                holder.contentText = (TextView) convertView.findViewById(SnsResources.IdRes.content);
                holder.timeText = (TextView) convertView.findViewById(SnsResources.IdRes.time);
                holder.commentCountText = (TextView) convertView.findViewById(SnsResources.IdRes.comment_count);
                holder.upCountText = (TextView) convertView.findViewById(SnsResources.IdRes.up_count);
                convertView.setTag(holder);
            } else {
                holder = (RecommendViewHolder) convertView.getTag();
            }

            bindDataToView(holder, getList().get(position));
        }
        return convertView;
    }

    private void bindDataToView(RecommendViewHolder holder, TopicBean bean) {
        // No cover hides the video flag too; with a cover, the flag shows only if the topic has at
        // least one video.
        if (TextUtils.isEmpty(bean.getRecommendCover())) {
            holder.coverImage.setVisibility(View.GONE);
            holder.videoFlagImage.setVisibility(View.GONE);
        } else {
            if (bean.getVideos() == null || bean.getVideos().isEmpty()) {
                holder.videoFlagImage.setVisibility(View.GONE);
            } else {
                holder.videoFlagImage.setVisibility(View.VISIBLE);
            }

            holder.coverImage.setVisibility(View.VISIBLE);
            // Clears the recycled row's previous cover before the asynchronous load starts.
            holder.coverImage.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(bean.getRecommendCover(), holder.coverImage, AppConfig.getCornerSmallOptions(mContext));
        }
        // Any sticky type other than "0", null included, shows the status label.
        if (!"0".equals(bean.getSticky_type())) {
            holder.statusText.setVisibility(View.VISIBLE);
        } else {
            holder.statusText.setVisibility(View.GONE);
        }

        holder.titleText.setText(bean.getTitle());

        holder.contentText.setText(bean.getContent());

        // Type "2" shows the publish time; every other type shows the recommend time.
        if (bean.getType().equals("2")) {
            holder.timeText.setText(DateUtil.formatRelativeTime(bean.getPublish_time()));
        } else {
            holder.timeText.setText(DateUtil.formatRelativeTime(bean.getRecommend_time()));
        }

        // Theme colours are read on each bind, and the TypedArray is recycled right after use as
        // the platform requires.
        TypedArray a = mContext.obtainStyledAttributes(null, SnsResources.StyleableRes.EvvenixTheme);
        // Only the key's presence counts, so an id mapped to false still gets the t_1 colour.
        if (mStatusMap.containsKey(bean.getId())) {
            int color = a.getColor(SnsResources.StyleableRes.EvvenixTheme_t_1, SnsResources.ColorRes.t_1);
            holder.titleText.setTextColor(color);
        } else {
            int color = a.getColor(SnsResources.StyleableRes.EvvenixTheme_t_3, SnsResources.ColorRes.t_3);
            holder.titleText.setTextColor(color);
        }
        a.recycle();

        int goodCount = 0;
        int commentCount = 0;
        // Both counts parse in one try, so a bad like count leaves the comment count at 0 too. For
        // example likes "x" and comments "7" hide both labels, while likes "5" and comments "x"
        // show only the like label.
        try {
            goodCount = Integer.valueOf(bean.getGood_count());
            commentCount = Integer.valueOf(bean.getComment_count());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (goodCount > 0) {
            holder.upCountText.setVisibility(View.VISIBLE);
            // The label uses the raw string, not the parsed value.
            holder.upCountText.setText("赞 " + bean.getGood_count());
        } else {
            holder.upCountText.setVisibility(View.GONE);
        }

        if (commentCount > 0) {
            holder.commentCountText.setVisibility(View.VISIBLE);
            holder.commentCountText.setText("评论 " + bean.getComment_count());
        } else {
            holder.commentCountText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCount() {
        int size = getList().size();
        // Zero rows plus the flag give one row for the placeholder; otherwise the real size is
        // returned.
        return size == 0 && this.mIsShowEmptyView ? 1 : size;
    }

    static class RecommendViewHolder {
        ImageView coverImage;

        ImageView videoFlagImage;

        TextView statusText;

        TextView titleText;

        TextView contentText;

        TextView timeText;

        TextView commentCountText;

        TextView upCountText;
    }

}
