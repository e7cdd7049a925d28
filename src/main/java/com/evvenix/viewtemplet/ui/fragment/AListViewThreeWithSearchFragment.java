/*
 * Shows an album screen: a header with a title, an image and a search row above a pull-to-refresh
 * list of items, fetched page by page through ViewTempletDao. For "supersubject.getheaderbyalias",
 * paramId is resolved as an alias (request 100), and only its success sets subId and picUrl and
 * then requests the list (101). For "supersubject.list", paramId is used as subId and the list is
 * requested directly, so the title and picture from the arguments are kept. onSuccess replaces the
 * list data on the first load or when mLastId is "0", and appends it otherwise. The search row is
 * wired up and shown only after the first non-empty list.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.res.R;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.ui.WebViewActivity;
import com.evvenix.viewtemplet.listener.IndexCallback;
import com.evvenix.viewtemplet.adapter.AListViewThreeAdapter;
import com.evvenix.viewtemplet.ViewTempletHelper;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.evvenix.viewtemplet.ui.activity.AListViewThreeWithSearch;
import com.evvenix.viewtemplet.ui.activity.Search_CommonSearchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 * 专辑
 */
public class AListViewThreeWithSearchFragment extends AbstractListFragment implements ResponseListener, PullToRefreshListener,
        IndexCallback {
    /**
     * Built in onViewCreated with this fragment as listener; replies reach onStart, onSuccess and
     * onError keyed by request code 100 or 101.
     */
    private ViewTempletDao dao;
    /**
     * Read from the "VIEWTEMPLET" argument; onViewCreated calls getApi() on it directly, and
     * onItemClicked routes by its flag.
     */
    private ViewTempletListBean.ViewTemplet viewTemplet;
    private String title;
    private String paramId;
    /**
     * Null until the first list reply; onSuccess uses that null to run the first-load path, which
     * also wires the search row.
     */
    private AListViewThreeBean lastResponse;
    private AListViewThreeAdapter adapter;
    /**
     * Made in onCreate and never replaced, so the adapter's list and the items appended by paging
     * stay the same object.
     */
    private AListViewThreeBean listBean;
    /**
     * Inflated in onCreateView, added to the list in onViewCreated and filled in buildListAdapter;
     * it also holds the search row.
     */
    private View headerView;
    /**
     * Null until it is taken from paramId or an alias reply; onRequestRetry and the search row's
     * click both read its current value.
     */
    private String subId;
    private String picUrl;

    @Override
    protected void initTitle(View view) {
    }

    @Override
    public ListBean getList() {
        return getListBean();
    }

    public AListViewThreeBean getListBean() {
        return listBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // listBean is created even without arguments, so getList() has a value from onCreate on.
        listBean = new AListViewThreeBean();
        if (bundle != null) {
            viewTemplet = bundle.getParcelable("VIEWTEMPLET");
            paramId = bundle.getString("VIEWTEMPLET_PARAM_ID");
            title = bundle.getString("VIEWTEMPLET_PARAM_TITLE");
            picUrl = bundle.getString("VIEWTEMPLET_PARAM_PIC");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        dao = new ViewTempletDao(getActivity());
        dao.setListener(this);
        // Added before buildListAdapter calls setAdapter, since ListView on older Android versions
        // accepts headers only before its adapter is set.
        getListView().addHeaderView(headerView);
        mPullRefreshListView.setHasMoreData();
        if (viewTemplet.getApi().equals("supersubject.getheaderbyalias")) {
            requestHeaderByAlias(false);
        } else if (viewTemplet.getApi().equals("supersubject.list")) {
            // No subject-info request is made here, so the header keeps the title and picture
            // passed in the arguments.
            subId = paramId;
            requestList();
        }
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.hero_album_detail_header_with_search, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityUtils.finish(getActivity());
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }

    @Override
    protected void buildListAdapter() {
        if (listBean != null) {
            if ((listBean.getData() == null || listBean.getData().size() == 0)) {
                mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(getActivity(), getString(R.string.album_empty)));
            } else {
                // A page shorter than getList_size() reports, e.g. 8 items against 10, sets the
                // has-more-data state here.
                if (listBean.getData().size() < listBean.getList_size()) {
                    mPullRefreshListView.setHasMoreData();
                }
                if (listBean.getData().size() > 0) {
                    ((TextView) headerView.findViewById(R.id.title)).setText(title);
                }
                // The header is bound inline: first the title, then the image. The image's old
                // bitmap is cleared before the loader fetches picUrl, and an empty picUrl leaves
                // the image untouched.
                ImageView imageHead = (ImageView) headerView.findViewById(R.id.album_image);
                if (!TextUtils.isEmpty(picUrl)) {
                    imageHead.setImageBitmap(null);
                    ImageLoader.getInstance().displayImage(picUrl, imageHead, AppConfig.defaultOptions);
                }
                // Without an attached activity no adapter is built, and the data stays only in
                // listBean.
                if (getActivity() != null) {
                    adapter = new AListViewThreeAdapter(getActivity(), listBean.getData(), this);
                    getListView().setAdapter(adapter);
                }
            }
        }

    }


    @Override
    protected void loadNewMsg() {
        // Cursor "0" marks a refresh, which onSuccess answers by replacing the data.
        mLastId = "0";
        requestList();
    }

    @Override
    protected void loadOldMsg() {
        // The next page starts after the id of the last loaded item, e.g. index 19 of 20 items;
        // listBean must not be empty here.
        mLastId = listBean.getData().get(listBean.getSize() - 1).getId();
        mPullRefreshListView.showLoadingFooter();
        requestList();
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {

    }

    /**
     * 专辑头部布局请求
     */
    public void requestHeaderByAlias(boolean isCache) {
        // The alias lookup (code 100) also sends the current cursor mLastId; isCache is passed
        // through.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[lastId]", mLastId);
        params.put("params[alias]", paramId);
        params.put("api", "supersubject.getheaderbyalias");
        dao.getAListViewOneBean(params, 100, isCache);
    }

    /**
     * 专辑列表请求
     */
    public void requestList() {
        // Every page request (code 101) asks the dao for cache, whether it is a first load, a
        // refresh, a further page or a retry.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[lastId]", mLastId);
        params.put("params[subId]", subId);
        if (viewTemplet != null && TextUtils.isEmpty(viewTemplet.getApi())) {
            params.put("api", viewTemplet.getApi());
        } else {
            params.put("api", "supersubject.list");
        }
        dao.getAListViewThreeBean(params, 101, true);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRequestRetry() {
        // Retry runs the alias lookup until it has given a subject; after that, the list request.
        if (subId == null) {
            requestHeaderByAlias(false);
        } else {
            requestList();
        }
    }

    @Override
    public void onRequestLoadMoreRetry() {
        requestList();
    }

    @Override
    public void onSuccess(int requestCode, BaseBean response) {
        // Replies for a detached fragment are ignored, since handling them needs its activity and
        // string resources.
        if (isAdded()) {
            switch (requestCode) {
                case 100:
                    // Only the first alias entry is used; an empty result shows the empty view and
                    // leaves subId null, so a retry repeats the lookup.
                    final AListViewOneBean headReponse = (AListViewOneBean) response;
                    if (headReponse == null || headReponse.getData() == null || headReponse
                            .getData().size() == 0) {
                        mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(getActivity(), getString(R.string
                                .album_empty)));
                    } else {
                        //头部设置完毕后 再请求下面的列表
                        subId = headReponse.getData().get(0).getId();
                        picUrl = headReponse.getData().get(0).getExinfo().getPic();
                        requestList();
                    }
                    break;
                case 101:
                    // This is the first list reply. An empty one shows the empty view and breaks
                    // before the refresh completion is scheduled. Any non-null reply, even an
                    // empty one, sends later replies down the other branch.
                    if (lastResponse == null) {
                        //第一次设置Adapter
                        lastResponse = (AListViewThreeBean) response;
                        if (lastResponse == null || lastResponse.getData() == null || lastResponse.getData().size() == 0) {
                            mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(getActivity(), getString(R.string
                                    .album_empty)));
                            break;
                        } else {
                            listBean.setData(lastResponse.getData());
                            buildListAdapter();
                            // The search row becomes clickable and visible only once the first
                            // list has data. Its click passes the subId current at click time and
                            // the simple class name of AListViewThreeWithSearch to the search
                            // screen.
                            View searchView = ScreenUtils.findView(headerView,R.id.video_search_rl);
                            searchView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), Search_CommonSearchActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("subId", subId);
                                    bundle.putString("VIEWTEMPLET_PARAM_VIEWTEMPLETNAME", AListViewThreeWithSearch.class.getSimpleName());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }
                            });
                            searchView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (response != null) {
                            lastResponse = (AListViewThreeBean) response;
                            // A refresh (cursor "0") swaps in the new data and rebuilds the
                            // adapter and header.
                            if ("0".equals(mLastId)) {
                                // 清理数据
                                listBean.setData(lastResponse.getData());
                                buildListAdapter();
                            } else {
                                // Later pages are appended and the adapter notified; empty or
                                // short pages, e.g. 5 items against 10, call setHasMoreData.
                                if (lastResponse.getData() == null || lastResponse.getData().size() == 0) {
                                    mPullRefreshListView.setHasMoreData();
                                } else {
                                    //  判断具体有多少已加载的资讯
                                    if (lastResponse.getData().size() < lastResponse.getList_size()) {
                                        mPullRefreshListView.setHasMoreData();
                                    }
                                    listBean.getData().addAll(lastResponse.getData());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    // 2000 ms after any list reply that reaches this point, the refresh indicator
                    // is closed through a Handler bound to the calling thread's Looper.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 2000);

                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100:
                // The loading view is shown only for the alias lookup, and only while
                // getListBean() returns null.
                if (getListBean() == null) {
                    mPullRefreshListView.showLoadingView(mLoadingView, "0");
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError volleyError, int requestCode) {
        switch (requestCode) {
            case 100:
            case 101:
                // A failed alias lookup or list request shows the retry view and ends the loading
                // footer and refresh indicator.
                mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
                mPullRefreshListView.hideLoadMoreFooter();
                mPullRefreshListView.onRefreshComplete();
                break;

            default:
                break;
        }
    }

    /**
     * index回调 根据viewTemplet.flag跳转
     */
    @Override
    public void onItemClicked(int index) {
        // Indexes beyond the loaded data are ignored.
        if (index < listBean.getData().size()) {
            Bundle bundle = new Bundle();

            // Without a template, the app router's navigate is called with 0 and the item id as
            // "topic_id".
            if (viewTemplet == null) {
                bundle.putString("topic_id", listBean.getData().get(index).getId());
                AppManager.getInstance().getRouter().navigate(getActivity(), 0, bundle);
            } else {
                if (!TextUtils.isEmpty(viewTemplet.getFlag())) {
                    // Flag "1" opens the next template's activity, whose class name is the package
                    // prefix plus getViewTempletName(). The item's id and title go under the keys
                    // this fragment's onCreate reads.
                    if (viewTemplet.getFlag().equals("1")) {
                        if (!TextUtils.isEmpty(viewTemplet.getNextTemplet()) && ViewTempletHelper
                                .getTempletById(getActivity(), viewTemplet.getNextTemplet()) != null) {
                            ViewTempletListBean.ViewTemplet next = ViewTempletHelper.getTempletById
                                    (getActivity(), viewTemplet.getNextTemplet());
                            bundle.putParcelable("VIEWTEMPLET", next);
                            bundle.putString("VIEWTEMPLET_PARAM_ID", listBean.getData().get(index).getId());
                            bundle.putString("VIEWTEMPLET_PARAM_TITLE", listBean.getData().get(index).getTitle());
                            ActivityUtils.startActivity(getActivity(), "com.evvenix.viewtemplet.ui.activity." +
                                            next.getViewTempletName(),
                                    bundle);
                        }
                    } else if (viewTemplet.getFlag().equals("2")) {
                        // Flag "2" opens the activity named by getNativeView() and sends the item
                        // id both as "topic_id" and as "VIEWTEMPLET_PARAM_ID".
                        if (!TextUtils.isEmpty(viewTemplet.getNativeView())) {
                            bundle.putString("topic_id", listBean.getData().get(index).getId());
                            bundle.putString("VIEWTEMPLET_PARAM_ID", listBean.getData().get(index).getId());
                            bundle.putString("VIEWTEMPLET_PARAM_TITLE", listBean.getData().get(index).getTitle());
                            ActivityUtils.startActivity(getActivity(), viewTemplet.getNativeView(), bundle);
                        }

                    } else if (viewTemplet.getFlag().equals("3")) {
                        // Flag "3" opens WebViewActivity with the template's web URL and the
                        // item's id and title; any other flag, or an empty target, opens nothing.
                        if (!TextUtils.isEmpty(viewTemplet.getWebUrl())) {
                            bundle.putString("VIEWTEMPLET_PARAM_ID", listBean.getData().get(index).getId());
                            bundle.putString("VIEWTEMPLET_PARAM_TITLE", listBean.getData().get(index).getTitle());
                            bundle.putString("VIEWTEMPLET_PARAM_WEBURL", viewTemplet.getWebUrl());
                            ActivityUtils.startActivity(getActivity(), WebViewActivity.class, bundle);

                        }
                    }
                }
            }
        }
    }

}
