/*
 * Parses the screen's local JSON into AListViewFourBean and builds a tabbed ViewPager from it.
 * Each catalog title gets one AListViewFourFragment, which receives the templet and that title's
 * list of items. The pager is then linked to a TabPageIndicator.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.evvenix.custom.widget.TabFragmentPagerAdapter;
import com.evvenix.res.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.support.lib.viewpagerindicator.TabPageIndicator;
import com.evvenix.viewtemplet.bean.AListViewFourBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.fragment.AListViewFourFragment;

import java.util.ArrayList;

public class AListViewFour extends BaseViewTemplet {

    /**
     * Filled in catalog order, so fragment i pairs with title i in the pager adapter.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private AListViewFourBean pageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_listviewtwo);
        setActionBar();
        if (isDataReady()) {
            loadData();
            setupViewPager();
        }

    }

    /**
     * 加载数据
     */
    private void loadData() {
        try {
            pageData = JsonParser.parse(localData, AListViewFourBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置ViewPager
     */
    private void setupViewPager() {
        int pageCount = 0;
        String[] titles = null;
        // If parsing failed in loadData, pageData is null and the screen stays empty.
        if (pageData != null && pageData.getData() != null) {
            ArrayList<String> catalog = pageData.getData().getCatalog();
            ArrayList<ArrayList<AListViewFourBean.AListViewFourItemBean>> data = pageData.getData().getListData();
            // Pages are built only when titles and item lists line up one to one; for example, 3
            // titles with 3 lists give 3 tabs, but 3 titles with 2 lists leave the screen empty.
            if (catalog != null && data != null && catalog.size() == data.size()) {
                pageCount = catalog.size();
                titles = catalog.toArray(new String[catalog.size()]);
                for (int i = 0; i < data.size(); i++) {
                    AListViewFourFragment fragment = new AListViewFourFragment();
                    Bundle params = new Bundle();
                    params.putParcelable("VIEWTEMPLET", templet);
                    // Each fragment gets only its own list slice, data.get(i).
                    params.putParcelableArrayList("VIEWTEMPLET_DATA_LIST", data.get(i));
                    fragment.setArguments(params);
                    fragments.add(fragment);
                }
                TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
                ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
                // Setting the limit to the page count keeps every fragment alive, so moving
                // between tabs does not rebuild them.
                viewPager.setOffscreenPageLimit(pageCount);
                viewPager.setAdapter(adapter);// 装载adapter
                TabPageIndicator tabPageIndicator = (TabPageIndicator) findViewById(R.id.indicator);
                tabPageIndicator.setViewPager(viewPager);// 关联ViewPager
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.finishActivity(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        // The home button finishes the screen through ActivityUtils; any other item goes to the
        // superclass.
        return result;
    }

}
