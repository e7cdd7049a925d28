package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.ViewFinder;
import com.evvenix.res.R;
import com.evvenix.viewtemplet.bean.AGridViewFiveBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Binds items that each have a picture URL and a name to grid cells. getView reuses recycled
 * cells, clears the picture, and starts an asynchronous load with the no-cache display options
 * before setting the name.
 */
public class AGridViewFiveListAdapter extends BaseAdapter {

    private final List<AGridViewFiveBean.AGridViewFiveListItemBean> items;
    private final LayoutInflater inflater;
    private Context context;

    /**
     * The list is raw, so element types are not checked here. getView casts each element and
     * throws if the list holds another type.
     */
    public AGridViewFiveListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public AGridViewFiveBean.AGridViewFiveListItemBean getItem(int position) {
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
            v = inflater.inflate(R.layout.vt_agridviewthree_item, null);
        }

        final AGridViewFiveBean.AGridViewFiveListItemBean item = this.items.get(position);
        TextView nameView = ViewFinder.findCachedView(v, R.id.name);
        ImageView roleImageView = ViewFinder.findCachedView(v, R.id.img);
        // reset image
        roleImageView.setImageBitmap(null);
        // The bitmap was just cleared, so a recycled cell shows no picture instead of the previous
        // item's until this load finishes.
        ImageLoader.getInstance().displayImage(item.getPic(),
                roleImageView, AppConfig.noCacheOptions);

        nameView.setText(item.getName());

        return v;
    }
}
