/*
 * Wraps another ListAdapter and passes every call except getView straight through to it. getView
 * takes the wrapped row, shows or hides its expandable part to match openPosition, and puts a
 * click listener on its toggle. The open row is tracked both by its position and by the view
 * showing it, so a tap on another row can collapse the old row on screen. Subclasses only say how
 * to find the toggle and the expandable part inside a row.
 */
package com.evvenix.support.lib.slideexpandable;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Wraps a list adapter so that each row has a toggle view that opens and closes an expandable part
 * of the same row. At most one row is open; opening a row closes the one open before.
 */
public abstract class AbstractSlideExpandableListAdapter implements ListAdapter {

    /**
     * Called after a toggle tap shows or hides a row's expandable part; redrawing rows in getView
     * never calls it.
     */
    public interface OnItemExpandCollapseListener {
        void onExpand(View itemView, int position);

        void onCollapse(View itemView, int position);
    }

    protected final ListAdapter wrapped;
    private OnItemExpandCollapseListener listener;
    /** Position of the open row, -1 when none is open. */
    private int openPosition = -1;
    /** The row view showing openPosition, null once it is recycled for another row. */
    private View openView;

    public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    public void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
        this.listener = listener;
    }

    /** The view in the row that opens and closes it. */
    protected abstract View getExpandToggleButton(View parent);

    /** The part of the row that is shown only while the row is open. */
    protected abstract View getExpandableView(View parent);

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The wrapped adapter may hand back convertView refilled for another position, so the open
        // view is checked next.
        final View item = wrapped.getView(position, convertView, parent);
        // Example: the view showing open row 3 scrolls off and is reused for row 10. Since it no
        // longer shows row 3, openView is cleared, so a later tap elsewhere cannot collapse row 10
        // by mistake.
        if (item == openView && position != openPosition) {
            openView = null;
        }
        // Redrawing the open row, even in a recycled view, makes this view the one that a later
        // tap collapses.
        if (position == openPosition) {
            openView = item;
        }
        // Visibility is set on every call because a recycled view may still carry the open or
        // closed state of the row it showed before.
        getExpandableView(item).setVisibility(position == openPosition ? View.VISIBLE : View.GONE);
        // A new listener on each call captures this position and view; when the view is reused,
        // the next getView replaces it.
        getExpandToggleButton(item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row closes it and leaves no row open.
                if (position == openPosition) {
                    openPosition = -1;
                    openView = null;
                    collapse(item, position);
                } else {
                    // openView is null when the old open row was scrolled off and recycled. Its
                    // view is then left alone with no onCollapse, and getView draws that row
                    // closed when it comes back.
                    if (openView != null) {
                        collapse(openView, openPosition);
                    }
                    // Example: with row 3 open, a tap on row 5 collapses row 3 first, then sets
                    // openPosition to 5 and shows row 5.
                    openPosition = position;
                    openView = item;
                    getExpandableView(item).setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onExpand(item, position);
                    }
                }
            }
        });
        return item;
    }

    /**
     * Shared by both closing paths: hides the part first, then tells the listener, if one is set.
     */
    private void collapse(View item, int position) {
        getExpandableView(item).setVisibility(View.GONE);
        if (listener != null) {
            listener.onCollapse(item, position);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }
}
