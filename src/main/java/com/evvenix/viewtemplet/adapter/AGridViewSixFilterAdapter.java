package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.res.R;
import com.evvenix.viewtemplet.bean.AGridViewSixBean;

import java.util.List;

/**
 * Lists catalog item names in a grid and highlights the one whose name equals the filter key. The
 * selected and normal text colours come from the current theme's styleable attributes and are read
 * again on every getView call. They fall back to opaque white when the theme does not set them, so
 * the look follows the theme the context carries.
 */
public class AGridViewSixFilterAdapter extends BaseAdapter {

    private List<AGridViewSixBean.AGridViewSixCatalogItemBean> catalogItems;
    private LayoutInflater inflater;
    private Context context;
    private String filterKey;
    public AGridViewSixFilterAdapter(Context context,
                                     List<AGridViewSixBean.AGridViewSixCatalogItemBean> catalogItems) {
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
        if (view == null) {
            view = inflater.inflate(R.layout.vt_agridviewsix_filter_popup_grid_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }


        // A null attribute set means values are resolved only from the context's theme. The array
        // must be recycled, and that happens once both colours are read.
        TypedArray ta = context.obtainStyledAttributes(null, R.styleable.EvvenixTheme);

        // 0xffffffff is opaque white and is used when the attribute is absent. Both colours share
        // this default, so an unthemed context shows no visible highlight.
        int selectedColor = ta.getColor(R.styleable.EvvenixTheme_vt_agridviewsix_filter_tv_p,
                0xffffffff);
        int normalColor = ta.getColor(R.styleable.EvvenixTheme_vt_agridviewsix_filter_tv_d,
                0xffffffff);
        ta.recycle();

        // Both branches set the colour explicitly because a recycled row may still show the
        // selected colour from an earlier bind.
        if (filterKey != null && filterKey.equals(catalogItems.get(i).getName())) {
            holder.nameView.setText(catalogItems.get(i).getName());
            holder.nameView.setTextColor(selectedColor);
        } else {
            holder.nameView.setTextColor(normalColor);
            holder.nameView.setText(catalogItems.get(i).getName());
        }
        return view;
    }

    static class ViewHolder {
        TextView nameView;
    }

}
