/*
 * Shows the videos of one sub-tag in a pull-to-refresh list and pages through them by the id of
 * the last item held. loadNewMsg asks with lastId "0" as request 100 and replaces the list.
 * loadOldMsg and the footer retry ask for the page after mLastId as request 101 and append it.
 * Each success compares the number of items received with the bean's list_size to decide between
 * the no-more-data footer and hiding the footer. The DAO is created in onCreate with this fragment
 * as listener, and the first load starts once the view exists and the adapter is built.
 */
package com.evvenix.video.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evvenix.app.ActivityRouter;
import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.video.adapter.VideoListFragmentAdapter;
import com.evvenix.video.bean.VideoListBean;
import com.evvenix.video.bean.VideoListDataBean;
import com.evvenix.video.dao.VideoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VideoListFragment extends AbstractListFragment implements ResponseListener {
    private Activity mActivity;
    private VideoDao mVdao;
    private String tag = "VideoListFragment";
    /**
     * 二级子tag的id
     */
    private String mTagId = "0";
    /**
     * 上次的最后id
     */
    private String mLastId = "0";
    private List<VideoListBean> mListBean;
    private VideoListFragmentAdapter mAdapter;
    private VideoListDataBean mListDataBean;

    /**
     * The list exists from construction, so the adapter built in onViewCreated never gets null
     * before data arrives.
     */
    public VideoListFragment() {
        mListBean = new ArrayList<VideoListBean>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments mTagId stays "0"; with arguments but no such key, Bundle.getString
            // gives null and that is what gets sent.
            mTagId = bundle.getString("VIEWTEMPLET_PARAM_ID");
        }
        mActivity = getActivity();
        mVdao = new VideoDao(mActivity);
        mVdao.setListener(this);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[subId]", mTagId);
        params.put("params[lastId]", "0");
        mVdao.getVideoList(100, params, tag, false);
    }

    private void loadMoreData() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[subId]", mTagId);
        params.put("params[lastId]", mLastId);
        mVdao.getVideoList(101, params, tag, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullRefreshListView.setPullToRefreshListener(new PullToRefreshListener() {
            @Override
            public void onRequestRetry() {

            }

            @Override
            public void onRequestLoadMoreRetry() {
                // Retries with the current mLastId, so the same page is requested again.
                loadMoreData();
            }
        });
        // The adapter has to exist before loadNewMsg, because the response handler calls
        // setBeanList on it.
        buildListAdapter();
        loadNewMsg();
    }

    @Override
    protected void initTitle(View view) {

    }

    @Override
    public ListBean<VideoListBean, VideoListDataBean> getList() {
        // Null until a first load succeeds; load-more pages never replace it.
        return mListDataBean;
    }

    @Override
    protected void buildListAdapter() {
        mAdapter = new VideoListFragmentAdapter(mActivity, mListBean);
        mPullRefreshListView.setAdapter(mAdapter);
    }

    @Override
    protected void loadNewMsg() {
       loadData();
    }

    @Override
    protected void loadOldMsg() {
        loadMoreData();
    }

    @Override
    protected void listViewItemClick(AdapterView adapterView, View view, int position, long id) {
        ActivityRouter router = AppManager.getInstance().getRouter();
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", mListBean.get(position).getId());
        router.startActivity(mActivity, 0, bundle);
    }

    @Override
    public void onSuccess(int which, BaseBean bean) {
        // The refresh indicator ends on every success, whichever request it was.
        mPullRefreshListView.onRefreshComplete();
        switch (which) {
            case 100:
                if (bean != null) {
                    mListDataBean = (VideoListDataBean) bean;
                    // Replaces the list reference, so later appends go into the list the bean
                    // returned, not the one built in the constructor; a missing list becomes empty.
                    mListBean = mListDataBean.getData() != null ? mListDataBean.getData() : new ArrayList<VideoListBean>();
                    if (null != mListBean && 0 != mListBean.size()) {
                        mLastId = mListBean.get(mListBean.size() - 1).getId();
                    }

                    mAdapter.setBeanList(mListBean);
                    mAdapter.notifyDataSetChanged();
                    int nums = mListDataBean.getList_size();
                    // Compares the first page with the list_size the bean reports: with list_size
                    // 20, 12 items show the no-more-data footer and 20 items hide the footer.
                    if (mListBean.size() < nums) {
                        mPullRefreshListView.setNoMoreData();
                    } else {
                        mPullRefreshListView.hideLoadMoreFooter();

                    }
                } else {
                    // A null bean keeps the existing list and only shows a toast.
                    Toast.makeText(mActivity, "failed", Toast.LENGTH_SHORT).show();

                }
                break;
            case 101:
                if (bean != null) {
                    VideoListDataBean page = ((VideoListDataBean) bean);
                    List<VideoListBean> pageItems = page.getData();
                    if (pageItems != null && pageItems.size() != 0) {
                        // mLastId moves to the last item of this page so the next load-more
                        // continues after it.
                        mLastId = pageItems.get(pageItems.size() - 1).getId();
                        mListBean.addAll(pageItems);
                        mAdapter.setBeanList(mListBean);
                        mAdapter.notifyDataSetChanged();
                        int nums = page.getList_size();
                        // Only this page's size is compared, not the running total: with list_size
                        // 10, a page of 4 ends paging and a page of 10 hides the footer.
                        if (pageItems.size() < nums) {
                            mPullRefreshListView.setNoMoreData();
                        } else {
                            mPullRefreshListView.hideLoadMoreFooter();

                        }

                    } else {
                        // An empty page or a null bean ends paging with the no-more-data footer.
                        mPullRefreshListView.setNoMoreData();

                    }
                } else {
                    mPullRefreshListView.setNoMoreData();
                }

                break;

        }
    }

    @Override
    public void onStart(int which) {
        switch (which) {
            // Only load-more shows anything at start, the loading footer; the first load shows
            // nothing here.
            case 101:
                mPullRefreshListView.showLoadingFooter();
                break;
        }
    }

    @Override
    public void onError(VolleyError e, int which) {
        // Any failure ends the refresh; only load-more failures change the footer, and a failed
        // first load leaves the list unchanged.
        mPullRefreshListView.onRefreshComplete();
        switch (which) {
            case 101:
                mPullRefreshListView.setNoMoreData();
                break;
        }
    }
}
