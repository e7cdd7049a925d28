/*
 * Installs a wrapping adapter that puts a header above every row whose header id differs from the
 * previous row's. The wrapper forwards counts, items, ids and view types to the given adapter. It
 * relays the given adapter's change notices so the list redraws. Each row it returns is a vertical
 * LinearLayout holding either a header and the item, or the item alone.
 */
package com.evvenix.support.lib.stickylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;
import android.widget.BaseAdapter;

/**
 * ListView whose adapter, when it is a {@link StickyHeaderAdapter}, gets a section header above
 * the first row of each header id.
 */
public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any other adapter is passed to ListView unchanged.
        if (adapter instanceof StickyHeaderAdapter) {
            adapter = new HeaderAdapter(adapter);
        }
        super.setAdapter(adapter);
    }

    /**
     * Only built from setAdapter after the instanceof check, so delegate is always also a
     * StickyHeaderAdapter.
     */
    private static class HeaderAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter delegate;

        HeaderAdapter(ListAdapter delegate) {
            this.delegate = delegate;
            // Without this relay, changes in the delegate would not reach the ListView observing
            // this wrapper; only onChanged is forwarded.
            delegate.registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return delegate;
        }

        @Override
        public int getCount() {
            return delegate.getCount();
        }

        @Override
        public Object getItem(int position) {
            return delegate.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return delegate.getItemId(position);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return delegate.getItemViewType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StickyHeaderAdapter headers = (StickyHeaderAdapter) delegate;
            // convertView, when given, is a row this method built earlier, so the cast holds.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
            }
            // With two children the first is the old header, and the item is always the last
            // child. Both are reused as convertView for the delegate.
            View oldHeader = row.getChildCount() == 2 ? row.getChildAt(0) : null;
            View oldItem = row.getChildCount() > 0 ? row.getChildAt(row.getChildCount() - 1) : null;
            // The old children are detached before being handed back, because a view that still
            // has a parent cannot be added to this row again.
            row.removeAllViews();
            // Example: header ids A, A, B, B at positions 0 to 3 give headers at 0 and 2 only;
            // position 0 always gets one.
            if (position == 0 || headers.getHeaderId(position) != headers.getHeaderId(position - 1)) {
                row.addView(headers.getHeaderView(position, oldHeader, row));
            }
            row.addView(delegate.getView(position, oldItem, row));
            return row;
        }
    }
}
