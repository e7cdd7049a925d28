/*
 * Binds list items to rows that show only the item's name, reusing the view passed in when there
 * is one.
 */
package com.evvenix.viewtemplet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.res.R;
import com.evvenix.ViewFinder;
import com.evvenix.viewtemplet.bean.AListViewOneBean.AListViewOneItemBean;

import java.util.List;

public class G1_Adapter04 extends BaseAdapter{
	
	private List<AListViewOneItemBean> items;
	private Activity activity;
	
	/**
	 * The activity is used only to get a LayoutInflater, and the list is stored as passed in.
	 */
	public G1_Adapter04(Activity activity,
			List list) {
		super();
		this.activity = activity;
		this.items = list;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public AListViewOneItemBean getItemBean(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			// Inflating with no parent means the root element's layout attributes are not applied,
			// so the hosting adapter view gives the row default params.
			view = LayoutInflater.from(activity).inflate(R.layout.g1_adapter_four_item_view, null);
		}
		AListViewOneItemBean bean = items.get(position);
		TextView title = ViewFinder.findCachedView(view, R.id.title);
		// Only the title is bound; any other views in the layout keep the content they were
		// inflated with.
		title.setText(bean.getName());
		return view;
	}

	@Override
	public Object getItem(int position) {
		return getItemBean(position);
	}
}
