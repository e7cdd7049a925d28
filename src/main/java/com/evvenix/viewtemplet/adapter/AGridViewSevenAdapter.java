package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.res.R;
import com.evvenix.viewtemplet.bean.AGridViewSevenBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows each item's icon and name in a grid cell. A cell is inflated only when none is recycled,
 * and its two child views are cached in a ViewHolder tag. Icons load through the shared image
 * loader with the no-cache options.
 */
public class AGridViewSevenAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AGridViewSevenBean.AGridViewSevenMasterBean> items;

	public AGridViewSevenAdapter(Context context,
								 ArrayList<AGridViewSevenBean.AGridViewSevenMasterBean> items) {
		this.context = context;
		this.items = items;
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
		// On reuse, the holder comes from the tag set when the cell was first inflated. This only
		// works because every cell this adapter hands out gets that tag.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.vt_agridviewseven_item, null);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.agridviewseven_item_iv);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.agridviewseven_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nameView.setText(items.get(position).getName());
		// The load is issued on every bind, so a recycled cell gets the current item's icon URL.
		ImageLoader.getInstance().displayImage(
				items.get(position).getIcon(), holder.iconView,
				AppConfig.noCacheOptions);
		return convertView;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	class ViewHolder {
		ImageView iconView;
		TextView nameView;
	}

}
