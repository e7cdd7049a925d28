/*
 * Shows grid cells for VideoListBean items: a cover from the bean's first video image, a title, a
 * praise count and a formatted creation time. getView reuses cells through a holder kept in the
 * view's tag, then setVideoItemData fills it from the inherited mBean list. The current bean, its
 * image list and its first image are kept in fields that every bind overwrites. They therefore
 * describe only the cell bound most recently.
 */
package com.evvenix.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.video.R;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListImgBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SingleVideoAdapter extends VideoFragmentAdapter<VideoListBean> {

    private VideoListBean mDetailBean;//视频信息
    private List<VideoListImgBean> mIconBeanList;
    private VideoListImgBean mIconBean;//视频图片

    public SingleVideoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SingleVideoHolder videoHolder = null;
        if(convertView==null)
        {
            videoHolder = new SingleVideoHolder();
            // Passing the parent with attachToRoot false applies the root's layout parameters and
            // leaves attaching the cell to the grid.
            convertView = mInflater.inflate(R.layout.video_gridview_item, parent, false);
            videoHolder.cover = (ImageView)convertView.findViewById(R.id.video_item_iv);
            videoHolder.title = (TextView)convertView.findViewById(R.id.video_item_name_tv);
            videoHolder.praise = (TextView)convertView.findViewById(R.id.video_item_praise_tv);
            videoHolder.date = (TextView)convertView.findViewById(R.id.video_item_date_tv);
            convertView.setTag(videoHolder);
        }
        else
        {
            videoHolder = (SingleVideoHolder)convertView.getTag();
        }

        setVideoItemData(videoHolder, position);
        return convertView;
    }

    private void setVideoItemData(SingleVideoHolder videoHolder, int position) {
        // With no data the cell is returned unfilled.
        if (mBean == null || mBean.size() == 0) {
            return;
        }
        mDetailBean = mBean.get(position);
        if (mDetailBean != null) {
            mIconBeanList = mDetailBean.getVideos();
            // A missing image list, a null first image or an empty url each clear the cover so
            // that a reused cell does not show an earlier picture.
            if(mIconBeanList == null || mIconBeanList.size() == 0)
            {
                videoHolder.cover.setImageBitmap(null);
            }
            else
            {
                mIconBean = mIconBeanList.get(0);
                if(mIconBean == null || TextUtils.isEmpty(mIconBean.getImage_url()))
                {
                    videoHolder.cover.setImageBitmap(null);
                }
                else
                {
                    // The cover loads with the app-wide noCacheOptions, unlike the cached rounded
                    // options of the collection adapter.
                    ImageLoader.getInstance().displayImage(mIconBean.getImage_url(), videoHolder.cover, AppConfig.noCacheOptions);
                }

            }
            videoHolder.title.setText(mDetailBean.getTitle());
            videoHolder.praise.setText(mDetailBean.getGood_count());
            // Creation time goes through the same update-time formatter that the collection rows
            // use.
            videoHolder.date.setText(DateUtil.formatUpdateTime(mDetailBean.getCreate_time()));
        }
    }

    class SingleVideoHolder{
        TextView title;
        TextView praise;
        TextView date;
        ImageView cover;
    }
}
