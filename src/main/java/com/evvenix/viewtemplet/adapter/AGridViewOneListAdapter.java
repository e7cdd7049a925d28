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
import com.evvenix.viewtemplet.bean.AGridViewOneBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Renders character cards in a three-column grid. Each card has a picture loaded asynchronously
 * with the caching display options, a name, and two icons. The icons are chosen by comparing the
 * item's type strings with localized string resources. Each cell is sized from the screen width so
 * every card keeps the same height-to-width ratio of 1.33.
 */
public class AGridViewOneListAdapter extends BaseAdapter {

    private final List<AGridViewOneBean.AGridViewOneListItemBean> items;
    private final LayoutInflater inflater;
    private Context context;

    public AGridViewOneListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public AGridViewOneBean.AGridViewOneListItemBean getItem(int position) {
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
            v = inflater.inflate(R.layout.role_list_item, null);
        }

        // The position indexes the raw list directly, so an element of another type fails at this
        // cast.
        final AGridViewOneBean.AGridViewOneListItemBean item = this.items.get(position);
        ImageView roleIconImageView = ViewFinder.findCachedView(v, R.id.role_faction);
        TextView roleNameView = ViewFinder.findCachedView(v, R.id.role_name);
        ImageView roleTypeImageView = ViewFinder.findCachedView(v, R.id.role_type);
        ImageView roleImageView = ViewFinder.findCachedView(v, R.id.role_img);
        // reset image
        roleImageView.setImageBitmap(null);
        ImageLoader.getInstance().displayImage(item.getPic(),
                roleImageView, AppConfig.cachedOptions);

        // type2 selects the faction icon and type1 the type icon. A value that matches nothing
        // gives resource 0, which leaves the image view empty.
        roleIconImageView.setImageResource(getFactionIcon(item.getType2()));
        roleTypeImageView.setImageResource(getTypeIcon(item.getType1()));
        roleNameView.setText(item.getName());

        // Width is a third of the screen less 32 px. On a 1080 px screen that is 360 - 32 = 328
        // wide and (int)(328 * 1.33) = 436 high.
        v.setLayoutParams(new AbsListView.LayoutParams(ViewTempletHelper.
                getColumnWidth(context, 3) - 32,
                (int)((ViewTempletHelper.getColumnWidth(context, 3) - 32) * 1.33)));
        return v;
    }

    /**
     * Compares against localized strings, so the match follows the device language. Four values
     * are known, and anything else returns 0.
     */
    public int getFactionIcon(String faction) {
        int icon = 0;
        if (faction.equals(context.getString(R.string.wei))) {
            icon = R.drawable.wei_icon;
        } else if (faction.equals(context.getString(R.string.shu))) {
            icon = R.drawable.shu_icon;
        } else if (faction.equals(context.getString(R.string.wu))) {
            icon = R.drawable.wu_icon;
        } else if (faction.equals(context.getString(R.string.qunxiong))) {
            icon = R.drawable.qun_icon;
        }
        return icon;
    }

    /**
     * Same pattern for the type string, with three known values and 0 for anything else.
     */
    public int getTypeIcon(String type) {
        int icon = 0;
        if (type.equals(context.getString(R.string.power))) {
            icon = R.drawable.power_icon;
        } else if (type.equals(context.getString(R.string.agility))) {
            icon = R.drawable.agility_icon;
        } else if (type.equals(context.getString(R.string.intell))) {
            icon = R.drawable.intell_icon;
        }
        return icon;
    }
}
