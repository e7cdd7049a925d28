/*
 * Supplies AListViewThreeFragment as the single fragment. It gets the extras plus from and subId,
 * with nothing else added.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.support.v4.app.Fragment;

import com.evvenix.viewtemplet.ui.BaseFragmentTemplet;
import com.evvenix.viewtemplet.ui.fragment.AListViewThreeFragment;

/**
 * A_ListView_Three templet: an album (its header and its topic list).
 */
public class AListViewThree extends BaseFragmentTemplet {

    @Override
    protected Fragment createFragment() {
        return new AListViewThreeFragment();
    }
}
