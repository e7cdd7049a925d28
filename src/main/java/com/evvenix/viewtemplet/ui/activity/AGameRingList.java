/*
 * Supplies AGameRingListFrament as the single fragment. It gets the extras plus from and subId,
 * with no further arguments.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.support.v4.app.Fragment;

import com.evvenix.viewtemplet.ui.BaseFragmentTemplet;
import com.evvenix.viewtemplet.ui.fragment.AGameRingListFrament;

/**
 * Ringtones of the templet, of the hero given as parameter id if any.
 */
public class AGameRingList extends BaseFragmentTemplet {

    @Override
    protected Fragment createFragment() {
        return new AGameRingListFrament();
    }
}
