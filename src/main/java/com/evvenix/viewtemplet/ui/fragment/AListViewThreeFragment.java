/*
 * Shows an album detail screen: a header view with a title and an image above a pull-to-refresh
 * list of items, loaded page by page through ViewTempletDao. The template's api picks how loading
 * starts. For "supersubject.getheaderbyalias", paramId is first resolved as an alias (request
 * 100), and only that reply sets subId and picUrl and then requests the list (101). For
 * "supersubject.list", paramId is used as subId, and both the subject-info request (102) and the
 * list request are issued. List replies replace the data on the first load or when the cursor
 * mLastId is "0", and append it otherwise; item clicks open a screen chosen by the template's
 * flag.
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
import android.widget.EditText;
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
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.support.lib.searchview.SearchEditText;
import com.evvenix.ui.WebViewActivity;
import com.evvenix.viewtemplet.listener.IndexCallback;
import com.evvenix.viewtemplet.adapter.AListViewThreeAdapter;
import com.evvenix.viewtemplet.ViewTempletHelper;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.bean.AListViewThreeBean;
import com.evvenix.viewtemplet.bean.AListViewThreeItemHeaderBean;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.evvenix.viewtemplet.ui.activity.Search_CommonSearchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

/**
 *专辑详情
 */
public class AListViewThreeFragment extends AbstractListFragment implements ResponseListener, PullToRefreshListener, SearchEditText.SearchListener,
        IndexCallback {
    /**
     * Created in onViewCreated with this fragment as listener, so every request below reports back
     * through onStart, onSuccess and onError with its request code.
     */
    private ViewTempletDao dao;
    /**
     * Template from the "VIEWTEMPLET" argument; its api picks the first request in onViewCreated
     * and its flag picks the target in onItemClicked, so onViewCreated needs it non-null.
     */
    private ViewTempletListBean.ViewTemplet viewTemplet;
    private String title;
    /**
     * Read as an alias by requestHeaderByAlias, or copied into subId when the api is
     * "supersubject.list".
     */
    private String paramId;
    /**
     * Last list reply (code 101); while it is null, onSuccess treats the next list reply as the
     * first load.
     */
    private AListViewThreeBean lastResponse;
    private AListViewThreeAdapter adapter;
    /**
     * Created empty in onCreate and never replaced; its data list is what the adapter shows and
     * what paging appends to.
     */
    private AListViewThreeBean listBean;
    /**
     * Inflated in onCreateView and added to the list in onViewCreated, so onCreateView has to run
     * first; bindHeader writes the title and image into it.
     */
    private View headerView;
    /**
     * Subject id sent with the list and subject-info requests; it stays null until it is set from
     * paramId or an alias reply, and onRequestRetry uses that null to choose which request to
     * repeat.
     */
    private String subId;
    /**
     * Header image URL, first taken from the "VIEWTEMPLET_PARAM_PIC" argument, then overwritten by
     * alias (100) and subject-info (102) replies.
     */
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
        // Arguments are optional: with no bundle every parameter stays null, but listBean is still
        // created, so getList has a value from onCreate on.
        Bundle bundle = getArguments();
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
        // The header has to be in place before buildListAdapter sets the adapter; on older Android
        // versions a ListView accepts a header only before its adapter is set.
        getListView().addHeaderView(headerView);
        mPullRefreshListView.setHasMoreData();
        // Only these two api values start a request here; any other value starts none.
        if (viewTemplet.getApi().equals("supersubject.getheaderbyalias")) {
            requestHeaderByAlias(false);
        } else if (viewTemplet.getApi().equals("supersubject.list")) {
            subId = paramId;
            requestSubjectInfo();
            requestList(true);
        }
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.hero_album_detail_header, null);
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
                // Fewer items than getList_size() reports, e.g. 8 against 10, is taken as the last
                // page, so loading more is turned off.
                if (listBean.getData().size() < listBean.getList_size()) {
                    mPullRefreshListView.setNoMoreData();
                }
                // The adapter needs an attached activity; without one the data stays in listBean
                // and no adapter is set.
                if (getActivity() != null) {
                    adapter = new AListViewThreeAdapter(getActivity(), listBean.getData(), this);
                    getListView().setAdapter(adapter);
                }
                // The header is bound only when there is data; with none, the empty view is shown
                // instead.
                bindHeader();
            }
        }

    }

    private void bindHeader() {
        ((TextView) headerView.findViewById(R.id.title)).setText(title);
        ImageView imageHead = (ImageView) headerView.findViewById(R.id.album_image);
        // An empty picUrl keeps whatever the layout shows; otherwise the old bitmap is cleared
        // first, so a stale image does not stay while the loader fetches the new one.
        if (!TextUtils.isEmpty(picUrl)) {
            imageHead.setImageBitmap(null);
            ImageLoader.getInstance().displayImage(picUrl, imageHead, AppConfig.defaultOptions);
        }
    }


    @Override
    protected void loadNewMsg() {
        // Pull-down refresh restarts from cursor "0", which onSuccess reads as replacing the data
        // rather than appending to it.
        mLastId = "0";
        requestList(false);
    }

    @Override
    protected void loadOldMsg() {
        // The cursor for the next page is the id of the last loaded item, e.g. with 20 items the
        // id at index 19; this needs listBean to hold at least one item.
        mLastId = listBean.getData().get(listBean.getSize() - 1).getId();
        mPullRefreshListView.showLoadingFooter();
        requestList(false);
    }


    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {

    }

    /**
     * 专辑头部布局请求
     */
    public void requestHeaderByAlias(boolean isCache) {
        // Resolves paramId as an alias; the reply (code 100) sets subId and picUrl and then starts
        // the list request.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[alias]", paramId);
        params.put("api", "supersubject.getheaderbyalias");
        dao.getAListViewOneBean(params, 100, isCache);
    }

    /**
     * 专辑头部布局请求
     */
    public void requestSubjectInfo() {
        // Asks for the name and image of subId (code 102) without cache; the reply refreshes only
        // the header.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[subId]", subId);
        params.put("api", "supersubject.getsubjectinfo");
        dao.getAListViewThreeHeader(params, 102, false);
    }

    /**
     * 专辑列表请求
     */
    public void requestList(boolean isCache) {
        // Fetches one page (code 101) after the cursor mLastId for subId; isCache is passed to the
        // dao unchanged.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[lastId]", mLastId);
        params.put("params[subId]", subId);
        if (viewTemplet != null && TextUtils.isEmpty(viewTemplet.getApi())) {
            params.put("api", viewTemplet.getApi());
        } else {
            params.put("api", "supersubject.list");
        }
        dao.getAListViewThreeBean(params, 101, isCache);
    }

    @Override
    public void onRequestRetry() {
        // Retry runs the alias lookup until it has given a subject; after that, the list request.
        if (subId == null) {
            requestHeaderByAlias(false);
        } else {
            requestList(false);
        }
    }

    @Override
    public void onRequestLoadMoreRetry() {
        requestList(false);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean response) {
        // Replies that arrive after the fragment is detached are dropped, because building empty
        // views and adapters needs its activity and resources.
        if (isAdded()) {
            switch (requestCode) {
                case 100:
                    // A missing or empty alias result shows the empty view and leaves subId null,
                    // so a retry repeats the alias lookup.
                    final AListViewOneBean headReponse = (AListViewOneBean) response;
                    if (headReponse == null || headReponse.getData() == null || headReponse
                            .getData().size() == 0) {
                        mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(getActivity(), getString(R.string
                                .album_empty)));
                    } else {
                        //头部设置完毕后 再请求下面的列表
                        subId = headReponse.getData().get(0).getId();
                        picUrl = headReponse.getData().get(0).getExinfo().getPic();
                        requestList(false);
                    }
                    break;
                case 101:
                    // While lastResponse is null this is the first list reply. An empty one shows
                    // the empty view, and its break skips the delayed refresh completion below.
                    // Once any non-null reply is stored, later replies take the other branch.
                    if (lastResponse == null) {
                        //第一次设置Adapter
                        lastResponse = (AListViewThreeBean) response;
                        if (lastResponse == null || lastResponse.getData() == null || lastResponse
                                .getData().size() == 0) {
                            mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(getActivity(), getString(R.string
                                    .album_empty)));
                            break;
                        } else {
                            listBean.setData(lastResponse.getData());
                            buildListAdapter();
                        }
                    } else {
                        if (response != null) {
                            lastResponse = (AListViewThreeBean) response;
                            // Cursor "0" comes from loadNewMsg, so a refresh replaces the whole
                            // data list and rebuilds the adapter and header.
                            if ("0".equals(mLastId)) {
                                // 清理数据
                                listBean.setData(lastResponse.getData());
                                buildListAdapter();
                            } else {
                                // A later page is appended. An empty page, or one shorter than
                                // getList_size(), e.g. 5 items against 10, ends paging, and the
                                // items of a short page are still added.
                                if (lastResponse.getData() == null || lastResponse.getData().size() == 0) {
                                    mPullRefreshListView.setNoMoreData();
                                } else {
                                    //  判断具体有多少已加载的资讯
                                    if (lastResponse.getData().size() < lastResponse.getList_size()) {
                                        mPullRefreshListView.setNoMoreData();
                                    }
                                    listBean.getData().addAll(lastResponse.getData());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    // The refresh indicator is closed 2000 ms later through a Handler bound to the
                    // calling thread's Looper, for first loads, refreshes and pages alike.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPullRefreshListView.onRefreshComplete();
                        }
                    }, 2000);

                    break;
                case 102:
                    // Subject info fills title and picUrl and rebinds the header at once, whether
                    // or not the list has arrived yet.
                    if (response != null) {
                        AListViewThreeItemHeaderBean bean = (AListViewThreeItemHeaderBean) response;
                        title = bean.getData().getName();
                        picUrl = bean.getData().getExinfo().getPic();
                        bindHeader();
                    }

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
                // The loading view is shown only for the alias request, and only while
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
            case 102:
                // A failed alias lookup, list or header request shows the retry view and ends the
                // loading footer and refresh indicator.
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
                    // prefix plus getViewTempletName(). It passes the item's id and title under
                    // the same keys this fragment's onCreate reads.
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


    @Override
    public void onSearchClick(EditText searchView) {
        // Opens the common search screen for the current subId, with the template and "identify"
        // set to "4", and swaps the default activity transition for a fade.
        Intent intent = new Intent(getActivity(), Search_CommonSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("subId", subId);
        bundle.putParcelable("VIEWTEMPLET", viewTemplet);
        bundle.putString("identify", "4");
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
