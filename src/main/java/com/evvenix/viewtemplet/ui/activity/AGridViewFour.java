/*
 * Parses localData into a list of items and shows them in a grid. Tapping an item opens the
 * template named by templet, passing that item's id and name in a bundle.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evvenix.res.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.viewtemplet.adapter.AGridViewFourAdapter;
import com.evvenix.viewtemplet.bean.AGridViewFourBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

/**
 * 网格，点击打开下一个模板
 */
public class AGridViewFour extends BaseViewTemplet {

    private AGridViewFourBean viewBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_agridviewfour);
        setActionBar();
        if (!isDataReady()) {
            return;
        }
        loadData();
        // A parse failure leaves viewBean null, and the activity then shows only its layout and
        // action bar.
        if (viewBean == null) {
            return;
        }
        setupGridView();
    }


    private void setupGridView() {
        GridView gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(new AGridViewFourAdapter(AGridViewFour.this, viewBean.getData()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                Bundle bundle = new Bundle();
                // The tapped item's id and name travel as bundle strings to the next template.
                bundle.putString("VIEWTEMPLET_PARAM_ID", viewBean.getData().get(position).getId());
                bundle.putString("VIEWTEMPLET_PARAM_TITLE", viewBean.getData().get(position).getName());
                BaseViewTemplet.openTemplet(AGridViewFour.this, templet, bundle);
            }
        });
    }

    /**
     * On any exception the stack trace is printed and viewBean stays null.
     */
    private void loadData() {
        try {
            viewBean = JsonParser.parseJson(localData, AGridViewFourBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue;

        switch (item.getItemId()) {
            // The action-bar home button goes back through ActivityUtils instead of the default
            // handling.
            case android.R.id.home:
                ActivityUtils.goBack(this);
                retValue = true;
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
        }

        return retValue;
    }

}
