/*
 * Shows a filterable, sectioned match schedule with pull-down and load-more paging, and opens a
 * match's detail screen on tap. MatchDao requests report back to this activity's onStart,
 * onSuccess and onError, and the action id separates the schedule response (100) from the three
 * filter-list responses (101 to 103). Schedule responses change the shared matches list that the
 * adapter draws from, and a ViewAnimator switches between the list and its loading, retry and
 * empty views. The lastTime cursor, the direction value and the three filter ids together form
 * every schedule request, and "0" in lastTime means a fresh load that replaces the list.
 */
package com.evvenix.module.sns.match;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ViewAnimator;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.MatchDao;
import com.evvenix.module.sns.topic.bean.MatchCataListBean;
import com.evvenix.module.sns.topic.bean.MatchPlayerListBean;
import com.evvenix.module.sns.topic.bean.MatchScheduleListBean;
import com.evvenix.module.sns.topic.bean.MatchTeamListBean;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.lib.pinnedheaderlistview.OverScrollListView;
import com.evvenix.support.lib.pinnedheaderlistview.PinnedHeaderListView;
import com.evvenix.ui.BaseActivity;
import com.evvenix.ui.widget.labelview.CommonLabelView;
import com.evvenix.ui.widget.labelview.FilterGroup;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class MatchListActivity extends BaseActivity implements ResponseListener {
    public static final String TAG = "MatchListActivity";
    
    private View headerView;
    private View footerView;
    private View emptyView;
    private View retryView;
    private ViewAnimator animator;
    private PinnedHeaderListView listView;
    
    private MatchSectionedAdapter adapter;
    /**
     * Holds the schedule sections, each with a title and its matches. The adapter keeps this same
     * list reference, so changes made here show in the list after notifyDataSetChanged.
     */
    private ArrayList<MatchScheduleListBean.MatchScheduleListItemBean> matches = new ArrayList<MatchScheduleListBean.MatchScheduleListItemBean>();
    
    /**
     * The filter bar. It may be null before initLabels runs, so the touch handler and onDestroy
     * check for null.
     */
    protected CommonLabelView labelView;

    private MatchDao dataLoader;

    /**
     * These strings are the keys of the label map and also the group tag on each filter item,
     * which is how onLabelFilterSelected and buildLabel tell the three filters apart.
     */
    public static final String TYPE_COMPETITION = "赛事";
    public static final String TYPE_TEAM = "战队";
    public static final String TYPE_PLAYER = "选手";
    
    /**
     * Sent as params[direction]. handleMatchList reads the direction echoed in the response, not
     * the one sent, to decide whether to prepend or append.
     */
    public static final String DIRECTION_OLD = "old";
    public static final String DIRECTION_NEW = "new";

    /**
     * "0" matches the id of the "all" item that buildLabel puts first in every group, so by
     * default no filter is applied.
     */
    private String competitionId = "0";
    private String teamId = "0";
    private String playerId = "0";
    
    /**
     * Paging cursor sent as params[last_time]. "0" makes handleMatchList clear the list before
     * adding the response, and each pull or load-more sets it from the edge of the current data.
     */
    private String lastTime = "0";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_list);
        MobclickAgent.onEvent(this, "match_list");
        setActionBar();
        getSupportActionBar().setTitle(getString(R.string.match));
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button acts, but true is returned for every item, so no menu selection is
        // passed on.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
    
    private void initViews() {
        // The listener must be set before any request is made; otherwise no onStart, onSuccess or
        // onError callback would reach this activity.
        dataLoader = new MatchDao();
        dataLoader.setListener(this);
        
        headerView = getLayoutInflater().inflate(R.layout.match_schedule_list_header, null);
        footerView = getLayoutInflater().inflate(R.layout.match_schedule_list_footer, null);
        emptyView = getLayoutInflater().inflate(R.layout.global_empty_loading, null);
        retryView = getLayoutInflater().inflate(R.layout.global_retry_loading, null);
        
        // The views are added after whatever the layout already holds, so the indices passed to
        // setDisplayedChild elsewhere depend on the order of these addView calls. Reordering them
        // changes which view each index shows.
        animator = (ViewAnimator) findViewById(R.id.animator_container);
        animator.addView(emptyView);
        animator.addView(retryView);
        animator.addView(EmptyViewUtil.createEmptyView(this, R.drawable.empty_icon_5, "还没有相关赛事哦！"));
        // Retrying resets the cursor to "0" and sends an empty direction without the loading
        // indicator, so a successful response replaces the list.
        retryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lastTime = "0";
                loadMatches("", false);
            }
        });
        
        listView = (PinnedHeaderListView) findViewById(R.id.pinned_listview);
        listView.setPullHeaderView(headerView);
        listView.setLoadMoreView(footerView);
        
        adapter = new MatchSectionedAdapter(this, matches);
        listView.setAdapter(adapter);
        
        // Any touch on the list closes an open filter popup. Returning false leaves scrolling and
        // clicks to the list.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (null != labelView) {
                    labelView.dismissPopup();
                }
                return false;
            }

        });

        listView.setOnPullDownListener(new OverScrollListView.OnPullDownListener() {
            
            @Override
            public void onPullStart() {
            }

            @Override
            public void onRefresh(Object obj) {
                lastTime = "0";
                if (matches.size() > 0) {
                    ArrayList<MatchScheduleListBean.MatchScheduleListItemBean.Matchbean> arrayList = matches.get(0).getMatch();
                    if (arrayList != null && arrayList.size() > 0) {
                        lastTime = arrayList.get(0).getTimestamp();
                    }
                }
                loadMatches(DIRECTION_OLD, false);
            }
        });
        
        listView.setOnLoadMoreListener(new OverScrollListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                lastTime = "0";
                if (matches.size() > 0) {
                    ArrayList<MatchScheduleListBean.MatchScheduleListItemBean.Matchbean> arrayList = matches.get(matches.size() - 1).getMatch();
                    if (arrayList != null && arrayList.size() > 0) {
                        lastTime = arrayList.get(arrayList.size() - 1).getTimestamp();
                    }
                }
                loadMatches(DIRECTION_NEW, true);
            }
        });
        
        listView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener() {
            
            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {
                
            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
                // The section and position index straight into matches, in the same layout the
                // adapter reports. The detail screen opens only when the match has a non-empty id.
                String matchId = matches.get(section).getMatch().get(position).getMatch_id();
                if (!TextUtils.isEmpty(matchId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("match_id", matchId);
                    ActivityUtils.startActivity(MatchListActivity.this, MatchDetailActivity.class, bundle);
                }
            }
        });
    
        // The labels are built before the first schedule request. Both calls send requests whose
        // replies arrive separately through onSuccess.
        initLabels();
        loadMatches("", true);
    }

    private void initLabels() {
        labelView = (CommonLabelView) findViewById(R.id.label_view);
        LinkedHashMap<String, FilterGroup> allLabelsList = new LinkedHashMap<String, FilterGroup>();
        FilterGroup filterGroup = buildLabel(TYPE_COMPETITION, null);
        allLabelsList.put(TYPE_COMPETITION, filterGroup);
        filterGroup = buildLabel(TYPE_TEAM, null);
        allLabelsList.put(TYPE_TEAM, filterGroup);
        filterGroup = buildLabel(TYPE_PLAYER, null);
        allLabelsList.put(TYPE_PLAYER, filterGroup);
        // Starts each group with only the "all" item so the bar is usable at once. The filter-list
        // responses later replace each group through updateLabel.
        labelView.setData(allLabelsList, 0);
        
        loadFilters(true);
    }
    
    /**
     * Rebuilds the named group from a filter-list response and swaps it into the bar by key. This
     * resets the group's selection to "all" in the display.
     */
    private void updateLabel(String group, BaseBean t) {
        FilterGroup filterGroup = buildLabel(group, t);
        labelView.setItemData(group, filterGroup);
    }
    
    /**
     * Builds one filter group: an "all" item with id 0, then one item per entry of the bean cast
     * to the type that matches the group. A null bean or null data leaves only the "all" item.
     */
    private FilterGroup buildLabel(String group, BaseBean t) {
        final List<FilterGroup.FilterItem> items = new ArrayList<FilterGroup.FilterItem>();
        
        FilterGroup filterGroup = new FilterGroup();
        filterGroup.setItems(items);
        // The listener captures the same items list it was given, so the clicked position maps
        // directly to the item that was built at that index.
        filterGroup.setItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLabelFilterSelected(items.get(position));
            }
        });
        
        FilterGroup.FilterItem item = new FilterGroup.FilterItem();
        item.setId(0);
        item.setName("全部");
        item.setGroup(group);
        item.setUseDisplayText(false);
        item.setSelected(true);
        items.add(item);
        
        // A failed cast or a non-numeric id stops the loop, and the exception is swallowed. The
        // group then holds the items added before the failure; for example, if the third entry's
        // id is not a number, the group has "all" plus two entries.
        try {
            if (TYPE_COMPETITION.equals(group)) {
                MatchCataListBean matchCataListBean = (MatchCataListBean)t;
                if (matchCataListBean != null && matchCataListBean.getData() != null) {
                    for (MatchCataListBean.MatchCataListItemBean i : matchCataListBean.getData()) {
                        item = new FilterGroup.FilterItem();
                        item.setId(Integer.parseInt(i.getCid()));
                        item.setName(i.getShort_name());
                        item.setGroup(group);
                        item.setUseDisplayText(true);
                        item.setSelected(false);
                        items.add(item);
                    }
                }
            } else if (TYPE_TEAM.equals(group)) {
                MatchTeamListBean matchTeamListBean = (MatchTeamListBean)t;
                if (matchTeamListBean != null && matchTeamListBean.getData() != null) {
                    for (MatchTeamListBean.MatchTeamListItemBean i : matchTeamListBean.getData()) {
                        item = new FilterGroup.FilterItem();
                        item.setId(Integer.parseInt(i.getTid()));
                        item.setName(i.getShort_name());
                        item.setGroup(group);
                        item.setUseDisplayText(true);
                        item.setSelected(false);
                        items.add(item);
                    }
                }
            } else if (TYPE_PLAYER.equals(group)) {
                MatchPlayerListBean matchPlayerListBean = (MatchPlayerListBean)t;
                if (matchPlayerListBean != null && matchPlayerListBean.getData() != null) {
                    for (MatchPlayerListBean.MatchPlayerListItemBean i : matchPlayerListBean.getData()) {
                        item = new FilterGroup.FilterItem();
                        item.setId(Integer.parseInt(i.getPid()));
                        item.setName(i.getPlayer_name());
                        item.setGroup(group);
                        item.setUseDisplayText(true);
                        item.setSelected(false);
                        items.add(item);
                    }
                }
            }
        } catch (Exception e) {
        }
        
        return filterGroup;
    }
    
    /**
     * Updates only the id of the group the tapped item belongs to, so the other two filters keep
     * their values. The selection then starts a fresh load from cursor "0".
     */
    private void onLabelFilterSelected(FilterGroup.FilterItem item) {
        if (null == item) {
            return;
        }
        
        if (TYPE_COMPETITION.equals(item.getGroup())) {
            MobclickAgent.onEvent(this, "competition_filter");
            competitionId = String.valueOf(item.getId());
        } else if (TYPE_TEAM.equals(item.getGroup())) {
            MobclickAgent.onEvent(this, "team_filter");
            teamId = String.valueOf(item.getId());
        } else if (TYPE_PLAYER.equals(item.getGroup())) {
            MobclickAgent.onEvent(this, "player_filter");
            playerId = String.valueOf(item.getId());
        }
        
        lastTime = "0";
        loadMatches("", true);
    }
    
    /**
     * Sends the current filters, direction and cursor as one schedule request under action id 100.
     * An empty lastTime is turned back into "0" first, so the server always gets a cursor and
     * handleMatchList treats the reply as a fresh load.
     */
    private void loadMatches(String direction, boolean showLoading) {
        if (TextUtils.isEmpty(lastTime)) {
            lastTime = "0";
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[cid]", competitionId);
        params.put("params[team_id]", teamId);
        params.put("params[player_id]", playerId);
        params.put("params[direction]", direction);
        params.put("params[last_time]", lastTime);
        dataLoader.getSchedules(params, 100, showLoading);
    }
    
    /**
     * Each request gets its own empty map, and its id (101 to 103) is what onSuccess uses to route
     * the reply to the matching group.
     */
    private void loadFilters(boolean showLoading) {
        HashMap<String, String> params = new HashMap<String, String>();
        dataLoader.getCompetitionList(params, 101, showLoading);
        
        params = new HashMap<String, String>();
        dataLoader.getTeamList(params, 102, showLoading);

        params = new HashMap<String, String>();
        dataLoader.getPlayerList(params, 103, showLoading);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Redraws rows on return so state the adapter reads at bind time, such as the reminder
        // flag, is shown as it is now.
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the filter popup so it does not stay attached to a finishing activity.
        if (null != labelView) {
            labelView.dismissPopup();
        }
    }

    @Override
    public void onSuccess(int actionId, BaseBean t) {
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        if (null == t) {
            if (matches.isEmpty()) {
                animator.setDisplayedChild(2);
            }
            return;
        }
        
        try {
            // Exceptions thrown while handling any reply are caught and printed, so one bad
            // response does not end the activity.
            switch (actionId) {
                case 100:
                    handleMatchList(t);
                    break;
                case 101:
                    updateLabel(TYPE_COMPETITION, t);
                    break;
                case 102:
                    updateLabel(TYPE_TEAM, t);
                    break;
                case 103:
                    updateLabel(TYPE_PLAYER, t);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart(int actionId) {
        if (matches.isEmpty()) {
            animator.setDisplayedChild(1);
        }
    }

    @Override
    public void onError(VolleyError error, int actionId) {
        listView.onRefreshComplete();
        listView.onLoadMoreComplete();
        listView.setLoadMoreEnabled(false);
        animator.setDisplayedChild(2);
    }
    
    /**
     * Merges one schedule response into matches. A response without data or without a list is
     * ignored, and the view state is left as it is.
     */
    private void handleMatchList(BaseBean t) {
        MatchScheduleListBean matchScheduleListBean = (MatchScheduleListBean)t;
        if (matchScheduleListBean != null && matchScheduleListBean.getData() != null
                && matchScheduleListBean.getData().getList() != null) {
            // Cursor "0" means this reply answers a fresh load, so old sections are dropped and
            // load-more is turned back on.
            if ("0".equals(lastTime)) {
                matches.clear();
                listView.setLoadMoreEnabled(true);
            }
            // Older entries are inserted at the front to keep order. Newer entries are appended,
            // and an empty page turns load-more off because nothing further is expected at that
            // end.
            if (DIRECTION_OLD.equals(matchScheduleListBean.getData().getDirection())) {
                matches.addAll(0, matchScheduleListBean.getData().getList());
            } else {
                matches.addAll(matchScheduleListBean.getData().getList());
                if (matchScheduleListBean.getData().getList().isEmpty()) {
                    listView.setLoadMoreEnabled(false);
                } else {
                    listView.setLoadMoreEnabled(true);
                }
            }
            adapter.notifyDataSetChanged();
            
            // Scrolling uses only the sections in this reply to find the current date, but it
            // searches the whole merged list for it.
            focusCurrentMatch(matchScheduleListBean.getData().getList());
            
            // After merging, an empty list shows the index 3 view and a non-empty one shows index
            // 0.
            if (matches.isEmpty()) {
                animator.setDisplayedChild(3);
            } else {
                animator.setDisplayedChild(0);
            }
        }
    }
    
    /**
     * Finds the first section in the reply flagged as current and scrolls to the first section in
     * matches whose title contains that title. When no section is flagged, nothing moves.
     */
    private void focusCurrentMatch(ArrayList<MatchScheduleListBean.MatchScheduleListItemBean> currentMatchList) {
        if (currentMatchList == null) {
            return;
        }
        
        String currentDate = null;
        for (MatchScheduleListBean.MatchScheduleListItemBean item : currentMatchList) {
            if (item.isIs_current()) {
                currentDate = item.getTitle();
                break;
            }
        }
        
        int size = matches.size();
        if (size > 0 && currentDate != null) {
            // flat list position: each section counts its header row plus its matches
            int childCount = 0;
            for (int i = 0; i < size; i++) {
                // Example: with sections of 2 and 3 matches and the current title in the second
                // one, the first pass makes childCount 0 + 2 + 1 = 3, and the second pass selects
                // position 4. The check uses contains, so a title that only includes the current
                // date also counts.
                if (matches.get(i).getTitle().contains(currentDate)) {
                    listView.setSelection(childCount + 1);
                    return;
                } else {
                    childCount = childCount + matches.get(i).getMatch().size() + 1;
                }
            }
            
            // No section contains the date, so childCount now equals the total header and match
            // rows, and the selection goes one position past them.
            listView.setSelection(childCount + 1);
        }
    }
}
