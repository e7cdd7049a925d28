/*
 * Shows a pull-to-refresh grid of topics for one subId. The adapter class and column layout are
 * chosen by the itemView name of the view template given in the arguments. onCreate resolves the
 * adapter class and creates a ViewTempletDao that calls back into this fragment; onCreateView
 * builds the listeners, sets up the grid and sends the first request. Responses with request code
 * 101 go to onSuccess, which builds the adapter on the first result and then refreshes or extends
 * the same topic list, skipping any callback that arrives while the fragment is not added. lastId
 * is the shared paging cursor: "0" for a fresh load, otherwise the id of the last loaded topic.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.res.R;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.ui.BaseFragment;
import com.evvenix.ui.WebViewActivity;
import com.evvenix.viewtemplet.ViewTempletHelper;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.viewtemplet.ui.ViewTempletDao;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("NewApi")
public class GridViewFragment06 extends BaseFragment implements AdapterView.OnItemClickListener, ResponseListener {

	private View rootView;
	private Bundle arguments;
	private String from;
	private String subId;
	private PullToRefreshGridView pullToRefreshGridView;
	private BaseAdapter adapter;

	/**
	 * Paging cursor sent as params[lastId]; while it is "0", a response replaces the list instead
	 * of extending it.
	 */
	private String lastId = "0";

	/**
	 * Resolved by name in onCreate; when it is null, initAdapter does nothing and the grid shows
	 * no items.
	 */
	private Class<?> adapterClass = null;

	/**
	 * Stays null until the first successful response; its data list is given to the adapter and
	 * reused for every later page.
	 */
	private TopicListBean topicList = null;

	private ViewTempletDao viewTempletDao;
	
	private String itemView;
	
	// 屏幕宽度
	private int density;
	// 项与项之间的间距
	private int itemSpacing;
	
	/**
	 * Template from the VIEWTEMPLET argument; its fields decide where item clicks go, and when it
	 * is null the app router is used.
	 */
	private ViewTempletListBean.ViewTemplet viewTemplet;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arguments = getArguments();
		if (arguments != null) {
			from = arguments.getString("from");
			subId = arguments.getString("subId");
			viewTemplet = arguments.getParcelable("VIEWTEMPLET");
			// The item view name chooses both the adapter class and the column layout; for example
			// "G6_Adapter03" loads com.evvenix.viewtemplet.adapter.G6_Adapter03 and gives four
			// columns.
			itemView = viewTemplet.getItemView();
			try {
				adapterClass = Class
						.forName("com.evvenix.viewtemplet.adapter." + itemView);
			} catch (ClassNotFoundException e) {
				// Only logged, which leaves adapterClass null so no adapter is ever built.
				e.printStackTrace();
			}
		}
		
		// Results come back through this fragment's onSuccess and onError, so the DAO must be set
		// up before onCreateView calls loadData.
		viewTempletDao = new ViewTempletDao(getActivity());
		viewTempletDao.setListener(this);
	}
	
	/**
	 * 
	 * @description 初始化GridView
	 */
	private void initGridView() {
		pullToRefreshGridView = (PullToRefreshGridView) rootView
				.findViewById(R.id.gridview);
		// Only the pull-down gesture refreshes; more pages are fetched by the last-item listener.
		pullToRefreshGridView
				.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshGridView
				.setNoMoreData();
		// The listener fields are set by initListeners, which onCreateView runs before this
		// method; otherwise null would be registered.
		pullToRefreshGridView
				.setOnRefreshListener(refreshListener);
		pullToRefreshGridView
				.setOnPullEventListener(refreshStateListener);
		pullToRefreshGridView
				.setOnLastItemVisibleListener(lastItemListener);
		pullToRefreshGridView.setOnItemClickListener(this);
		
		// Multiplies into the column spacing; with a value of 2, styles 01 to 05 get 30 and style
		// 06 gets 24.
		density = ActionUtil.getDensity(getActivity());
		
		// 第一种样式(一行显示两个item的样式)
		if ("G6_Adapter01".equals(itemView)) {
			pullToRefreshGridView.setNumColumns(2);
			itemSpacing = density * 15;
		}
		// 第二种样式(一行显示三个item的样式)
		if ("G6_Adapter02".equals(itemView)) {
			pullToRefreshGridView.setNumColumns(3);
			itemSpacing = density * 15;
		}
		// 第三种样式(一行显示四个item的样式)
		if ("G6_Adapter03".equals(itemView)) {
			pullToRefreshGridView.setNumColumns(4);
			itemSpacing = density * 15;
		}
		// 第四种样式(一行显示一个item的样式)
		if ("G6_Adapter04".equals(itemView)) {
			pullToRefreshGridView.setNumColumns(1);
			itemSpacing = density * 15;
		}
		// 第五种样式(一行显示两个item的样式)
		if ("G6_Adapter05".equals(itemView)) {
			pullToRefreshGridView.setNumColumns(2);
			itemSpacing = density * 15;
		}
		// 第六种样式(一行显示三个item的样式)
		if ("G6_Adapter06".equals(itemView)) {
			pullToRefreshGridView.setNumColumns(3);
			itemSpacing = density * 12;
		}
		pullToRefreshGridView.setColumnSpacing(itemSpacing);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_grid_view02,
				container, false);
		// Creates the listeners that initGridView then attaches.
		initListeners();
		initGridView();
		// An adapter that survives a view rebuild is reattached to the new grid.
		if (adapter != null) {
			pullToRefreshGridView.setAdapter(adapter);
		}
		// Every view creation sends a request using whatever lastId currently holds.
		loadData(false);
		return rootView;
	}

	/**
	 * Needs topicList to be set already, since its data list is passed to the new adapter;
	 * onSuccess calls it only after that.
	 */
	public void initAdapter() {
		if (adapterClass != null) {
			// Passes (activity, topic list) to the first public constructor; since reflection
			// returns constructors in no fixed order, each adapter class should have only one
			// public constructor with these parameters.
			Constructor<?> constructor = adapterClass.getConstructors()[0];
			// The same list object is later cleared and extended by onSuccess before
			// notifyDataSetChanged.
			Object[] objs = new Object[] { getActivity(),
					topicList.getData() };
			try {
				adapter = (BaseAdapter) constructor.newInstance(objs);
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			// Also runs after a failed construction, attaching whatever adapter holds, which is
			// null on the first attempt.
			pullToRefreshGridView.setAdapter(adapter);
		}
	}

	/**
	 * 
	 * @description 加载数据
	 */
	public void loadData(boolean useCache) {
		// Uses the current lastId as the page cursor under request code 101, which onSuccess
		// handles.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("params[subId]", subId);
		paramsMap.put("params[lastId]", lastId);
		paramsMap.put("api", "supersubject.list");
		// Every caller in this class passes false for useCache.
		viewTempletDao.getTopicDaoList(paramsMap, 101, useCache);
	}

	@Override
	public void onSuccess(int requestCode, BaseBean data) {
		// Callbacks can come after the fragment has left its activity; returning here keeps the
		// code below from using getActivity() and the grid in that state.
		if(!isAdded()){
			return;
		}
		switch (requestCode) {
		case 101:
			// The first response only creates topicList and the adapter; it does not close the
			// refresh header.
			if (topicList == null) {
				topicList = (TopicListBean) data;
				if (topicList != null) {
					// An empty list stands in for missing data so later code always has a list to
					// index and extend.
					if (topicList.getData() == null) {
						topicList.setData(new ArrayList<TopicBean>());
					}
					initAdapter();
				}
			} else {
				// A later response whose data list is null changes nothing and leaves the refresh
				// header open.
				TopicListBean tempList = (TopicListBean) data;
				if (tempList != null) {
					if (tempList.getData() != null) {
						// 刷新
						if ("0".equals(lastId)) {
							topicList.getData().clear();
						}

						// The no-more-data toast appears only for an empty page fetched past a
						// non-zero cursor.
						if (tempList.getData().isEmpty()
								&& !"0".equals(lastId)) {
							ToastUtils.showToast(getActivity(), "没有更多数据了");
						}
						topicList.getData().addAll(tempList.getData());
						// 停止刷新动画
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// Posted with zero delay, so the header closes on a later pass of
								// the current thread's looper.
								pullToRefreshGridView.onRefreshComplete();
							}
						}, 0);

						// Skipped when reflection failed and there is no adapter.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void onStart(int requestCode) {

	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		// Only touches the grid while the fragment is added; lastId and the list stay unchanged,
		// so the same page is asked for again later.
		if (isAdded()) {
			pullToRefreshGridView.onRefreshComplete();
		}
	}

	/**
	 * Item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Ignores clicks on positions beyond the loaded items.
		if (position < topicList.getData().size()) {
			Bundle bundle = new Bundle();
			// With no template, the click sends topic_id to the app router with target code 0.
			if (viewTemplet == null) {
				bundle.putString("topic_id", topicList
						.getData().get(position).getId());
				AppManager
						.getInstance()
						.getRouter()
						.navigate(getActivity(),
								0,
								bundle);
			} else {
				// Flag "1" opens the next template's activity, "2" a native activity, "3" the web
				// view; other or empty flags do nothing.
				if (!TextUtils.isEmpty(viewTemplet.getFlag())) {
					// 父模板样式
					if (viewTemplet.getFlag().equals("1")) {
						if (!TextUtils.isEmpty(viewTemplet.getNextTemplet())) {
							// Returns early when the next template id is unknown; the second
							// lookup fetches the same template for use below.
							if (ViewTempletHelper.getTempletById(
									getActivity(),
									viewTemplet.getNextTemplet()) == null) {
								return;
							}

							ViewTempletListBean.ViewTemplet nextTemplet = ViewTempletHelper
									.getTempletById(getActivity(),
											viewTemplet.getNextTemplet());
							bundle.putParcelable(
									"VIEWTEMPLET",
									nextTemplet);
							bundle.putString(
									"VIEWTEMPLET_PARAM_ID",
									topicList.getData().get(position).getId());
							bundle.putString(
									"VIEWTEMPLET_PARAM_TITLE",
									topicList.getData().get(position)
											.getTitle());
							// The target class is com.evvenix.viewtemplet.ui.activity plus the
							// next template's view template name.
							ActivityUtils
									.startActivityByName(getActivity(),
											"com.evvenix.viewtemplet.ui.activity."
													+ nextTemplet
															.getViewTempletName(),
											bundle);
						}
					}
					// 当前的事件是自定义原生view
					else if (viewTemplet.getFlag().equals("2")) {
						// The native view string is the full activity class name; the topic id
						// goes under topic_id and VIEWTEMPLET_PARAM_ID.
						if (!TextUtils.isEmpty(viewTemplet.getNativeView())) {
							bundle.putString("topic_id",
									topicList.getData().get(position).getId());
							bundle.putString(
									"VIEWTEMPLET_PARAM_ID",
									topicList.getData().get(position).getId());
							bundle.putString(
									"VIEWTEMPLET_PARAM_TITLE",
									topicList.getData().get(position)
											.getTitle());
							ActivityUtils.startActivityByName(getActivity(),
									viewTemplet.getNativeView(), bundle);
						}
					}
					// 跳转H5
					else if (viewTemplet.getFlag().equals("3")) {
						// WebViewActivity receives the template's web URL together with the
						// clicked item's id and title.
						if (!TextUtils.isEmpty(viewTemplet.getWebUrl())) {
							bundle.putString(
									"VIEWTEMPLET_PARAM_ID",
									topicList.getData().get(position).getId());
							bundle.putString(
									"VIEWTEMPLET_PARAM_TITLE",
									topicList.getData().get(position)
											.getTitle());
							bundle.putString(
									"VIEWTEMPLET_PARAM_WEBURL",
									viewTemplet.getWebUrl());
							ActivityUtils.startActivity(getActivity(),
									WebViewActivity.class, bundle);
						}
					}
				}
			}
		}
	}

	/**
	 * Set in initListeners each time the view is created and attached in initGridView.
	 */
	private PullToRefreshBase.OnRefreshListener<GridView> refreshListener;
	private PullToRefreshBase.OnLastItemVisibleListener lastItemListener;
	private PullToRefreshBase.OnPullEventListener<GridView> refreshStateListener;

	/**
	 * @Description: 初始化监听器
	 */
	private void initListeners() {
		// 下拉刷新
		refreshListener = new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<GridView> refreshView) {
				// Setting the cursor to "0" makes the next response replace the list instead of
				// extending it.
				lastId = "0";
				loadData(false);
			}
		};

		// 上拉加载
		lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Moves the cursor to the last loaded topic's id, for example "57" for a last item
				// with that id; an empty list leaves the cursor unchanged.
				if (topicList != null && topicList.getData() != null
						&& topicList.getData().size() > 0) {
					lastId = topicList.getData()
							.get(topicList.getData().size() - 1).getId();
				}
				loadData(false);
			}
		};

		refreshStateListener = new PullToRefreshBase.OnPullEventListener<GridView>() {

			@Override
			public void onPullEvent(PullToRefreshBase<GridView> refreshView,
					PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
				// Ordinal comparison picks the same constant as an equality test; RESET records
				// the current date and time as the last-update label and only logs a failure.
				if (state.ordinal() == PullToRefreshBase.State.RESET.ordinal()) {
					try {
						String label = DateUtils.formatDateTime(
								getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("上次刷新时间:" + label);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (state.ordinal() == PullToRefreshBase.State.PULL_TO_REFRESH
						.ordinal()) {
					refreshView.getLoadingLayoutProxy().setLabel(
							getString(R.string.pull_to_refresh_pull_label));
				} else if (state.ordinal() == PullToRefreshBase.State.RELEASE_TO_REFRESH
						.ordinal()) {
					refreshView.getLoadingLayoutProxy().setLabel(
							getString(R.string.pull_to_refresh_release_label));
				} else if (state.ordinal() == PullToRefreshBase.State.REFRESHING.ordinal()) {
					refreshView.getLoadingLayoutProxy().setLabel(
							getString(R.string.pull_to_refresh_refreshing_label));
					// REFRESHING also sets the app's loading drawable, and MANUAL_REFRESHING
					// changes nothing.
					refreshView
							.getLoadingLayoutProxy()
							.setLoadingDrawable(getResources()
									.getDrawable(R.drawable.global_progress_loading));
				} else if (state.ordinal() == PullToRefreshBase.State.MANUAL_REFRESHING
						.ordinal()) {
				}
			}
		};
	}
}
