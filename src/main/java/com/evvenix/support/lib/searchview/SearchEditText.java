/*
 * An EditText with only the two-argument constructor, so it is created from layout XML; it also
 * declares the SearchListener callback type.
 */
package com.evvenix.support.lib.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Search box. Screens that open a separate search page on a tap implement {@link SearchListener}.
 */
public class SearchEditText extends EditText {

    public interface SearchListener {
        void onSearchClick(EditText searchView);
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
