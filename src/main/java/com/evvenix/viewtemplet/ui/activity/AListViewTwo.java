/*
 * Parses the templet's local data into rows and passes them to AListViewTwoFragment as a
 * parcelable list under "VIEWTEMPLET_DATA_LIST".
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.viewtemplet.bean.AListViewTwoBean;
import com.evvenix.viewtemplet.ui.BaseFragmentTemplet;
import com.evvenix.viewtemplet.ui.fragment.AListViewTwoFragment;

/**
 * A_ListView_Two templet: a plain list of the named entries of the templet's local data file.
 */
public class AListViewTwo extends BaseFragmentTemplet {

    @Override
    protected Fragment createFragment() {
        return new AListViewTwoFragment();
    }

    @Override
    protected void addArguments(Bundle args) {
        // When parse returns null, an empty list is passed instead, so the key is always present
        // in the arguments.
        AListViewTwoBean bean = JsonParser.parse(localData, AListViewTwoBean.class);
        args.putParcelableArrayList("VIEWTEMPLET_DATA_LIST", bean != null
                ? bean.getData() : new ArrayList<AListViewTwoBean.AListViewTwoItemBean>());
    }
}
