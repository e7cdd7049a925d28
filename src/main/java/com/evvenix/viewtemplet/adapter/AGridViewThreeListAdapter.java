/*
 * Binds each entry of a list of grid item beans to a cell showing a name and a remote picture.
 * getView reuses the recycled view when one is passed in and finds the two child views through
 * ViewFinder. It then starts an asynchronous load through the shared ImageLoader with
 * AppConfig.cachedOptions.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.res.R;
import com.evvenix.AppConfig;
import com.evvenix.ViewFinder;
import com.evvenix.viewtemplet.bean.AGridViewOneBean.AGridViewOneListItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AGridViewThreeListAdapter extends BaseAdapter {

	private final LayoutInflater			inflater;
	private final List<AGridViewOneListItemBean>	items;
	private Context context;

	/**
	 * The list is stored as passed in, not copied, so later changes to it appear once the adapter
	 * is notified.
	 */
	public AGridViewThreeListAdapter(Context context, List items) {
		super();
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public AGridViewOneListItemBean getItemBean(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflating with a null parent means the layout's root element loses its layout
			// attributes, and the grid supplies default params instead.
			view = inflater.inflate(R.layout.vt_agridviewthree_item, null);
		}
		AGridViewOneListItemBean bean = items.get(position);
		TextView titleView = ViewFinder.findCachedView(view, R.id.name);
		ImageView imageView = ViewFinder.findCachedView(view, R.id.img);
		// The fallback drawable is set as the background and the old bitmap cleared before
		// loading, so a recycled cell shows the fallback rather than the previous item's picture
		// while the new one arrives.
		imageView.setBackgroundResource(R.drawable.mid_global_game_default_failed);
		imageView.setImageBitmap(null);
		ImageLoader.getInstance().displayImage(bean.getPic(), imageView, AppConfig.cachedOptions);
		titleView.setText(bean.getName());
		return view;
	}

	@Override
	public Object getItem(int position) {
		return getItemBean(position);
	}

}
