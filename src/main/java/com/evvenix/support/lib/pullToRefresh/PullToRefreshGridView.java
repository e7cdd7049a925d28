/*
 * Supplies a GridView built from this view's layout attributes as the refreshable view. It adds
 * setters that forward column settings to that grid.
 */
package com.evvenix.support.lib.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Pull-to-refresh around a {@link GridView}. A grid takes no footer row, so the paging footer
 * calls change nothing visible here.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // Receives the layout attributes, so grid attributes written in XML apply; this runs
        // inside the base constructor.
        return new GridView(context, attrs);
    }

    public void setNumColumns(int numColumns) {
        // Overrides any column count from the layout.
        getRefreshableView().setNumColumns(numColumns);
    }

    /** Horizontal space between columns, in pixels. */
    public void setColumnSpacing(int spacing) {
        getRefreshableView().setHorizontalSpacing(spacing);
    }
}
