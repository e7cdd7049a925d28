/*
 * Shows video search results in rows laid out like the video list, and colors the first
 * case-insensitive match of the search key in each title. Callers provide the results through
 * setDataList and the key through setSearchKey. Neither method notifies the view, so callers
 * refresh it afterwards. The key must be set before any row is bound, because bindData lowercases
 * mSearchKey.
 */
package com.evvenix.video.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.video.R;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListImgBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class VideoSearchResultAdapter extends AbstractAppListAdapter<VideoListBean> {

    /**
     * Search term to highlight. It must be non-null whenever rows are bound.
     */
    private String mSearchKey;

    public VideoSearchResultAdapter(Context context, List<VideoListBean> items) {
        super(context, items);
    }

    public void setDataList(List<VideoListBean> dataList) {
        // Swaps the list without notifying, so callers must call notifyDataSetChanged afterwards.
        items = dataList;
    }

    public void setSearchKey(String searchKey) {
        mSearchKey = searchKey;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoSearchResultHolder holder;
        if (convertView == null) {
            holder = new VideoSearchResultHolder();
            // With a null parent, the layout_* attributes on the layout's root are ignored.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_search_result_item, null);
            holder.cover = (ImageView)convertView.findViewById(R.id.cover);
            holder.videoFlag = (ImageView)convertView.findViewById(R.id.videoFlag);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.content = (TextView)convertView.findViewById(R.id.content);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.upCount = (TextView)convertView.findViewById(R.id.up_count);
            holder.commentCount = (TextView)convertView.findViewById(R.id.comment_count);
            convertView.setTag(holder);
        } else {
            holder = (VideoSearchResultHolder)convertView.getTag();
        }

        bindData(holder, position);

        return convertView;
    }

    private void bindData(VideoSearchResultHolder holder, int position) {
        VideoListBean bean = getList().get(position);
        if (bean != null) {
            String sourceStr = bean.getTitle();
            // A new builder on each bind keeps a recycled row from carrying over the previous
            // title's span.
            SpannableStringBuilder style = new SpannableStringBuilder(bean.getTitle());
            // Both strings are lowercased before the search. For the title "Funny Cats" and the
            // key "cat", the search finds index 6, and the span covers 6 to 9, which colors "Cat".
            int index = sourceStr.toLowerCase().indexOf(mSearchKey.toLowerCase());
            // highlight the search key only when the title contains it
            if (index >= 0) {
                // The span length is the key's length. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
                // inserted at either edge of the match uncolored.
                style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.t_7)), index, index + mSearchKey.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.title.setText(style);
            holder.content.setText(bean.getContent());
            holder.upCount.setText(String.format(mContext.getString(R.string.video_up), bean.getGood_count()));
            // Both counts are formatted into the localized up and comment patterns.
            holder.commentCount.setText(String.format(mContext.getString(R.string.video_comment), bean.getComment_count()));
            holder.time.setText(DateUtil.formatRelativeTime(bean.getUpdate_time()));
            List<VideoListImgBean> beans = bean.getVideos();
            // Only the first video image is loaded. With none, the cover is left untouched.
            if (beans != null && beans.size() != 0) {
                ImageLoader.getInstance().displayImage(beans.get(0).getImage_url(), holder.cover, AppConfig.cornerSmallOptions);
            }
        }
    }

    /**
     * Caches the row's child views so that binding skips findViewById.
     */
    class VideoSearchResultHolder {
        ImageView cover;
        ImageView videoFlag;
        TextView title;
        TextView content;
        TextView time;
        TextView upCount;
        TextView commentCount;
    }
}
