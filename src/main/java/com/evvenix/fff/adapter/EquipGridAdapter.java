/*
 * Feeds a grid with one cell per equipment entry, each showing an icon loaded through the shared
 * ImageLoader plus the entry's name and gold text. The list is supplied once at construction and
 * read by position. getView inflates a cell only when no recycled view is offered, and otherwise
 * reuses the ViewHolder stored in the view's tag.
 */
package com.evvenix.fff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.guide.R;
import com.evvenix.fff.bean.EquipInfoBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EquipGridAdapter extends BaseAdapter {

    private Context context;
    private List<EquipInfoBean> equips;

    public EquipGridAdapter(Context context, List<EquipInfoBean> equips) {
        this.context = context;
        this.equips = equips;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the grid shows no cells rather than failing.
        return equips==null? 0 : equips.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself as an Integer, not the equipment bean; a caller that needs
        // the entry must index the list it passed in.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.equip_grid_item, null);
            holder.icon = (ImageView) view.findViewById(R.id.equip_item_img);
            holder.nameText = (TextView) view.findViewById(R.id.equip_item_name);
            holder.goldText = (TextView) view.findViewById(R.id.equip_item_gold);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        EquipInfoBean equip = equips.get(i);
        ImageLoader.getInstance().displayImage(equip.getIcon_ossdata(), holder.icon,
                AppConfig.noCacheOptions);
        holder.nameText.setText(equip.getName());
        holder.goldText.setText(equip.getGold());

        return view;
    }

    class ViewHolder {
        ImageView icon;
        TextView nameText;
        TextView goldText;
    }
}
