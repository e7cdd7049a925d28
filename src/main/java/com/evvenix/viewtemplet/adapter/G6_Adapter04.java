/*
 * Shows a list of topics as plain title rows using the four-item layout. A row view is inflated
 * once and reused, and its title view is found through ViewFinder.findCachedView.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.library.R;
import com.evvenix.ViewFinder;
import com.evvenix.module.sns.topic.bean.TopicBean;

import java.util.List;

/**
 * 推荐四的adapter类
 */
public class G6_Adapter04 extends BaseAdapter {

    private List<TopicBean> topics;

    private Activity        activity;

    /**
     * The raw List is stored without a check, so every element must be a non-null TopicBean for
     * getView to read its title.
     */
    public G6_Adapter04(Activity activity, List topics) {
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
        // The row id is the position, not an id taken from the topic.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title;
        // A new view is inflated only when the list offers none to reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.g1_adapter_four_item_view, null);
        }

        TopicBean topicBean = topics.get(position);

        title = ViewFinder.findCachedView(convertView, R.id.title);
        title.setText(topicBean.getTitle());
        return convertView;
    }

}
