/*
 * Shows a grid of items parsed from the JSON in localData, with two tabs that filter the grid by
 * two catalog lists and a search box that filters it by name. onCreate runs loadData before
 * initViews, initPopup, setupTabs and setupGridView. setupTabs reads the first entry of each
 * catalog list, and the click handlers rely on views looked up in initViews. Both background tasks
 * rebuild filteredItems, the list the grid adapter holds, from listData, then notify the adapter
 * and switch animatorContainer between the grid and the empty view. Tapping a grid cell closes the
 * panels and opens a full-screen popup with that item's details.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.AppConfig;
import com.evvenix.custom.widget.ColumnHorizontalScrollView;
import com.evvenix.res.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.util.LoadingDialog;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.volley.JsonParser;
import com.evvenix.viewtemplet.listener.PopupGestureListener;
import com.evvenix.viewtemplet.adapter.AGirdViewOneFilterAdapter;
import com.evvenix.viewtemplet.adapter.AGridViewFiveListAdapter;
import com.evvenix.viewtemplet.bean.AGridViewFiveBean;
import com.evvenix.viewtemplet.bean.AGridViewFiveBean.AGridViewFiveListItemBean;
import com.evvenix.viewtemplet.bean.AGridViewOneBean.AGridViewOneCatalogItemBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 网格(顶部两个Tab)
 */
public class AGridViewFive extends BaseViewTemplet {

    /**
     * Parsed result of localData; set by loadData and null if parsing throws.
     */
    private AGridViewFiveBean viewBean;
    /**
     * Switches between the grid and the empty view appended in initViews.
     */
    private ViewAnimator animatorContainer;
    private GridView gridView;
    /** popup */
    private PopupWindow itemPopup;
    /** 分类列表 */
    private ArrayList<AGridViewOneCatalogItemBean> type1Items;
    /** 分类列表 */
    private ArrayList<AGridViewOneCatalogItemBean> type2Items;
    /** 列表数据 */
    private ArrayList<AGridViewFiveListItemBean> listData;
    /** 当前tab title */
    private String type1Selected = "全部";
    /**
     * Current selection for the second tab, alongside type1Selected for the first. FilterTask
     * treats the literal "全部" as no filter on that type, so both tabs start unfiltered.
     */
    private String type2Selected = "全部";

    private AGridViewFiveListAdapter listAdapter;
    /**
     * Backing list handed to the grid adapter once. It is only cleared and refilled, never
     * reassigned, so the adapter always sees the latest results and grid positions index into it.
     */
    private ArrayList<AGridViewFiveListItemBean> filteredItems = new ArrayList<AGridViewFiveListItemBean>();
    /** tab 点击图标 */
    private Drawable arrowDownPressed, arrowDownDefault;
    /** 过滤popup */
    private GridView popupGridView;
    /**
     * Created lazily in showFilterList for the first catalog list and reused, so its highlighted
     * filter key survives reopening the panel.
     */
    private AGirdViewOneFilterAdapter type1FilterAdapter;

    /**
     * Lazily created adapter for the second catalog list, reused in the same way as the first.
     */
    private AGirdViewOneFilterAdapter type2FilterAdapter;
    /** 屏幕宽度 */
    private int screenWidth = 0;
    /** tab 宽度 */
    private int itemWidth = 0;
    private int tabIndex = 0;
    /**
     * Number of tabs built by setupTabs; tab i opens catalog list i + 1 in showFilterList.
     */
    private final int tabCount = 2;

    private EditText searchEdit;
    /** tab容器 */
    private LinearLayout tabContainer;
    /** 过滤、栏目、搜索布局 */
    private RelativeLayout filterLayout, columnLayout, searchLayout;
    private ColumnHorizontalScrollView columnScrollView;
    /** 搜索栏目图标 */
    private ImageView searchIcon;

    /** loading */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_agridviewfive);
        setActionBar();
        // When isDataReady returns false, onCreate stops here, so no views are wired and no popup
        // is built.
        if (!isDataReady()) {
            return;
        }
        // Parsing must come first because setupTabs reads type1Items and type2Items and
        // setupGridView reads listData. initViews must run before setupTabs and setupGridView,
        // which use the views it looks up.
        loadData();
        initViews();
        initPopup();
        setupTabs();
        setupGridView();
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

    private void initPopup() {
        // 一个自定义的布局，作为显示的内容
        View contentView = ((LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.vt_agridviewfive_popup, null);

        WindowManager wManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int w = wManager.getDefaultDisplay().getWidth();
        int h = wManager.getDefaultDisplay().getHeight();
        // 创建PopupWindow对象，指定宽度和高度
        itemPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);

        // The popup fills the screen and is created non-focusable. Touches on the window and its
        // scroll view go to a gesture detector whose PopupGestureListener holds the popup, while a
        // plain click on the root dismisses it.
        final GestureDetector gestureDetector = new GestureDetector(this, new PopupGestureListener(itemPopup));
        contentView.findViewById(R.id.popup_window).setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        contentView.findViewById(R.id.popup_scrollview).setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        // 点击外部区域关闭
        contentView.findViewById(R.id.pop_root).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemPopup.dismiss();
            }
        });
    }

    /**
     * Fills the shared popup's views with the item and shows it centered. Nothing happens if the
     * popup is missing or already showing, so a second tap while it is open is ignored.
     */
    protected void showItemPopup(View view, AGridViewFiveListItemBean item) {
        if (view != null && itemPopup != null && !itemPopup.isShowing()) {

            View contentView = itemPopup.getContentView();
            TextView name = (TextView) contentView.findViewById(R.id.name), type1View = (TextView) contentView.findViewById(R.id.type1), type2View = (TextView) contentView
                    .findViewById(R.id.type2), level = (TextView) contentView.findViewById(R.id.level), desc = (TextView) contentView.findViewById(R.id.desc);
            ImageView pic = (ImageView) contentView.findViewById(R.id.pic);
            name.setText(item.getName());
            type1View.setText("类型： " + item.getType1());
            level.setText("等级： " + item.getLevel());
            // The description and the second type are hidden when empty. The popup view is reused,
            // so without this it would keep the previous item's text.
            if (!TextUtils.isEmpty(item.getDesc())) {
                desc.setVisibility(View.VISIBLE);
                desc.setText("描述： " + item.getDesc());
            }
            else {
                desc.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getType2())) {
                type2View.setVisibility(View.VISIBLE);
                type2View.setText(item.getType2());
            }
            else {
                type2View.setVisibility(View.GONE);
            }
            // Clearing the old bitmap first keeps the previous item's picture from showing while
            // the new one loads; noCacheOptions is the shared display configuration from
            // AppConfig.
            pic.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(item.getPic(), pic, AppConfig.noCacheOptions);
            itemPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Parses localData into the bean and caches its two catalog lists and its item list. On any
     * exception the stack trace is printed and these fields stay null.
     */
    private void loadData() {
        try {
            viewBean = JsonParser.parseJson(localData, AGridViewFiveBean.class);
            type1Items = viewBean.getData().getCatalog().getType1();
            type2Items = viewBean.getData().getCatalog().getType2();
            listData = viewBean.getData().getListData();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupGridView() {
        // With no items, no adapter and no click listener are installed.
        if (listData != null && listData.size() > 0) {
            // The adapter is created only once, with filteredItems seeded from all of listData.
            if (listAdapter == null) {
                filteredItems.clear();
                filteredItems.addAll(listData);
                listAdapter = new AGridViewFiveListAdapter(this, filteredItems);
            }
            gridView.setAdapter(listAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
                    // The search bar, filter panel and keyboard are closed before the popup opens.
                    // Position indexes filteredItems because that is the adapter's list, and the
                    // type selections are kept, so the grid stays filtered.
                    resetFilters();
                    ScreenUtils.hideSoftInput(searchEdit, AGridViewFive.this);
                    showItemPopup(parent, filteredItems.get(position));
                }
            });

        }
    }

    private void initViews() {
        gridView = (GridView) findViewById(R.id.gridview);
        // The item grid uses four columns.
        gridView.setNumColumns(4);
        loadingDialog = new LoadingDialog(AGridViewFive.this);
        screenWidth = ScreenUtils.getScreenWidth(this);
        columnScrollView = (ColumnHorizontalScrollView) findViewById(R.id.mColumnHorizontalScrollView);
        columnLayout = (RelativeLayout) findViewById(R.id.rl_column);
        tabContainer = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
        popupGridView = (GridView) findViewById(R.id.popup_gridview);
        searchLayout = (RelativeLayout) findViewById(R.id.et_layout);
        searchEdit = (EditText) findViewById(R.id.search_et);
        searchIcon = (ImageView) findViewById(R.id.search_iv);
        findViewById(R.id.search).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search button toggles the search bar. Closing it hides the keyboard. Opening
                // it hides the filter panel, resets every tab to unselected with the default arrow
                // and color, then focuses the field and shows the keyboard.
                if (searchLayout.getVisibility() == View.VISIBLE) {
                    searchLayout.setVisibility(View.GONE);
                    searchIcon.setSelected(false);
                    ScreenUtils.hideSoftInput(searchEdit, AGridViewFive.this);
                }
                else {
                    searchLayout.setVisibility(View.VISIBLE);
                    filterLayout.setVisibility(View.GONE);
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        View view = tabContainer.getChildAt(i);
                        view.setSelected(false);
                        ((TextView) ((RelativeLayout) view).getChildAt(0)).setCompoundDrawables(null, null, arrowDownDefault, null);
                        ((TextView) ((RelativeLayout) view).getChildAt(0)).setTextColor(getResources().getColor(R.color.vt_agridone_filter_tv_d));
                    }
                    searchIcon.setSelected(true);
                    searchEdit.requestFocus();
                    ScreenUtils.showSoftInput(searchEdit, AGridViewFive.this);
                }

            }
        });
        findViewById(R.id.delete).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires searchWatcher, whose SearchTask with an empty keyword
                // restores all items.
                searchEdit.setText("");
                ScreenUtils.hideSoftInput(searchEdit, AGridViewFive.this);
            }
        });
        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel hides the bar and clears the text, which starts a SearchTask over all
                // items. The FilterTask started after it recomputes the grid from the two type
                // selections, so they apply again once the keyword is gone.
                searchLayout.setVisibility(View.GONE);
                searchIcon.setSelected(false);
                searchEdit.setText("");
                ScreenUtils.hideSoftInput(searchEdit, AGridViewFive.this);
                new FilterTask().execute();
            }
        });
        searchEdit.addTextChangedListener(searchWatcher);
        animatorContainer = (ViewAnimator) findViewById(R.id.animator_container);
        View emptyView = EmptyViewUtil.createEmptyView(this, R.drawable.empty_search_icon, getString(R.string.agridviewfive_list_empty), getResources()
                .getColor(R.color.vt_agridfive_empty_view_tv));
        // The empty view is appended after the container's existing children. Both tasks display
        // child 0 when something matches and child 1 otherwise.
        animatorContainer.addView(emptyView);
    }

    private void setupTabs() {
        // Clearing first keeps the number of tabs at tabCount if this method runs again.
        tabContainer.removeAllViews();
        columnScrollView.setParam(this, screenWidth, tabContainer, columnLayout);

        // Each tab gets half of the screen width minus 80 dp. For example, a 1080 px screen where
        // 80 dp is 240 px gives (1080 - 240) / 2 = 420 px per tab.
        itemWidth = (screenWidth - ScreenUtils.dip2px(80, this)) / 2;
        for (int i = 0; i < tabCount; i++) {
            LayoutParams params = new LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT);
            View tabButton = LayoutInflater.from(this).inflate(R.layout.vt_grid_horizontal_item, null);
            TextView tv = (TextView) tabButton.findViewById(R.id.name);
            // The label's view id becomes the tab index.
            tv.setId(i);
            // Initial labels come from the first entry of each catalog list, so both lists need at
            // least one entry.
            switch (i) {
                case 0:
                    tv.setText(type1Items.get(0).getTabName());
                    break;
                case 1:
                    tv.setText(type2Items.get(0).getTabName());
                    break;
                default:
                    break;
            }
            tv.setTextColor(getResources().getColorStateList(R.color.vt_agridviewone_filter_tv_color));

            Resources res = this.getResources();
            // The arrow drawables are reloaded on each pass, and the fields keep the last pair.
            // Both get the pressed arrow's minimum size as bounds, which setCompoundDrawables
            // needs because it draws with the drawables' existing bounds.
            arrowDownPressed = res.getDrawable(R.drawable.arrow_down_p);
            arrowDownDefault = res.getDrawable(R.drawable.arrow_down_d);
            arrowDownPressed.setBounds(0, 0, arrowDownPressed.getMinimumWidth(), arrowDownPressed.getMinimumHeight());
            arrowDownDefault.setBounds(0, 0, arrowDownPressed.getMinimumWidth(), arrowDownPressed.getMinimumHeight());

            tabButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A tab click closes the search bar and walks all tabs. The loop index i of
                    // the clicked child picks its catalog list: tab 0 opens list 1, and tab 1
                    // opens list 2.
                    searchLayout.setVisibility(View.GONE);
                    searchIcon.setSelected(false);
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        View view = tabContainer.getChildAt(i);
                        // Every tab other than the clicked one is reset to unselected with the
                        // default arrow and color.
                        if (view != v) {
                            view.setSelected(false);
                            ((TextView) ((RelativeLayout) view).getChildAt(0)).setCompoundDrawables(null, null, arrowDownDefault, null);
                            ((TextView) ((RelativeLayout) view).getChildAt(0)).setTextColor(getResources().getColor(R.color.vt_agridone_filter_tv_d));
                        }
                        else {
                            ((TextView) ((RelativeLayout) view).getChildAt(0)).setCompoundDrawables(null, null, arrowDownPressed, null);
                            // If the panel is closed, it opens with this tab's list and the tab
                            // becomes selected.
                            if (filterLayout.getVisibility() == View.GONE) {
                                filterLayout.setVisibility(View.VISIBLE);
                                showFilterList(i + 1);
                                ((TextView) ((RelativeLayout) view).getChildAt(0)).setTextColor(getResources().getColor(R.color.vt_agridone_filter_tv_p));
                                view.setSelected(true);
                            }
                            else {
                                // If the panel is open for the other tab, it switches to this
                                // tab's list. If it is already open for this tab, it closes and
                                // the tab is unselected.
                                if (!view.isSelected()) {
                                    filterLayout.setVisibility(View.VISIBLE);
                                    showFilterList(i + 1);
                                    view.setSelected(true);
                                    ((TextView) ((RelativeLayout) view).getChildAt(0)).setTextColor(getResources().getColor(R.color.vt_agridone_filter_tv_p));
                                }
                                else {
                                    view.setSelected(false);
                                    ((TextView) ((RelativeLayout) view).getChildAt(0)).setCompoundDrawables(null, null, arrowDownDefault, null);
                                    filterLayout.setVisibility(View.GONE);
                                    ((TextView) ((RelativeLayout) view).getChildAt(0)).setTextColor(getResources().getColor(R.color.vt_agridone_filter_tv_d));
                                }
                            }
                        }

                    }
                }
            });
            tabContainer.addView(tabButton, i, params);
        }

    }

    /**
     * Loads catalog list 1 or 2 into popupGridView. Any other index, or a missing filterLayout,
     * does nothing.
     */
    private void showFilterList(int index) {
        if (filterLayout == null) {
            return;
        }
        if (index == 1) {
            // One column per entry, capped at five. For example, 3 entries give 3 columns, and 8
            // entries give 5 columns over two rows.
            popupGridView.setNumColumns(type1Items.size());
            if (type1Items.size() > 5) {
                popupGridView.setNumColumns(5);
            }

            // The adapter is built once per list and reused, so it keeps its filter key.
            if (type1FilterAdapter == null) {
                type1FilterAdapter = new AGirdViewOneFilterAdapter(this, type1Items);
            }
            popupGridView.setAdapter(type1FilterAdapter);
            // The click listener is replaced on each switch so positions map to the list currently
            // shown. A valid position stores the entry's name as the selection, marks it in the
            // adapter and reruns filtering.
            popupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= 0 && position < type1Items.size()) {
                        type1Selected = type1Items.get(position).getName();
                        type1FilterAdapter.setFilterKey(type1Items.get(position).getName());
                        type1FilterAdapter.notifyDataSetChanged();
                        new FilterTask().execute();
                    }

                }
            });
        }
        else if (index == 2) {
            popupGridView.setNumColumns(type2Items.size());
            if (type2Items.size() > 5) {
                popupGridView.setNumColumns(5);
            }

            if (type2FilterAdapter == null) {
                type2FilterAdapter = new AGirdViewOneFilterAdapter(this, type2Items);
            }
            popupGridView.setAdapter(type2FilterAdapter);
            // Same as the first list, but the click writes type2Selected.
            popupGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= 0 && position < type2Items.size()) {
                        type2Selected = type2Items.get(position).getName();
                        type2FilterAdapter.setFilterKey(type2Items.get(position).getName());
                        type2FilterAdapter.notifyDataSetChanged();
                        new FilterTask().execute();
                    }

                }
            });
        }
    }

    /**
     * Closes the search bar and the filter panel and resets the tab visuals. The type selections
     * and the search text are left unchanged, so the grid keeps its current filter.
     */
    private void resetFilters() {

        searchLayout.setVisibility(View.GONE);
        searchIcon.setSelected(false);
        filterLayout.setVisibility(View.GONE);
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View view = tabContainer.getChildAt(i);
            view.setSelected(false);
            ((TextView) ((RelativeLayout) view).getChildAt(0)).setCompoundDrawables(null, null, arrowDownDefault, null);
            ((TextView) ((RelativeLayout) view).getChildAt(0)).setTextColor(getResources().getColor(R.color.vt_agridone_filter_tv_d));
        }
    }

    /**
     * Every text change starts a new SearchTask. Each task has its own matches list, and each
     * posted result replaces the grid content.
     */
    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            new SearchTask().execute();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 搜索
     */

    private class SearchTask extends AsyncTask<Void, Void, Void> {
        private String keyword;
        private ArrayList<AGridViewFiveListItemBean> matches = new ArrayList<AGridViewFiveListItemBean>();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Without parsed data, matches stays empty and the empty view is shown.
            if (listData == null) {
                return null;
            }
            // An empty keyword keeps every item. Otherwise an item matches when its name contains
            // the keyword, case-sensitively; for example, "ea" keeps "Pear" but not "Apple". Type
            // selections are not applied here.
            keyword = searchEdit.getText().toString();

            for (AGridViewFiveListItemBean listViewBean : listData) {
                Boolean match = true;
                if (!TextUtils.isEmpty(keyword) && !listViewBean.getName().contains(keyword)) {
                    match = false;
                }
                if (match) {
                    matches.add(listViewBean);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showSearchResult(result);
        }

        protected void showSearchResult(Void result) {
            // A non-empty match list means listData was non-empty, so setupGridView has already
            // created listAdapter. The empty branch checks for null because it can run with no
            // adapter.
            if (matches.size() > 0) {
                filteredItems.clear();
                filteredItems.addAll(matches);
                listAdapter.notifyDataSetChanged();
                animatorContainer.setDisplayedChild(0);
            }
            else {
                filteredItems.clear();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                animatorContainer.setDisplayedChild(1);
            }
        }
    }

    /**
     * 过滤
     */

    private class FilterTask extends AsyncTask<Void, Void, Void> {
        private String keyword;
        private ArrayList<AGridViewFiveListItemBean> matches = new ArrayList<AGridViewFiveListItemBean>();

        @Override
        protected void onPreExecute() {
            // Shows the loading dialog, creating it if needed; showFilterResult dismisses it.
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            else {
                loadingDialog = new LoadingDialog(AGridViewFive.this);
                loadingDialog.show();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // With no data, matches stays empty and the empty view is shown.
            if (listData == null || listData.size() == 0) {
                return null;
            }
            keyword = searchEdit.getText().toString();

            for (AGridViewFiveListItemBean listViewBean : listData) {
                Boolean match = true;
                // A type is skipped when its selection is "全部"; otherwise the item's type string
                // must contain the selection, so selection "B" keeps type "A,B". Only the two
                // selections decide a match; the search text is not applied.
                if (!type2Selected.equals("全部") && !listViewBean.getType2().contains(type2Selected)) {
                    match = false;
                }
                if (!type1Selected.equals("全部") && !listViewBean.getType1().contains(type1Selected)) {
                    match = false;
                }

                if (match) {
                    matches.add(listViewBean);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            showFilterResult(result);
        }

        protected void showFilterResult(Void result) {
            if (matches.size() > 0) {
                filteredItems.clear();
                filteredItems.addAll(matches);
                listAdapter.notifyDataSetChanged();
                animatorContainer.setDisplayedChild(0);
            }
            else {
                filteredItems.clear();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                animatorContainer.setDisplayedChild(1);
            }
            // Afterwards the panel is closed and each tab is reset. Tab 0 shows the chosen type1
            // name, or the first catalog entry's tab name when the selection equals R.string.all,
            // and tab 1 does the same for type2.
            filterLayout.setVisibility(View.GONE);
            for (int i = 0; i < tabContainer.getChildCount(); i++) {
                View view = tabContainer.getChildAt(i);
                view.setSelected(false);
                ((TextView) ((RelativeLayout) view).getChildAt(0)).setCompoundDrawables(null, null, arrowDownDefault, null);
                ((TextView) ((RelativeLayout) view).getChildAt(0)).setTextColor(getResources().getColor(R.color.vt_agridone_filter_tv_d));
                if (i == 0) {
                    ((TextView) ((RelativeLayout) view).getChildAt(0)).setText(type1Selected.equals(getString(R.string.all)) ? type1Items.get(0).getTabName()
                            : type1Selected);
                }
                else if (i == 1) {
                    ((TextView) ((RelativeLayout) view).getChildAt(0)).setText(type2Selected.equals(getString(R.string.all)) ? type2Items.get(0).getTabName()
                            : type2Selected);
                }
            }
            // Closes the dialog shown in onPreExecute.
            loadingDialog.dismiss();
        }

    }

}
