/*
 * Parses localData into a list of master beans and shows it in a GridView; tapping an item opens
 * another templet with that item's id and name in a Bundle. onCreate calls loadData before
 * initGridView because the adapter is built from masterItems at that moment.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evvenix.resource.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.viewtemplet.adapter.AGridViewSevenAdapter;
import com.evvenix.viewtemplet.bean.AGridViewSevenBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

import java.util.ArrayList;

public class AGridViewSeven extends BaseViewTemplet {
    private GridView gridView;
    /**
     * Starts as an empty list, so the adapter gets a list even when parsing yields null. loadData
     * replaces this reference, and a replacement made after initGridView would not change the list
     * already given to the adapter.
     */
    private ArrayList<AGridViewSevenBean.AGridViewSevenMasterBean> masterItems = new ArrayList<AGridViewSevenBean.AGridViewSevenMasterBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_agridviewseven);
        setActionBar();
        loadData();
        initGridView();
    }

    /**
     * 初始化gridview
     */
    private void initGridView() {
        gridView = (GridView) findViewById(R.id.agridviewseven_gridview);
        AGridViewSevenAdapter adapter = new AGridViewSevenAdapter(this, masterItems);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /**
                 * 跳转到指定的viewTemplet。参数key：VIEWTEMPLET_PARAM_ID => 将要跳转的viewtemplet id. VIEWTEMPLET_PARAM_TITLE => 跳转的viewtemplet标题
                 */
                Bundle param = new Bundle();
                // position indexes masterItems, the list the adapter was built from.
                param.putString("VIEWTEMPLET_PARAM_ID", masterItems.get(position).getId());
                param.putString("VIEWTEMPLET_PARAM_TITLE", masterItems.get(position).getName());
                openTemplet(AGridViewSeven.this, templet, param);
            }
        });
    }

    /**
     * 解析localData，将其转换为entity
     */
    private void loadData() {
        // A parse failure leaves the empty initial list in place.
        AGridViewSevenBean aGridViewSevenBean = JsonParser.parse(localData, AGridViewSevenBean.class);
        // A null parse result keeps the empty list, so the grid shows no items.
        if (aGridViewSevenBean != null) {
            masterItems = aGridViewSevenBean.getData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up/Home finishes the activity through ActivityUtils; every other item is passed to the
        // superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                ActivityUtils.finishActivity(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
