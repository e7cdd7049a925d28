/*
 * Supplies GridViewFragment06 as the single fragment. It gets the extras plus from and subId, with
 * nothing else added.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.support.v4.app.Fragment;

import com.evvenix.viewtemplet.ui.BaseFragmentTemplet;
import com.evvenix.viewtemplet.ui.fragment.GridViewFragment06;

/**
 * G6 grid templet: topics of the subject given as parameter id, drawn by the templet's G6 item adapter.
 */
public class G6_GridView extends BaseFragmentTemplet {

    @Override
    protected Fragment createFragment() {
        return new GridViewFragment06();
    }
}
