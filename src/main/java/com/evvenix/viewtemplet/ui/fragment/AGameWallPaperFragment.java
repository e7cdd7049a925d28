/*
 * Shows a grid of wallpaper images fetched page by page through ViewTempletDao, using the id of
 * the last loaded item as the cursor for the next page. onCreate reads the ViewTemplet from the
 * arguments, onCreateView wires the grid and requests the first page with cursor "0", and the dao
 * reports back through onStart, onSuccess and onError. Loaded pages accumulate in ringList. The
 * loading flag, set in onStart and cleared on success or error, keeps onScrollStateChanged from
 * sending a second request while one is pending, and hasMore stops paging once a short page
 * arrives. Tapping an image opens MImagePagerActivity with every URL loaded so far.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evvenix.app.R;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.custom.widget.GridViewWithHeaderAndFooter;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.ui.BaseFragment;
import com.evvenix.viewtemplet.adapter.ImageWallListAdapter;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.viewtemplet.ui.MImagePagerActivity;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AGameWallPaperFragment extends BaseFragment implements AbsListView.OnScrollListener, ResponseListener, PullToRefreshListener {

    private ImageWallListAdapter adapter;

    private GridViewWithHeaderAndFooter gridView;

    /**
     * Paging cursor sent as params[lastId]; "0" asks for the first page and also tells onSuccess
     * to replace ringList instead of appending.
     */
    private String lastId = "0";

    private ViewTempletDao dao;

    private RingListBean ringList;

    private View footerView;

    private ViewTempletListBean.ViewTemplet viewTemplet;

    /**
     * Only ever set to false, by a later page that is empty or shorter than list_size; nothing
     * here sets it back, so even a reload from "0" leaves paging off.
     */
    private boolean hasMore = true;

    /**
     * True from the dao's onStart until onSuccess for request 100 or onError; a load-more is only
     * issued while it is false.
     */
    private boolean loading;

    protected View emptyView;

    protected View retryView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // loadPage reads viewTemplet.getApi(), so the arguments need a VIEWTEMPLET entry
            // before the view is created.
            viewTemplet = bundle.getParcelable("VIEWTEMPLET");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hero_image_wallpager, container, false);
        gridView = (GridViewWithHeaderAndFooter) view.findViewById(R.id.wall_pager);
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.global_empty_loading, null);
        // Inflated without a parent; onError puts it in the grid's place when the first page
        // fails, and a tap on it requests page "0" again.
        retryView = LayoutInflater.from(getActivity()).inflate(R.layout.global_retry_loading, null);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage("0", true);

            }
        });
        // The dao must exist before the loadPage call below, since loadPage sends the request
        // through it.
        dao = new ViewTempletDao(getActivity());
        dao.setListener(this);
        gridView.setOnScrollListener(this);
        loadPage("0", true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Collects the resource path of every loaded item under the key "pic_url", so the
                // pager receives the whole loaded list and position picks the starting image.
                ArrayList<Map<String, Object>> items = null;
                if (ringList != null) {
                    items = new ArrayList<Map<String, Object>>();
                    for (int i = 0; i < ringList.getData().size(); i++) {
                        RingListBean.RingMasterModel pic = ringList.getData().get(i);
                        Map<String, Object> temp = new HashMap<String, Object>();
                        temp.put("pic_url", pic.getResource_path());
                        items.add(temp);
                    }
                }
                Intent intent = new Intent(getActivity(), MImagePagerActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("gridItems", items);
                intent.putExtras(b);
                intent.putExtra("index", position);
                intent.putExtra("list_size", ringList.getList_size());
                intent.putExtra("mViewTemplet", viewTemplet);
                // The id of the last loaded item, the same cursor onScrollStateChanged would send
                // for the next page.
                intent.putExtra("mLastId", ringList.getData().get(ringList.getData().size() - 1).getId());
                ActivityUtils.startActivity(getActivity(), intent);
            }
        });
        getActivity().setTitle(getString(R.string.image_wallpager_title));
        return view;
    }

    /**
     * useCache is passed through to the dao unchanged. The result comes back through onSuccess or
     * onError with request id 100.
     */
    public void loadPage(String lastId, boolean useCache) {

        this.lastId = lastId;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[lastId]", lastId);
        params.put("params[type]", "1");
        params.put("api", viewTemplet.getApi());
        dao.getRingOrImageWallList(params, 100, useCache);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Starts over from the first page with the cache allowed; the load-more retry below resends
     * the current cursor without the cache.
     */
    @Override
    public void onRequestRetry() {
        loadPage("0", true);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        loadPage(lastId, false);
    }

    @Override
    public void onSuccess(int reqid, BaseBean bean) {
        if (!isAdded()) {
            return;
        }
        switch (reqid) {
            case 100:
                if(ringList == null){
                    ringList = (RingListBean) bean;
                    if (ringList == null) {
                        break;
                    }
                    // If onError swapped the grid out for retryView, the first successful page
                    // puts the grid back into retryView's parent before binding.
                    if (gridView.getParent() == null && retryView != null && retryView.getParent() != null) {
                        ViewGroup parent = (ViewGroup) retryView.getParent();
                        parent.removeView(retryView);
                        parent.addView(gridView);
                    }
                    bindAdapter();
                } else {
                    // A null bean or null data on a later response leaves the list as it is,
                    // though loading is still cleared below.
                    if (bean == null || ((RingListBean) bean).getData() == null) {
                    }
                    else if ("0".equals(lastId)) {
                        ringList = (RingListBean) bean;
                        bindAdapter();
                    } else {
                        // Example: with list_size 20, a page of 12 items is appended and turns
                        // hasMore off; a page of 20 keeps it on.
                        if (((RingListBean) bean).getData().isEmpty() || ((RingListBean) bean).getData().size() < bean.getList_size()) {
                            hasMore = false;
                        }
                        ringList.getData().addAll(((RingListBean) bean).getData());
                        adapter.notifyDataSetChanged();
                    }
                }
                loading = false;
                break;
            default:
                break;
        }
    }

    /**
     * With no items the grid only gets an empty view and the current adapter stays; otherwise a
     * new ImageWallListAdapter is built over ringList's data.
     */
    private void bindAdapter() {
        if(ringList == null || ringList.getData() == null || ringList.getData().size()==0){
            View empty = EmptyViewUtil.createEmptyView(getActivity(), getString(R.string.role_paper_empty));
            gridView.setEmptyView(empty);
        }else{
            adapter = new ImageWallListAdapter(getActivity(), ringList.getData());
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onStart(int reqid) {
        loading = true;
    }

    @Override
    public void onError(VolleyError error, int reqid) {
        loading = false;
        // Only when nothing has loaded yet is the grid's parent emptied and swapped for retryView.
        // After that the grid is detached until a first page arrives, and tapping retry reloads from "0".
        if (ringList == null && retryView != null) {
            ViewGroup parent = (ViewGroup) gridView.getParent();
            if (parent != null) {
                parent.removeAllViews();
                parent.addView(retryView);
                gridView.setEmptyView(retryView);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The cursor is not taken from scroll positions; paging is handled in onScrollStateChanged.
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only when scrolling stops with the last position visible; with 20 positions the
        // last visible one must be 19.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (!hasMore) {
                ToastUtils.showToast(getActivity(), "没有数据了");
                return;
            }
            if (ringList != null && ringList.getData() != null && ringList.getData().size() > 0) {
                if(!loading) {
                    // The next cursor is the id of the last loaded item, and this request skips
                    // the cache.
                    lastId = ringList.getData().get(ringList.getData().size() - 1).getId();
                    loadPage(lastId, false);
                }
            }
        }
    }
}
