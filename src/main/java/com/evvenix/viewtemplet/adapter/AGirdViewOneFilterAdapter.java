/*
 * Shows catalog item names in a grid and highlights one of them. The host sets a filter key, and
 * getView gives the item whose name equals it the selected colour resource and every other item
 * the normal one. Rows are reused through a ViewHolder held in the view tag. A new key only
 * affects rows drawn after it is set.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.res.R;
import com.evvenix.viewtemplet.bean.AGridViewOneBean;

import java.util.List;

public class AGirdViewOneFilterAdapter extends BaseAdapter {

    private List<AGridViewOneBean.AGridViewOneCatalogItemBean> catalogItems;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Name of the highlighted item. When null, no row is highlighted.
     */
    private String filterKey;
    public AGirdViewOneFilterAdapter(Context context,
                                 List<AGridViewOneBean.AGridViewOneCatalogItemBean> catalogItems) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.catalogItems = catalogItems;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public int getCount() {
        return catalogItems.size();
    }

    public Object getItem(int i) {
        // Returns the item at i, and null once i reaches the count.
        return i >= getCount() ? null : catalogItems.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(int i, View view, ViewGroup viewgroup) {

        ViewHolder holder;
        // A row is inflated only when no recycled view is offered. The holder caches the TextView
        // so findViewById runs once per row.
        if (view == null) {
            view = inflater.inflate(R.layout.vt_agridthree_filter_popup_grid_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }



        // Names are compared exactly, so items sharing a name are all highlighted. Both branches
        // set the colour because a recycled row may still carry an earlier highlight.
        if (filterKey != null && filterKey.equals(catalogItems.get(i).getName())) {
            holder.nameView.setText(catalogItems.get(i).getName());
            holder.nameView.setTextColor(context.getResources().getColor(R.color.vt_agridone_filter_tv_p));
        } else {
            holder.nameView.setTextColor(context.getResources().getColor(R.color.vt_agridone_filter_tv_d));
            holder.nameView.setText(catalogItems.get(i).getName());
        }
        return view;
    }

    static class ViewHolder {
        TextView nameView;
    }

}
