/*
 * Shows a list of topics as rows, each with a title and a square cover image that has a border;
 * the image is sized so that four fit across. A row view is inflated once and then reused, and its
 * child views are found through ViewFinder.findCachedView. On each bind the adapter sets the theme
 * border colour and a 2dp border width, loads the cover or clears the image, then sets the title
 * and the size.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.library.R;
import com.evvenix.AppConfig;
import com.evvenix.custom.widget.BorderImageView;
import com.evvenix.ViewFinder;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 推荐三的adapter类
 */
public class G6_Adapter03 extends BaseAdapter {

    /**
     * The list is stored as passed and not copied; getCount and getView read it directly.
     */
    private List<TopicBean> topics;

    private Activity        activity;

    /**
     * The raw List is stored as a List<TopicBean>, so every element must be a TopicBean or reading
     * it fails with a ClassCastException.
     */
    public G6_Adapter03(Activity activity, List topics) {
        this.activity = activity;
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    public TopicBean getTopic(int position) {
        return topics.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title;
        BorderImageView imageView;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.g1_adapter_three_item_view, null);
        }

        TopicBean topicBean = topics.get(position);

        title = ViewFinder.findCachedView(convertView, R.id.title);
        imageView = ViewFinder.findCachedView(convertView, R.id.img);
        // The border colour is read from the theme's borderColor attribute, and the array is
        // recycled right after it is used.
        TypedArray array = activity.obtainStyledAttributes(new int[] { R.attr.borderColor });
        imageView.setBorderColor(array.getColor(0, R.attr.borderColor));
        imageView.setBorderWidth((float) ScreenUtils.dpToPx(activity, 2.0F));
        array.recycle();
        // When there is no cover, the pending load is cancelled and the image cleared, so a
        // recycled row drops the picture of an earlier row.
        if (topicBean != null && !TextUtils.isEmpty(topicBean.getRecommendCover())) {
            ImageLoader.getInstance().displayImage(topicBean.getRecommendCover(), imageView, AppConfig.plainOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageDrawable(null);
        }

        title.setText(topicBean.getTitle());

        // 设置图片的高度
        int screenWidth = ActionUtil.getScreenWidth(activity);
        int density = ActionUtil.getDensity(activity);
        // Integer division trims the remainder; for example, a width of 1080 and a density of 3
        // give (1080 - 225) / 4 = 855 / 4 = 213.
        int imgSize = ((screenWidth - density * 75) / 4);
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = imgSize;
        lp.width = imgSize;
        imageView.setLayoutParams(lp);
        return convertView;
    }

}
