/*
 * The two methods a list adapter adds to get section headers from StickyListHeadersListView.
 */
package com.evvenix.support.lib.stickylist;

import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter of a {@link StickyListHeadersListView}: rows with the same header id share one header,
 * shown above the first of them.
 */
public interface StickyHeaderAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Compared between neighbouring positions; equal ids mean no new header is drawn.
     */
    long getHeaderId(int position);
}
