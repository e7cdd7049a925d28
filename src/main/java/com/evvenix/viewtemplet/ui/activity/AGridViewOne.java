/*
 * Shows a parsed item list in a GridView that the user narrows with two catalog tabs or a name
 * search, and opens another templet with the tapped item's id and name. onCreate runs loadData,
 * initViews, initTabs and setupListView in that order: the tabs need the parsed catalogs and the
 * views found by initViews, and the list needs the grid view. Picking a tab entry stores it in
 * selectedType1 or selectedType2 and starts a filter task, while each edit of the search box
 * starts a search task. Both tasks rebuild the shared displayedItems list from the full listData
 * and switch the ViewAnimator to child 0 when something matched or child 1 when nothing did.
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
import com.evvenix.resource.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.viewtemplet.adapter.AGirdViewOneFilterAdapter;
import com.evvenix.viewtemplet.adapter.AGridViewOneListAdapter;
import com.evvenix.viewtemplet.bean.AGridViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

import java.util.ArrayList;

public class AGridViewOne extends BaseViewTemplet {
    /**
     * Created in initViews; the filter task creates a new one if this is still null when it
     * starts.
     */
    private LoadingDialog loadingDialog;
    private GridView gridView;

    private AGridViewOneBean data;
    /**
     * The full, unfiltered item list; both tasks always match against this and never against
     * displayedItems, so earlier results never shrink later ones.
     */
    private ArrayList<AGridViewOneBean.AGridViewOneListItemBean> listData;
    private ArrayList<AGridViewOneBean.AGridViewOneCatalogItemBean> catalogType1;
    private ArrayList<AGridViewOneBean.AGridViewOneCatalogItemBean> catalogType2;
    private int screenWidth = 0;

    private ColumnHorizontalScrollView columnScrollView;
    private LinearLayout tabContainer;
    private RelativeLayout columnLayout;

    private RelativeLayout filterLayout;
    private RelativeLayout searchLayout;
    private ViewAnimator animatorContainer;

    private EditText searchEditText;
    private ImageView searchIcon;

    // 当期选择的过滤types
    private String selectedType1 = "全部";
    /**
     * "全部" is the no-filter value for a type: filterByTabs accepts every item for a type whose
     * selection equals it.
     */
    private String selectedType2 = "全部";

    private GridView popupGridView;
    /**
     * Number of tabs built and the divisor for each tab's width; initTabs sets text only for
     * indexes 0 and 1.
     */
    private final int columnCount = 2;
    /**
     * Width of one tab: for a 1080px screen where dp2px(80) gives 240px, (1080 - 240) / 2 = 420px.
     */
    private int itemWidth = 0;
    /**
     * Built on the first opening of the matching tab and then reused, so the chosen key set on it
     * is kept between openings.
     */
    private AGirdViewOneFilterAdapter filterAdapter1;
    private AGirdViewOneFilterAdapter filterAdapter2;
    private AGridViewOneListAdapter listAdapter;
    /**
     * The list instance handed to listAdapter; the tasks clear and refill this same object and
     * then call notifyDataSetChanged, rather than assigning a new list to the field.
     */
    private ArrayList<AGridViewOneBean.AGridViewOneListItemBean> displayedItems = new ArrayList<AGridViewOneBean.AGridViewOneListItemBean>();

    /**
     * Reloaded on every pass of the loop in initTabs; the instances from the last pass are the
     * ones every tab and reset later uses.
     */
    private Drawable arrowDownPressed;
    private Drawable arrowDownDefault;
    private int lastPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_agridviewone);
        setActionBar();
        // When isDataReady is false, nothing past the action bar is set up, so no views are bound
        // and no data is parsed.
        if (isDataReady()) {
            loadData();
            initViews();
            initTabs();
            setupListView();
        }
    }

    /**
     * Any exception while parsing or reading the nested beans is caught and printed, leaving each
     * field not yet assigned null.
     */
    private void loadData() {
        try {
            data = JsonParser.parse(localData, AGridViewOneBean.class);
            catalogType1 = data.getData().getCatalog().getType1();
            catalogType2 = data.getData().getCatalog().getType2();
            listData = data.getData().getListData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null or empty list, so no adapter or item click listener is set;
     * otherwise the adapter is built once from a full copy of listData.
     */
    private void setupListView() {
        if (listData != null && listData.size() > 0) {
            if (listAdapter == null) {
                displayedItems.clear();
                displayedItems.addAll(listData);
                listAdapter = new AGridViewOneListAdapter(this, displayedItems);
            }
            gridView.setAdapter(listAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Closes the search and filter panels and clears tab highlights before
                    // leaving, so the screen returns in its neutral state.
                    resetTabs();
                    /**
                     * 跳转到指定的viewTemplet。参数key：VIEWTEMPLET_PARAM_ID => 将要跳转的viewtemplet id. VIEWTEMPLET_PARAM_TITLE => 跳转的viewtemplet标题
                     */
                    Bundle param = new Bundle();
                    // position indexes displayedItems, the currently filtered list the grid shows,
                    // not listData.
                    param.putString("VIEWTEMPLET_PARAM_ID", displayedItems.get(position).getId());
                    param.putString("VIEWTEMPLET_PARAM_TITLE", displayedItems.get(position).getName());
                    openTemplet(AGridViewOne.this, templet, param);
                }
            });
        }
    }

    /**
     * Binds the views and wires the search controls; it must run before initTabs and
     * setupListView, which use tabContainer, searchLayout and gridView.
     */
    private void initViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        loadingDialog = new LoadingDialog(this);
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
                // The search button toggles the search bar; opening it also hides the filter panel
                // and returns every tab to its unselected look.
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(View.GONE);
                    searchIcon.setSelected(false);
                    ScreenUtils.hideKeyboard(searchEditText, AGridViewOne.this);
                } else {
                    searchLayout.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.GONE);
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        View tab = tabContainer.getChildAt(i);
                        tab.setSelected(false);
                        ((TextView) ((RelativeLayout) tab).getChildAt(0)).setCompoundDrawables(null, null, arrowDownDefault, null);
                        ((TextView) ((RelativeLayout) tab).getChildAt(0)).setTextColor(getResources().getColor(R.color.tv_gray_adadac));
                    }
                    searchIcon.setSelected(true);
                    searchEditText.requestFocus();
                    ScreenUtils.showKeyboard(searchEditText, AGridViewOne.this);
                }
            }
        });

        findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires searchWatcher, so a search task runs with an empty
                // keyword and the full list is shown again.
                searchEditText.setText("");
                ScreenUtils.hideKeyboard(searchEditText, AGridViewOne.this);
            }
        });

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchLayout.setVisibility(View.GONE);
                searchIcon.setSelected(false);
                // Clearing the text starts a search task through the watcher, and the filter task
                // started next reapplies the current tab selections, which the search bar does not
                // take into account.
                searchEditText.setText("");
                ScreenUtils.hideKeyboard(searchEditText, AGridViewOne.this);
                new AGridViewOneFilterTask().execute();
            }
        });

        searchEditText.addTextChangedListener(searchWatcher);

        animatorContainer = (ViewAnimator) findViewById(R.id.animator_container);
        // The empty view is appended to the animator after the layout's own children; both tasks
        // show it with setDisplayedChild(1).
        View emptyView = EmptyViewUtil.createEmptyView(this, R.drawable.empty_search_icon, getString(R.string.agridviewone_list_empty), getResources().getColor(R.color.vt_agridone_empty_view_tv));
        animatorContainer.addView(emptyView);
    }

    /**
     * Builds columnCount tabs, labelling each with the tab name of the first entry of its catalog,
     * so both catalogType1 and catalogType2 must hold at least one entry.
     */
    private void initTabs() {
        tabContainer.removeAllViews();
        columnScrollView.setParam(this, screenWidth, tabContainer, columnLayout);
        itemWidth = (screenWidth - ScreenUtils.dp2px(80.0F, this)) / columnCount;
        for (int i = 0; i < columnCount; i++) {
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            View item = LayoutInflater.from(this).inflate(R.layout.vt_grid_horizontal_item, null);
            TextView textView = (TextView) item.findViewById(R.id.name);
            // Gives the two label views the ids 0 and 1.
            textView.setId(i);
            switch (i) {
                case 0:
                    textView.setText(catalogType1.get(0).getTabName());
                    break;

                case 1:
                    textView.setText(catalogType2.get(0).getTabName());
                    break;
            }
            textView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            Resources res = getResources();
            arrowDownPressed = res.getDrawable(R.drawable.arrow_down_p);
            arrowDownDefault = res.getDrawable(R.drawable.arrow_down_d);

            arrowDownPressed.setBounds(0, 0, arrowDownPressed.getMinimumWidth(), arrowDownPressed.getMinimumHeight());
            arrowDownDefault.setBounds(0, 0, arrowDownPressed.getMinimumWidth(), arrowDownPressed.getMinimumHeight());

            // Each tab cycles three states: the panel is closed, so it opens with this tab's
            // entries; the panel is open for another tab, so it switches to this one; or this tab
            // is already selected, so the panel closes.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    searchLayout.setVisibility(View.GONE);
                    searchIcon.setSelected(false);
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        View tab = tabContainer.getChildAt(i);
                        // Every tab other than the clicked one loses its selection, arrow and
                        // highlight colour.
                        if (tab != v) {
                            tab.setSelected(false);
                            ((TextView) ((RelativeLayout) tab).getChildAt(0)).setCompoundDrawables(null, null, arrowDownDefault, null);
                            ((TextView) ((RelativeLayout) tab).getChildAt(0)).setTextColor(getResources().getColor(R.color.tv_gray_adadac));

                        } else {
                            ((TextView) ((RelativeLayout) tab).getChildAt(0)).setCompoundDrawables(null, null, arrowDownPressed, null);
//                            过滤器隐藏时，显示过滤器，并初始化筛选gridview
                            if (filterLayout.getVisibility() == View.GONE) {
                                filterLayout.setVisibility(View.VISIBLE);
                                // i here is the inner loop's index of the clicked tab (it shadows
                                // the outer loop variable), so tab 0 shows catalog 1 and tab 1
                                // shows catalog 2.
                                showFilterPopup(i + 1);
                                ((TextView) ((RelativeLayout) tab).getChildAt(0)).setTextColor(getResources().getColor(R.color.tv_red_ce5751));
                                tab.setSelected(true);
                            } else if (!tab.isSelected()) {
//                                过滤器已显示但当前tab未选中，切换为当前tab的筛选项
                                filterLayout.setVisibility(View.VISIBLE);
                                showFilterPopup(i + 1);
                                tab.setSelected(true);
                                ((TextView) ((RelativeLayout) tab).getChildAt(0)).setTextColor(getResources().getColor(R.color.tv_red_ce5751));
                            } else {
                                // A second click on the selected tab closes the panel and restores
                                // its default look.
                                tab.setSelected(false);
                                ((TextView) ((RelativeLayout) tab).getChildAt(0)).setCompoundDrawables(null, null, arrowDownDefault, null);
                                filterLayout.setVisibility(View.GONE);
                                ((TextView) ((RelativeLayout) tab).getChildAt(0)).setTextColor(getResources().getColor(R.color.tv_gray_adadac));
                            }
                        }
                    }
                }
            });
            // Tabs are inserted at index i, so child order matches the catalog numbering used in
            // the click handler and in showFilterResults.
            tabContainer.addView(item, i, tabParams);
        }
    }

    /**
     * One popupGridView serves both catalogs: each call swaps in that catalog's adapter and click
     * listener, and the column count equals the entry count, so all entries sit in one row (4
     * entries give 4 columns). Any index other than 1 or 2 does nothing.
     */
    private void showFilterPopup(int index) {
        if (filterLayout != null) {
            if (index == 1) {
                popupGridView.setNumColumns(catalogType1.size());
                if (filterAdapter1 == null) {
                    filterAdapter1 = new AGirdViewOneFilterAdapter(this, catalogType1);
                }
                popupGridView.setAdapter(filterAdapter1);
                popupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Ignores positions outside the catalog before reading the entry.
                        if (position >= 0 && position < catalogType1.size()) {
                            selectedType1 = catalogType1.get(position).getName();
                            // Passes the chosen name to the adapter and then redraws it through
                            // notifyDataSetChanged.
                            filterAdapter1.setFilterKey(catalogType1.get(position).getName());
                            filterAdapter1.notifyDataSetChanged();
                            // The task filters on both stored selections, so a choice in one
                            // catalog keeps the other catalog's earlier choice.
                            new AGridViewOneFilterTask().execute();
                        }
                    }
                });
            } else if (index == 2) {
                popupGridView.setNumColumns(catalogType2.size());
                if (filterAdapter2 == null) {
                    filterAdapter2 = new AGirdViewOneFilterAdapter(this, catalogType2);
                }
                popupGridView.setAdapter(filterAdapter2);
                popupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position >= 0 && position < catalogType2.size()) {
                            selectedType2 = catalogType2.get(position).getName();
                            filterAdapter2.setFilterKey(catalogType2.get(position).getName());
                            filterAdapter2.notifyDataSetChanged();
                            new AGridViewOneFilterTask().execute();
                        }
                    }
                });
            }
        }
    }

    /**
     * Puts the screen back in its neutral state: search bar hidden, search icon off, filter panel
     * hidden and every tab unselected with the default arrow and grey text.
     */
    private void resetTabs() {
        searchLayout.setVisibility(View.GONE);
        searchIcon.setSelected(false);
        filterLayout.setVisibility(View.GONE);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View tab = tabContainer.getChildAt(i);
            tab.setSelected(false);
            ((TextView) ((RelativeLayout) tab).getChildAt(0)).setCompoundDrawables(null, null, arrowDownDefault, null);
            ((TextView) ((RelativeLayout) tab).getChildAt(0)).setTextColor(getResources().getColor(R.color.tv_gray_adadac));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up/Home finishes the activity through ActivityUtils and reports the item as handled; any
        // other item goes to the superclass.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                ActivityUtils.finishActivity(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every text change, including one made by setText(""), starts a new search task; earlier
     * tasks are not cancelled, so each one posts its own result when it finishes.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            new AGridViewOneSearchTask().execute();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * A new instance is executed for each run. It shows the loading dialog first, matches listData
     * against the two selected types in the background, then publishes the result, resets the tabs
     * and dismisses the dialog.
     */
    private class AGridViewOneFilterTask extends AsyncTask<Void, Void, Void> {
        private String filterKeyword;
        /**
         * Filled only by this task instance, so results from separate runs never mix.
         */
        private ArrayList<AGridViewOneBean.AGridViewOneListItemBean> filteredItems = new ArrayList<AGridViewOneBean.AGridViewOneListItemBean>();

        @Override
        protected void onPreExecute() {
            if (loadingDialog != null) {
                loadingDialog.show();
            } else {
                loadingDialog = new LoadingDialog(AGridViewOne.this);
                loadingDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            return filterByTabs(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showFilterResults(result);
        }

        /**
         * An item is kept when both types match, where the "全部" value matches anything. With type1
         * "全部" and type2 "X", only items whose type2 is "X" are kept. The search text takes no
         * part in the match.
         */
        protected Void filterByTabs(Void... params) {
//            根据filter内容进行过滤
//                遍历所有item
            if (listData != null && listData.size() != 0) {
                filterKeyword = searchEditText.getText().toString();
                for (AGridViewOneBean.AGridViewOneListItemBean item : listData) {
                    boolean match2 = selectedType2.equals("全部") || item.getType2().equals(selectedType2);
                    boolean match1 = selectedType1.equals("全部") || item.getType1().equals(selectedType1);
                    if (match2 && match1) {
                        filteredItems.add(item);
                    }
                }
            }
            return null;
        }

        protected void showFilterResults(Void result) {
//            显示过滤或搜索结果
            if (filteredItems.size() > 0) {
                displayedItems.clear();
                displayedItems.addAll(filteredItems);
                listAdapter.notifyDataSetChanged();
                animatorContainer.setDisplayedChild(0);
            } else {
                displayedItems.clear();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                animatorContainer.setDisplayedChild(1);
            }
//            重置tabs显示效果
            filterLayout.setVisibility(View.GONE);
            // Closes the panel and relabels the tabs: a tab shows its chosen entry's name, or its
            // catalog's first tab name when the selection equals the R.string.all text.
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View tab = tabContainer.getChildAt(i);
                tab.setSelected(false);
                ((TextView) ((RelativeLayout) tab).getChildAt(0)).setCompoundDrawables(null, null, arrowDownDefault, null);
                ((TextView) ((RelativeLayout) tab).getChildAt(0)).setTextColor(getResources().getColor(R.color.tv_gray_adadac));
                if (i == 0) {
                    ((TextView) ((RelativeLayout) tab).getChildAt(0)).setText(selectedType1.equals(getString(R.string.all)) ? catalogType1.get(0).getTabName() : selectedType1);
                } else if (i == 1) {
                    ((TextView) ((RelativeLayout) tab).getChildAt(0)).setText(selectedType2.equals(getString(R.string.all)) ? catalogType2.get(0).getTabName() : selectedType2);
                }
            }

            // Closes the dialog opened in onPreExecute once the results and tabs are updated.
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs on every search text change without a loading dialog. It keeps listData items whose
     * name contains the typed text as a case-sensitive substring, so "ab" matches "cab" but not
     * "AB".
     */
    private class AGridViewOneSearchTask extends AsyncTask<Void, Void, Void> {
        private String keyword;
        private ArrayList<AGridViewOneBean.AGridViewOneListItemBean> matchedItems = new ArrayList<AGridViewOneBean.AGridViewOneListItemBean>();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            return filterByKeyword(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            showSearchResults(result);
        }

        protected Void filterByKeyword(Void... params) {
            // 当输入框为空的时候，需要显示所有项目。
            keyword = searchEditText.getText().toString();
            for (AGridViewOneBean.AGridViewOneListItemBean bean : listData) {
                if (TextUtils.isEmpty(keyword) || bean.getName().indexOf(keyword) != -1) {
                    matchedItems.add(bean);
                }
            }
            return null;
        }

        /**
         * Updates only the list and the animator; the tabs and the filter panel are left as they
         * are.
         */
        protected void showSearchResults(Void result) {
            //            显示过滤或搜索结果
            if (matchedItems.size() > 0) {
                displayedItems.clear();
                displayedItems.addAll(matchedItems);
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
}
