/*
 * Plain HorizontalScrollView: scrolling comes from the base class, and the two setup calls keep
 * none of their arguments, so calling them changes nothing in how the view measures, scrolls or
 * draws.
 */
package com.evvenix.custom.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontally scrolling row of column tabs. The screens scroll it themselves to bring the
 * selected tab into view; the setup calls hand over the tab row and its frame, which this view
 * needs for nothing further since it draws no edge shades.
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParam(Activity activity, int screenWidth, View content, View columnLayout) {
    }

    public void setup(Activity activity, View content, View columnLayout) {
    }
}
