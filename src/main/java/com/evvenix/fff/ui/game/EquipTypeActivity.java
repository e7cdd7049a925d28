/*
 * Shows equipment in tabs, one per loaded equipment type plus a leading "all" tab, as a row of
 * TextView tabs above a ViewPager of EquipFragment pages. onCreate must run its steps in order:
 * loadTypes sets typeList and tabCount, createPageListener builds the listener that initViews
 * registers, createTabs fills tabViews, and setupPager builds the pages. Tab i and page i both
 * refer to typeList entry i. A tab click moves the pager, and a page change marks the matching tab
 * selected. With no types, tabCount is 0 and no tabs or pages are built.
 */
package com.evvenix.fff.ui.game;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.evvenix.custom.widget.TabFragmentPagerAdapter;
import com.evvenix.guide.GuideDataManager;
import com.evvenix.guide.R;
import com.evvenix.fff.bean.EquipTypeBean;
import com.evvenix.fff.ui.game.fragment.EquipFragment;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class EquipTypeActivity extends BaseActivity {

    private LinearLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The default of 5 becomes 0 when no types load; otherwise it becomes the list size plus
     * one.
     */
    private int tabCount = 5;
    /**
     * Holds only the tab TextViews, in tab order. tabLayout also contains dividers, so child
     * indexes there don't match tab indexes.
     */
    private ArrayList<TextView> tabViews;
    private OnPageChangeListener pageListener;
    /**
     * The loaded types, with the added "all" entry at index 0 whenever any types exist.
     */
    private List<EquipTypeBean> typeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_equip_type);

        setActionBar();
        getSupportActionBar().setTitle(getResources().getString(R.string.equip_title));
        loadTypes();
        createPageListener();
        initViews();
        createTabs();
        setupPager();
    }

    private void initViews() {
        tabLayout = (LinearLayout) findViewById(R.id.equip_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.equip_viewpager);
        viewPager.setOnPageChangeListener(pageListener);
    }

    private void createTabs() {
        // Rebuilds the tab row from scratch; removeAllViews clears earlier children so tabs are
        // not duplicated.
        tabViews = new ArrayList<TextView>(tabCount);
        ColorStateList colorList = getResources().getColorStateList(R.color.equip_tab_text);
        tabLayout.removeAllViews();
        for (int i = 0; i < tabCount; i++) {
            TextView textView = new TextView(this);
            // Only the first tab starts selected, matching the pager's initial page 0.
            if (i == 0) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
            textView.setText(typeList.get(i).getName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textView.setTextColor(colorList);
            // The position is stored as the tag so the click handler can recover which tab was
            // hit.
            textView.setTag(i);
            // Each tab gets width screenWidth / tabCount with layout weight 1; for example, 1080
            // px over 5 tabs gives 216 px each.
            textView.setLayoutParams(new LayoutParams(getTabWidth(), LayoutParams.MATCH_PARENT, 1));
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Moves the pager to the clicked page and marks only that tab selected;
                    // tabViews index j is tab position j.
                    int i = (Integer) view.getTag();
                    viewPager.setCurrentItem(i);
                    for (int j = 0; j < tabCount; j++) {
                        if (j == i) {
                            tabViews.get(j).setSelected(true);
                        } else {
                            tabViews.get(j).setSelected(false);
                        }
                    }
                }
            });
            tabLayout.addView(textView);
            tabViews.add(textView);
            // vertical divider between tabs
            if (i != tabCount - 1) {
                // Skipped after the last tab, so n tabs get n-1 dividers, each 1 px wide and
                // ActionUtil.getDensity(this) * 16 px tall.
                ImageView lineView = new ImageView(this);
                LayoutParams layoutParams = new LayoutParams(1, ActionUtil.getDensity(this) * 16);
                lineView.setLayoutParams(layoutParams);
                lineView.setBackgroundColor(getResources().getColor(R.color.tab_vertical_line));
                tabLayout.addView(lineView);
            }
        }
    }

    private void setupPager() {
        // One EquipFragment per tab, in typeList order, so page i shows the type on tab i.
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>(tabCount);
        for (int i = 0; i < tabCount; i++) {
            EquipFragment fragment = new EquipFragment();

            Bundle bundle = new Bundle();
            // Each page receives its type id under VIEWTEMPLET_PARAM_ID, and page 0 gets the
            // literal "all". For types [A, B] the pages get "all", A's id and B's id.
            bundle.putString("VIEWTEMPLET_PARAM_ID", typeList.get(i).getId());

            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        TabFragmentPagerAdapter adapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // The value 1 is passed to setOffscreenPageLimit to set up the pager after the adapter is attached.
        viewPager.setOffscreenPageLimit(1);
    }

    private int getTabWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Called only inside the createTabs loop, which runs only when tabCount is at least 1, so
        // this division never divides by zero.
        return metrics.widthPixels / tabCount;
    }

    private void loadTypes() {
        typeList = new ArrayList<EquipTypeBean>();
        List<EquipTypeBean> list = GuideDataManager.getEquipTypes();
        typeList.addAll(list);
        // When the list is empty, tabCount is set to 0 so no tabs or pages are built.
        if (typeList == null || typeList.size() == 0) {
            tabCount = 0;
            return;
        }
        // prepend an "all" type as the first tab
        EquipTypeBean bean = new EquipTypeBean();
        bean.setId("all");
        bean.setName(getResources().getString(R.string.equip_all));
        typeList.add(0, bean);
        // Counted after the insert, so two loaded types give tabCount 3.
        tabCount = typeList.size();
    }

    private void createPageListener() {
        pageListener = new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Runs for swipes as well as clicks and keeps the tab row in step with the pager.
                // It reads tabViews, which createTabs fills before setupPager attaches the
                // adapter.
                for (int i = 0; i < tabCount; i++) {
                    if (i == position) {
                        tabViews.get(i).setSelected(true);
                    } else {
                        tabViews.get(i).setSelected(false);
                    }
                }

            }

            // Scroll progress and state changes are ignored; only the selected page matters.
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

    }

    /**
     * Home finishes the activity through ActivityUtils and returns true; other items go to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.finishActivity(this);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
