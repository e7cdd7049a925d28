/*
 * Shows topic search results in a pull-to-refresh list and opens a screen when a row is tapped.
 * onCreate reads the template and subId from the arguments, and onViewCreated connects a
 * ViewTempletDao that reports back to this fragment. Results come in through handleResult or
 * through onSuccess with request id 101. The first result builds a new adapter, and later results
 * either replace the list or append to it, depending on whether mLastId is "0". Row clicks are
 * routed by the template's flag to the app router, a template activity, a native view or a web
 * view.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.app.AppManager;
import com.evvenix.base.R;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.ui.WebViewActivity;
import com.evvenix.viewtemplet.adapter.AListViewThreeAdapter;
import com.evvenix.viewtemplet.ViewTempletHelper;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;
import com.evvenix.viewtemplet.listener.IndexCallback;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.util.ArrayList;

/**
 * 搜索模块话题<br>
 */
public class Search_TopicFragment extends Search_BaseSearchFragment implements ResponseListener, PullToRefreshListener, IndexCallback {

    /**
     * Rows currently shown in the list. Later pages are appended to this list, and loadOldMsg
     * reads its last row as the paging cursor.
     */
    private AListViewThreeBean listBean;
    private String subId;
    private AListViewThreeAdapter adapter;
    /**
     * Null means the next result is handled as the first result. handleResult resets it to null
     * whenever isAppend is false.
     */
    private AListViewThreeBean responseBean;
    private ViewTempletListBean.ViewTemplet viewTemplet;

    /**
     * Created in onViewCreated with this fragment as its listener, so its callbacks land in this
     * fragment's listener methods.
     */
    private ViewTempletDao dao;

    @Override
    public ListBean getList() {
        return getListBean();
    }

    @Override
    public AListViewThreeBean getListBean() {
        return listBean;
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        Bundle bundle = getArguments();
        // Created before the arguments are read, so listBean is non-null even when no arguments
        // were passed. As a result, the getListBean check in onStart is false from here on.
        listBean = new AListViewThreeBean();
        if (bundle != null) {
            this.viewTemplet = bundle.getParcelable("VIEWTEMPLET");
            this.subId = bundle.getString("subId");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        dao = new ViewTempletDao(getActivity());
        dao.setListener(this);
        // The list starts marked as having more data, and setNoMoreData turns that off later. Pull
        // gestures are disabled, so new pages are asked for through loadOldMsg rather than by
        // pulling.
        mPullRefreshListView.setHasMoreData();
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true when the home item finishes the activity. Other items take the superclass
        // result.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.finishActivity(getActivity());
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void buildListAdapter() {
        if (listBean == null) {
            return;
        }
        if (listBean.getData() != null && listBean.getData().size() != 0) {
            // Fewer rows than list_size means nothing is left to load. For example, 8 rows with
            // list_size 10 hides the load-more footer.
            if (listBean.getData().size() < listBean.getList_size()) {
                mPullRefreshListView.setNoMoreData();
            }
            // Without an attached activity no adapter is built. The short-page flag set above
            // still applies.
            if (getActivity() != null) {
                adapter = new AListViewThreeAdapter(getActivity(), listBean.getData(), this);
                getListView().setAdapter(adapter);
            }
        } else {
            // With no rows, the list shows the search-empty view instead of getting a new adapter.
            mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(getActivity(), getString(R.string.search_empty)));
        }
    }

    @Override
    protected void initTitle(View layout) {

    }

    @Override
    protected void listViewItemClick(AdapterView adapterView, View view, int position, long id) {

    }

    @Override
    protected void loadNewMsg() {
        // Only resets the cursor. The next result that reaches the later-result path then replaces
        // the list instead of appending to it.
        mLastId = "0";
    }

    @Override
    protected void loadOldMsg() {
        // The id of the last loaded row becomes the cursor, so with 10 rows it is the id at index
        // 9. This needs at least one row, or the index is -1.
        mLastId = listBean.getData().get(listBean.getSize() - 1).getId();
        mPullRefreshListView.showLoadingFooter();
        // When a callback is set, it receives the new cursor.
        if (callback != null) {
            callback.onLastIdChanged(mLastId);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestRetry() {

    }

    @Override
    public void onRequestLoadMoreRetry() {

    }

    @Override
    public void onSuccess(int requestId, BaseBean baseBean) {
        // Results that arrive after the fragment is detached are dropped.
        if (isAdded()) {
            switch (requestId) {
                case 101:
                    // First result. A null or empty response shows the empty view and installs an
                    // empty adapter, so nothing from earlier stays on screen.
                    if (responseBean == null) {
                        responseBean = (AListViewThreeBean) baseBean;
                        if (responseBean == null || responseBean.getData() == null || responseBean.getData().size() == 0) {
                            mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(getActivity(), getString(R.string.search_empty)));
                            if (getActivity() != null) {
                                adapter = new AListViewThreeAdapter(getActivity(), new ArrayList<AListViewThreeBean.AListViewThreeItemBean>(), this);
                                getListView().setAdapter(adapter);
                            }
                        } else {
                            listBean.setData(responseBean.getData());
                            buildListAdapter();
                        }
                    } else {
                        // Later results that are null are ignored, and responseBean keeps its
                        // previous value.
                        if (baseBean == null) {
                            return;
                        }
                        responseBean = (AListViewThreeBean) baseBean;
                        // 刷新列表
                        if ("0".equals(mLastId)) {
                            listBean.setData(responseBean.getData());
                            buildListAdapter();
                        } else {
                            // An empty page during load-more stops further paging.
                            if (responseBean.getData() == null || responseBean.getData().size() == 0) {
                                mPullRefreshListView.setNoMoreData();
                            } else {
                                // 加载更多
                                if (responseBean.getData().size() < responseBean.getList_size()) {
                                    mPullRefreshListView.setNoMoreData();
                                }
                                listBean.getData().addAll(responseBean.getData());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;

            }
        }
    }

    @Override
    public void handleResult(BaseBean result, boolean isAppend) {
        // A result with isAppend false resets responseBean, so it is treated as a first result.
        // With isAppend true it takes the later path, where mLastId chooses replace or append.
        if (!isAppend) {
            responseBean = null;
        }
        onSuccess(101, result);
    }

    @Override
    public void onStart(int requestId) {
        // Loading and error feedback react to request id 100, while results are handled under id
        // 101.
        switch (requestId) {
            case 100:
                if (getListBean() == null) {
                    mPullRefreshListView.showLoadingView(mLoadingView, "0");
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        switch (requestId) {
            case 100:
                // The retry view gets the current cursor, so a retry starts from the same page.
                mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
                mPullRefreshListView.onRefreshComplete();
                break;
        }
    }

    @Override
    public void onItemClicked(int index) {
        // Indexes past the current rows are ignored.
        if (index < listBean.getData().size()) {

            Bundle mBundle = new Bundle();
            // Without a template, the row id goes to router destination 0 as topic_id.
            if (viewTemplet == null) {
                mBundle.putString("topic_id", listBean.getData().get(index).getId());
                AppManager.getInstance().getRouter().navigate(getActivity(), 0, mBundle);
            } else {
                if (!TextUtils.isEmpty(viewTemplet.getFlag())) {
                    // Flag "1" opens the next template's activity by class name, built from a
                    // fixed package prefix, so a template named "X" opens
                    // com.evvenix.viewtemplet.ui.activity.X. Nothing opens if the next template id
                    // is blank or cannot be found.
                    if (viewTemplet.getFlag().equals("1")) {
                        if (!TextUtils.isEmpty(viewTemplet.getNextTemplet()) && ViewTempletHelper.getTempletById(getActivity(), viewTemplet.getNextTemplet()) != null) {
                            ViewTempletListBean.ViewTemplet templet = ViewTempletHelper.getTempletById(getActivity(), viewTemplet.getNextTemplet());
                            mBundle.putParcelable("VIEWTEMPLET", templet);
                            mBundle.putString("VIEWTEMPLET_PARAM_ID", listBean.getData().get(index).getId());
                            mBundle.putString("VIEWTEMPLET_PARAM_TITLE", listBean.getData().get(index).getTitle());
                            ActivityUtils.startActivity(getActivity(), "com.evvenix.viewtemplet.ui.activity." + templet.getViewTempletName(), mBundle);
                        }

                    } else if (viewTemplet.getFlag().equals("2")) {
                        // Flag "2" opens the native view class named by the template and passes
                        // the row id under two keys.
                        if (!TextUtils.isEmpty(viewTemplet.getNativeView())) {
                            mBundle.putString("topic_id", listBean.getData().get(index).getId());
                            mBundle.putString("VIEWTEMPLET_PARAM_ID", listBean.getData().get(index).getId());
                            mBundle.putString("VIEWTEMPLET_PARAM_TITLE", listBean.getData().get(index).getTitle());
                            ActivityUtils.startActivity(getActivity(), viewTemplet.getNativeView(), mBundle);
                        }
                    } else if (viewTemplet.getFlag().equals("3")) {
                        // Flag "3" opens WebViewActivity with the template's URL. Any other flag,
                        // or an empty one, opens nothing.
                        if (!TextUtils.isEmpty(viewTemplet.getWebUrl())) {
                            mBundle.putString("VIEWTEMPLET_PARAM_ID", listBean.getData().get(index).getId());
                            mBundle.putString("VIEWTEMPLET_PARAM_TITLE", listBean.getData().get(index).getTitle());
                            mBundle.putString("VIEWTEMPLET_PARAM_WEBURL", viewTemplet.getWebUrl());
                            ActivityUtils.startActivity(getActivity(), WebViewActivity.class, mBundle);
                        }
                    }
                }
            }
        }
    }
}
