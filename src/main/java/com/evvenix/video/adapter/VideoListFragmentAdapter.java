/*
 * Shows video list rows using AbstractAppListAdapter, whose items field holds the data. Each row
 * shows a title, content, formatted up and comment counts, a relative update time and the first
 * video image as its cover. getView keeps child views in a holder stored in the view's tag, and
 * bindData fills them. setBeanList swaps the list without notifying, so callers must refresh the
 * view themselves.
 */
package com.evvenix.video.adapter;

import android.content.Context;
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

public class VideoListFragmentAdapter extends AbstractAppListAdapter<VideoListBean>
{

    public VideoListFragmentAdapter(Context context, List<VideoListBean> items) {
        super(context, items);
    }

    public void setBeanList(List<VideoListBean> beanList) {
        // Does not call notifyDataSetChanged, so the view keeps its old rows until it is
        // refreshed.
        items = beanList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoListHolder holder;
        if (convertView == null) {
            holder = new VideoListHolder();
            // With a null parent, the layout_* attributes on the layout's root are ignored.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.video_list_fragment_item, null);
            holder.cover = (ImageView)convertView.findViewById(R.id.cover);
            holder.videoFlag = (ImageView)convertView.findViewById(R.id.videoFlag);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.content = (TextView)convertView.findViewById(R.id.content);
            holder.time = (TextView)convertView.findViewById(R.id.time);
            holder.upCount = (TextView)convertView.findViewById(R.id.up_count);
            holder.commentCount = (TextView)convertView.findViewById(R.id.comment_count);
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse their holder and skip the view lookups.
            holder = (VideoListHolder)convertView.getTag();
        }

        bindData(holder, position);

        return convertView;
    }

    private void bindData(VideoListHolder holder, int position) {
        // Reads through getList(), assumed to return the same list as items, so position must be
        // below getCount.
        VideoListBean bean = getList().get(position);
        if (bean != null) {
            holder.title.setText(bean.getTitle());
            holder.content.setText(bean.getContent());
            // Each string resource is a format pattern that takes the count as its one argument.
            holder.upCount.setText(String.format(mContext.getString(R.string.video_up), bean.getGood_count()));
            holder.commentCount.setText(String.format(mContext.getString(R.string.video_comment), bean.getComment_count()));
            // Relative time formatting is used here, unlike the update-time formatting in the grid
            // and collection adapters.
            holder.time.setText(DateUtil.formatRelativeTime(bean.getUpdate_time()));
            List<VideoListImgBean> beans = bean.getVideos();
            // Only the first video image is used. When the image list is null or empty, no load
            // starts and the cover is left as it was.
            if (beans != null && beans.size() != 0) {
                ImageLoader.getInstance().displayImage(beans.get(0).getImage_url(), holder.cover, AppConfig.cornerSmallOptions);
            }
        }
    }

    class VideoListHolder {
        ImageView cover;
        ImageView videoFlag;
        TextView title;
        TextView content;
        TextView time;
        TextView upCount;
        TextView commentCount;
    }
}
