/*
 * Fills a grid whose cells show an icon, a name and an optional "new" marker, each cell forced to
 * a height of one third of the screen width. The constructor computes that height once. On first
 * use getView inflates a cell and stores a ViewHolder as its tag, and later calls only rebind the
 * holder's views from the bean at the position. A bean with an empty name still takes up a
 * full-height cell, but nothing is shown in it.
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

import com.evvenix.res.R;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.viewtemplet.ViewTempletHelper;
import com.evvenix.viewtemplet.bean.AGridViewTwoBean.AGridViewTwoMasterBean;

import java.util.ArrayList;

public class AGridViewTwoAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * A single instance is shared by every cell; it is built in the constructor and applied to
     * each container in getView.
     */
    private LinearLayout.LayoutParams itemLayoutParams;
    private ArrayList<AGridViewTwoMasterBean> beans;

    public AGridViewTwoAdapter(Context context, ArrayList<AGridViewTwoMasterBean> beans) {
        this.beans = beans;
        inflater = LayoutInflater.from(context);
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException. With a screen
        // width of 1080 px, integer division gives 360 px cells.
        int cellHeight = ViewTempletHelper.getScreenWidth((Activity) context) / 3;
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellHeight);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Passing parent with attachToRoot false lets the root element's layout attributes
            // apply without adding the view to the grid, which the adapter view does itself.
            convertView = inflater.inflate(R.layout.more_item, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.iconView = (ImageView) convertView.findViewById(R.id.icon);

            holder.newTipsView = convertView.findViewById(R.id.new_tips);
            holder.containerView = convertView.findViewById(R.id.container);
            holder.bottomDividerView = convertView.findViewById(R.id.bottom_divider);
            holder.rightDividerView = convertView.findViewById(R.id.right_divider);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AGridViewTwoMasterBean bean = beans.get(position);
        // A null or empty name hides the icon, name and marker, leaving a blank placeholder cell.
        if (TextUtils.isEmpty(bean.getName())) {
            holder.iconView.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.GONE);
            holder.newTipsView.setVisibility(View.GONE);
        } else {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.VISIBLE);
            // getIsNew must not return null here. Only the exact string "1" shows the marker, and
            // any other value hides it. Both branches set visibility because the holder may belong
            // to a recycled cell.
            if (bean.getIsNew().equals("1")) {
                holder.newTipsView.setVisibility(View.VISIBLE);
            } else {
                holder.newTipsView.setVisibility(View.GONE);
            }
            holder.nameView.setText(bean.getName());
            FileUtils.displayLocalImage(context, bean.getIcon(), holder.iconView, "guide/pic/");
        }

        // Applied on every bind, not only when the cell is inflated, so blank and recycled cells
        // keep the same fixed height.
        holder.containerView.setLayoutParams(itemLayoutParams);
        return convertView;
    }

    private static class ViewHolder {
        public TextView nameView;
        public ImageView iconView;
        public View newTipsView;

        public View containerView;
        public View bottomDividerView;
        public View rightDividerView;

    }
}
