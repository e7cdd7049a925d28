/*
 * Base fragment for a pull-to-refresh list screen. onCreateView inflates the list layout and two
 * detached loading and retry views, then calls buildLayout, which finds the list and limits
 * pulling to the top, and then initTitle. onViewCreated attaches four listeners and relies on
 * buildLayout having already set the list field. A pull calls loadNewMsg, and reaching the last
 * item or tapping the row after the data calls loadOldMsg. Taps on data rows are shifted past the
 * header rows before reaching listViewItemClick, and getList supplies the data for these checks.
 */
package com.evvenix.support.lib.pullToRefresh.ui;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.support.lib.pullToRefresh.PullRefreshResources;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseFragment;

public abstract class AbstractListFragment<T extends ListBean> extends BaseFragment {

	protected PullToRefreshListView mPullRefreshListView;
	protected BaseAdapter topicListAdapter;
	/**
	 * Not read in this class; it starts as the string "0" for subclasses to use.
	 */
	protected String mLastId = "0";
	protected View mLoadingView;
	protected View mRetryView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(PullRefreshResources.layout.listview_layout, container, false);
		// Inflated with no parent, so both views stay detached until something adds them
		// elsewhere.
		mLoadingView = LayoutInflater.from(getActivity()).inflate(PullRefreshResources.layout.global_empty_loading, null);
		mRetryView = LayoutInflater.from(getActivity()).inflate(PullRefreshResources.layout.global_retry_loading, null);
		// buildLayout must run here because it sets mPullRefreshListView, and onViewCreated uses
		// that field right after this returns.
		buildLayout(layout);
		initTitle(layout);
		return layout;
	}

	/**
	 * 初始化标题
	 */
	protected abstract void initTitle(View layout);

	/**
	 * 构建界面
	 */
	protected void buildLayout(View layout) {
		mPullRefreshListView = (PullToRefreshListView) layout.findViewById(PullRefreshResources.id.pull_refresh_list);
		// Only a pull down from the top starts a refresh; older items are loaded through the
		// last-item listener instead.
		mPullRefreshListView.setMode(com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPullRefreshListView.setOnRefreshListener(listViewOnRefreshListener);
		mPullRefreshListView.setOnLastItemVisibleListener(listViewOnLastItemVisibleListener);
		mPullRefreshListView.setOnItemClickListener(listViewOnItemClickListener);
		mPullRefreshListView.setOnPullEventListener(listViewOnPullEventListener);
	}

	/**
	 * 重新加载最新信息
	 */
	protected abstract void loadNewMsg();

	/**
	 * 重新加载更多信息
	 */
	protected abstract void loadOldMsg();

	/**
	 * 创建列表适配器
	 */
	protected abstract void buildListAdapter();

	/**
	 * 数据源
	 */
	public abstract T getList();

	/**
	 * 列表点击事件
	 */
	protected abstract void listViewItemClick(AdapterView parent, View view, int position, long id);

	/**
	 * Updates the header text as the pull state changes. RESET stamps the current date and time as
	 * the last-update label; each of pull, release and refreshing shows its own string, and
	 * refreshing also sets the progress drawable. MANUAL_REFRESHING changes nothing. Comparing
	 * ordinals of the same enum matches comparing the constants themselves.
	 */
	private PullToRefreshBase.OnPullEventListener listViewOnPullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {

		@Override
		public void onPullEvent(PullToRefreshBase<ListView> refreshView, com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.State state, com.evvenix.support.lib.pullToRefresh.PullToRefreshBase.Mode direction) {
			if (state.ordinal() == PullToRefreshBase.State.RESET.ordinal()) {
				// Any exception from formatting or setting the label is printed and swallowed, so
				// the pull goes on.
				try {
					String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + label);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (state.ordinal() == PullToRefreshBase.State.PULL_TO_REFRESH.ordinal()) {
				refreshView.getLoadingLayoutProxy().setLabel(getString(PullRefreshResources.string.pull_to_refresh_pull_label));
			} else if (state.ordinal() == PullToRefreshBase.State.RELEASE_TO_REFRESH.ordinal()) {
				refreshView.getLoadingLayoutProxy().setLabel(getString(PullRefreshResources.string.pull_to_refresh_release_label));
			} else if (state.ordinal() == PullToRefreshBase.State.REFRESHING.ordinal()) {
				refreshView.getLoadingLayoutProxy().setLabel(getString(PullRefreshResources.string.pull_to_refresh_refreshing_label));
				refreshView.getLoadingLayoutProxy().setLoadingDrawable((getResources().getDrawable(PullRefreshResources.drawable.global_progress_loading)));
			} else if (state.ordinal() == PullToRefreshBase.State.MANUAL_REFRESHING.ordinal()) {
			}

		}

	};
	private PullToRefreshBase.OnRefreshListener<ListView> listViewOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Once the fragment has no activity, a refresh is ignored instead of loading.
			if (getActivity() != null) {
				loadNewMsg();
			}
		}

	};

	private PullToRefreshBase.OnLastItemVisibleListener listViewOnLastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {

		@Override
		public void onLastItemVisible() {
			// The same activity check as for refresh guards loading older items.
			if (getActivity() != null) {
				loadOldMsg();
			}

		}

	};

	public ListView getListView() {
		return mPullRefreshListView.getRefreshableView();
	}

	boolean isDataPosition(int position) {
		// True when the position, less the header rows, lies in 0..size-1. With one header and 10
		// items, positions 1 to 10 are data and 0 is the header.
		return position - getListView().getHeaderViewsCount() < getList().getSize() && position - getListView().getHeaderViewsCount() >= 0;
	}

	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Clears any checked state on the list before the tap is handled.
			getListView().clearChoices();
			final int headerViewCount = getListView().getHeaderViewsCount();
			if (isDataPosition(position)) {
				final int dataPos = position - headerViewCount;
				// A null item inside the data range gets no click callback.
				if (!isNullItem(getList().getItem(dataPos))) {
					listViewItemClick(parent, view, dataPos, id);
				}
			} else if (isLastPosition(position)) {
				loadOldMsg();
			}
		}

		boolean isNullItem(BaseBean bean) {
			return bean == null;
		}

		boolean isLastPosition(int position) {
			// The 1 subtracted stands for one header row: with 10 items, position 11 gives 10 >=
			// 10, so a tap on the row after the data loads more.
			return position - 1 >= getList().getSize();
		}

	};

}
