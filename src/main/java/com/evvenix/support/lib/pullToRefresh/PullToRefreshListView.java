/*
 * Supplies a ListView built from the layout attributes. After the base constructor has run, it
 * adds an empty disabled header row, then the base class's paging footer as the last row.
 */
package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh around a {@link ListView}; the list's first row is a header row (so callers count
 * data rows from 1) and the paging footer is its last row.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shifts every adapter row down by one in the positions the list reports to click
        // listeners.
        getRefreshableView().addHeaderView(new FrameLayout(context), null, false);
        // The footer row is always present; hiding the footer text only leaves it empty.
        getRefreshableView().addFooterView(mFooter, null, true);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }
}
