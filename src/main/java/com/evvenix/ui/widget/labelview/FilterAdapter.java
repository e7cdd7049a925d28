/*
 * Feeds a list of FilterItem into a grid, one text cell per item, showing each item's name and
 * coloring it by its selected flag. setItems replaces the list and refreshes the grid, and a null
 * list gives an empty grid. Cells are recycled through a ViewHolder kept in the view tag.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.support.component.ResourceIds;
import com.evvenix.ui.widget.labelview.FilterGroup.FilterItem;

import java.util.List;

public class FilterAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<FilterItem> items;

	private Context context;

	public FilterAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setItems(List<FilterItem> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return items != null ? items.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		// The id is the position, so click callbacks receive the same index in both arguments.
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup group) {
		ViewHolder holder = null;
		// A recycled view already carries its holder in the tag, so only new views are inflated.
		if (view == null) {
			view = inflater.inflate(ResourceIds.layout.gridview_cata_menu_item, null);
			holder = new ViewHolder();
			holder.label = (TextView) view.findViewById(ResourceIds.id.name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		bindItem((FilterItem) this.getItem(pos), holder);

		return view;
	}

	private void bindItem(FilterItem item, ViewHolder holder) {
		if (item != null) {
			// Selected items use theme color t_7 and others t_1; both fall back to opaque white
			// when the theme lacks them.
			TypedArray arr = context.obtainStyledAttributes(null, ResourceIds.styleable.EvvenixTheme);
			int textColor = arr.getColor(ResourceIds.styleable.EvvenixTheme_t_7, 0xffffffff);
			int normalColor = arr.getColor(ResourceIds.styleable.EvvenixTheme_t_1, 0xffffffff);
			arr.recycle();
			holder.label.setText(item.getName());
			if (item.isSelected()) {
				holder.label.setTextColor(textColor);
			} else {
				holder.label.setTextColor(normalColor);
			}
		}
	}

	static class ViewHolder {
		public TextView label;
	}
}
