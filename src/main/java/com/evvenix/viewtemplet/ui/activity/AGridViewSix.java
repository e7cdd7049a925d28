/*
 * Shows a grid of list items parsed from the inherited localData JSON, which the user can filter
 * and sort. A row of three tabs opens a shared popup grid of choices. onCreate runs loadData,
 * initViews, initTabs and bindGrid in that order, and only when isDataReady() holds. Picking a
 * type option runs FilterTask, which rebuilds displayList from the full listItems using both
 * selected types. Picking a sort option runs SortTask, which reorders displayList in place. Both
 * tasks then notify the single grid adapter, close the popup, reset tab styles and relabel tabs.
 * Tapping a cell opens the inherited templet with that item's id and name.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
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
import com.evvenix.viewtemplet.adapter.AGridViewSixFilterAdapter;
import com.evvenix.viewtemplet.adapter.AGridViewSixListAdapter;
import com.evvenix.viewtemplet.bean.AGridViewSixBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The three selected* strings are read by FilterTask and SortTask, so loadData must set them
 * before either task runs.
 */
public class AGridViewSix extends BaseViewTemplet {
    /**
     * Tab 0 is the first catalog type, tab 1 the second and tab 2 the sort; showFilterOptions
     * receives these as 1 to 3.
     */
    private final int tabCount = 3;
    private RelativeLayout filterLayout;
    private GridView popupGridView;
    private RelativeLayout columnLayout;
    private LinearLayout tabContainer;
    private ViewAnimator contentAnimator;
    private int screenWidth = 0;
    /**
     * Width of each tab, computed in initTabs as screenWidth divided by tabCount.
     */
    private int columnWidth = 0;
    /**
     * Loaded in initTabs and required by the tab click handler and resetTabStyle; arrowNormal gets
     * arrowSelected's bounds so both arrows take the same space.
     */
    private Drawable arrowSelected;
    private Drawable arrowNormal;
    private AGridViewSixFilterAdapter type1FilterAdapter;
    private AGridViewSixFilterAdapter type2FilterAdapter;
    private GridView gridView;
    /**
     * The list the grid adapter holds. Tasks clear, refill or sort it in place and then call
     * notifyDataSetChanged, so it must never be replaced by a new list object.
     */
    private ArrayList<AGridViewSixBean.AGridViewSixListItemBean> displayList = new ArrayList();
    private AGridViewSixListAdapter listAdapter;
    private ColumnHorizontalScrollView columnScrollView;
    private LoadingDialog loadingDialog;
    /**
     * loadData overwrites these with the names of the first catalog entries; in FilterTask, a
     * selection equal to its default means no filter on that type.
     */
    private String defaultType1Name = "全部类型";
    private String defaultType2Name = "全部出处";
    private String defaultSortName = "默认";
    private String selectedType1;
    private String selectedType2;
    private String selectedSort;
    private AGridViewSixBean gridBean;
    private ArrayList<AGridViewSixBean.AGridViewSixCatalogItemBean> type1Items;
    private ArrayList<AGridViewSixBean.AGridViewSixCatalogItemBean> type2Items;
    /**
     * Full parsed list in publish order. FilterTask always filters from this, never from
     * displayList, so an earlier filter doesn't narrow a later one.
     */
    private ArrayList<AGridViewSixBean.AGridViewSixListItemBean> listItems;
    /**
     * "金币" is also matched literally in FilterTask and SortTask, and "默认" must equal
     * defaultSortName, so changing these labels means changing those comparisons too.
     */
    private String[] sortNames = new String[]{"默认", "金币"};
    private AGridViewSixFilterAdapter sortFilterAdapter;
    private ArrayList<AGridViewSixBean.AGridViewSixCatalogItemBean> sortItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_agridviewsix);
        setActionBar();

        // loadData must come first because initTabs reads the first catalog items. initViews must
        // precede initTabs and bindGrid, since both use the views it looks up.
        if (isDataReady()) {
            loadData();
            initViews();
            initTabs();
            bindGrid();
        }
    }

    /**
     * A parse or missing-entry failure is only printed, leaving later fields unset. The sort
     * options are built after the try block, so they exist either way.
     */
    private void loadData() {
        try {
            gridBean = JsonParser.fromJson(localData, AGridViewSixBean.class);
            type1Items = gridBean.getData().getCatalog().getType1();
            type2Items = gridBean.getData().getCatalog().getType2();
            listItems = gridBean.getData().getListData();
            // The first entry of each catalog serves as its default choice: its name becomes the
            // default and its tab name labels the tab.
            defaultType1Name = type1Items.get(0).getName();
            defaultType2Name = type2Items.get(0).getName();
            selectedType1 = defaultType1Name;
            selectedType2 = defaultType2Name;
            selectedSort = defaultSortName;
            if (selectedSort.equals(defaultSortName)) {
            }
            // Initial order is newest publish first. FilterTask results keep this order unless the
            // gold sort is chosen, since filtering preserves relative order.
            Collections.sort(listItems, new SortComparator("PUBLISH"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Two sort options from sortNames, each tagged with the tab name "排序", which SortTask
        // shows on tab 2 when the default is chosen.
        sortItems = new ArrayList();
        for (int i = 0; i < sortNames.length; i++) {
            AGridViewSixBean.AGridViewSixCatalogItemBean bean = new AGridViewSixBean.AGridViewSixCatalogItemBean();
            bean.setName(sortNames[i]);
            bean.setTabName("排序");
            sortItems.add(bean);
        }
    }

    /**
     * Does nothing when listItems is null or empty, leaving listAdapter null; the tasks check for
     * that before notifying.
     */
    private void bindGrid() {
        if (listItems != null && listItems.size() > 0) {
            // The adapter is built once over a copy held in displayList; later calls only reattach
            // it.
            if (listAdapter == null) {
                displayList.clear();
                displayList.addAll(listItems);
                listAdapter = new AGridViewSixListAdapter(AGridViewSix.this, displayList);
            }
            gridView.setAdapter(listAdapter);
            // position indexes displayList, the adapter's own list, so the id and name match the
            // tapped cell even after filtering or sorting.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    hideFilter();
                    Bundle bundle = new Bundle();
                    bundle.putString("VIEWTEMPLET_PARAM_ID", displayList.get(position).getId());
                    bundle.putString("VIEWTEMPLET_PARAM_TITLE", displayList.get(position).getName());
                    openTemplet(AGridViewSix.this, templet, bundle);
                }
            });

            // Any scroll state change closes an open filter popup and resets every tab, the same
            // as hideFilter.
            gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (filterLayout.getVisibility() == View.VISIBLE) {
                        filterLayout.setVisibility(View.GONE);
                        for (int i = 0; i < tabContainer.getChildCount(); i++) {
                            View v = tabContainer.getChildAt(i);
                            resetTabStyle(v);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        loadingDialog = new LoadingDialog(AGridViewSix.this);
        screenWidth = ScreenUtils.getScreenWidth(AGridViewSix.this);
        columnScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        columnLayout = (RelativeLayout) findViewById(R.id.rl_column);
        tabContainer = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
        popupGridView = (GridView) findViewById(R.id.popup_gridview);
        contentAnimator = (ViewAnimator) findViewById(R.id.animator_container);
        // The empty view is appended after the animator's layout children; the tasks show child 1
        // when nothing matches and child 0 otherwise.
        View emptyView = EmptyViewUtil.createEmptyView(AGridViewSix.this, R.drawable.empty_search_icon, AGridViewSix.this.getString(R.string.agridviewsix_list_empty), getResources().getColor(R.color.vt_agridone_empty_view_tv));
        contentAnimator.addView(emptyView);
    }

    /**
     * Requires type1Items and type2Items to hold at least one entry each. Example: a 1080 px
     * screen gives each tab 360 px.
     */
    private void initTabs() {
        tabContainer.removeAllViews();
        columnScrollView.setParam(AGridViewSix.this, screenWidth, tabContainer, columnLayout);
        columnWidth = screenWidth / tabCount;
        for (int i = 0; i < tabCount; i++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(columnWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            View tabView = LayoutInflater.from(AGridViewSix.this).inflate(R.layout.vt_agridviewsix_cata_item, null);
            TextView tv = (TextView) tabView.findViewById(R.id.name);
            // The label gets id 0, 1 or 2 from the loop index.
            tv.setId(i);
            switch (i) {
                case 0:
                    tv.setText(type1Items.get(0).getTabName());
                    break;
                case 1:
                    tv.setText(type2Items.get(0).getTabName());
                    break;
                case 2:
                    tv.setText("排序");
                    break;
            }

            tv.setTextColor(getResources().getColorStateList(R.color.vt_agridviewsix_cata_item_tv_color));

            Resources res = getResources();
            arrowSelected = res.getDrawable(R.drawable.arrow_down_p);
            arrowNormal = res.getDrawable(R.drawable.arrow_down_d);
            arrowSelected.setBounds(0, 0, arrowSelected.getMinimumWidth(), arrowSelected.getMinimumHeight());
            arrowNormal.setBounds(0, 0, arrowSelected.getMinimumWidth(), arrowSelected.getMinimumHeight());
            // Walks all tabs on each tap; the inner loop index i is the tapped tab's position and
            // is passed to showFilterOptions as i + 1.
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        View tab = tabContainer.getChildAt(i);
                        // Tabs before the tapped one are reset first, so when selectTabStyle hides
                        // the left neighbour's divider that change sticks. Tabs after it are reset
                        // afterward and don't touch the tapped tab.
                        if (tab != v) {
                            resetTabStyle(tab);
                        } else {
                            ((TextView) ((RelativeLayout) tab).getChildAt(0)).setCompoundDrawables(null, null, arrowSelected, null);
                            // Three cases: if the popup is closed, it opens for this tab; if it is
                            // open for another tab, it switches here; if it is open for this
                            // already-selected tab, it closes.
                            if (filterLayout.getVisibility() == View.GONE) {
                                filterLayout.setVisibility(View.VISIBLE);
                                showFilterOptions(i + 1);
                                if (i != 0) {
                                    View tab_p = tabContainer.getChildAt(i - 1);
                                    selectTabStyle(tab, tab_p);
                                } else {
                                    selectTabStyle(tab, null);
                                }
                            } else {
                                if (!tab.isSelected()) {
                                    filterLayout.setVisibility(View.VISIBLE);
                                    showFilterOptions(i + 1);
                                    if (i != 0) {
                                        View tab_p = tabContainer.getChildAt(i - 1);
                                        selectTabStyle(tab, tab_p);
                                    } else {
                                        selectTabStyle(tab, null);
                                    }
                                } else {
                                    // resetTabStyle also replaces the selected arrow set above
                                    // with the normal one.
                                    filterLayout.setVisibility(View.GONE);
                                    resetTabStyle(tab);
                                }
                            }
                        }
                    }
                }
            });
            tabContainer.addView(tabView, i, param);
        }
    }

    /**
     * selectIndex is 1-based: 1 shows the first catalog, 2 the second and 3 the sort options; any
     * other value changes nothing. Each adapter is created once with its first item highlighted
     * and then reused, so it keeps the last highlighted choice between openings.
     */
    private void showFilterOptions(int selectIndex) {
        if (filterLayout != null) {
            if (selectIndex == 1) {
                popupGridView.setNumColumns(4);
                if (type1FilterAdapter == null) {
                    type1FilterAdapter = new AGridViewSixFilterAdapter(AGridViewSix.this, type1Items);
                    type1FilterAdapter.setFilterKey(type1Items.get(0).getName());
                }
                // Each call replaces the popup's adapter and click listener, so one GridView
                // serves all three tabs.
                popupGridView.setAdapter(type1FilterAdapter);
                popupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position is bounds-checked before use. A choice is recorded and
                        // highlighted, then a fresh FilterTask starts, which closes the popup when
                        // done.
                        if (position >= 0 && position < type1Items.size()) {
                            selectedType1 = type1Items.get(position).getName();
                            type1FilterAdapter.setFilterKey(type1Items.get(position).getName());
                            type1FilterAdapter.notifyDataSetChanged();
                            new FilterTask().execute();
                        }
                    }
                });
            } else if (selectIndex == 2) {
                popupGridView.setNumColumns(4);
                if (type2FilterAdapter == null) {
                    type2FilterAdapter = new AGridViewSixFilterAdapter(AGridViewSix.this, type2Items);
                    type2FilterAdapter.setFilterKey(type2Items.get(0).getName());
                }
                popupGridView.setAdapter(type2FilterAdapter);
                popupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (position >= 0 && position < type2Items.size()) {
                            selectedType2 = type2Items.get(position).getName();
                            type2FilterAdapter.setFilterKey(type2Items.get(position).getName());
                            type2FilterAdapter.notifyDataSetChanged();
                            new FilterTask().execute();
                        }
                    }
                });
            } else if (selectIndex == 3) {
                popupGridView.setNumColumns(4);
                if (sortFilterAdapter == null) {
                    sortFilterAdapter = new AGridViewSixFilterAdapter(AGridViewSix.this, sortItems);
                    sortFilterAdapter.setFilterKey(sortItems.get(0).getName());
                }
                popupGridView.setAdapter(sortFilterAdapter);
                popupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Sort choices run SortTask rather than FilterTask, so the current filter
                        // result stays and is only reordered.
                        if (position >= 0 && position < sortItems.size()) {
                            selectedSort = sortItems.get(position).getName();
                            sortFilterAdapter.setFilterKey(sortItems.get(position).getName());
                            sortFilterAdapter.notifyDataSetChanged();
                            new SortTask().execute();
                        }
                    }
                });
            }
        }
    }

    /**
     * Closes the popup and restores every tab to its unselected style.
     */
    private void hideFilter() {
        filterLayout.setVisibility(View.GONE);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View v = tabContainer.getChildAt(i);
            resetTabStyle(v);
        }
    }

    /**
     * The home button finishes the activity through ActivityUtils; every other item goes to the
     * superclass and its result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean flag = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.finishActivity(this);
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    //选中标签时的样式
    private void selectTabStyle(View v, View v_p) {
        // The tab click handler checks this selected flag to decide whether a second tap closes
        // the popup. Theme colours fall back to white when absent, and the TypedArray is recycled
        // once read. The casts require each tab root to be a RelativeLayout whose first child is
        // the label.
        v.setSelected(true);
        TypedArray a = obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        int tabTextColor = a.getColor(R.styleable.EvvenixTheme_vt_agridviewsix_cata_tv_p, Color.WHITE);
        int filterBgColor = a.getColor(R.styleable.EvvenixTheme_vt_agridviewsix_filter_bg, Color.WHITE);
        a.recycle();
        ((TextView) ((RelativeLayout) v).getChildAt(0)).setTextColor(tabTextColor);
        v.setBackgroundColor(filterBgColor);
        v.findViewById(R.id.bottom_line).setVisibility(View.GONE);
        if (v_p != null) {
            // v_p is the tab to the left; the first tab passes null.
            v_p.findViewById(R.id.divide).setVisibility(View.GONE);
        }
    }

    //还原标签样式
    private void resetTabStyle(View v) {
        // Undoes selectTabStyle and shows this tab's bottom line and divider again. It uses
        // arrowNormal, so initTabs must have run first.
        v.setSelected(false);
        TypedArray a = obtainStyledAttributes(null, R.styleable.EvvenixTheme);
        int tabTextColor = a.getColor(R.styleable.EvvenixTheme_vt_agridviewsix_cata_tv_d, Color.WHITE);
        int tabNormalBgColor = a.getColor(R.styleable.EvvenixTheme_vt_agridviewsix_cata_bg, Color.WHITE);
        a.recycle();
        ((TextView) ((RelativeLayout) v).getChildAt(0)).setTextColor(tabTextColor);
        ((TextView) ((RelativeLayout) v).getChildAt(0)).setCompoundDrawables(null, null, arrowNormal, null);
        v.setBackgroundColor(tabNormalBgColor);
        v.findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
        v.findViewById(R.id.divide).setVisibility(View.VISIBLE);
    }

    /**
     * Orders list items by the key given at construction; loadData, FilterTask and SortTask use
     * it.
     */
    public class SortComparator implements Comparator {
        private String sortKey = "";

        public SortComparator(String key) {
            this.sortKey = key;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareItems((AGridViewSixBean.AGridViewSixListItemBean) lhs, (AGridViewSixBean.AGridViewSixListItemBean) rhs);
        }

        /**
         * Any exception while parsing, such as a non-numeric or null value, is printed and the
         * pair counts as equal.
         */
        public int compareItems(AGridViewSixBean.AGridViewSixListItemBean lhs, AGridViewSixBean.AGridViewSixListItemBean rhs) {
            int nRet = 0;
            try {
                // Gold sorts ascending as integers: gold "30" against "50" gives -20, so 30 comes
                // first.
                if (sortKey.equals("GOLD")) {
                    nRet = Integer.valueOf(lhs.getGold()) - Integer.valueOf(rhs.getGold());
                } else if (sortKey.equals("PUBLISH")) {
                    // newest first
                    int lhsPublish = Integer.valueOf(lhs.getPublish());
                    // Example: publish 5 against 8 gives 8 - 5 = 3, positive, so the item with 8
                    // comes first.
                    nRet = Integer.valueOf(rhs.getPublish()) - lhsPublish;
                } else {
                    // Any other key, including the empty key SortTask leaves for an unmatched sort
                    // name, compares publish as text ignoring case; a null on either side leaves
                    // 0.
                    String strLhs = lhs.getPublish();
                    String strRhs = rhs.getPublish();
                    if (strLhs != null && strRhs != null) {
                        nRet = strLhs.compareToIgnoreCase(strRhs);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return nRet;
        }
    }

    /**
     * Rebuilds displayList from listItems using both selected types, showing a loading dialog from
     * start to finish.
     */
    private class FilterTask extends AsyncTask<Void, Void, Void> {
        private ArrayList<AGridViewSixBean.AGridViewSixListItemBean> listData = new ArrayList();

        @Override
        protected void onPreExecute() {
            // Builds the dialog if it is missing, so show and the later dismiss always have an
            // instance.
            if (loadingDialog != null) {
                loadingDialog.show();
            } else {
                loadingDialog = new LoadingDialog(AGridViewSix.this);
                loadingDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (listItems != null && listItems.size() != 0) {
                for (AGridViewSixBean.AGridViewSixListItemBean bean : listItems) {
                    boolean type1Match = false;
                    boolean type2Match = false;
                    // A type equal to its default matches every item; otherwise the item's type
                    // value must contain the selected name. Example: type1 at its default and
                    // type2 set to a chosen name keeps only items whose type2 contains that name.
                    if (!selectedType2.equals(defaultType2Name)) {
                        if (bean.getType2().contains(selectedType2)) {
                            type2Match = true;
                        }
                    } else {
                        type2Match = true;
                    }
                    if (!selectedType1.equals(defaultType1Name)) {
                        if (bean.getType1().contains(selectedType1)) {
                            type1Match = true;
                        }
                    } else {
                        type1Match = true;
                    }
                    if (type2Match && type1Match) {
                        listData.add(bean);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // listData can only be non-empty when listItems was, and in that case bindGrid has
            // already built listAdapter.
            if (listData.size() > 0) {
                displayList.clear();
                displayList.addAll(listData);
                // Filtering keeps the publish order of listItems, so only the gold sort needs
                // reapplying here.
                if (selectedSort.equals("金币")) {
                    Collections.sort(displayList, new SortComparator("GOLD"));
                }
                listAdapter.notifyDataSetChanged();
                contentAnimator.setDisplayedChild(0);
            } else {
                displayList.clear();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                // Shows the empty view appended in initViews.
                contentAnimator.setDisplayedChild(1);
            }
            filterLayout.setVisibility(View.GONE);
            for (int n = 0; n < tabContainer.getChildCount(); n++) {
                View v = tabContainer.getChildAt(n);
                resetTabStyle(v);
                // Tabs 0 and 1 show the chosen name, or the catalog's own tab name when the
                // default is chosen; tab 2 keeps its text.
                if (n == 0) {
                    ((TextView) ((RelativeLayout) v).getChildAt(0)).setText(selectedType1.equals(defaultType1Name) ? type1Items.get(0).getTabName() : selectedType1);
                } else if (n == 1) {
                    ((TextView) ((RelativeLayout) v).getChildAt(0)).setText(selectedType2.equals(defaultType2Name) ? type2Items.get(0).getTabName() : selectedType2);
                }
            }
            loadingDialog.dismiss();
        }
    }

    /**
     * Reorders the current displayList in place, leaving the active filter as is.
     */
    private class SortTask extends AsyncTask<Void, Void, Void> {
        private String sortKey = "";

        @Override
        protected void onPreExecute() {
            if (loadingDialog != null) {
                loadingDialog.show();
            } else {
                loadingDialog = new LoadingDialog(AGridViewSix.this);
                loadingDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The default maps to PUBLISH and "金币" maps to GOLD; any other name leaves the key
            // empty, which the comparator treats as a text compare.
            if (selectedSort.equals(defaultSortName)) {
                sortKey = "PUBLISH";
            } else if (selectedSort.equals("金币")) {
                sortKey = "GOLD";
            }
            Collections.sort(displayList, new SortComparator(sortKey));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            // Always switches back to the grid child.
            contentAnimator.setDisplayedChild(0);
            filterLayout.setVisibility(View.GONE);
            for (int n = 0; n < tabContainer.getChildCount(); n++) {
                View v = tabContainer.getChildAt(n);
                resetTabStyle(v);
                // Only tab 2 is relabelled: it shows the sort name, or "排序" from the first sort
                // item when the default is chosen.
                if (n == 2) {
                    ((TextView) ((RelativeLayout) v).getChildAt(0)).setText(selectedSort.equals(defaultSortName) ? sortItems.get(0).getTabName() : selectedSort);
                }
            }
            loadingDialog.dismiss();
        }
    }
}
