/*
 * Supplies AGameWallPaperFragment as the single fragment. It gets the extras plus from and subId,
 * with no further arguments.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.support.v4.app.Fragment;

import com.evvenix.viewtemplet.ui.BaseFragmentTemplet;
import com.evvenix.viewtemplet.ui.fragment.AGameWallPaperFragment;

/**
 * Wallpapers of the templet; a tap opens them full screen.
 */
public class AGameWallPaper extends BaseFragmentTemplet {

    @Override
    protected Fragment createFragment() {
        return new AGameWallPaperFragment();
    }
}
