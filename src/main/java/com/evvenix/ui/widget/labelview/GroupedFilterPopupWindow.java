/*
 * Variant of FilterPopupWindow that splits a FilterGroup's items into up to three titled sections
 * by each item's group key. setFilterData hides all sections, rebuilds groups with groupItems,
 * then shows one grid per group in first-seen order. The first section has no title, and groups
 * beyond the third are not shown. allItems keeps the full list, so a click in any section can set
 * the selected flags across the whole group and report the item's index in that list.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.support.component.ResourceIds;
import com.evvenix.ui.widget.labelview.FilterGroup.FilterItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GroupedFilterPopupWindow extends FilterPopupWindow {

	/**
	 * These fields have no initializers, so the values that initView assigns during the superclass
	 * constructor are kept.
	 */
	private GridView firstGrid;

	private GridView secondGrid;

	private GridView thirdGrid;

	private FilterAdapter firstAdapter;

	private FilterAdapter secondAdapter;

	private FilterAdapter thirdAdapter;

	private TextView secondTitle;

	private TextView thirdTitle;

	private LinkedHashMap<String, List<FilterItem>> groups;

	private List<FilterItem> allItems;

	public GroupedFilterPopupWindow(Context context) {
		super(context);
	}

	@Override
	protected void initView() {
		// Inflates a layout holding three grids and two titles in place of the single grid.
		View view = LayoutInflater.from(context).inflate(ResourceIds.layout.common_popup_window2, null);
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 半透明色背景
		this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b2000000")));
		this.setFocusable(true);
		firstGrid = (GridView) view.findViewById(ResourceIds.id.popup_gridview);
		secondTitle = (TextView) view.findViewById(ResourceIds.id.title_tv2);
		secondGrid = (GridView) view.findViewById(ResourceIds.id.popup_gridview2);
		thirdTitle = (TextView) view.findViewById(ResourceIds.id.title_tv3);
		thirdGrid = (GridView) view.findViewById(ResourceIds.id.popup_gridview3);
		view.setFocusableInTouchMode(true);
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
					if (GroupedFilterPopupWindow.this.isShowing()) {
						handled = true;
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

	@Override
	public void setFilterData(FilterGroup group, final AdapterView.OnItemClickListener listener) {
		firstGrid.setVisibility(View.GONE);
		secondTitle.setVisibility(View.GONE);
		secondGrid.setVisibility(View.GONE);
		thirdTitle.setVisibility(View.GONE);
		thirdGrid.setVisibility(View.GONE);
		// A null group leaves allItems as it was after the previous call, while groupItems yields
		// no sections.
		if (group != null) {
			allItems = group.getItems();
		}
		groupItems(group);
		int i = 0;
		for (String name : groups.keySet()) {
			List<FilterItem> items = groups.get(name);
			if (i == 0) {
				firstGrid.setVisibility(View.VISIBLE);
				bindGrid(items, firstGrid, firstAdapter, listener);
			} else if (i == 1) {
				secondTitle.setVisibility(View.VISIBLE);
				secondGrid.setVisibility(View.VISIBLE);
				secondTitle.setText(name);
				bindGrid(items, secondGrid, secondAdapter, listener);
			} else if (i == 2) {
				thirdTitle.setVisibility(View.VISIBLE);
				thirdGrid.setVisibility(View.VISIBLE);
				thirdTitle.setText(name);
				bindGrid(items, thirdGrid, thirdAdapter, listener);
			}
			i++;
		}
	}

	/**
	 * LinkedHashMap keeps the order in which group names first appear. Example: items with groups
	 * null, A, empty and B give the sections all (items 0 and 2), A and B.
	 */
	private void groupItems(FilterGroup group) {
		groups = new LinkedHashMap<String, List<FilterItem>>();
		if (group != null && group.getItems() != null) {
			for (FilterItem item : group.getItems()) {
				String name = item.getGroup();
				if (TextUtils.isEmpty(name)) {
					name = "all";
				}
				List<FilterItem> tmp = groups.get(name);
				if (tmp == null) {
					tmp = new ArrayList<FilterItem>();
					groups.put(name, tmp);
				}
				tmp.add(item);
			}
		}
	}

	private void bindGrid(final List<FilterItem> items, GridView grid, FilterAdapter adapter,
			final AdapterView.OnItemClickListener listener) {
		if (adapter == null) {
			adapter = new FilterAdapter(context);
			grid.setAdapter(adapter);
			grid.setNumColumns(4);
		}
		if (items != null) {
			adapter.setItems(items);
			grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					FilterItem item = items.get(position);
					int p = 0;
					// Finds the clicked item's index in allItems and passes it on as the position,
					// so the caller can index the full list. Example: the first item of section A
					// that sits at allItems index 1 is reported as 1 rather than its grid position
					// 0.
					for (int i = 0, len = allItems.size(); i < len; i++) {
						if (item.equals(allItems.get(i))) {
							allItems.get(i).setSelected(true);
							p = i;
						} else {
							allItems.get(i).setSelected(false);
						}
					}
					if (listener != null) {
						listener.onItemClick(parent, view, p, id);
					}
					dismiss();
				}
			});
		}
	}
}
