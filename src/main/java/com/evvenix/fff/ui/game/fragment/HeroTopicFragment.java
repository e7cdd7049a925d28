/*
 * Shows a pull-to-refresh list of topics for one hero, loaded page by page through TopicDao. Every
 * request carries the hero id, a fixed type and lastSort, and is tagged 100 so that onStart,
 * onSuccess and onError handle it; a lastSort of "0" asks for the first page. topicList is null
 * until the first successful response with data, which becomes the backing list. Later responses
 * either replace its contents on a refresh or append an older page. Tapping a row opens a news or
 * topic detail screen and marks the topic read.
 */
package com.evvenix.fff.ui.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.guide.R;
import com.evvenix.fff.adapter.HeroTopicAdapter;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class HeroTopicFragment extends AbstractListFragment implements ResponseListener, PullToRefreshListener {
    /**
     * Taken from the "heroId" argument in onCreate and replaced by refreshFromArguments.
     */
    private int heroId;
    private HeroTopicAdapter topicAdapter;
    private TopicListBean topicList;
    private TopicDao topicDao;
    /**
     * "0" means refresh or first page; any other value is the my_sort of the last loaded topic,
     * used as the paging cursor. onSuccess reads it to tell a refresh from a page load.
     */
    protected String lastSort = "0"; // 上拉加载需要的参数

    @Override
    public ListBean getList() {
        return getTopicList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            heroId = args.getInt("heroId");
        }

        topicDao = new TopicDao(getActivity());
        // The fragment receives the DAO's start, success and error callbacks.
        topicDao.setListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buildListAdapter();
        // The first load passes true for the cache flag; refreshes and paging pass false.
        requestTopics("0", true);
    }

    /**
     * 100 is the request tag the callbacks switch on; useCache is passed through to the DAO.
     */
    private void requestTopics(String lastSort, boolean useCache) {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[id]", String.valueOf(heroId));
        params.put("params[type]", "10");
        params.put("params[lastSort]", lastSort);
        topicDao.getGameTopicList(params, 100, useCache);
    }

    /**
     * Switches to the hero in args, if given, and reloads the first page without cache; a missing
     * key sets heroId to 0. Existing topics stay until the response clears them.
     */
    public void refreshFromArguments(Bundle args) {
        if (args != null) {
            heroId = args.getInt("heroId", 0);
        }
        lastSort = "0";
        requestTopics(lastSort, false);
    }

    public TopicListBean getTopicList() {
        return topicList;
    }

    @Override
    protected void buildListAdapter() {
        // Resetting to null makes the next successful response count as the first load.
        topicList = null;
        topicAdapter = new HeroTopicAdapter(getActivity());
        getListView().setAdapter(topicAdapter);
    }

    @Override
    protected void initTitle(View view) {

    }

    @Override
    protected void loadNewMsg() {
        lastSort = "0";
        requestTopics(lastSort, false);
    }

    @Override
    protected void loadOldMsg() {
        // Pages further only when at least one topic is loaded, since the cursor is the last
        // topic's my_sort.
        if (topicList != null && topicList.getSize() > 0) {
            mPullRefreshListView.showLoadingFooter();
            lastSort = topicList.getItem(topicList.getSize() - 1).getMy_sort();
            requestTopics(lastSort, false);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView adapterView, View view, int position, long id) {
        openTopic(position);
    }

    @Override
    public void onRequestRetry() {
        lastSort = "0";
        requestTopics(lastSort, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // With no list loaded yet, the retry falls back to a first-page request.
        if (topicList == null) {
            lastSort = "0";
        } else {
            lastSort = topicList.getItem(topicList.getSize() - 1).getMy_sort();
        }
        requestTopics(lastSort, false);
    }

    @Override
    public void onSuccess(int what, BaseBean bean) {
        if (bean == null || !isAdded()) {
            return;
        }
        switch (what) {
            case 100:
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(getActivity(), R.drawable.empty_icon_5, getResources().getString(R.string.hero_topic_empty_hint), 0));
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                // A first response is adopted only if it has data; otherwise topicList stays null
                // and the next response is handled as a first load again.
                if (topicList == null) {
                    TopicListBean first = (TopicListBean) bean;
                    if (first != null && first.getData() != null) {
                        topicList = first;
                        topicAdapter.setTopics(topicList.getData());
                        mPullRefreshListView.setHasMoreData();
                    }

                } else {
                    TopicListBean list = (TopicListBean) bean;
                    // A refresh drops the old topics before the new page is added.
                    if ("0".equals(lastSort)) { // 刷新
                        topicList.getData().clear();
                    }
                    // An empty refresh still allows loading more, while an empty older page ends
                    // paging.
                    if (list.getData().isEmpty()) {
                        if (!"0".equals(lastSort)) {
                            mPullRefreshListView.setNoMoreData();
                        } else {
                            mPullRefreshListView.setHasMoreData();
                        }
                    } else {
                        // A page shorter than list_size is the last one: with list_size 20, a page
                        // of 12 sets no more data and a page of 20 keeps paging on.
                        if (list.getData().size() < list.getList_size()) {
                            mPullRefreshListView.setNoMoreData();
                        } else {
                            mPullRefreshListView.setHasMoreData();
                        }
                        topicList.getData().addAll(list.getData());
                    }
                    topicAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int what) {
        switch (what) {
            case 100:
                // The full loading view shows only before the first list arrives; later loads keep
                // the current rows visible.
                if (topicList == null) {
                    mPullRefreshListView.showLoadingView(mLoadingView, lastSort);
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int what) {
        switch (what) {
            case 100:
                mPullRefreshListView.showRetryView(mRetryView, this, lastSort);
                break;
        }

    }

    /**
     * 打开列表点击的Item对应的话题
     */
    private void openTopic(int index) {
        MobclickAgent.onEvent(getActivity(), "recommend_item");
        // The click position is used directly as the index into the loaded topics.
        TopicBean bean = getTopicList().getData().get(index);
        if (bean != null) {
            // Type "2" opens the news detail screen and any other type the topic detail screen;
            // both receive the topic id and list position and use request code 201.
            if (bean.getType().equals("2")) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("topic_id", bean.getId());
                intent.putExtra("pos", index);
                ActivityUtils.startActivityForResult(getActivity(), intent, 201);
            } else {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("topic_id", bean.getId());
                intent.putExtra("pos", index);
                ActivityUtils.startActivityForResult(getActivity(), intent, 201);
            }
            // The read mark shows once the list is refreshed 500 ms later.
            topicAdapter.markRead(getTopicList().getData().get(index).getId());
            mPullRefreshListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    topicAdapter.notifyDataSetChanged();
                }
            }, 500);
        }
    }
}
