/*
 * Shows a list of item beans as rows with a name and an optional picture taken from each item's
 * extra info. A row view is inflated once and then reused, and its title and image views are found
 * through ViewFinder.findCachedView. Each bind either loads the picture through ImageLoader or
 * cancels and clears the image, then sets the name.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.library.R;
import com.evvenix.AppConfig;
import com.evvenix.ViewFinder;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 列表一的adapter类
 */
public class L1_Adapter01 extends BaseAdapter {

    /**
     * The caller's list is read directly by getCount, getItemBean and getView.
     */
    private List<AListViewOneBean.AListViewOneItemBean> items;

    private Activity                                    activity;

    /**
     * The list is kept as given. Rows whose extra info or picture is missing show no image.
     */
    public L1_Adapter01(Activity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Typed access to an element; getItem returns the same object as a plain Object.
     */
    public AListViewOneBean.AListViewOneItemBean getItemBean(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemBean(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title;
        ImageView imageView;
        // A new view is inflated only when there is nothing to reuse.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.l1_adapter_one_item_view, null);
        }

        // Each element must be non-null, because its extra info and name are read without a check.
        AListViewOneBean.AListViewOneItemBean itemBean = items.get(position);

        title = ViewFinder.findCachedView(convertView, R.id.title);
        imageView = ViewFinder.findCachedView(convertView, R.id.img);
        // Nothing is loaded when the picture is missing, so the recycled image is cleared.
        if (itemBean.getExinfo() != null && !TextUtils.isEmpty(itemBean.getExinfo().getPic())) {
            ImageLoader.getInstance().displayImage(itemBean.getExinfo().getPic(), imageView, AppConfig.plainOptions);
        } else {
            ImageLoader.getInstance().cancelDisplayTask(imageView);
            imageView.setImageDrawable(null);
        }
        title.setText(itemBean.getName());
        return convertView;
    }

}
