/*
 * Shows every hero from GuideDataManager in a grid, narrows it with a type spinner, orders it with
 * a sort spinner, and opens HeroDetailActivity for the tapped hero. loadData copies the three
 * lists once in onCreate. Every spinner change calls showHeroes, which rebuilds the shown list
 * from the full list and hands it to the adapter. The shown list is also kept in a field, because
 * grid clicks index into it, so it must always be the list the adapter displays.
 */
package com.evvenix.fff.ui.game;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import com.evvenix.fff.adapter.HeroListAdapter;
import com.evvenix.fff.bean.HeroDetailListBean;
import com.evvenix.fff.bean.HeroDetailListBean.HeroDetailBean;
import com.evvenix.fff.bean.HeroSortListBean;
import com.evvenix.fff.bean.HeroTypeListBean;
import com.evvenix.guide.FilterConstants;
import com.evvenix.guide.GuideDataManager;
import com.evvenix.guide.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 英雄列表：按英雄类型筛选，按金币(排序ID 1)或钻石价格从低到高排序，点击打开英雄资料。
 */
public class HeroListActivity extends BaseActivity {

    /**
     * The full hero list; it is never changed in place, so every showHeroes call starts from all
     * heroes.
     */
    private List<HeroDetailBean> heroes = new ArrayList<HeroDetailBean>();
    private List<HeroTypeListBean.HeroType> types = new ArrayList<HeroTypeListBean.HeroType>();
    private List<HeroSortListBean.HeroSort> sorts = new ArrayList<HeroSortListBean.HeroSort>();
    /**
     * The list the grid displays right now; click positions index into it.
     */
    private List<HeroDetailBean> shownHeroes = new ArrayList<HeroDetailBean>();
    private HeroListAdapter heroAdapter;
    private Spinner typeSpinner;
    private Spinner sortSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hero_list);
        setActionBar();
        String title = getIntent().getStringExtra("VIEWTEMPLET_PARAM_TITLE");
        // Falls back to the hero_list_title string when the caller passes no title or an empty
        // one.
        getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.hero_list_title) : title);
        // Runs before the spinner entries are built, because those entries come from the loaded
        // types and sorts.
        loadData();

        List<String> typeNames = new ArrayList<String>();
        // Position 0 is always the all-types entry, so the spinner is never empty and starts
        // unfiltered.
        typeNames.add(FilterConstants.TYPE_ALL);
        for (HeroTypeListBean.HeroType type : types) {
            typeNames.add(type.getHero_type());
        }
        List<String> sortNames = new ArrayList<String>();
        sortNames.add(FilterConstants.SORT_DEFAULT);
        for (HeroSortListBean.HeroSort sort : sorts) {
            sortNames.add(sort.getSort_type());
        }
        // Both spinners share this one listener. Any change rebuilds the whole list, so the result
        // depends only on the two current selections.
        AdapterView.OnItemSelectedListener filterListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showHeroes();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
        typeSpinner = (Spinner) findViewById(R.id.hero_type_spinner);
        typeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeNames));
        typeSpinner.setOnItemSelectedListener(filterListener);
        sortSpinner = (Spinner) findViewById(R.id.hero_sort_spinner);
        sortSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, sortNames));
        sortSpinner.setOnItemSelectedListener(filterListener);

        GridView gridView = (GridView) findViewById(R.id.hero_grid);
        heroAdapter = new HeroListAdapter(this);
        gridView.setAdapter(heroAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HeroListActivity.this, HeroDetailActivity.class);
                // The id is sent as text because HeroDetailActivity reads it with getStringExtra
                // and parses it.
                intent.putExtra("VIEWTEMPLET_PARAM_ID", String.valueOf(shownHeroes.get(position).getId()));
                ActivityUtils.startActivity(HeroListActivity.this, intent);
            }
        });
        // This call comes after heroAdapter exists, since showHeroes writes to it. The spinners'
        // own first selection events may call showHeroes again, which only repeats the same
        // result.
        showHeroes();
    }

    /**
     * When a list or its data is missing, the empty list from the field initialiser stays in
     * place, so the screen shows nothing instead of failing.
     */
    private void loadData() {
        HeroDetailListBean heroList = GuideDataManager.getHeroDetails();
        if (heroList != null && heroList.getData() != null) {
            heroes = heroList.getData();
        }
        HeroTypeListBean typeList = GuideDataManager.getHeroTypes();
        if (typeList != null && typeList.getData() != null) {
            types = typeList.getData();
        }
        HeroSortListBean sortList = GuideDataManager.getHeroSorts();
        if (sortList != null && sortList.getData() != null) {
            sorts = sortList.getData();
        }
    }

    /**
     * 按当前所选类型和排序刷新列表；选择项以文字比较，默认项见 FilterConstants。
     */
    private void showHeroes() {
        String typeName = (String) typeSpinner.getSelectedItem();
        String sortName = (String) sortSpinner.getSelectedItem();
        List<HeroDetailBean> list = new ArrayList<HeroDetailBean>();
        for (HeroDetailBean hero : heroes) {
            // The all entry is matched by its text, so a real type with the same text would also
            // show every hero.
            if (FilterConstants.TYPE_ALL.equals(typeName) || isOfType(hero, typeName)) {
                list.add(hero);
            }
        }
        // With the default entry the list keeps the order in which the heroes were loaded.
        if (!FilterConstants.SORT_DEFAULT.equals(sortName)) {
            for (HeroSortListBean.HeroSort sort : sorts) {
                if (sort.getSort_type().equals(sortName)) {
                    // Sort id 1 orders by gold; every other sort entry orders by diamond.
                    final boolean byGold = sort.getId() == 1;
                    // Collections.sort is stable, so heroes with the same price keep their loaded
                    // order.
                    Collections.sort(list, new Comparator<HeroDetailBean>() {
                        @Override
                        public int compare(HeroDetailBean a, HeroDetailBean b) {
                            return byGold ? price(a.getGold()) - price(b.getGold())
                                    : price(a.getDiamond()) - price(b.getDiamond());
                        }
                    });
                    // Only the first sort entry with this name is used.
                    break;
                }
            }
        }
        shownHeroes = list;
        heroAdapter.setHeroes(list);
    }

    /**
     * A hero matches when some type has both the hero's type id and the selected name; if two
     * types share a name, either one counts.
     */
    private boolean isOfType(HeroDetailBean hero, String typeName) {
        for (HeroTypeListBean.HeroType type : types) {
            if (type.getId() == hero.getType() && type.getHero_type().equals(typeName)) {
                return true;
            }
        }
        return false;
    }

    /** A price that is no number (not for sale) sorts last. */
    private static int price(String value) {
        try {
            // Surrounding spaces are trimmed, so " 450 " gives 450; null or empty text throws and
            // ends up in the catch.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            // Half of Integer.MAX_VALUE is 1073741823. Using half keeps the subtraction in compare
            // from overflowing against any price of zero or more: 1073741823 - 0 is still
            // positive.
            return Integer.MAX_VALUE / 2;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes this screen through ActivityUtils.
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
