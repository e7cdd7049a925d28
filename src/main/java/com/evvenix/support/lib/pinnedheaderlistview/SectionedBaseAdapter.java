/*
 * Flattens sections into one row sequence in which each section gives one header row followed by
 * its items. getCount, getItem, getItemId, getView and the view-type methods all map a flat
 * position back through locate. locate walks the sections from the first on every call, so each
 * lookup costs time in proportion to the section count. The two view types keep recycled header
 * views and item views apart.
 */
package com.evvenix.support.lib.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for {@link PinnedHeaderListView}: the flat list is, for each section, one header row
 * followed by that section's items. Subclasses answer per section and position.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {
    /**
     * View type numbers must stay below getViewTypeCount, which is 2, because the list's recycler
     * indexes its pools by them.
     */
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public final int getCount() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            // The +1 is the header row; e.g. sections of 3 and 2 items give 4 + 3 = 7 rows.
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        int[] at = locate(position);
        // Header rows carry no item, so they give null here and -1 from getItemId.
        return at[1] < 0 ? null : getItem(at[0], at[1]);
    }

    @Override
    public final long getItemId(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        if (at[1] < 0) {
            return getSectionHeaderView(at[0], convertView, parent);
        }
        return getItemView(at[0], at[1], convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public boolean isSectionHeader(int position) {
        return locate(position)[1] < 0;
    }

    public int getSectionForPosition(int position) {
        return locate(position)[0];
    }

    /**
     * Index of the row inside its section, or -1 for the section header row.
     */
    public int getPositionInSectionForPosition(int position) {
        return locate(position)[1];
    }

    /**
     * Section and position in section of a flat position; e.g. sections of 3 and 2 items put flat
     * position 5 at {1, -1} (the second header) and 6 at {1, 0}.
     */
    private int[] locate(int position) {
        int start = 0;
        int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            // end is the flat position where the next section's header starts.
            int end = start + getCountForSection(section) + 1;
            if (position < end) {
                // position - start is 0 at the header, so subtracting 1 yields -1 for the header
                // and 0 upward for the items.
                return new int[] { section, position - start - 1 };
            }
            start = end;
        }
        // A position past the end resolves to the last section's header; with no sections at all
        // it gives {0, -1}.
        return new int[] { Math.max(0, sections - 1), -1 };
    }
}
