/*
 * Shows one hero in a five-page tabbed pager, with the hero's name as the screen title. The hero
 * id arrives as text and is parsed once. That one value is used to look up the name and is also
 * copied into the arguments of every page, so all pages work from the same id.
 */
package com.evvenix.fff.ui.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.evvenix.custom.widget.TabFragmentPagerAdapter;
import com.evvenix.fff.bean.HeroDetailListBean;
import com.evvenix.fff.ui.game.fragment.HeroInfoFragment;
import com.evvenix.fff.ui.game.fragment.HeroSkillFragment;
import com.evvenix.fff.ui.game.fragment.HeroTalentFragment;
import com.evvenix.fff.ui.game.fragment.HeroTopicFragment;
import com.evvenix.fff.ui.game.fragment.HeroWeaponsFragment;
import com.evvenix.guide.GuideDataManager;
import com.evvenix.guide.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 英雄资料：介绍、技能、天赋、武器、话题五个分页，英雄ID由 "VIEWTEMPLET_PARAM_ID" 传入，
 * 各分页从参数 "heroId" 读取。
 */
public class HeroDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hero_detail);
        setActionBar();

        // Stays -1 when the extra is missing or is not a number; Integer.parseInt throws
        // NumberFormatException for null as well, so both cases reach the catch.
        int heroId = -1;
        try {
            heroId = Integer.parseInt(getIntent().getStringExtra("VIEWTEMPLET_PARAM_ID"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        HeroDetailListBean.HeroDetailBean hero = GuideDataManager.getHeroDetail(heroId);
        // An unknown id keeps the default title, but the pages are still built and all receive
        // that same id.
        if (hero != null) {
            getSupportActionBar().setTitle(hero.getName());
        }

        // The titles from R.array.hero_detail_tabs are handed over next to this list, so keep that
        // array in this page order when pages are added or moved.
        Fragment[] pages = {new HeroInfoFragment(), new HeroSkillFragment(), new HeroTalentFragment(),
                new HeroWeaponsFragment(), new HeroTopicFragment()};
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        for (Fragment page : pages) {
            // Each page gets a new Bundle, because every fragment keeps its own arguments object.
            Bundle bundle = new Bundle();
            bundle.putInt("heroId", heroId);
            page.setArguments(bundle);
            fragments.add(page);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.hero_detail_pager);
        viewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments,
                getResources().getStringArray(R.array.hero_detail_tabs)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button closes this screen through ActivityUtils.
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
