/*
 * Supplies GridViewFragment02 and adds two keys to its arguments: parentId and the templet's api
 * string.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvenix.viewtemplet.ui.BaseFragmentTemplet;
import com.evvenix.viewtemplet.ui.fragment.GridViewFragment02;

/**
 * G2 grid templet: subjects under the subject given as parameter id, asked with the templet's api and
 * drawn by the templet's item adapter.
 */
public class G2_GridView extends BaseFragmentTemplet {

    @Override
    protected Fragment createFragment() {
        return new GridViewFragment02();
    }

    @Override
    protected void addArguments(Bundle args) {
        // parentId holds the same templetId that BaseFragmentTemplet already stored under subId,
        // so both keys carry one value.
        args.putString("parentId", templetId);
        args.putString("api", templet.getApi());
    }
}
