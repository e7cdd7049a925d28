package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.ViewFinder;
import com.evvenix.res.R;
import com.evvenix.viewtemplet.ViewTempletHelper;
import com.evvenix.viewtemplet.bean.AGridViewSixBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Renders character cards in a three-column grid. The picture and both type icons are loaded from
 * item URLs through the image loader with the caching options, and the name is set directly. Each
 * cell gets a fixed size from the screen width, with height 1.33 times the width.
 */
public class AGridViewSixListAdapter extends BaseAdapter {

    private final List<AGridViewSixBean.AGridViewSixListItemBean> items;
    private final LayoutInflater inflater;
    private Context context;

    public AGridViewSixListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public AGridViewSixBean.AGridViewSixListItemBean getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // if it's not recycled, initialize some attributes
            v = inflater.inflate(R.layout.vt_agridviewsix_item, null);
        }

        // The position indexes the raw list, so an element of another type fails at this cast.
        final AGridViewSixBean.AGridViewSixListItemBean item = this.items.get(position);
        ImageView roleIconImageView = ViewFinder.findCachedView(v, R.id.type2_icon);
        TextView roleNameView = ViewFinder.findCachedView(v, R.id.role_name);
        ImageView roleTypeImageView = ViewFinder.findCachedView(v, R.id.type1_icon);
        ImageView roleImageView = ViewFinder.findCachedView(v, R.id.role_img);
        // reset image
        roleImageView.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(item.getPic(),
                roleImageView, AppConfig.cachedOptions);

        // Three asynchronous loads are started for each bind, one for each image view, and each
        // finishes independently.
        ImageLoader.getInstance().displayImage(item.getType1_icon(),
                roleTypeImageView, AppConfig.cachedOptions);
        ImageLoader.getInstance().displayImage(item.getType2_icon(),
                roleIconImageView, AppConfig.cachedOptions);
        roleNameView.setText(item.getName());
        // On a 720 px screen a column is 240, so the cell is 208 wide and (int)(208 * 1.33) = 276
        // high.
        v.setLayoutParams(new AbsListView.LayoutParams(ViewTempletHelper.getColumnWidth(context, 3)
                - 32, (int)((ViewTempletHelper.getColumnWidth(context, 3) - 32) * 1.33)));
        return v;
    }
}
