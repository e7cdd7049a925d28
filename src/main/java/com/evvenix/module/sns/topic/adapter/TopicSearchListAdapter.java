/*
 * Shows search results, one row per topic, with author, time, title and raw like and comment
 * counts. In each title, the first match of the search key, ignoring case, is colored with the
 * theme highlight color. setDataList stores the key together with the list, and binding reads that
 * key for every non-empty title.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.util.StringUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TopicSearchListAdapter extends AbstractAppListAdapter<TopicBean> {

    /**
     * Null until setDataList is called. It must be set before a non-empty title is bound, because
     * bindDataToView calls toLowerCase on it.
     */
    private String mSearchKey;
    private Context mContext;
    private int mHighlightColor;

    public TopicSearchListAdapter(Context context) {
        super(context, new ArrayList<TopicBean>());
        mContext = context;

        TypedArray a = mContext.obtainStyledAttributes(null, SnsResources.StyleableRes.EvvenixTheme);
        mHighlightColor = a.getColor(SnsResources.StyleableRes.EvvenixTheme_t_7, SnsResources.ColorRes.t_7);
        a.recycle();
    }

    /**
     * A null list is ignored, and the key is left unchanged too. The caller's list object is used
     * as is, not copied.
     */
    public void setDataList(List<TopicBean> data, String key) {
        if (data != null) {
            mSearchKey = key;
            this.items = data;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(SnsResources.LayoutRes.topic_search_listview_item, null);
            holder = new SearchHolder();
            holder.userName = (TextView) convertView.findViewById(SnsResources.IdRes.user_name);
            holder.updateTime = (TextView) convertView.findViewById(SnsResources.IdRes.update_time);
            holder.title = (TextView) convertView.findViewById(SnsResources.IdRes.title);
            holder.upCount = (TextView) convertView.findViewById(SnsResources.IdRes.topic_up_count);
            holder.commentCount = (TextView) convertView.findViewById(SnsResources.IdRes.topic_comment_count);
            convertView.setTag(holder);
        } else {
            holder = (SearchHolder) convertView.getTag();
        }
        TopicBean bean = getList().get(position);

        // 数据set
        bindDataToView(holder, bean);
        return convertView;
    }

    private void bindDataToView(SearchHolder holder, TopicBean bean) {
        holder.userName.setText(bean.getUser_name());
        holder.updateTime.setText(DateUtil.formatRelativeTime(bean.getReply_time()));
        String title = bean.getTitle();
        if (!StringUtil.isEmpty(title)) {
            // Both strings are lowercased, so the match ignores case and only the first match is
            // found. Example: title "Hello World" with key "world" gives start 6, and the span
            // covers 6 to 11. An empty key gives start 0 and a zero-length span.
            int start = title.toLowerCase().indexOf(mSearchKey.toLowerCase());
            if (start >= 0){
                SpannableStringBuilder builder=new SpannableStringBuilder(title);
                ForegroundColorSpan greenSpan=new ForegroundColorSpan(mHighlightColor);
                // The span end adds the key's length to start, so the colored range has the same
                // length as the key.
                builder.setSpan(greenSpan, start, start + mSearchKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.title.setText(builder);
            }else{
                holder.title.setText(bean.getTitle());
            }
        }
        // The counts are set as the raw strings from the bean, with no parsing and no hiding of
        // zero values.
        holder.upCount.setText(bean.getGood_count());
        holder.commentCount.setText(bean.getComment_count());
    }

    @Override
    public int getCount() {
        return getList().size();
    }

    static class SearchHolder {
        TextView userName;
        TextView updateTime;

        TextView title;
        TextView upCount;
        TextView commentCount;
    }

}
