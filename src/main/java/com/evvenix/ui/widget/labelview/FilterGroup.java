/*
 * Holds one filter tab's data: the list of FilterItem choices and an optional listener called when
 * one is picked. FilterItem is a plain bean. The popups write its selected flag and FilterAdapter
 * reads it, and its group key lets the grouped popup split the list into sections.
 */
package com.evvenix.ui.widget.labelview;

import android.widget.AdapterView;

import java.util.List;

public class FilterGroup {

	private List<FilterItem> items;

	private AdapterView.OnItemClickListener itemClickListener;

	public List<FilterItem> getItems() {
		return items;
	}

	public void setItems(List<FilterItem> items) {
		this.items = items;
	}

	public AdapterView.OnItemClickListener getItemClickListener() {
		return itemClickListener;
	}

	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * 单一过滤项
	 */
	public static class FilterItem {

		private int id;

		private String name;

		/**
		 * True by default, so after a pick the tab shows displayText, falling back to name when
		 * displayText is null.
		 */
		private boolean useDisplayText = true;

		private boolean selected = false;

		/**
		 * Section key for GroupedFilterPopupWindow; a null or empty value puts the item in the
		 * section keyed all.
		 */
		private String group;

		private String displayText;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isUseDisplayText() {
			return useDisplayText;
		}

		public void setUseDisplayText(boolean useDisplayText) {
			this.useDisplayText = useDisplayText;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public String getGroup() {
			return group;
		}

		public void setGroup(String group) {
			this.group = group;
		}

		public String getDisplayText() {
			return displayText;
		}

		public void setDisplayText(String displayText) {
			this.displayText = displayText;
		}
	}
}
