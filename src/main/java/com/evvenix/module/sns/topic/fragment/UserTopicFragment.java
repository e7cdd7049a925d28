/*
 * Shows a user's topics or favourites in a pull-to-refresh list, and the type argument chooses
 * both the adapter and the API. loadPage builds the request map and hands it to UserUgcDao, which
 * reports back through onStart, onSuccess and onError. onSuccess reads the page number back from
 * the bean's params; page 1 replaces the list and later pages are appended. mTopicListBean holds
 * the page-1 bean, and item clicks index into its data list. The arguments bundle must carry
 * user_id and type before onCreate runs.
 */
package com.evvenix.module.sns.topic.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.app.AppManager;
import com.evvenix.app.ApiNames;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.adapter.TopicListAdapter;
import com.evvenix.module.sns.topic.adapter.UserFavListAdapter;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.listener.TopicItemListener;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.HashMap;

/**
 * A user's topics ("my_topic", "other_topic": user.mytopic) or favourites ("fav":
 * user.myfavitem), page by page. Arguments "user_id" and "type".
 */
public class UserTopicFragment extends AbstractListFragment implements TopicItemListener, ResponseListener,
        PullToRefreshListener {

    /**
     * Both are read once from the arguments in onCreate, which fails if the fragment was created
     * without arguments.
     */
    private String mUserId;
    private String mType;
    private UserUgcDao mUserUgcDao;
    private TopicListAdapter mTopicListAdapter;
    /**
     * The bean of the last page 1 received; it stays null until the first success, and that null
     * gates both loadOldMsg and the loading view in onStart.
     */
    private TopicListBean mTopicListBean;
    /** The last page shown. */
    private int mPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserId = getArguments().getString("user_id");
        mType = getArguments().getString("type");
        // The DAO calls back into this fragment, so the listener is set here, before onViewCreated
        // issues the first request.
        mUserUgcDao = new UserUgcDao(getActivity());
        mUserUgcDao.setListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullRefreshListView.setPullToRefreshListener(this);
        // The adapter must exist before loadPage, because onSuccess writes into it.
        buildListAdapter();
        // Only this first load may be served from cache; refresh, load-more and both retries pass
        // false.
        loadPage(1, true);
    }

    @Override
    protected void buildListAdapter() {
        // Any type other than fav, including null, gets the plain topic adapter.
        mTopicListAdapter = "fav".equals(mType) ? new UserFavListAdapter(getActivity(), this)
                : new TopicListAdapter(getActivity(), this);
        mPullRefreshListView.setAdapter(mTopicListAdapter);
    }

    private void loadPage(int page, boolean isCache) {
        HashMap<String, String> map = new HashMap<String, String>();
        // fav selects the favourites API; every other type uses the topic API for the given
        // userid.
        map.put("api", "fav".equals(mType) ? ApiNames.USER_MY_FAV_ITEM : ApiNames.USER_MY_TOPIC);
        map.put("params[userid]", mUserId);
        map.put("params[page]", String.valueOf(page));
        // The page travels with the request and comes back in the bean's params.
        mUserUgcDao.getUserTopicList(100, page, map, isCache);
    }

    @Override
    protected void initTitle(View layout) {
    }

    @Override
    protected void loadNewMsg() {
        // Pull-down always fetches page 1 from the network, and onSuccess then replaces the list.
        loadPage(1, false);
    }

    @Override
    protected void loadOldMsg() {
        // Load-more waits until a first page with at least one item has arrived; for example,
        // after page 2 mPage is 2 and this asks for page 3.
        if (mTopicListBean != null && mTopicListBean.getSize() > 0) {
            mPullRefreshListView.showLoadingFooter();
            loadPage(mPage + 1, false);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        onTopicItemClick(position);
    }

    @Override
    public TopicListBean getList() {
        // Returns the page-1 bean, or null before the first success.
        return mTopicListBean;
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        // Stops the refresh indicator first, even when the bean turns out to be null.
        mPullRefreshListView.onRefreshComplete();
        if (bean == null) {
            return;
        }
        TopicListBean page = (TopicListBean) bean;
        // Unboxing throws if params is null, and the cast throws if params is not an Integer.
        mPage = (Integer) page.getParams();
        // Page 1 replaces the list; later pages are appended.
        if (mTopicListBean == null || mPage == 1) {
            // A null list means no page has arrived yet, so even a later page replaces it.
            mTopicListBean = page;
            mTopicListAdapter.setDataList(mTopicListBean.getData());
        } else {
            // Appended pages go to the adapter only, and mTopicListBean keeps the page-1 bean.
            mTopicListAdapter.addDataList(page.getData());
        }
        // A short page ends paging: with list_size 20, a page of 12 items marks no more data,
        // while a page of exactly 20 leaves load-more on.
        if (page.getData().size() < page.getList_size()) {
            mPullRefreshListView.setNoMoreData();
        } else {
            mPullRefreshListView.setHasMoreData();
        }
        // Set after every success, so an empty first page shows the topic_empty text and icon.
        mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(getActivity(),
                SnsResources.DrawableRes.empty_icon__4, getString(SnsResources.StringRes.topic_empty)));
    }

    @Override
    public void onStart(int requestCode) {
        // The full-screen loading view appears only before the first page; later loads keep the
        // list visible.
        if (mTopicListBean == null) {
            mPullRefreshListView.showLoadingView(mLoadingView, "0");
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        mPullRefreshListView.onRefreshComplete();
        // Passes mPage, the last page that loaded rather than the one that failed, to the retry
        // view.
        mPullRefreshListView.showRetryView(mRetryView, this, mPage);
    }

    @Override
    public void onRequestRetry() {
        // A full retry starts again from page 1 and skips the cache.
        loadPage(1, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // Retries the page after the last one shown.
        loadPage(mPage + 1, false);
    }

    /** Opens the topic, or the article for news (router pages 0 and 3). */
    @Override
    public void onTopicItemClick(int position) {
        // position indexes the page-1 bean's data, so it must lie within that list.
        TopicBean topic = mTopicListBean.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", topic.getId());
        // Type "2" opens router page 3, and every other type, including null, opens page 0.
        AppManager.getInstance().getRouter().navigate(getActivity(), "2".equals(topic.getType()) ? 3 : 0, bundle);
    }

    @Override
    public void onUserAvatarClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", mTopicListBean.getData().get(position).getUser_id());
        // Uses startPage rather than navigate, and passes the item author's id as user_id.
        AppManager.getInstance().getRouter().startPage(getActivity(), 1, bundle);
    }

    @Override
    public void onTopicCommentClick(int position) {
        // A tap on the comment count opens the same page as a tap on the item.
        onTopicItemClick(position);
    }

    /**
     * Up, down and delete taps do nothing on this screen.
     */
    @Override
    public void onTopicUpClick(int position, boolean isAdd) {
    }

    @Override
    public void onTopicDownClick(int position, boolean isAdd) {
    }

    @Override
    public void onTopicDelClick(int position) {
    }
}
