/*
 * Binds each item in the list to a row that shows only the item's name. The view passed in is
 * reused when present, and its name TextView is found through ViewFinder before the text is set.
 * Item ids are the positions, so they change if the list is reordered.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.res.R;
import com.evvenix.ViewFinder;
import com.evvenix.viewtemplet.bean.AListViewTwoBean.AListViewTwoItemBean;

import java.util.List;

public class AListViewTwoAdapter extends BaseAdapter{

	private final LayoutInflater inflater;
	private final List<AListViewTwoItemBean> items;
	private Context context;
	
	
	public AListViewTwoAdapter(Context context, List items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

	@Override
	public int getCount() {
		return items.size();
	}
	
	public AListViewTwoItemBean getItemBean(int position){
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if(view==null){
			// Passing the parent with attachToRoot false keeps the root element's layout
			// attributes without adding the row to the list, which the ListView does itself.
			view = inflater.inflate(R.layout.vt_alistviewtwo_fragment_item, parent, false);
		}
		AListViewTwoItemBean bean = items.get(position);
		TextView title = ViewFinder.findCachedView(view, R.id.name);
		title.setText(bean.getName());
		return view;
	}

	@Override
	public Object getItem(int position) {
		return getItemBean(position);
	}

}
