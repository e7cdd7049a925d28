/*
 * Shows a filterable grid of items parsed from the screen's local JSON, using two dropdown
 * category tabs and a name search box. onCreate runs loadData, initViews, setupCatalogTabs and
 * then setupListView; each step needs the fields that the earlier ones fill. Tab clicks open a
 * popup grid whose choices set selectedType1 or selectedType2 and start a FilterTask. Each typed
 * character starts a SearchTask. Both tasks scan allItems, refill the shared displayedItems list
 * in place, notify listAdapter, and switch animatorContainer between the grid and the empty view.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.custom.widget.ColumnHorizontalScrollView;
import com.evvenix.res.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.viewtemplet.adapter.AGirdViewOneFilterAdapter;
import com.evvenix.viewtemplet.adapter.AGridViewThreeListAdapter;
import com.evvenix.viewtemplet.bean.AGridViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

import java.util.ArrayList;

public class AGridViewThree extends BaseViewTemplet {

    /** 目录数 */
    private final int columnCount = 2;

    private RelativeLayout columnLayout;
    private ColumnHorizontalScrollView columnScrollView;
    private LinearLayout tabContainer;

    private ImageView searchIcon;
    private RelativeLayout searchLayout;
    private RelativeLayout filterLayout;
    private GridView popupGridView;
    private EditText searchEditText;
    private ViewAnimator animatorContainer; // 空与非空页切换

    /**
     * Shared by every tab and reloaded on each pass of the tab loop, so these end up holding the
     * drawables loaded for the last tab.
     */
    private Drawable arrowDownPressed;
    private Drawable arrowDownNormal;

    private GridView gridView;
    private LoadingDialog progressDialog;

    private AGridViewThreeListAdapter listAdapter;
    private AGirdViewOneFilterAdapter type2FilterAdapter;
    private AGirdViewOneFilterAdapter type1FilterAdapter;

    /**
     * Current popup choices read by FilterTask; the initial value "全部" matches every item, so with
     * both at that value no item is filtered out.
     */
    private String selectedType2 = "全部";
    private String selectedType1 = "全部";
    /**
     * The same list object is handed to listAdapter, so the tasks must clear and refill it in
     * place rather than assign a new list, or the adapter would keep showing the old contents.
     */
    private ArrayList<AGridViewOneBean.AGridViewOneListItemBean> displayedItems = new ArrayList<>(); // 显示的条目
    /**
     * Unfiltered source for both FilterTask and SearchTask; nothing shown here writes to it after
     * loadData. It stays null if parsing fails.
     */
    private ArrayList<AGridViewOneBean.AGridViewOneListItemBean> allItems; // 所有条目
    private ArrayList<AGridViewOneBean.AGridViewOneCatalogItemBean> catalogType2;
    private ArrayList<AGridViewOneBean.AGridViewOneCatalogItemBean> catalogType1;
    private AGridViewOneBean gridViewData;

    private int screenWidth = 0;
    private int itemWidth = 0;
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_agridviewone);
        setActionBar();

        // Views are found in initViews before setupCatalogTabs and setupListView use them, and
        // loadData must run first because the tabs read their labels from catalogType1 and
        // catalogType2.
        if (isDataReady()) {
            loadData();
            initViews();
            setupCatalogTabs();
            setupListView();
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        try {
            // Any parse or lookup exception is printed and swallowed, leaving whichever of the
            // four fields were not yet assigned null.
            gridViewData = JsonParser.parse(localData, AGridViewOneBean.class);
            catalogType1 = gridViewData.getData().getCatalog().getType1();
            catalogType2 = gridViewData.getData().getCatalog().getType2();
            allItems = gridViewData.getData().getListData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 配置GridView
     */
    private void setupListView() {
        // With no items, no adapter is created. FilterTask returns early on empty data, and its
        // onPostExecute skips listAdapter.notifyDataSetChanged() when no adapter exists.
        if (allItems != null && allItems.size() > 0) {
            // Built only once so the adapter keeps its reference to displayedItems, which starts
            // as a full copy of allItems.
            if (listAdapter == null) {
                displayedItems.clear();
                displayedItems.addAll(allItems);
                listAdapter = new AGridViewThreeListAdapter(this, displayedItems);
            }
            gridView.setAdapter(listAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Closes the search box and filter panel and clears tab highlights before
                    // leaving, so the screen is in its default state when the user comes back.
                    resetFilters();

                    Bundle params = new Bundle();
                    // position indexes displayedItems, the currently filtered or searched list the
                    // adapter shows, not allItems.
                    params.putString("VIEWTEMPLET_PARAM_ID", displayedItems.get(position).getId());
                    params.putString("VIEWTEMPLET_PARAM_TITLE", displayedItems.get(position).getName());
                    BaseViewTemplet.openTemplet(AGridViewThree.this, templet, params);
                }
            });
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setNumColumns(4);
        progressDialog = new LoadingDialog(this);
        screenWidth = ScreenUtils.getScreenWidth(this);
        columnScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        columnLayout = (RelativeLayout) findViewById(R.id.rl_column);
        tabContainer = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
        popupGridView = (GridView) findViewById(R.id.popup_gridview);
        searchLayout = (RelativeLayout) findViewById(R.id.et_layout);
        searchEditText = (EditText) findViewById(R.id.search_et);
        searchIcon = (ImageView) findViewById(R.id.search_iv);
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search toggles: a second tap hides the box and the keyboard, but the text and
                // the current results are kept.
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(View.GONE);
                    searchIcon.setSelected(false);
                    ScreenUtils.hideSoftInput(searchEditText, AGridViewThree.this);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                    // Opening search closes the filter popup and resets every tab to the normal
                    // arrow and gray text; the casts assume each tab root is a RelativeLayout
                    // whose first child is the label TextView.
                    filterLayout.setVisibility(View.GONE);
                    //取消目录选中状态
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        View frame = tabContainer.getChildAt(i);
                        frame.setSelected(false);
                        ((TextView) ((RelativeLayout) frame).getChildAt(0)).setCompoundDrawables(null, null, arrowDownNormal, null);
                        ((TextView) ((RelativeLayout) frame).getChildAt(0)).setTextColor(getResources().getColor(R.color.tv_gray_adadac));
                    }
                    searchIcon.setSelected(true);
                    searchEditText.requestFocus();
                    ScreenUtils.showSoftInput(searchEditText, AGridViewThree.this);
                }
            }
        });
        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires searchWatcher, whose SearchTask sees an empty keyword
                // and shows every item again.
                searchEditText.setText("");
                ScreenUtils.hideSoftInput(searchEditText, AGridViewThree.this);
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                searchIcon.setSelected(false);
                searchEditText.setText("");
                ScreenUtils.hideSoftInput(searchEditText, AGridViewThree.this);
                // After the keyword is cleared, the type selections are applied again so the grid
                // shows the category-filtered list instead of the search result.
                new FilterTask().execute();
            }
        });
        searchEditText.addTextChangedListener(searchWatcher);
        //用逻辑来处理空与非空页
        animatorContainer = (ViewAnimator) findViewById(R.id.animator_container);
        // Appended after the grid content from the layout, so it is child 1; both tasks call
        // setDisplayedChild(1) for "no results" and 0 for the grid.
        View view = EmptyViewUtil.createEmptyView(this, R.drawable.empty_search_icon, getString(R.string.agridviewthree_list_empty), getResources().getColor(R.color.vt_agridthree_empty_view_tv));
        animatorContainer.addView(view);
    }

    /**
     * 配置目录
     */
    private void setupCatalogTabs() {
        // Clearing first keeps the tab indexes at 0 and 1 if this runs again, which the click
        // handler and FilterTask rely on.
        tabContainer.removeAllViews();
        columnScrollView.setParam(this, screenWidth, tabContainer, columnLayout);
        // Screen width minus 80dp, split evenly across the tabs; for example, 1080px minus 240px
        // (80dp at density 3) gives (1080 - 240) / 2 = 420px per tab.
        itemWidth = (screenWidth - ScreenUtils.dipToPx(80, AGridViewThree.this)) / columnCount;
        for (int i = 0; i < columnCount; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            View frame = LayoutInflater.from(this).inflate(R.layout.vt_grid_horizontal_item, null);
            TextView name = (TextView) frame.findViewById(R.id.name);
            // The label's view id becomes 0 or 1, its tab index.
            name.setId(i);
            switch (i) {
                case 0:
                    // Each catalog list must have at least one entry; entry 0 supplies the label
                    // shown while no narrower choice is made.
                    name.setText(catalogType1.get(0).getTabName());
                    break;
                case 1:
                    name.setText(catalogType2.get(0).getTabName());
                    break;
            }
            name.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            Resources res = getResources();
            arrowDownPressed = res.getDrawable(R.drawable.arrow_down_p);
            arrowDownNormal = res.getDrawable(R.drawable.arrow_down_d);
            arrowDownPressed.setBounds(0, 0, arrowDownPressed.getMinimumWidth(), arrowDownPressed.getMinimumHeight());
            // Both arrows are sized from the pressed drawable so swapping them on click does not
            // change the label's width.
            arrowDownNormal.setBounds(0, 0, arrowDownPressed.getMinimumWidth(), arrowDownPressed.getMinimumHeight());
            frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchLayout.setVisibility(View.GONE);
                    searchIcon.setSelected(false);
                    //取消selected的变化
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        View frame = tabContainer.getChildAt(i);
                        if (frame != view) {
                            frame.setSelected(false);
                            ((TextView) ((RelativeLayout) frame).getChildAt(0)).setCompoundDrawables(null, null, arrowDownNormal, null);
                            ((TextView) ((RelativeLayout) frame).getChildAt(0)).setTextColor(getResources().getColor(R.color.tv_gray_adadac));
                        } else {
                            ((TextView) ((RelativeLayout) frame).getChildAt(0)).setCompoundDrawables(null, null, arrowDownPressed, null);
                            //点中目录触发过滤菜单的变化
                            if (filterLayout.getVisibility() == View.GONE) {
                                filterLayout.setVisibility(View.VISIBLE);
                                // Tab index i maps to popup filter i + 1: tab 0 shows the type1
                                // choices, tab 1 the type2 choices.
                                showFilter(i + 1);
                                ((TextView) ((RelativeLayout) frame).getChildAt(0)).setTextColor(getResources().getColor(R.color.tv_red_ce5751));
                                frame.setSelected(true);
                            } else {
                                //点击当前的目录触发过滤菜单的变化
                                if (!frame.isSelected()) {
                                    filterLayout.setVisibility(View.VISIBLE);
                                    showFilter(i + 1);
                                    frame.setSelected(true);
                                    ((TextView) ((RelativeLayout) frame).getChildAt(0)).setTextColor(getResources().getColor(R.color.tv_red_ce5751));
                                } else {
                                    frame.setSelected(false);
                                    ((TextView) ((RelativeLayout) frame).getChildAt(0)).setCompoundDrawables(null, null, arrowDownNormal, null);
                                    filterLayout.setVisibility(View.GONE);
                                    ((TextView) ((RelativeLayout) frame).getChildAt(0)).setTextColor(getResources().getColor(R.color.tv_gray_adadac));
                                }
                            }
                        }
                    }
                }
            });
            // Inserted at position i so child order matches the loop index used in the click
            // handlers.
            tabContainer.addView(frame, i, params);
        }
    }

    /**
     * 配置pop菜单
     */
    private void showFilter(int filterIndex) {
        if (filterLayout != null) {
            // 1 selects the type1 catalog and 2 the type2 catalog; any other value leaves the
            // popup unchanged.
            if (filterIndex == 1) {
                // One column per choice, so all options sit in a single row.
                popupGridView.setNumColumns(catalogType1.size());
                if (type1FilterAdapter == null) {
                    type1FilterAdapter = new AGirdViewOneFilterAdapter(this, catalogType1);
                }
                popupGridView.setAdapter(type1FilterAdapter);
                popupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (position >= 0 && position < catalogType1.size()) {
                            // The choice is stored before the task starts, because FilterTask
                            // reads selectedType1 when it runs.
                            selectedType1 = catalogType1.get(position).getName();
                            // The chosen name is passed to the adapter, which is redrawn so the
                            // popup reflects the new choice.
                            type1FilterAdapter.setFilterKey(catalogType1.get(position).getName());
                            type1FilterAdapter.notifyDataSetChanged();
                            // 开启后台任务
                            new FilterTask().execute();
                        }
                    }
                });
            } else if (filterIndex == 2) {
                popupGridView.setNumColumns(catalogType2.size());
                if (type2FilterAdapter == null) {
                    type2FilterAdapter = new AGirdViewOneFilterAdapter(this, catalogType2);
                }
                popupGridView.setAdapter(type2FilterAdapter);
                popupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        if (position >= 0 && position < catalogType2.size()) {
                            selectedType2 = catalogType2.get(position).getName();
                            type2FilterAdapter.setFilterKey(catalogType2.get(position).getName());
                            type2FilterAdapter.notifyDataSetChanged();
                            // 开启后台任务
                            new FilterTask().execute();
                        }
                    }
                });
            }
        }
    }

    /**
     * 重置操作,当列表项被点击时
     */
    private void resetFilters(){
        // Resets only the visible state; selectedType1, selectedType2 and the search text are left
        // as they are.
        searchLayout.setVisibility(View.GONE);
        searchIcon.setSelected(false);
        filterLayout.setVisibility(View.GONE);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View frame = tabContainer.getChildAt(i);
            frame.setSelected(false);
            ((TextView) ((RelativeLayout) frame).getChildAt(0)).setCompoundDrawables(null, null, arrowDownNormal, null);
            ((TextView) ((RelativeLayout) frame).getChildAt(0)).setTextColor(getResources().getColor(R.color.tv_gray_adadac));
        }
    }

    /**
     * 过滤的后台任务
     */
    private class FilterTask extends AsyncTask<Void, Void, Void> {

        private String keyword;
        /**
         * A fresh list for each task object; a new FilterTask is created for every run.
         */
        private ArrayList<AGridViewOneBean.AGridViewOneListItemBean> matches = new ArrayList<AGridViewOneBean.AGridViewOneListItemBean>();

        @Override
        protected void onPreExecute() {
            // A dialog is created here if none exists yet; onPostExecute dismisses it.
            if (progressDialog != null) {
                progressDialog.show();
            } else {
                progressDialog = new LoadingDialog(AGridViewThree.this);
                progressDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // With no data, matches stays empty, so onPostExecute shows the empty view.
            if (allItems == null || allItems.size() == 0) {
                return null;
            }
            keyword = searchEditText.getText().toString();
            for (AGridViewOneBean.AGridViewOneListItemBean item : allItems) {
                // An item passes only when both checks hold. For example, with selectedType1 at
                // "全部" and selectedType2 set to X, only items whose type2 equals X are kept.
                // Matching uses only the two type selections.
                boolean matchType2 = selectedType2.equals("全部") ? true : item.getType2().equals(selectedType2);
                boolean matchType1 = selectedType1.equals("全部") ? true : item.getType1().equals(selectedType1);
                if (matchType2 && matchType1) {
                    matches.add(item);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // On a non-empty result listAdapter is assumed to exist; that holds because matches
            // can only fill when allItems is non-empty, which is also when setupListView creates
            // the adapter.
            if (matches.size() > 0) {
                displayedItems.clear();
                displayedItems.addAll(matches);
                listAdapter.notifyDataSetChanged();
                animatorContainer.setDisplayedChild(0);
            } else {
                displayedItems.clear();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                animatorContainer.setDisplayedChild(1);
            }
            // Any finished filter closes the popup and returns all tabs to their unselected look.
            filterLayout.setVisibility(View.GONE);
            // 目录还原为默认状态
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View frame = tabContainer.getChildAt(i);
                frame.setSelected(false);
                ((TextView) ((RelativeLayout) frame).getChildAt(0)).setCompoundDrawables(null, null, arrowDownNormal, null);
                ((TextView) ((RelativeLayout) frame).getChildAt(0)).setTextColor(getResources().getColor(R.color.tv_gray_adadac));
                // Each tab shows the chosen type name, or catalog entry 0's tab name when the
                // choice equals the string resource all.
                if (i == 0) {
                    ((TextView) ((RelativeLayout) frame).getChildAt(0)).setText(selectedType1.equals(getString(R.string.all)) ? catalogType1.get(0).getTabName() : selectedType1);
                } else if (i == 1) {
                    ((TextView) ((RelativeLayout) frame).getChildAt(0)).setText(selectedType2.equals(getString(R.string.all)) ? catalogType2.get(0).getTabName() : selectedType2);
                }
            }
            // Dismissed only after the grid and tabs are updated.
            progressDialog.dismiss();
        }
    }

    /**
     * 搜索的后台任务
     */
    private class SearchTask extends AsyncTask<Void, Void, Void> {

        private String keyword;
        private ArrayList<AGridViewOneBean.AGridViewOneListItemBean> matches = new ArrayList<AGridViewOneBean.AGridViewOneListItemBean>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Only the item name is checked; the type selections are not applied here.
            keyword = searchEditText.getText().toString();
            for (AGridViewOneBean.AGridViewOneListItemBean item : allItems) {
                // An empty keyword keeps every item; otherwise the name must contain the keyword
                // as a case-sensitive substring, so keyword "ab" matches "cab" but not "AB".
                boolean match = TextUtils.isEmpty(keyword) ? true : item.getName().indexOf(keyword) != -1;
                if (match) {
                    matches.add(item);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (matches.size() > 0) {
                displayedItems.clear();
                displayedItems.addAll(matches);
                listAdapter.notifyDataSetChanged();
                animatorContainer.setDisplayedChild(0);
            } else {
                displayedItems.clear();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                animatorContainer.setDisplayedChild(1);
            }
        }
    }

    /**
     * 搜索框的变化监听器
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // A new task starts on every change, including the change made by setText("").
            new SearchTask().execute();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // The action bar home button finishes the screen through ActivityUtils; any other item
        // goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.finishActivity(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
}
