/*
 * Supplies GridViewFragment01 as the single fragment. It gets the extras plus from and subId, with
 * nothing else added.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.support.v4.app.Fragment;

import com.evvenix.viewtemplet.ui.BaseFragmentTemplet;
import com.evvenix.viewtemplet.ui.fragment.GridViewFragment01;

/**
 * G1 grid templet: subjects of the alias given as parameter id, drawn by the templet's G1 item adapter.
 */
public class G1_GridView extends BaseFragmentTemplet {

    @Override
    protected Fragment createFragment() {
        return new GridViewFragment01();
    }
}
