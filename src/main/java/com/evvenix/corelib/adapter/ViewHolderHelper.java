/*
 * Caches the child views of an adapter row in a SparseArray stored as the row's tag, keyed by view
 * id, so later lookups on a recycled row skip findViewById. The cache takes over the row's tag, so
 * nothing else may be stored there.
 */
package com.evvenix.corelib.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class ViewHolderHelper {
    @SuppressWarnings("unchecked")
	public static <T extends View> T findCachedView(View convertView, int id) {
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View childView = holder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            holder.put(id, childView);
        }
        return (T) childView;
    }
    
    @SuppressWarnings("unchecked")
	public static <T extends View> T findCachedViewWithWidth(View convertView, int id, int width) {
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View childView = holder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            // The width is applied only on the first lookup of an id in this row; later calls with
            // a different width return the cached view unchanged. A width of zero or less leaves
            // the layout width as inflated.
            if (width > 0) {
                ViewGroup.LayoutParams params = childView.getLayoutParams();
                params.width = width;
                childView.setLayoutParams(params);
            }
            holder.put(id, childView);
        }
        return (T) childView;
    }
}
