/*
 * Shows video search results for a keyword in a pull-to-refresh list and pages through them by the
 * last item's ID. The keyword comes from the arguments or from searchWithKeyword; searchData asks
 * the VideoDao for the first page with request code 100 and lastId "0", and searchMoreData asks
 * for the next page with code 101 and the stored mLastId. The DAO reports back through the
 * ResponseListener callbacks: onStart shows a loading state, onSuccess replaces or extends
 * mResultBeans and moves mLastId, and onError puts the failure text on a clickable retry view.
 * showNoResult switches between the result list and that failure view.
 */
package com.evvenix.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvenix.app.ActivityRouter;
import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.ui.BaseFragment;
import com.evvenix.video.R;
import com.evvenix.video.adapter.VideoSearchResultAdapter;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListDataBean;
import com.evvenix.video.dao.VideoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoSearchResultFragment extends BaseFragment implements ResponseListener {

    /**
     * Passed as the tag of every search request.
     */
    private String                  tag          = "VideoSearchResultFragment";
    private Activity                mActivity;
    private PullToRefreshListView   mListView;
    private VideoSearchResultAdapter mAdapter;
    /** 加载失败的布局 */
    private View                    mFailedView;
    /** 无结果或搜索失败时的提示文字 */
    private TextView                mNoResultTv;
    /** 正在加载的布局 */
    private View                    mLoadingView;
    /** 搜索结果数据 */
    private List<VideoListBean> mResultBeans = new ArrayList<VideoListBean>();
    private AdapterView.OnItemClickListener mItemListener;
    private VideoDao               mVdao;
    /**
     * Set from the last item of each non-empty page and sent as lastId by searchMoreData.
     */
    private String                  mLastId      = "0";
    private PullToRefreshListener   mRefreshListener;
    private PullToRefreshBase.OnLastItemVisibleListener     mLastItemListener;
    private View.OnClickListener    mClickListener;
    private String                  mKeyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mVdao = new VideoDao(mActivity);
        // The fragment itself receives the DAO callbacks, so onStart, onSuccess and onError run
        // for every request made through mVdao.
        mVdao.setListener(this);
        // Listeners are built here so they exist before onCreateView registers them on the views.
        createListener();

        Bundle bundle = getArguments();
        // Without arguments mKeyword stays null until searchWithKeyword sets it.
        if (bundle != null) {
            mKeyword = bundle.getString("VIEWTEMPLET_PARAM_TITLE");
        }
    }

    /**
     * Uses mAdapter, which is only created in onCreateView, so this needs the view to exist
     * already.
     */
    public void searchWithKeyword(String key) {
        mKeyword = key;
        mAdapter.setSearchKey(mKeyword);
        searchData();
    }

    private void searchData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[keyword]", mKeyword); // 搜索关键字
        // A first page always starts from lastId "0", whatever mLastId holds.
        params.put("params[lastId]", "0");

        // Request code 100 selects the first-page branches in onStart and onSuccess.
        mVdao.getVideoSearch(100, params, tag, false);
    }

    private void searchMoreData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[keyword]", mKeyword); // 搜索关键字
        params.put("params[lastId]", mLastId);

        // Code 101 selects the append branches; lastId is the ID of the last item already loaded.
        mVdao.getVideoSearch(101, params, tag, false);
    }

    /**
     * true hides the list and shows the failure view with the no-result text; false shows the list
     * and hides the failure view, and the loading view is hidden in both cases.
     */
    private void showNoResult(boolean noResult) {
        mLoadingView.setVisibility(View.GONE);
        if (!noResult) {
            mFailedView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        } else {
            mNoResultTv.setText(R.string.video_no_result);
            mFailedView.setVisibility(View.VISIBLE);
            // With clicking off, tapping the no-result message does not retry; onError turns
            // clicking back on.
            mFailedView.setClickable(false);
            mListView.setVisibility(View.GONE);
        }
    }

    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the failure view uses this listener, and a tap reruns the first-page
                // search.
                if (view.getId() == R.id.video_result_failed) {
                    searchData();
                }
            }
        };

        mItemListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // 点击item,携带topic_id跳转
                ActivityRouter router = AppManager.getInstance().getRouter();
                android.os.Bundle bundle = new android.os.Bundle();
                // The list position is one higher than the index in mResultBeans, so position 1
                // opens the first result.
                bundle.putString("topic_id", mResultBeans.get(position - 1).getId());
                router.startActivity(mActivity, 0, bundle);
            }
        };

        // Only the load-more retry does any work; a retry of the first request is ignored here.
        mRefreshListener = new PullToRefreshListener() {
            @Override
            public void onRequestRetry() {
                // 不处理
            }

            @Override
            public void onRequestLoadMoreRetry() {
                // 上拉加载
                searchMoreData();
            }
        };

        // Reaching the end of the list requests the next page after mLastId.
        mLastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // 上拉加载
                searchMoreData();
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_video_search_result, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.video_search_result_list);
        mFailedView = view.findViewById(R.id.video_result_failed);
        mNoResultTv = (TextView) mFailedView.findViewById(R.id.loading_retry);
        mLoadingView = view.findViewById(R.id.video_search_loading);

        mAdapter = new VideoSearchResultAdapter(mActivity, mResultBeans);
        mAdapter.setSearchKey(mKeyword);
        mListView.setAdapter(mAdapter);

        // With pulling disabled, new pages are requested only through the last-item and
        // load-more-retry listeners.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED); // 默认不可以进行上下拉操作

        mListView.setOnItemClickListener(mItemListener);

        mListView.setPullToRefreshListener(mRefreshListener);
        mListView.setOnLastItemVisibleListener(mLastItemListener);
        mFailedView.setOnClickListener(mClickListener);

        return view;
    }

    @Override
    // Fragment的View加载完毕的时候调用
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first search runs as soon as the view exists, using the keyword taken from the
        // arguments.
        searchData();
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            // 搜索，第一页
            case 100:
                // A null bean on the first page is handled the same way as an empty result.
                if (baseBean == null) {
                    showNoResult(true);
                } else {
                    VideoListDataBean mainBean = (VideoListDataBean) baseBean;
                    if (mResultBeans != null) {
                        // The old list is emptied and then the field is pointed at the page's own
                        // list, which the adapter receives through setDataList below.
                        mResultBeans.clear();
                    }
                    mResultBeans = mainBean.getData();

                    if (mResultBeans == null || mResultBeans.size() == 0) {
                        // 显示没有搜索结果的布局
                        showNoResult(true);
                    } else {
                        // 显示列表结果的布局
                        showNoResult(false);
                        // Paging continues from the last item of this page.
                        mLastId = mResultBeans.get(mResultBeans.size() - 1).getId();

                        mAdapter.setDataList(mResultBeans);
                        mAdapter.notifyDataSetChanged();

                        // Worked example: with list_size 20, a page of 12 items marks the end,
                        // while 20 items keep paging open for the next last-item event.
                        int list_size = mainBean.getList_size();
                        // Fewer items than list_size calls setNoMoreData() and a full page
                        // hideLoadMoreFooter(); the first page compares the whole list against
                        // list_size.
                        if (mResultBeans.size() < list_size) {
                            mListView.setNoMoreData();
                        } else {
                            mListView.hideLoadMoreFooter();
                        }

                    }
                }

                break;
            // 搜索，下一页
            case 101:
                // A null next page ends paging and leaves the shown results as they are.
                if (baseBean == null) {
                    mListView.setNoMoreData();
                } else {
                    VideoListDataBean mainBean = (VideoListDataBean) baseBean;

                    List<VideoListBean> tempList = mainBean.getData();
                    if (tempList == null || tempList.size() == 0) {
                        // An empty or missing next page calls setNoMoreData() without changing
                        // mLastId or the adapter.
                        mListView.setNoMoreData();
                        break;
                    }

                    // New items are appended to the current list, so mLastId moves to the last new
                    // item's ID.
                    mResultBeans.addAll(tempList);
                    mLastId = mResultBeans.get(mResultBeans.size() - 1).getId();

                    mAdapter.setDataList(mResultBeans);
                    mAdapter.notifyDataSetChanged();

                    int list_size = mainBean.getList_size();
                    // Unlike the first page, only the new page's size is compared; for example, 5
                    // new items against list_size 10 ends paging.
                    if (tempList.size() < list_size) {
                        mListView.setNoMoreData();
                    } else {
                        mListView.hideLoadMoreFooter();
                    }
                }

                break;
        }
    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            // 搜索，第一页
            case 100:
                // A first-page request hides both the list and the failure view and shows only the
                // loading view until a result arrives.
                mListView.setVisibility(View.GONE);
                mFailedView.setVisibility(View.GONE);
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            // 搜索，下一页
            case 101:
                // A next-page request only switches the list footer through showLoadingFooter();
                // the current results stay visible.
                mListView.showLoadingFooter();
                break;
        }
    }

    @Override
    public void onError(VolleyError volleyError, int requestCode) {
        // Any error, for either request code, replaces the list with the failure view, so a failed
        // next page also hides results already loaded.
        showNoResult(true);
        mNoResultTv.setText(R.string.video_search_failed);
        // Clicking is turned on, so a tap reruns searchData from the first page.
        mFailedView.setClickable(true);
    }

}
