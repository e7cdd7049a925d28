/*
 * Shows a pull-to-refresh list of items for one alias, fetched through ViewTempletDao with the
 * inherited mLastId as cursor. onViewCreated creates the dao and requests the first page, and the
 * dao answers through onStart, onSuccess and onError. The first response becomes bean, a response
 * while mLastId is "0" replaces it, and any other is appended. Pull-down refresh resets the cursor
 * in loadNewMsg, errors show the retry view, and a tap on an item opens the templet with that
 * item's id, name and, if present, picture.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.app.R;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.viewtemplet.adapter.AListViewOneAdapter;
import com.evvenix.viewtemplet.bean.AListViewOneBean;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.util.HashMap;

/**
 * 
 * A_ListView_One 样式  类 ViewTemplet
 * 
 */
public class AListViewOneFragment extends AbstractListFragment implements ResponseListener, PullToRefreshListener {

	private AListViewOneBean bean;

	private AListViewOneAdapter adapter;

	private ViewTempletDao dao;

	private ViewTempletListBean.ViewTemplet viewTemplet;
	
	private String paramId;

	@Override
	public ListBean getList() {
		// Hands the base class the loaded bean, which is null until the first response.
		return getBean();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			viewTemplet = bundle.getParcelable("VIEWTEMPLET");
			// Sent as params[alias] on every request.
			paramId = bundle.getString("VIEWTEMPLET_PARAM_ID");
		}
	}
	
	public AListViewOneBean getBean() {
		return bean;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		dao = new ViewTempletDao(getActivity());
		dao.setListener(this);
		// A 14dp gap between rows, converted to pixels for this screen.
		getListView().setDividerHeight(ScreenUtils.dipToPx(14, getActivity()));
		// The dao is created first because loadPage sends through it; this first request does not
		// use the cache.
		loadPage(false);
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtils.finishActivity(getActivity());
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	};

	@Override
	protected void buildListAdapter() {
		try {
			if (bean != null && bean.getData() != null) {
				// Fewer items than list_size means there is no further page. setHasMoreData() is
				// called on the pull view in that case.
				if(bean.getData().size() < bean.getList_size()){
					mPullRefreshListView.setHasMoreData();
				}
				adapter = new AListViewOneAdapter(getActivity(), bean.getData());
				getListView().setAdapter(adapter);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void initTitle(View mActionBarView) {
	}

	@Override
	protected void loadNewMsg() {
		// Resetting the cursor to "0" makes onSuccess replace bean instead of appending to it.
		mLastId = "0";
		loadPage(false);
	}

	@Override
	protected void loadOldMsg() {
	}

	@Override
	protected void listViewItemClick(AdapterView l, View v, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putString("VIEWTEMPLET_PARAM_ID", bean.getData().get(position).getId());
		bundle.putString("VIEWTEMPLET_PARAM_TITLE", bean.getData().get(position).getName());
		// The picture is optional: it goes into the bundle only when it is non-empty.
		String pic = bean.getData().get(position).getExinfo().getPic();
		if(!TextUtils.isEmpty(pic)){
			bundle.putString("VIEWTEMPLET_PARAM_PIC", pic);
		}
		BaseViewTemplet.openTemplet(getActivity(),viewTemplet,bundle);
	}

	public void loadPage(boolean useCache) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("params[lastId]", mLastId);
		// viewTemplet.getApi() is read here, so the arguments need a VIEWTEMPLET entry before the
		// view is created.
		params.put("params[alias]", paramId);
		params.put("api", viewTemplet.getApi());
		dao.getAListViewOneBean(params, 100, useCache);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Both retry paths resend the current mLastId without the cache.
	 */
	@Override
	public void onRequestRetry() {
		loadPage(false);
	}

	@Override
	public void onRequestLoadMoreRetry() {
		loadPage(false);
	}

	@Override
	public void onSuccess(int reqid, BaseBean response) {
		if (!isAdded()) {
			return;
		}
		switch (reqid) {
		case 100:
			if (bean == null) {
				bean = (AListViewOneBean) response;
				if (bean == null) {
					break;
				}
				// An empty first page gets the album-empty view; with a null data list this is
				// skipped and buildListAdapter then does nothing.
				if(bean.getData()!=null && bean.getData().size() == 0){
					mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(getActivity(),
							getString(R.string.album_empty)));
				}
				buildListAdapter();
			} else {
				// A null response after the first leaves bean unchanged.
				if (response == null) {
				} else if ("0".equals(mLastId)) {

					bean = (AListViewOneBean) response;
					buildListAdapter();

				} else {
					AListViewOneBean b = (AListViewOneBean) response;
					// An empty append page and a short one both call setHasMoreData(). Only a
					// non-empty page is appended.
					if (b.getData().isEmpty()) {
						mPullRefreshListView.setHasMoreData();
					} else {
						if(b.getData().size() < b.getList_size()){
							mPullRefreshListView.setHasMoreData();
						}
						bean.getData().addAll(b.getData());
						adapter.notifyDataSetChanged();
					}
				}
			}
			// onRefreshComplete() runs after every request-100 success, including one that
			// returned null.
			mPullRefreshListView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart(int reqid) {
		switch (reqid) {
		case 100:
			// The loading view is shown only before any data has arrived, so a refresh or append
			// keeps the current list on screen.
			if (getBean() == null) {
				mPullRefreshListView.showLoadingView(mLoadingView,"0");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(VolleyError error, int reqid) {
		switch (reqid) {
		case 100:
			// The retry view gets this fragment as its listener, whose retry callbacks reload from
			// the current cursor, and the load-more footer is hidden.
			mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
			mPullRefreshListView.hideLoadMoreFooter();
			break;
		default:
			break;
		}
	}
}
