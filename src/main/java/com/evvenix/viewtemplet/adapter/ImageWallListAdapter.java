/*
 * Shows a list of ring models as image tiles, loading each thumbnail through ImageLoader with the
 * no-cache options and a fade-in listener. Each row keeps its ImageView in a ViewHolder stored as
 * the view's tag, so a reused row skips findViewById.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.AppConfig;
import com.evvenix.library.R;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractAppListAdapter;
import com.evvenix.ui.FadeInImageListener;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ImageWallListAdapter extends AbstractAppListAdapter<RingListBean.RingMasterModel> {

    public ImageWallListAdapter(Context context, List<RingListBean.RingMasterModel> items) {
        super(context, items);

    }

    @Override
    public int getCount() {
        return this.getList().size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // The holder is created and tagged only when a row is new; reused rows get it back from
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.imagewall_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image_wallpager);

            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }

        // The placeholder is set as the background, so it shows behind the image until the
        // thumbnail arrives or if loading fails.
        viewHolder.image.setBackgroundResource(R.drawable.max_global_game_default_failed);
        RingListBean.RingMasterModel model = this.getList().get(position);

        // The old bitmap is cleared first so a reused tile does not show an earlier thumbnail
        // while the new one loads.
        viewHolder.image.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(model.getResource_thumb(), viewHolder.image, AppConfig.noCacheOptions,
                new FadeInImageListener());

        return convertView;
    }

    static class ViewHolder {

        ImageView image;

    }
}
