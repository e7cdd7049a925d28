/*
 * Builds a row of equal-width tabs, one per key of an ordered map of FilterGroup, and opens a
 * filter popup under the row when a tab is tapped. setData must be called first: it stores the map
 * and the popup style, then rebuilds the tabs. setItemData can later swap the items and listener
 * of a group that already exists. A tab click restyles every tab, records the tapped index in
 * selectedIndex and calls showPopup, which reuses one popup for all tabs and gives it the group
 * for that tab. Picking an item renames the tab and forwards the click to the group's listener,
 * and dismissing the popup clears selectedIndex and restores the tab styling.
 */
package com.evvenix.ui.widget.labelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.support.component.ResourceIds;
import com.evvenix.ui.widget.labelview.FilterGroup.FilterItem;

import java.util.LinkedHashMap;

public class CommonLabelView extends LinearLayout {

	private LayoutInflater inflater;

	private Context context;

	private Drawable arrowSelected;

	private Drawable arrowNormal;

	private LinkedHashMap<String, FilterGroup> items;

	private FilterPopupWindow popupWindow;

	/**
	 * Child index of the tab whose popup is open, or -1 when none is open; the popup's dismiss
	 * listener reads it.
	 */
	private int selectedIndex = -1;

	/**
	 * 0 selects the plain grid popup and any other value the grouped popup; it is only read when
	 * the popup is first created.
	 */
	private int popupStyle;

	public CommonLabelView(Context context) {
		super(context);
		init(context);
	}

	public CommonLabelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		arrowSelected = context.getResources().getDrawable(ResourceIds.drawable.arrow_down_p);
		arrowNormal = context.getResources().getDrawable(ResourceIds.drawable.arrow_down_d);
		// Bounds are set here because setCompoundDrawables draws with the drawable's own bounds,
		// not its intrinsic size.
		arrowSelected.setBounds(0, 0, arrowSelected.getMinimumWidth(), arrowSelected.getMinimumHeight());
		arrowNormal.setBounds(0, 0, arrowNormal.getMinimumWidth(), arrowNormal.getMinimumHeight());
	}

	public void setData(LinkedHashMap<String, FilterGroup> items, int style) {
		if (items != null) {
			this.items = items;
			this.popupStyle = style;
			buildLabels();
		}
	}

	/**
	 * name must already be a key of the map passed to setData. The stored group is updated in
	 * place, so a popup opened later sees the new items.
	 */
	public void setItemData(String name, FilterGroup group) {
		if (group != null) {
			FilterGroup g = this.items.get(name);
			g.setItems(group.getItems());
			g.setItemClickListener(group.getItemClickListener());
		}
	}

	private void buildLabels() {
		// Clears the old tabs so that calling setData again does not duplicate them.
		this.removeAllViews();
		for (final String label : items.keySet()) {
			View view = inflater.inflate(ResourceIds.layout.gridview_cata_item, null);
			((TextView) view.findViewById(ResourceIds.id.name)).setText(label);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					int count = getChildCount();
					// Walks every tab: other tabs are reset and the tapped one toggles. Tapping an
					// open tab closes it. Tapping a closed one selects it and hides the divider of
					// the tab to its left; for example, tapping index 2 passes child 1 as preView.
					for (int i = 0; i < count;) {
						View child = getChildAt(i);
						if (child != view) {
							resetItemStyle(child);
						} else if (child.isSelected()) {
							resetItemStyle(child);
							selectedIndex = -1;
							dismissPopup();
						} else {
							if (i != 0) {
								selectItemStyle(view, getChildAt(i - 1));
							} else {
								selectItemStyle(view, null);
							}

							selectedIndex = i;

							showPopup(label, view);
						}

						i++;
					}
				}
			});

			// Zero width with weight 1 gives each tab an equal share of the row.
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			p.weight = 1;
			addView(view, p);
		}
	}

	/**
	 * Expects the tab root to be a RelativeLayout whose first child is the label TextView. Colors
	 * come from the theme, with opaque white as the fallback.
	 */
	private void resetItemStyle(View view) {
		view.setSelected(false);
		TypedArray arr = context.obtainStyledAttributes(null, ResourceIds.styleable.EvvenixTheme);
		int primaryColor = arr.getColor(ResourceIds.styleable.EvvenixTheme_t_1, 0xffffffff);
		int bgColor = arr.getColor(ResourceIds.styleable.EvvenixTheme_vt_agridviewsix_cata_bg, 0xffffffff);
		arr.recycle();
		((TextView) ((RelativeLayout) view).getChildAt(0)).setTextColor(primaryColor);
		((TextView) ((RelativeLayout) view).getChildAt(0)).setCompoundDrawables(null, null, arrowNormal, null);
		view.setBackgroundColor(bgColor);
		view.findViewById(ResourceIds.id.bottom_line).setVisibility(View.VISIBLE);
		view.findViewById(ResourceIds.id.divide).setVisibility(View.VISIBLE);
	}

	private void selectItemStyle(View view, View preView) {
		view.setSelected(true);
		TypedArray arr = context.obtainStyledAttributes(null, ResourceIds.styleable.EvvenixTheme);
		int primaryColor = arr.getColor(ResourceIds.styleable.EvvenixTheme_t_7, 0xffffffff);
		int bgColor = arr.getColor(ResourceIds.styleable.EvvenixTheme_vt_agridviewsix_filter_bg, 0xffffffff);
		arr.recycle();
		((TextView) ((RelativeLayout) view).getChildAt(0)).setTextColor(primaryColor);
		((TextView) ((RelativeLayout) view).getChildAt(0)).setCompoundDrawables(null, null, arrowSelected, null);
		view.setBackgroundColor(bgColor);
		view.findViewById(ResourceIds.id.bottom_line).setVisibility(View.GONE);
		view.findViewById(ResourceIds.id.divide).setVisibility(View.GONE);
		if (preView != null) {
			preView.findViewById(ResourceIds.id.divide).setVisibility(View.GONE);
		}
	}

	private void showPopup(final String label, final View view) {
		// The popup is built once and reused for every tab, so popupStyle at the first showPopup
		// call decides its type.
		if (popupWindow == null) {
			if (popupStyle == 0) {
				// 不分组
				popupWindow = new FilterPopupWindow(context);
			} else {
				// 分组过滤栏
				popupWindow = new GroupedFilterPopupWindow(context);
			}
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Undoes selectItemStyle: it resets the open tab and shows again the left
					// neighbour's divider that was hidden on selection.
					if (selectedIndex >= 0) {
						View selected = getChildAt(selectedIndex);
						if (selected != null) {
							resetItemStyle(selected);
						}
						if (selectedIndex >= 1) {
							selected = getChildAt(selectedIndex - 1);
							if (selected != null) {
								selected.findViewById(ResourceIds.id.divide).setVisibility(View.VISIBLE);
							}
						}
						selectedIndex = -1;
					}
				}
			});
		}
		final FilterGroup group = this.items.get(label);
		// The popup's own click handler marks the item selected, calls this listener, then
		// dismisses, which runs the dismiss listener above.
		popupWindow.setFilterData(group, new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				FilterItem item = group.getItems().get(position);
				// Tab text is displayText when useDisplayText is set, otherwise the group key, and
				// a null result falls back to the item name. With the defaults (useDisplayText
				// true, displayText unset) the name is shown.
				String text = null;
				if (item.isUseDisplayText()) {
					text = item.getDisplayText();
				} else {
					text = label;
				}
				if (text == null) {
					text = item.getName();
				}
				((TextView) ((RelativeLayout) view).getChildAt(0)).setText(text);
				CommonLabelView.this.resetItemStyle(view);

				if (group.getItemClickListener() != null) {
					group.getItemClickListener().onItemClick(parent, itemView, position, id);
				}
			}
		});
		// Switching tabs while the popup is open only rebinds the data, and the window stays where
		// it is.
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(this);
		}
	}

	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
