/*
 * Full-screen popup with a translucent backdrop that lists one FilterGroup in a four-column grid.
 * setFilterData can be called repeatedly: the adapter is created on the first call, and later
 * calls only swap the items and the click handler. Tapping a cell marks that item selected in the
 * group, calls the caller's listener, redraws and closes. Touching the backdrop or pressing the
 * menu key also closes it.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.evvenix.support.component.ResourceIds;
import com.evvenix.ui.widget.labelview.FilterGroup.FilterItem;

public class FilterPopupWindow extends PopupWindow {

	protected Context context;

	private GridView gridView;

	private FilterAdapter adapter;

	public FilterPopupWindow(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	/**
	 * Protected and called from the constructor so a subclass can inflate another layout; it runs
	 * before any subclass constructor body.
	 */
	protected void initView() {
		View view = LayoutInflater.from(context).inflate(ResourceIds.layout.common_popup_window, null);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 半透明色背景
		this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2000000")));
		this.setFocusable(true);
		gridView = (GridView) view.findViewById(ResourceIds.id.popup_gridview);
		view.setFocusableInTouchMode(true);
		// Returning true consumes every touch on the content view, so a down event anywhere on it
		// closes the window.
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					dismiss();
				}
				return true;
			}
		});
		view.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (FilterPopupWindow.this.isShowing()) {
						handled = true;
						// While showing, the menu key's up event is consumed too, but only the
						// down event dismisses.
						if (event.getAction() != KeyEvent.ACTION_DOWN) {
							return handled;
						}
						dismiss();
					}
				}
				return handled;
			}
		});
	}

	public void setFilterData(final FilterGroup group, final AdapterView.OnItemClickListener listener) {
		if (adapter == null) {
			adapter = new FilterAdapter(context);
			gridView.setAdapter(adapter);
			gridView.setNumColumns(4);
		}
		if (group != null) {
			adapter.setItems(group.getItems());
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// FilterItem does not override equals, so this matches the exact object at
					// that position and clears the flag on all others, leaving one item selected.
					for (FilterItem item : group.getItems()) {
						if (item.equals(adapter.getItem(position))) {
							item.setSelected(true);
						} else {
							item.setSelected(false);
						}
					}
					// position indexes both the grid and group.getItems(), because the adapter
					// shows that list unchanged.
					if (listener != null) {
						listener.onItemClick(parent, view, position, id);
					}
					adapter.notifyDataSetChanged();
					dismiss();
				}
			});
		}
	}
}
