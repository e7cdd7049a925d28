/*
 * Supplies AListViewThreeWithSearchFragment as the single fragment. It gets the extras plus from
 * and subId, with nothing else added.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.support.v4.app.Fragment;

import com.evvenix.viewtemplet.ui.BaseFragmentTemplet;
import com.evvenix.viewtemplet.ui.fragment.AListViewThreeWithSearchFragment;

/**
 * A_ListView_Three templet with a search bar in the album header.
 */
public class AListViewThreeWithSearch extends BaseFragmentTemplet {

    @Override
    protected Fragment createFragment() {
        return new AListViewThreeWithSearchFragment();
    }
}
