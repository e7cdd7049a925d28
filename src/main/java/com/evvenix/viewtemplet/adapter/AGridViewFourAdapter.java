package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.ViewFinder;
import com.evvenix.res.R;
import com.evvenix.viewtemplet.bean.AGridViewFourBean;

import java.util.List;

/**
 * Binds a list of named items to grid cells. It inflates a cell only when none is recycled and
 * sets just the item's name.
 */
public class AGridViewFourAdapter extends BaseAdapter {

    private final List<AGridViewFourBean.AGridViewFourItemBean> items;
    private final LayoutInflater inflater;
    private Context context;

    /**
     * The raw list is not type-checked here. A wrong element type fails at the cast in getView.
     */
    public AGridViewFourAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public AGridViewFourBean.AGridViewFourItemBean getItem(int position) {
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
            v = inflater.inflate(R.layout.vt_agridviewfour_item, null);
        }

        // Fetched by position. An out-of-range position throws from the list, as it does in
        // getItem.
        final AGridViewFourBean.AGridViewFourItemBean item = this.items.get(position);
        TextView nameView = ViewFinder.findCachedView(v, R.id.name);
        nameView.setText(item.getName());

        return v;
    }
}
