/*
 * Supplies AListViewOneFragment as the single fragment. It gets the extras plus from and subId,
 * with nothing else added.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.support.v4.app.Fragment;

import com.evvenix.viewtemplet.ui.BaseFragmentTemplet;
import com.evvenix.viewtemplet.ui.fragment.AListViewOneFragment;

/**
 * A_ListView_One templet: subjects found by the templet's api for the alias given as parameter id.
 */
public class AListViewOne extends BaseFragmentTemplet {

    @Override
    protected Fragment createFragment() {
        return new AListViewOneFragment();
    }
}
