/*
 * Caches child-view lookups in a SparseArray stored as the root view's tag, so repeated finds
 * under one root skip findViewById. Both methods read and fill that same cache.
 */
package com.evvenix;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

public class ViewFinder {
	
	/**
	 * The root's tag must be unset or already hold a SparseArray; any other tag makes the cast
	 * throw ClassCastException. A lookup that returns null is stored as null, which get reads as
	 * absent, so that id is searched again on the next call.
	 */
	public static <T extends View> T findCachedView(View root, int id) {
		SparseArray<View> cachedViews = (SparseArray<View>)root.getTag();
		if (cachedViews == null) {
			cachedViews = new SparseArray<View>();
			root.setTag(cachedViews);
		}
		View result = cachedViews.get(id);
		if (result == null) {
			result = root.findViewById(id);
			cachedViews.put(id, result);
		}
		return (T)result;
	}

	/**
	 * Sets the width only when the view is first found and width is positive. If either method
	 * cached the id earlier, the width argument is ignored. For example, with width 300 on a fresh
	 * root, LayoutParams.width becomes 300. If the id is missing and width is positive,
	 * getLayoutParams is called on null and throws NullPointerException.
	 */
	public static <T extends View> T findCachedViewWithWidth(View root, int id, int width) {
		SparseArray<View> cachedViews = (SparseArray<View>)root.getTag();
		if (cachedViews == null) {
			cachedViews = new SparseArray<View>();
			root.setTag(cachedViews);
		}
		T result = (T)cachedViews.get(id);
		if (result == null) {
			result = (T)root.findViewById(id);
			if (width > 0) {
				ViewGroup.LayoutParams vl = result.getLayoutParams();
				vl.width = width;
				result.setLayoutParams(vl);
			}
			cachedViews.put(id, result);
		}
		return result;
	}
}
