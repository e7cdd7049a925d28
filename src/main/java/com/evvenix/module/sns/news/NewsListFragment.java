/*
 * Shows one paged list of topics for a single tag, with a swipeable advert banner as the list's
 * header row. The "pos" and "id" arguments give the tab index and tag; tab 0 requests adverts and
 * the first page when its view is created, and any other tab does so the first time it becomes
 * visible while empty. Replies for topic pages (request 100), adverts (103) and topic actions
 * (104) all arrive in onSuccess. For topic pages, onSuccess uses mLastId to tell a refresh from a
 * load-more, and paging sends the id of the last loaded topic as lastId.
 */
package com.evvenix.module.sns.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.module.sns.SnsResources.DrawableRes;
import com.evvenix.module.sns.SnsResources.IdRes;
import com.evvenix.module.sns.SnsResources.LayoutRes;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.RecommendListAdapter;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.dao.GameDao;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.support.lib.autoScrollViewpager.ImagePagerAdapter;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsListFragment  extends AbstractListFragment implements
		ResponseListener, PullToRefreshListener {
	public static final String TAG = "NewsListFragment";
	/**
	 * Sent as lastId to ask for the first page; wherever mLastId equals it, onSuccess treats the
	 * reply as a refresh and clears the old rows before adding the new ones.
	 */
	private static final String INITIAL_ID = "0";
	/**
	 * Null until the first successful page. After that, later pages are cleared into or appended
	 * to this object's data list and the adapter is notified.
	 */
	private TopicListBean topicList = null;
	private TopicDao topicDao = null;
	private RecommendListAdapter adapter = null;
	/**
	 * Tab index from the "pos" argument; only index 0 loads as soon as its view is created.
	 */
	private int position;
	private String tagId = INITIAL_ID;
	/**
	 * Row index saved by loadTopicActions, so that the request-104 reply knows which row's like
	 * count to redraw.
	 */
	private int clickedPosition = 0;
	/** Advert **/
	private View advertHeaderView;
	private AutoScrollViewPager advertPager;
	/**
	 * Handed to advertAdapter in onCreateView. showAdverts refills this same list before notifying
	 * the adapter, and the dot listener, onPause and onResume read its size.
	 */
	private ArrayList<AdvertBean> advertList = new ArrayList<AdvertBean>();
	private AdvertDataBean advertData;
	private ImagePagerAdapter advertAdapter;
	private GameDao gameDao;
	private LinearLayout pointContainer;

	private boolean pendingRefresh = false;

	@Override
	public ListBean getList() {
		return getTopicList();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getListView().addHeaderView(advertHeaderView);
		mPullRefreshListView.setPullToRefreshListener(this);

		buildListAdapter();
		// Only the first tab loads right away; the others load once they become visible
		if (position == 0) {
			requestAdverts(true);
			requestTopicList(mLastId, tagId, true);
		}
	}

	/**
	 * Request code 100 routes the reply to the topic branches of onSuccess, onStart and onError;
	 * useCache is true only for tab 0's first load in onViewCreated.
	 */
	private void requestTopicList(String lastId, String tagId, boolean useCache) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("params[tagId]", tagId);
		map.put("params[lastId]", lastId);
		topicDao.getRecommendList(map, 100,
				useCache);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent here and attached as a list header in onViewCreated, once the
		// list view exists.
		advertHeaderView = inflater.inflate(LayoutRes.topic_advert_header_layout,
				null);
		advertPager = (AutoScrollViewPager) advertHeaderView
				.findViewById(IdRes.viewpager);
		pointContainer = (LinearLayout) advertHeaderView.findViewById(IdRes.vb);
		final ImageView delAdvert = (ImageView) advertHeaderView
				.findViewById(IdRes.del_adv);
		delAdvert.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				advertHeaderView.setVisibility(View.GONE);
			}
		});
		advertAdapter = new ImagePagerAdapter(getActivity(), advertList);
		// Looping stays off while the advert list is empty; showAdverts turns it on once adverts
		// arrive.
		advertAdapter.setInfiniteLoop(false);
		advertPager.setAdapter(advertAdapter);
		advertAdapter.notifyDataSetChanged();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void buildListAdapter() {
		adapter = new RecommendListAdapter(getActivity());

		mPullRefreshListView.setAdapter(adapter);
	}

	/**
	 * Request code 103 routes the reply to the banner branch of onSuccess; "topic_top" selects
	 * which advert slot is asked for.
	 */
	private void requestAdverts(boolean useCache) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("params[position]",
				"topic_top");
		gameDao.getHeroAdvertList(map, 103,
				useCache);
	}

	@Override
	protected void initTitle(View view) {
	}

	/**
	 * Pull-to-refresh: resets paging to the first page and bypasses the cache for both adverts and
	 * topics.
	 */
	@Override
	protected void loadNewMsg() {
		mLastId = INITIAL_ID;

		requestAdverts(false);
		requestTopicList(mLastId, tagId, false);
	}

	/**
	 * Load-more uses the last loaded topic's id as the cursor; with no rows loaded there is no
	 * cursor, so nothing is requested.
	 */
	@Override
	protected void loadOldMsg() {
		if (topicList != null && topicList.getSize() > 0) {
			mPullRefreshListView.showLoadingFooter();
			mLastId = topicList.getItem(topicList.getSize() - 1).getId();
			requestTopicList(mLastId, tagId, false);
		}
	}

	@Override
	protected void listViewItemClick(AdapterView parent, View view,
			int position, long id) {
		openTopic(position);
	}

	public TopicListBean getTopicList() {
		return topicList;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		topicDao = new TopicDao(getActivity());
		topicDao.setListener(this);
		gameDao = new GameDao(getActivity());
		gameDao.setListener(this);

		Bundle bundle = getArguments();
		if (bundle != null) {
			position = bundle.getInt("pos");
			tagId = bundle.getString("id");
		}
	}

	@Override
	public void onSuccess(int requestCode, BaseBean bean) {
		// A null reply still ends the refresh animation, so the list is not left spinning.
		if (bean == null) {
			mPullRefreshListView.onRefreshComplete();
			return;
		}

		switch (requestCode) {
		case 100:
			mPullRefreshListView.onRefreshComplete();
			adapter.setIsShowEmptyView(true);
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

			// The first page ever received becomes topicList itself, and load-more is enabled.
			if (topicList == null) {
				TopicListBean first = (TopicListBean) bean;
				if (first != null && first.getData() != null) {
					topicList = first;
					adapter.setDataList(topicList.getData());
					mPullRefreshListView.setHasMoreData();
				}
			} else {
				TopicListBean other = (TopicListBean) bean;
				if (other != null && other.getData() != null
						&& topicList != null && topicList.getData() != null) {
					// After a refresh mLastId is "0", so the old rows are cleared and replaced;
					// after a load-more it holds the last topic's id, so the new rows are
					// appended.
					if (INITIAL_ID.equals(mLastId)) {
						topicList.getData().clear();
					}
					// An empty refresh leaves the list empty but keeps load-more enabled, while an
					// empty load-more ends paging.
					if (other.getData().isEmpty()) {
						if (!INITIAL_ID.equals(mLastId)) {
							mPullRefreshListView.setNoMoreData();
						} else {
							mPullRefreshListView.setHasMoreData();
						}
					} else {
						// A short page marks the end: with list_size 20 and 12 topics returned,
						// setNoMoreData is called and the 12 topics are still appended.
						if (other.getData().size() < other.getList_size()) {
							mPullRefreshListView.setNoMoreData();
						} else if (INITIAL_ID.equals(mLastId)) {
							mPullRefreshListView.setHasMoreData();
						}
						topicList.getData().addAll(other.getData());
					}
					adapter.notifyDataSetChanged();
				}
			}
			break;
		case 103:
			// The banner and its dots are shown only when the reply holds at least one advert;
			// otherwise both are hidden while the rest of the header stays.
			advertData = (AdvertDataBean) bean;
			if (advertData != null
					&& !advertData.getData().getList().isEmpty()) {
				showAdverts();
				advertPager.setVisibility(View.VISIBLE);
				pointContainer.setVisibility(View.VISIBLE);
			} else {
				advertPager.setVisibility(View.GONE);
				pointContainer.setVisibility(View.GONE);
			}
			break;

		case 104:

			// The like count arrives as a string. A parse failure, or any exception from the
			// missing data, is caught and printed, and the row is left unchanged.
			TopicActionBean action = (TopicActionBean) bean;
			try {
				int count = Integer
						.parseInt(action.getData().getGood_count());
				updateGoodCount(clickedPosition, action.getData().had_good(),
						count);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onStart(int requestCode) {
		// The full-screen loading view appears only before the first page has been received; later
		// requests show no loading view here.
		switch (requestCode) {
		case 100:
			if (topicList == null) {
				mPullRefreshListView.showLoadingView(mLoadingView, "" + mLastId);
			}
			break;
		}
	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		// Only topic-list failures show the retry view; failures of the other requests leave the
		// screen unchanged.
		switch (requestCode) {
		case 100:
			mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
			mPullRefreshListView.hideLoadMoreFooter();
			break;
		}
	}

	/**
	 * Redraws only a row that is on screen, and the new count is stored in the bean only in that
	 * case. firstPos turns the first visible list position into a data index by removing header
	 * rows: with one header and first visible position 3, firstPos is 2, so data row 5 is child 3.
	 */
	private void updateGoodCount(int position, boolean has_good, int count) {
		if (position < getTopicList().getData().size()) {
			TopicBean bean = getTopicList().getData().get(position);

			if (bean != null) {
				int firstPos = getListView().getFirstVisiblePosition()
						- getListView().getHeaderViewsCount();
				int endPos = getListView().getLastVisiblePosition();
				if (position >= firstPos && position <= endPos) {
					View view = getListView().getChildAt(position - firstPos);
					TextView up = (TextView) view
							.findViewById(IdRes.up_count);

					bean.setGood_count(String.valueOf(count));
					if (count > 0) {
						up.setVisibility(View.VISIBLE);
						up.setText("赞 " + String.valueOf(count));
					} else {
						up.setVisibility(View.GONE);
					}
				}
			}
		}

	}

	/**
	 * Replaces the banner contents with the latest adverts, rebuilds one dot per advert, and
	 * starts auto-scrolling every 2500 ms.
	 */
	private void showAdverts() {
		if (advertList != null) {
			advertList.clear();
		}

		advertList.addAll(advertData.getData().getList());
		advertAdapter.setInfiniteLoop(true);
		advertAdapter.notifyDataSetChanged();
		setupPointIndicator(pointContainer,
				LayoutRes.news_advert_point,
				IdRes.ad_item_v,
				DrawableRes.news_advert_dot_p,
				DrawableRes.news_advert_dot_d);
		advertPager.setInterval(2500L);
		advertPager.startAutoScroll();
	}

	/**
	 * Lazy load for tabs other than 0. The first time such a tab is shown with no rows, it
	 * requests adverts (cache allowed) and the first topic page (no cache). Tab 0 is excluded
	 * because onViewCreated already loaded it.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			if ((topicList == null || topicList.getData().size() == 0)
					&& tagId != null && position != 0) {
				mLastId = INITIAL_ID;
				requestAdverts(true);
				requestTopicList(mLastId, tagId, false);
			}
		}

		super.setUserVisibleHint(isVisibleToUser);
	}

	/**
	 * Sends a like for the topic with this id as request 102, passing its row index. If the id is
	 * not among the loaded rows, no request is made. onSuccess has no branch for code 102.
	 */
	public void likeTopic(String topicId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("params[target_type]", "0");
		map.put("params[target_id]", topicId);
		map.put("params[action]", "0");

		int pos = -1;
		for (int i = 0; i < topicList.getData().size(); i++) {
			TopicBean bean = topicList.getData().get(i);
			if (topicId.equals(bean.getId())) {
				pos = i;
				break;
			}
		}
		if (pos != -1) {
			topicDao.upTopic(map, 102, pos, "0");
		}
	}

	/**
	 * Starts the pull-to-refresh state from code; before the list view exists it does nothing.
	 */
	public void autoRefresh() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setRefreshing(true);
		}
	}

	/**
	 * Requests the current action state of the topic at pos as request 104. An out-of-range pos or
	 * a missing list is ignored, and clickedPosition is left as it was.
	 */
	public void loadTopicActions(int pos) {
		if (this.getTopicList() != null
				&& this.getTopicList().getData() != null
				&& this.getTopicList().getData().size() > pos) {

			clickedPosition = pos;
			String topicId = this.getTopicList().getData().get(pos).getId();

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("params[topicId]", topicId);
			topicDao.fetchTopicActions(map,
					104, false, true);
		}
	}

	private void openTopic(int position) {
		TopicBean bean = this.getTopicList().getData().get(position);
		if (bean != null) {
			// Type "2" opens the news detail screen; every other type opens the topic detail
			// screen. Both pass "pos" back for request CODE_TOPIC_DETAIL.
			if (bean.getType().equals("2")) {
				Intent intent = new Intent(getActivity(),
						NewsDetailActivity.class);
				intent.putExtra("topic_id", bean.getId());
				intent.putExtra("pos", position);
				ActivityUtils.startActivityForResult(this.getActivity(), intent, CODE_TOPIC_DETAIL);
			} else {
				Intent intent = new Intent(getActivity(),
						TopicDetailActivity.class);
				intent.putExtra("topic_id", bean.getId());
				intent.putExtra("pos", position);
				ActivityUtils.startActivityForResult(this.getActivity(), intent, CODE_TOPIC_DETAIL);
			}

			// 打开帖子之后，在帖子末尾事件添加一个标记
			adapter.addTopicStatus(this.getTopicList().getData().get(position)
					.getId());
			// The list is redrawn 500 ms after the detail screen is started, so the marker added
			// to the adapter shows up.
			mPullRefreshListView.postDelayed(
					new Runnable() {

						@Override
						public void run() {
							adapter.notifyDataSetChanged();

						}
					}, 500L);
		}
	}

	/**
	 * Retrying after a failed first page starts again from "0", so onSuccess handles the reply as
	 * a refresh.
	 */
	@Override
	public void onRequestRetry() {
		mLastId = INITIAL_ID;
		mPullRefreshListView.showLoadingFooter();
		requestTopicList(mLastId, tagId, false);
	}

	/**
	 * Retrying after a failed load-more resumes after the last loaded topic, or from "0" if no
	 * page has loaded yet.
	 */
	@Override
	public void onRequestLoadMoreRetry() {
		if (topicList == null) {
			mLastId = INITIAL_ID;
		} else {
			mLastId = topicList.getItem(topicList.getSize() - 1).getId();
		}
		mPullRefreshListView.showLoadingFooter();

		requestTopicList(mLastId, tagId, false);
	}

	/**
	 * Rebuilds the dot row with one inflated view per advert and highlights the first dot. It then
	 * installs a page listener that moves the highlight as the banner pages.
	 */
	private void setupPointIndicator(final LinearLayout container,
			final int layoutId, final int indicatorId,
			final int selectedDrawable, final int unselectedDrawable) {
		container.removeAllViewsInLayout();
		if (container != null) {
			LayoutInflater inflater = LayoutInflater.from(this.getActivity());
			for (int i = 0; i < advertList.size(); i++) {
				container.addView(inflater.inflate(layoutId, null));
			}
			if (advertList.size() > 0) {
				container.getChildAt(0).findViewById(indicatorId).setBackgroundResource(
						selectedDrawable);
			}
		}

		advertPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					int currentIndex = 0;
					int lastIndex = 0;

					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						int len = advertList.size();
						if (len == 0) {
							return;
						}

						// With looping on, pager positions can exceed the advert count, so the
						// position is reduced modulo len: with 3 adverts, position 7 highlights
						// dot 1. lastIndex remembers which dot to clear next time.
						this.currentIndex = position % len;

						container.getChildAt(this.lastIndex).findViewById(indicatorId)
								.setBackgroundResource(unselectedDrawable);
						container.getChildAt(this.currentIndex).findViewById(indicatorId)
								.setBackgroundResource(selectedDrawable);

						this.lastIndex = this.currentIndex;

					}
				});

	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-scroll is paused with the fragment and restarted in onResume, but only when there
		// are adverts to show.
		if (advertPager != null && advertList.size() > 0) {
			advertPager.stopAutoScroll();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (advertPager != null && advertList.size() > 0) {
			advertPager.startAutoScroll();
		}
	}
}
