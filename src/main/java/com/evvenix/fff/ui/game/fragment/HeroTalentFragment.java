/*
 * Shows a hero's talents as a three-by-three grid of icons, one row per talent level, and lets the
 * user pick at most one talent per level, listing the picks and their summed point cost. onCreate
 * reads the hero id, onCreateView finds the views and loads the talent data, and onActivityCreated
 * then binds the data to the icons and dims every row, so binding must follow both. Each icon
 * click goes through TalentClickListener, which edits the shared selectedTalents list, sorts it,
 * recomputes totalCost and refreshes the adapter, the highlight and the reset bar. resetTalents
 * empties that same state and brings back the hint text.
 */
package com.evvenix.fff.ui.game.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.corelib.widget.NoScrollListView;
import com.evvenix.guide.R;
import com.evvenix.fff.adapter.TalentListAdapter;
import com.evvenix.fff.bean.HeroTalentListBean;
import com.evvenix.fff.bean.HeroTalentListBean.TalentDetailbean;
import com.evvenix.guide.GuideDataManager;
import com.evvenix.ui.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 英雄资料-英雄天赋的Fragment类
 */
public class HeroTalentFragment extends BaseFragment {
    /**
     * Read from the "heroId" argument; stays 0 when the fragment has no arguments.
     */
    private int heroId; // 当前的英雄ID
    /**
     * Talent level codes as they appear in the talent data; each maps to one row of icons and is
     * parsed back to an int by the click listener and by sortTalents.
     */
    private static final String LEVEL_1 = "1";
    private static final String LEVEL_2 = "2";
    private static final String LEVEL_3 = "3";
    private View rootView;

    private HeroTalentListBean talentData; // 英雄当前天赋数据
    /**
     * Shows the selected talents through talentAdapter, which receives the same selectedTalents
     * list after each pick or reset.
     */
    NoScrollListView talentListView; // 已选天赋数据展示区

    private TalentListAdapter talentAdapter;
    /**
     * Filled only through TalentClickListener, where picking a level that is already chosen
     * replaces that entry, so it holds at most one talent per level; kept sorted from level 1
     * upward.
     */
    private List<TalentDetailbean> selectedTalents; // 当前所选的天赋列表
    /**
     * Rebuilt from zero on every click: onClick zeroes it and computeTotalCost then adds the
     * consumption of each selected talent.
     */
    private int totalCost = 0; // 总消耗点数
    private TextView resetView; // 重置天赋按钮
    private TextView totalCostView;
    /**
     * Hint shown while nothing is selected; hidden on the first pick and shown again by
     * resetTalents.
     */
    private TextView attentionView;

    /**
     * Holds the reset button and the total cost; visible only once a talent has been picked.
     */
    private LinearLayout resetLayout;

    /**
     * Icon grid: the first word is the talent level (row) and the LevelN part is the slot within
     * that row, filled in data order by bindTalentIcons.
     */
    private ImageView oneLevel1Icon;
    private ImageView oneLevel2Icon;
    private ImageView oneLevel3Icon;
    private ImageView twoLevel1Icon;
    private ImageView twoLevel2Icon;
    private ImageView twoLevel3Icon;
    private ImageView threeLevel1Icon;
    private ImageView threeLevel2Icon;
    private ImageView threeLevel3Icon;

    /**
     * Number of talents of each level met so far in bindTalentIcons, used to choose the next free
     * slot in that row.
     */
    private int level1Count;
    private int level2Count;
    private int level3Count;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            heroId = getArguments().getInt("heroId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hero_talent, container, false);
        // Views must exist before onActivityCreated binds talent data to the icons.
        initViews();
        initData();
        return rootView;
    }

    /**
     * 初始化Fragment页面所有View
     */
    private void initViews() {
        talentListView = (NoScrollListView) rootView.findViewById(R.id.listview);
        talentAdapter = new TalentListAdapter(getActivity());
        talentListView.setAdapter(talentAdapter);

        // 重置天赋点
        resetView = (TextView) rootView.findViewById(R.id.talent_reset);
        totalCostView = (TextView) rootView.findViewById(R.id.hero_talent_total_cost);
        attentionView = (TextView) rootView.findViewById(R.id.talent_attention);
        resetLayout = (LinearLayout) rootView.findViewById(R.id.talent_reset_layout);
        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetTalents();
            }
        });

        // 天赋图标
        oneLevel1Icon = (ImageView) rootView.findViewById(R.id.one_level1);
        oneLevel2Icon = (ImageView) rootView.findViewById(R.id.one_level2);
        oneLevel3Icon = (ImageView) rootView.findViewById(R.id.one_level3);
        twoLevel1Icon = (ImageView) rootView.findViewById(R.id.two_level1);
        twoLevel2Icon = (ImageView) rootView.findViewById(R.id.two_level2);
        twoLevel3Icon = (ImageView) rootView.findViewById(R.id.two_level3);
        threeLevel1Icon = (ImageView) rootView.findViewById(R.id.three_level1);
        threeLevel2Icon = (ImageView) rootView.findViewById(R.id.three_level2);
        threeLevel3Icon = (ImageView) rootView.findViewById(R.id.three_level3);
    }

    /**
     * 获取Fragment页面所需要的数据
     */
    private void initData() {
        // Capacity 3 matches the three talent levels, one pick each.
        selectedTalents = new ArrayList<>(3);
        // Loaded synchronously; when it is null, bindTalentIcons binds nothing and every icon
        // stays without an image or a listener.
        talentData = GuideDataManager.getHeroTalents(heroId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the icon views and talentData are both already set.
        bindTalentIcons();

        // 天赋等级图标置灰
        highlightLevel(null, LEVEL_1);
        highlightLevel(null, LEVEL_2);
        highlightLevel(null, LEVEL_3);
    }

    /**
     * Clears every pick and returns the screen to its first state: hint shown, reset bar hidden,
     * empty list, cost 0 and all rows dimmed.
     */
    public void resetTalents() {
        attentionView.setVisibility(View.VISIBLE);
        resetLayout.setVisibility(View.GONE);


        // talentAdapter is created in initViews, so once the view exists the list, adapter and
        // cost are cleared here.
        if (talentAdapter != null) {
            selectedTalents.clear();
            talentAdapter.setTalents(selectedTalents);
            totalCost = 0;
            totalCostView.setText("" + totalCost);
        }

        highlightLevel(null, LEVEL_1);
        highlightLevel(null, LEVEL_2);
        highlightLevel(null, LEVEL_3);
    }

    /**
     * 给天赋图标绑定事件，绑定数据，更新视图
     */
    private void bindTalentIcons() {
        // Counters restart so that a repeated call fills the slots from the first one again.
        level1Count = 0;
        level2Count = 0;
        level3Count = 0;

        if (talentData != null && talentData.getData() != null) {
            for (int i = 0; i < talentData.getData().size(); i++) {
                TalentDetailbean bean = null;
                if (i < talentData.getData().size()) {
                    bean = talentData.getData().get(i);
                }
                if (bean != null) {
                    if (LEVEL_1.equals(bean.getTalent_level())) {
                        level1Count++;

                        switch (level1Count) {
                            case 1:
                                // Each icon gets its own listener that captures the talent, its
                                // level and the icon to raise when clicked.
                                ImageLoader.getInstance().displayImage(bean.getIcon_ossdata(), oneLevel1Icon, AppConfig.cachedOptions);
                                oneLevel1Icon.setOnClickListener(new TalentClickListener(bean, LEVEL_1, oneLevel1Icon));
                                break;
                            case 2:
                                ImageLoader.getInstance().displayImage(bean.getIcon_ossdata(), oneLevel2Icon, AppConfig.cachedOptions);
                                oneLevel2Icon.setOnClickListener(new TalentClickListener(bean, LEVEL_1, oneLevel2Icon));
                                break;
                            case 3:
                                ImageLoader.getInstance().displayImage(bean.getIcon_ossdata(), oneLevel3Icon, AppConfig.cachedOptions);
                                oneLevel3Icon.setOnClickListener(new TalentClickListener(bean, LEVEL_1, oneLevel3Icon));
                                break;
                            default:
                                break;
                        }
                    } else if (LEVEL_3.equals(bean.getTalent_level())) {
                        level3Count++;

                        switch (level3Count) {
                            case 1:
                                ImageLoader.getInstance().displayImage(bean.getIcon_ossdata(), threeLevel1Icon, AppConfig.cachedOptions);
                                threeLevel1Icon.setOnClickListener(new TalentClickListener(bean, LEVEL_3, threeLevel1Icon));
                                break;
                            case 2:
                                ImageLoader.getInstance().displayImage(bean.getIcon_ossdata(), threeLevel2Icon, AppConfig.cachedOptions);
                                threeLevel2Icon.setOnClickListener(new TalentClickListener(bean, LEVEL_3, threeLevel2Icon));
                                break;
                            case 3:
                                ImageLoader.getInstance().displayImage(bean.getIcon_ossdata(), threeLevel3Icon, AppConfig.cachedOptions);
                                threeLevel3Icon.setOnClickListener(new TalentClickListener(bean, LEVEL_3, threeLevel3Icon));
                                break;
                            default:
                                break;
                        }
                    } else if (LEVEL_2.equals(bean.getTalent_level())) {
                        level2Count++;

                        switch (level2Count) {
                            case 1:
                                ImageLoader.getInstance().displayImage(bean.getIcon_ossdata(), twoLevel1Icon, AppConfig.cachedOptions);
                                twoLevel1Icon.setOnClickListener(new TalentClickListener(bean, LEVEL_2, twoLevel1Icon));
                                break;
                            case 2:
                                ImageLoader.getInstance().displayImage(bean.getIcon_ossdata(), twoLevel2Icon, AppConfig.cachedOptions);
                                twoLevel2Icon.setOnClickListener(new TalentClickListener(bean, LEVEL_2, twoLevel2Icon));
                                break;
                            case 3:
                                ImageLoader.getInstance().displayImage(bean.getIcon_ossdata(), twoLevel3Icon, AppConfig.cachedOptions);
                                twoLevel3Icon.setOnClickListener(new TalentClickListener(bean, LEVEL_2, twoLevel3Icon));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据天赋层级，由低到高对天赋列表进行排序
     */
    public void sortTalents() {
        // 对天赋列表进行排序展示
        if (selectedTalents != null && selectedTalents.size() >= 2) {
            // Exchange sort by level ascending: each position i takes the smallest level among the
            // entries after it. For example levels 3, 1, 2 become 1, 3, 2 after i=0 and 1, 2, 3
            // after i=1. Levels are parsed with Integer.valueOf, so a non-numeric level throws
            // NumberFormatException.
            for (int i = 0; i < selectedTalents.size() - 1; i++) {
                for (int j = i + 1; j < selectedTalents.size(); j++) {
                    TalentDetailbean bean1 = selectedTalents.get(i);
                    TalentDetailbean bean2 = selectedTalents.get(j);
                    if (bean1 != null && bean2 != null && Integer.valueOf(bean1.getTalent_level()) > Integer.valueOf(bean2.getTalent_level())) {
                        selectedTalents.set(i, bean2);
                        selectedTalents.set(j, bean1);
                    }
                }
            }
        }
    }

    /**
     * 统计总消耗的天赋点数
     */
    public void computeTotalCost() {
        // Adds onto the current totalCost instead of replacing it, so callers must zero it first,
        // as onClick does. Example: picks with consumption "1" and "3" give 4 when starting from
        // 0.
        if (selectedTalents != null) {
            for (TalentDetailbean bean : selectedTalents) {
                if (bean != null) {
                    totalCost += Integer.valueOf(bean.getConsumption());
                }
            }
        }
    }

    /**
     * 高亮天赋图标显示
     */
    public void highlightLevel(ImageView view, String level) {
        // Dims all three icons of the given level to alpha 120 out of 255; a level other than "1",
        // "2" or "3", or a row with a missing icon view, changes nothing here.
        if (LEVEL_1.equals(level) && oneLevel1Icon != null && oneLevel2Icon != null && oneLevel3Icon != null) {
            oneLevel1Icon.setAlpha(120);
            oneLevel2Icon.setAlpha(120);
            oneLevel3Icon.setAlpha(120);
        } else if (LEVEL_2.equals(level) && twoLevel1Icon != null && twoLevel2Icon != null && twoLevel3Icon != null) {
            twoLevel1Icon.setAlpha(120);
            twoLevel2Icon.setAlpha(120);
            twoLevel3Icon.setAlpha(120);
        } else if (LEVEL_3.equals(level) && threeLevel1Icon != null && threeLevel2Icon != null && threeLevel3Icon != null) {
            threeLevel1Icon.setAlpha(120);
            threeLevel2Icon.setAlpha(120);
            threeLevel3Icon.setAlpha(120);
        }

        // Then raises only the picked icon to full opacity, so one icon in its row stands out
        // while the other rows keep their own state.
        if (view != null) {
            view.setAlpha(255);
        }
    }

    /**
     * 天赋图标的点击事件
     */
    public class TalentClickListener implements View.OnClickListener {
        private TalentDetailbean talent;
        private int level;
        private ImageView icon;

        public TalentClickListener(TalentDetailbean bean, String level, ImageView icon) {
            this.talent = bean;
            // Parsed once here so updateTalentList can compare levels as ints.
            this.level = Integer.valueOf(level);
            this.icon = icon;
        }

        /**
         * If a talent of the same level is already selected it is replaced at its index, otherwise
         * this talent is appended. For example picks at levels [1, 3] followed by another level-3
         * talent give [1, new 3]; a level-2 talent instead gives [1, 3, 2], which sortTalents then
         * reorders.
         */
        private void updateTalentList() {
            if (selectedTalents != null) {
                int sameIndex = -1;
                boolean hasSameLevel = false;
                for (int i = 0; i < selectedTalents.size(); i++) {
                    TalentDetailbean bean = selectedTalents.get(i);
                    if (bean != null && Integer.valueOf(bean.getTalent_level()) == this.level) {
                        hasSameLevel = true;
                        sameIndex = i;
                    }
                }
                // An empty list has no same-level entry, so both conditions lead to an append.
                if (selectedTalents.size() == 0 || !hasSameLevel) {
                    selectedTalents.add(this.talent);
                } else if (hasSameLevel && sameIndex != -1) {
                    selectedTalents.set(sameIndex, this.talent);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Zeroed first because computeTotalCost adds onto the existing value.
            totalCost = 0;
            updateTalentList();
            // Sorting before handing the list to the adapter keeps the rows ordered by level.
            sortTalents();
            if (talentAdapter != null) {
                talentAdapter.setTalents(selectedTalents);
            }
            // The int level is turned back into its string form to match the LEVEL_ constants.
            highlightLevel(icon, "" + level);
            // Must follow updateTalentList so the new pick is counted in the total.
            computeTotalCost();
            resetLayout.setVisibility(View.VISIBLE);
            totalCostView.setText("" + totalCost);
            attentionView.setVisibility(View.GONE);
        }
    }
}
