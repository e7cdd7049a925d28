/*
 * Shows a pull-to-refresh grid of topics for one subId. The item adapter class and the column
 * layout are both chosen by the itemView name of the view template passed in the arguments.
 * onCreate resolves the adapter class and creates a ViewTempletDao that reports back to this
 * fragment; onCreateView builds the listeners, sets up the grid and sends the first request.
 * Responses with request code 101 reach onSuccess, which builds the adapter on the first result
 * and afterwards replaces or extends the same topic list. lastId is the paging cursor shared by
 * the listeners and loadData: "0" means load from the start, otherwise it is the id of the last
 * loaded topic.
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
public class GridViewFragment04 extends BaseFragment implements AdapterView.OnItemClickListener, ResponseListener {

	private View rootView;
	private Bundle arguments;
	private String from;
	private String subId;
	private PullToRefreshGridView pullToRefreshGridView;
	private BaseAdapter adapter;

	/**
	 * Paging cursor sent as params[lastId]; "0" marks a fresh load, and onSuccess clears the list
	 * when a response arrives while it is still "0".
	 */
	private String lastId = "0";

	/**
	 * Adapter type looked up by name in onCreate; it stays null when no class matches, and
	 * initAdapter then builds nothing.
	 */
	private Class<?> adapterClass = null;

	/**
	 * Null until the first successful response; its data list is the one handed to the adapter,
	 * and later pages are merged into that list rather than replacing this object.
	 */
	private TopicListBean topicList = null;

	private ViewTempletDao viewTempletDao;
	
	private String itemView;
	
	// 屏幕宽度
	private int density;
	// 项与项之间的间距
	private int itemSpacing;
	
	/**
	 * Template read from the VIEWTEMPLET argument; its flag, next template, native view and web
	 * URL decide what onItemClick opens, and when it is null clicks go through the app router
	 * instead.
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
			// The item view name picks both the adapter class below and the column layout in
			// initGridView; for example "G4_Adapter02" loads
			// com.evvenix.viewtemplet.adapter.G4_Adapter02 and gives three columns.
			itemView = viewTemplet.getItemView();
			try {
				adapterClass = Class
						.forName("com.evvenix.viewtemplet.adapter." + itemView);
			} catch (ClassNotFoundException e) {
				// A missing class is only logged, so adapterClass stays null and no adapter is
				// ever attached.
				e.printStackTrace();
			}
		}
		
		// The DAO delivers results to this fragment's onSuccess and onError, so it has to exist
		// before onCreateView calls loadData.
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
		// Only pull-down refresh is enabled here; later pages are requested by the last-item
		// listener instead of a pull-up gesture.
		pullToRefreshGridView
				.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshGridView
				.setNoMoreData();
		// These listener fields are filled by initListeners, which onCreateView runs first; in the
		// other order, null listeners would be registered.
		pullToRefreshGridView
				.setOnRefreshListener(refreshListener);
		pullToRefreshGridView
				.setOnPullEventListener(refreshStateListener);
		pullToRefreshGridView
				.setOnLastItemVisibleListener(lastItemListener);
		pullToRefreshGridView.setOnItemClickListener(this);
		
		// Multiplies into the column spacing; if it returns 3, styles 01 to 05 get a spacing of 45
		// and style 06 gets 36.
		density = ActionUtil.getDensity(getActivity());
		
		// 第一种样式(一行显示两个item的样式)
		if ("G4_Adapter01".equals(itemView)) {
			pullToRefreshGridView.setNumColumns(2);
			itemSpacing = density * 15;
		}
		// 第二种样式(一行显示三个item的样式)
		if ("G4_Adapter02".equals(itemView)) {
			pullToRefreshGridView.setNumColumns(3);
			itemSpacing = density * 15;
		}
		// 第三种样式(一行显示四个item的样式)
		if ("G4_Adapter03".equals(itemView)) {
			pullToRefreshGridView.setNumColumns(4);
			itemSpacing = density * 15;
		}
		// 第四种样式(一行显示一个item的样式)
		if ("G4_Adapter04".equals(itemView)) {
			pullToRefreshGridView.setNumColumns(1);
			itemSpacing = density * 15;
		}
		// 第五种样式(一行显示两个item的样式)
		if ("G4_Adapter05".equals(itemView)) {
			pullToRefreshGridView.setNumColumns(2);
			itemSpacing = density * 15;
		}
		// 第六种样式(一行显示三个item的样式)
		if ("G4_Adapter06".equals(itemView)) {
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
		// The listeners must exist before initGridView registers them.
		initListeners();
		initGridView();
		// When the view is recreated, the fragment still holds the adapter it built earlier, so
		// that adapter is attached to the new grid.
		if (adapter != null) {
			pullToRefreshGridView.setAdapter(adapter);
		}
		// Each view creation sends a request with the current lastId, which is "0" until a page
		// has been paged past.
		loadData(false);
		return rootView;
	}

	/**
	 * Builds the adapter from topicList's data, so it may only run once topicList is set, which is
	 * how onSuccess calls it.
	 */
	public void initAdapter() {
		if (adapterClass != null) {
			// Takes the first public constructor and passes (activity, topic list) in that order;
			// reflection returns constructors in no fixed order, so each adapter class needs one
			// public constructor taking exactly these arguments.
			Constructor<?> constructor = adapterClass.getConstructors()[0];
			// This list is the same object that onSuccess later clears and appends to before
			// calling notifyDataSetChanged.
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
			// Runs even when construction failed, in which case adapter keeps its previous value,
			// null on the first build.
			pullToRefreshGridView.setAdapter(adapter);
		}
	}

	/**
	 * 
	 * @description 加载数据
	 */
	public void loadData(boolean useCache) {
		// The current lastId selects the page, and request code 101 is the one onSuccess handles.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("params[subId]", subId);
		paramsMap.put("params[lastId]", lastId);
		paramsMap.put("api", "supersubject.list");
		// useCache is passed through to the DAO; every caller in this class passes false.
		viewTempletDao.getTopicDaoList(paramsMap, 101, useCache);
	}

	@Override
	public void onSuccess(int requestCode, BaseBean data) {
		switch (requestCode) {
		case 101:
			// The first response creates topicList and the adapter, and unlike later responses it
			// does not call onRefreshComplete.
			if (topicList == null) {
				topicList = (TopicListBean) data;
				if (topicList != null) {
					// A missing data list is replaced by an empty one, so the adapter, the click
					// handler and paging always have a list to work on.
					if (topicList.getData() == null) {
						topicList.setData(new ArrayList<TopicBean>());
					}
					initAdapter();
				}
			} else {
				// Later responses merge into the existing list; a response without a data list
				// changes nothing and leaves any refresh animation running.
				TopicListBean tempList = (TopicListBean) data;
				if (tempList != null) {
					if (tempList.getData() != null) {
						// 刷新
						if ("0".equals(lastId)) {
							topicList.getData().clear();
						}

						// An empty page after a non-zero lastId shows the no-more-data toast,
						// while an empty refresh just clears the grid.
						if (tempList.getData().isEmpty()
								&& !"0".equals(lastId)) {
							ToastUtils.showToast(getActivity(), "没有更多数据了");
						}
						topicList.getData().addAll(tempList.getData());
						// 停止刷新动画
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// Posted with zero delay, so the refresh header closes on a later
								// pass of this thread's looper instead of inside this callback.
								pullToRefreshGridView.onRefreshComplete();
							}
						}, 0);

						// The adapter is null if reflection failed; otherwise it redraws from the
						// list that was just changed.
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
		// Stops the refresh animation for any failed request; the list and lastId stay as they
		// were, so the next last-item event retries the same page.
		pullToRefreshGridView.onRefreshComplete();
	}

	/**
	 * Item点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks at positions past the loaded items are ignored.
		if (position < topicList.getData().size()) {
			Bundle bundle = new Bundle();
			// Without a template, the topic id is sent to the app router with target code 0.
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
				// Flag "1" opens the next template's activity, "2" opens a native activity named
				// by the template, and "3" opens the web view; an empty or unknown flag does
				// nothing.
				if (!TextUtils.isEmpty(viewTemplet.getFlag())) {
					// 父模板样式
					if (viewTemplet.getFlag().equals("1")) {
						if (!TextUtils.isEmpty(viewTemplet.getNextTemplet())) {
							// The click is dropped when the next template id is not found; the
							// lookup then runs a second time to get the value used below.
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
							// The activity class name is the next template's view template name
							// prefixed with com.evvenix.viewtemplet.ui.activity.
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
						// The native view string is used directly as the activity class name, and
						// the topic id is sent under both topic_id and VIEWTEMPLET_PARAM_ID.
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
						// The template's web URL is passed to WebViewActivity together with the
						// item's id and title.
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
	 * Created in initListeners on each onCreateView and registered with the grid in initGridView.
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
				// Resetting the cursor makes loadData ask for the first page and makes onSuccess
				// clear the list before adding to it.
				lastId = "0";
				loadData(false);
			}
		};

		// 上拉加载
		lastItemListener = new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// The cursor becomes the id of the last loaded topic, for example with 20 items
				// whose last id is "57" the request sends params[lastId]=57; with no items the
				// cursor keeps its value.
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
				// Comparing ordinals matches the same constants an equality test would; RESET
				// stamps the current date and time as the last-update label, and any failure there
				// is only logged.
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
					// REFRESHING also swaps in the app's loading drawable, while MANUAL_REFRESHING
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
