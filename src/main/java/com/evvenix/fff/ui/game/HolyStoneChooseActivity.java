/*
 * Lets the user pick a holy stone for one slot type. It keeps only the stones of that type, stores
 * the filtered list in GuideDataManager, and builds one pager page for each stone level. The list
 * is stored before the pages are created, and each page receives only its level id as an argument.
 */
package com.evvenix.fff.ui.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.evvenix.custom.widget.TabFragmentPagerAdapter;
import com.evvenix.fff.bean.HolyStoneBean;
import com.evvenix.fff.bean.HolyStoneLevelBean;
import com.evvenix.fff.ui.game.fragment.HolyStoneChooseFragment;
import com.evvenix.guide.GuideDataManager;
import com.evvenix.guide.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 圣石选择：HolyStoneMatchActivity 以 "VIEWTEMPLET_PARAM_ID" 传入圣石位置类型，
 * 按等级分页显示该类型的圣石；选中的圣石由 HolyStoneChooseFragment 作为结果返回。
 */
public class HolyStoneChooseActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stone_choose);
        setActionBar();
        getSupportActionBar().setTitle(getResources().getString(R.string.stone_choose_title));

        // 只保留适合所点位置的圣石，每个等级页再从中按等级筛选
        String type = getIntent().getStringExtra("VIEWTEMPLET_PARAM_ID");
        List<HolyStoneBean> selected = new ArrayList<HolyStoneBean>();
        List<HolyStoneBean> stones = GuideDataManager.getHolyStones();
        if (stones != null) {
            for (HolyStoneBean stone : stones) {
                // A missing extra leaves type null, and stones with no type are skipped. Otherwise
                // the match is by exact text, so "1" and " 1" are different types.
                if (stone.getType() != null && stone.getType().equals(type)) {
                    selected.add(stone);
                }
            }
        }
        GuideDataManager.setSelectedHolyStones(selected);

        List<HolyStoneLevelBean> levels = GuideDataManager.getHolyStoneLevels();
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        // When there is no level list there are zero titles, and so zero pages.
        String[] titles = new String[levels == null ? 0 : levels.size()];
        for (int i = 0; i < titles.length; i++) {
            HolyStoneChooseFragment fragment = new HolyStoneChooseFragment();
            Bundle bundle = new Bundle();
            // Uses the same key as this screen's own extra, but here it carries a level id, not a
            // slot type.
            bundle.putString("VIEWTEMPLET_PARAM_ID", levels.get(i).getId());
            fragment.setArguments(bundle);
            fragments.add(fragment);
            // titles[i] and fragments.get(i) come from the same level, so tab i's title stays with
            // its page.
            titles[i] = levels.get(i).getName();
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.stone_choose_pager);
        viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
