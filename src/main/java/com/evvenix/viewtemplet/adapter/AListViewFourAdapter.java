/*
 * Shows a list of titled rows, each holding its own GridView of cells that display a name. For
 * every bound row, getView builds a fresh inner GridCellAdapter over that row's grid data. It also
 * wires the grid's item clicks to the outer OnCellClickListener, which receives the row position
 * and the cell position. The listener can be set or replaced at any time, because it is read when
 * a cell is tapped, not when the row is bound.
 */
package com.evvenix.viewtemplet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.res.R;
import com.evvenix.ViewFinder;
import com.evvenix.viewtemplet.bean.AListViewFourBean.AListViewFourCellBean;
import com.evvenix.viewtemplet.bean.AListViewFourBean.AListViewFourItemBean;

import java.util.List;

public class AListViewFourAdapter extends BaseAdapter{
	private final LayoutInflater inflater;
	private final List<AListViewFourItemBean> items;
	private Context context;
	private OnCellClickListener listener;
	
	/**
	 * Callback for a tap on a cell: beanNum is the row's position in the outer list, and position
	 * is the cell's index within that row's grid.
	 */
	public interface OnCellClickListener{
		public void onCellClick(int beanNum, int position);
	}
	
	public OnCellClickListener getListener() {
		return listener;
	}


	public void setListener(OnCellClickListener listener) {
		this.listener = listener;
	}


	public AListViewFourAdapter(Context context, List items) {
        super();
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

	@Override
	public int getCount() {
		return items.size();
	}
	
	public AListViewFourItemBean getItemBean(int position){
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A reused row keeps its inner GridView; the grid's adapter and click listener are
		// replaced below for the item now shown.
		if(view==null){
			view = inflater.inflate(R.layout.vt_alistviewfour_fragment_item, parent, false);
		}
		AListViewFourItemBean bean = items.get(position);
		TextView title = ViewFinder.findCachedView(view, R.id.name);
		GridView gridView =ViewFinder.findCachedView(view, R.id.gridview);
		title.setText(bean.getName());
		// When a row has no grid data, the adapter and click listener are cleared, so a
		// recycled row does not show the cells of an earlier row.
		if(bean.getGridData()!=null&&bean.getGridData().size()>0){
			gridView.setAdapter(new GridCellAdapter(context, bean.getGridData()));
			
			// The anonymous listener captures the final row position, so each bind installs a new
			// one matching the row currently displayed.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
			    public void onItemClick(AdapterView<?> adapterView, View view, int p, long id) {
					// With no listener set, cell taps are ignored.
					if(listener!=null){
						listener.onCellClick(position, p);
					}
			    }
			});
		}else{
			gridView.setAdapter(null);
			gridView.setOnItemClickListener(null);
		}
		
		return view;
	}

	@Override
	public Object getItem(int position) {
		return getItemBean(position);
	}
	
	/**
	 * Adapter over one row's cells. A new instance is created every time the row is bound, so it
	 * holds no state between binds.
	 */
	private class GridCellAdapter extends BaseAdapter{
		private final List<AListViewFourCellBean> cells;
		private final LayoutInflater inflater;
		private Context context;
		public GridCellAdapter(Context context, List cells){
			this.context = context;
			this.cells = cells;
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return cells.size();
		}
		
		public AListViewFourCellBean getCellBean(int position){
			return cells.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Cell views are reused within one grid only; each row's grid recycles its own cells.
			if(view == null){
				view = inflater.inflate(R.layout.vt_alistviewfour_fragment_cell, parent, false);
			}
			AListViewFourCellBean bean = cells.get(position);
			TextView titleView = ViewFinder.findCachedView(view, R.id.name);
			titleView.setText(bean.getExpand_name());
			
			return view;
		}
		
		@Override
		public Object getItem(int position) {
			return getCellBean(position);
		}
		
	}

}
