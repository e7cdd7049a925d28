/*
 * Looks up the toggle and the expandable part of each row by the two view ids given at
 * construction. Every row view the wrapped adapter makes must contain both ids. If findViewById
 * returns null, the base getView throws when it sets visibility or a listener.
 */
package com.evvenix.support.lib.slideexpandable;

import android.view.View;
import android.widget.ListAdapter;

/**
 * Finds the toggle and the expandable part of each row by their view ids.
 */
public class SlideExpandableListAdapter extends AbstractSlideExpandableListAdapter {

    private final int toggleButtonId;
    private final int expandableViewId;

    public SlideExpandableListAdapter(ListAdapter wrapped, int toggleButtonId, int expandableViewId) {
        super(wrapped);
        this.toggleButtonId = toggleButtonId;
        this.expandableViewId = expandableViewId;
    }

    @Override
    protected View getExpandToggleButton(View parent) {
        return parent.findViewById(toggleButtonId);
    }

    @Override
    protected View getExpandableView(View parent) {
        return parent.findViewById(expandableViewId);
    }
}
