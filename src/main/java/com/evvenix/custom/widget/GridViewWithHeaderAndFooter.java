/*
 * Adds nothing to GridView beyond the constructor used when inflating from XML, so all measuring
 * and scrolling are GridView's own.
 */
package com.evvenix.custom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView used where a screen may add header or footer rows; the screens using it add none, so
 * it behaves as a plain grid.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
