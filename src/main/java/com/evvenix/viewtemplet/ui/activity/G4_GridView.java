/*
 * Supplies GridViewFragment04 as the single fragment. It gets the extras plus from and subId, with
 * nothing else added.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.support.v4.app.Fragment;

import com.evvenix.viewtemplet.ui.BaseFragmentTemplet;
import com.evvenix.viewtemplet.ui.fragment.GridViewFragment04;

/**
 * G4 grid templet: topics of the subject given as parameter id, drawn by the templet's item adapter.
 */
public class G4_GridView extends BaseFragmentTemplet {

    @Override
    protected Fragment createFragment() {
        return new GridViewFragment04();
    }
}
