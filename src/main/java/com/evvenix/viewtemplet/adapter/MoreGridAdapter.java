/*
 * Shows menu items in a grid of cells with a name, an icon and a new-item marker, each cell one
 * third of the screen width high. The cell height is worked out once in the constructor and stored
 * in a single LayoutParams object that every cell container shares. Rows use a ViewHolder stored
 * as the view's tag. An item with an empty name becomes a blank cell that still has its dividers.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.library.R;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.viewtemplet.bean.MoreItemBean;

import java.util.ArrayList;

public class MoreGridAdapter extends BaseAdapter {

    /**
     * The list is stored as passed and read directly by getCount, getItem and getView.
     */
    private ArrayList<MoreItemBean>   items;

    private LayoutInflater            inflater;

    private Context                   context;

    /**
     * A single instance built in the constructor and applied to every cell container in getView.
     */
    private LinearLayout.LayoutParams itemLayoutParams;

    public MoreGridAdapter(Context context, ArrayList<MoreItemBean> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The context is cast to Activity, so passing any other kind of Context throws a
        // ClassCastException.
        int screenWidth = ScreenUtils.getScreenWidth((Activity) context);
        // For example, a screen width of 1080 gives cells 360 high; the width is fixed when the
        // adapter is built.
        int cellHeight = screenWidth / 3;
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellHeight);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating against the parent with attachToRoot false keeps the layout's own root
            // parameters without adding the view to the parent.
            convertView = inflater.inflate(R.layout.more_item, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.newTips = convertView.findViewById(R.id.new_tips);
            viewHolder.container = convertView.findViewById(R.id.container);
            viewHolder.bottomDivider = convertView.findViewById(R.id.bottom_divider);
            viewHolder.rightDivider = convertView.findViewById(R.id.right_divider);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MoreItemBean item = items.get(position);
        // An empty or null name hides the icon, name and marker, which leaves a blank cell, for
        // example to fill the last row of the grid.
        if (TextUtils.isEmpty(item.getName())) {
            viewHolder.icon.setVisibility(View.GONE);
            viewHolder.name.setVisibility(View.GONE);
            viewHolder.newTips.setVisibility(View.GONE);
        } else {
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.name.setVisibility(View.VISIBLE);
            if (item.isNew()) {
                viewHolder.newTips.setVisibility(View.VISIBLE);
            } else {
                viewHolder.newTips.setVisibility(View.GONE);
            }
            viewHolder.name.setText(item.getName());
            // The icon is drawn as a background from the item's resource id; the image is cleared
            // below.
            viewHolder.icon.setBackgroundResource(item.getIcon());

        }
        // The text colour, the cleared image and the divider colours are reset on every bind,
        // whether the cell is blank or not.
        viewHolder.name.setTextColor(0xff40424b);
        viewHolder.icon.setImageBitmap(null);
        viewHolder.rightDivider.setBackgroundColor(0xffdbdee4);
        viewHolder.bottomDivider.setBackgroundColor(0xffdbdee4);

        // Every cell gets the same height from the shared layout params.
        viewHolder.container.setLayoutParams(itemLayoutParams);
        return convertView;
    }

    private static class ViewHolder {
        public TextView  name;

        public ImageView icon;

        public View      newTips;

        public View      container;

        public View      bottomDivider;

        public View      rightDivider;
    }

}
