/*
 * Shows topic categories as a horizontally scrolling strip of text tabs above a ViewPager. Once
 * the activity exists it requests the label list (request 100). A successful reply builds one tab
 * and one NewsListFragment per label, passing the label's id and index as "id" and "pos". A tab
 * click selects that tab and moves the pager. A page change logs an analytics event, records
 * currentPosition, recentres the strip and clicks the matching tab, so the strip and the pager
 * stay in step. Results from detail screens are forwarded to the page at currentPosition.
 */
package com.evvenix.module.sns.news;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.app.ThemeHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.ColumnHorizontalScrollView;
import com.evvenix.module.sns.SnsResources.DimenRes;
import com.evvenix.module.sns.SnsResources.DrawableRes;
import com.evvenix.module.sns.SnsResources.IdRes;
import com.evvenix.module.sns.SnsResources.LayoutRes;
import com.evvenix.module.sns.SnsResources.StyleRes;
import com.evvenix.module.sns.SnsResources.StyleableRes;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicSearchActivity;
import com.evvenix.module.sns.topic.adapter.FragmentPagerAdapter;
import com.evvenix.module.sns.topic.bean.TopicLabelBean;
import com.evvenix.module.sns.topic.bean.TopicLabelListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.ui.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsTabFragment extends BaseFragment implements ResponseListener {
	public static String TAG = "NewsTabFragment";
	private View loadingView;
	private View retryView;

	private ViewPager viewPager;
	private ColumnHorizontalScrollView columnScrollView;
	private LinearLayout radioGroup;
	private ViewAnimator viewAnimator;

	private int screenWidth = 0;
	/**
	 * Set to a quarter of the screen width in initViews, but buildTabs recomputes it as one
	 * seventh, and that is the width each tab gets.
	 */
	private int itemWidth = 0;

	/**
	 * One NewsListFragment per label, in label order, so index i matches the tab view whose id is
	 * i.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private TopicLabelListBean labelList = null;

	/**
	 * Last page reported by onPageSelected; onActivityResult uses it to choose which fragment
	 * receives a detail-screen result.
	 */
	private int currentPosition = 0;

	private TopicDao topicDao = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mView = inflater.inflate(LayoutRes.fragment_topic_layout, container,
				false);
		initViews();
		initHeader();
		return mView;
	}

	private void initHeader() {
		TextView text = (TextView) mView.findViewById(IdRes.banner_title);
		ThemeHelper.applyTextGradient(text,
				0);
		mView.findViewById(IdRes.topic_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(getActivity(), "recommend_search");
						ActivityUtils.startActivity(getActivity(),
								TopicSearchActivity.class);

					}
				});
		mView.findViewById(IdRes.topic_send).setVisibility(View.GONE);
		
	}

	private void initViews() {
		retryView = mView.findViewById(IdRes.global_retry_loading);
		// Tapping the retry view requests the labels again; onError is what makes it visible.
		retryView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadLabels();
			}
		});
		loadingView = mView.findViewById(IdRes.global_loading);
		screenWidth = ScreenUtils.getScreenWidth(getActivity());
		itemWidth = screenWidth / 4;

		columnScrollView = (ColumnHorizontalScrollView) mView
				.findViewById(IdRes.mColumnHorizontalScrollView);
		radioGroup = (LinearLayout) mView
				.findViewById(IdRes.mRadioGroup_content);

		// 设置滑动监听
		viewPager = (ViewPager) mView.findViewById(IdRes.view_pager);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		topicDao = new TopicDao(getActivity());
		topicDao.setListener(this);

		loadLabels();
	}

	/**
	 * Request code 100 with the cache allowed; "topic_category" selects which label set is
	 * fetched.
	 */
	private void loadLabels() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("params[alias]", "topic_category");
		topicDao.getTopicLabelsList(map, 100,
				true);
	}

	/**
	 * Does nothing when there are no labels, so any existing tabs stay. Each tab is screenWidth /
	 * 7 wide, for example 154 px on a 1080 px screen. Its view id is its index, and tab 0 starts
	 * selected with gradient 2 while the others get gradient 1.
	 */
	private void buildTabs() {
		if (labelList == null || labelList.getData().isEmpty()) {
			return;
		}
		radioGroup.removeAllViews();
		screenWidth = ScreenUtils.getScreenWidth(getActivity());
		itemWidth = screenWidth / 7;
		int count = labelList.getData().size();

		columnScrollView.setup(getActivity(), radioGroup, null);

		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = getResources().getDimensionPixelOffset(
					DimenRes.topic_tab_margin);
			params.gravity = Gravity.CENTER_VERTICAL;
			TextView columnTextView = new TextView(getActivity());
			columnTextView
					.setTextAppearance(getActivity(),
							StyleRes.top_category_scroll_view_item_text);
			columnTextView
					.setBackgroundDrawable(getResources()
							.getDrawable(
									DrawableRes.bg_topic_horizontal_text));
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setId(i);

			// The tab text colour list is read from the theme attribute, and the TypedArray is
			// recycled as soon as it has been read.
			TypedArray a = getActivity().obtainStyledAttributes(null,
					StyleableRes.EvvenixTheme);
			ColorStateList defaultTextColor = a
					.getColorStateList(StyleableRes.EvvenixTheme_topic_horizontal_text_color);
			a.recycle();
			columnTextView.setTextColor(defaultTextColor);

			columnTextView.setText(labelList.getData().get(i).getName());
			if (i == 0) {
				columnTextView.setSelected(true);
				ThemeHelper.applyTextGradient(columnTextView,
						2);
			} else {
				ThemeHelper.applyTextGradient(columnTextView,
						1);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This loop variable hides the outer i, so viewPager.setCurrentItem(i) receives the index
					// of the clicked child.
					for (int i = 0; i < radioGroup.getChildCount(); i++) {
						TextView localTextView = (TextView) radioGroup
								.getChildAt(i);
						if (localTextView != v) {
							localTextView.setSelected(false);
							ThemeHelper.applyTextGradient(localTextView,
									1);
						} else {
							localTextView.setSelected(true);
							ThemeHelper.applyTextGradient(localTextView,
									2);
							viewPager.setCurrentItem(i);

						}
					}
				}
			});
			// Adding at index i keeps child order equal to label order, which the click handler
			// and selectTab rely on.
			radioGroup.addView(columnTextView, i, params);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Page tracking uses the name "RecommendTabFragment", opened here and closed with the same
		// name in onPause.
		MobclickAgent.onPageStart("RecommendTabFragment");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RecommendTabFragment");
		MobclickAgent.onPause(getActivity());
	}

	public boolean isFirstTab() {
		return viewPager.getCurrentItem() == 0;
	}

	public boolean isLastTab() {
		// Compares against the fragment count, so the answer only reflects the tabs once
		// setupPages has run.
		return viewPager.getCurrentItem() == fragments.size() - 1;
	}

	/**
	 * Centres the tab at position in the strip: scrollX is its left edge plus half its width minus
	 * half the screen. For example, left 600, width 154 and screen 1080 give 137. performClick
	 * then runs the tab's handler to update the selection and the pager.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			View checkView = radioGroup.getChildAt(position);
			int tabWidth = checkView.getMeasuredWidth();
			int tabLeft = checkView.getLeft();

			int scrollX = tabLeft + tabWidth / 2 - screenWidth / 2;
			columnScrollView.smoothScrollTo(scrollX, 0);
		}
		radioGroup.getChildAt(position).performClick();

	}

	private void setupPages() {
		if (labelList == null) {
			return;
		}
		fragments.clear();
		int count = labelList.getData().size();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putString("id", labelList.getData().get(i).getId());
			data.putInt("pos", i);
			NewsListFragment tf = new NewsListFragment();
			tf.setArguments(data);
			fragments.add(tf);
		}
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(
				getChildFragmentManager(), fragments);
		// An offscreen limit equal to the page count keeps every category's fragment alive, so
		// each list keeps its loaded rows when the user swipes away.
		viewPager.setOffscreenPageLimit(count);

		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			HashMap<String, String> map = new HashMap<String, String>();
			// The selected page index is sent to analytics as the "position" attribute of the
			// "recommend_tab" event.
			map.put("position", String.valueOf(position));
			MobclickAgent.onEvent(NewsTabFragment.this.getActivity(),
					"recommend_tab", map);

			currentPosition = position;

			selectTab(position);

		}
	};

	@Override
	public void onSuccess(int requestCode, BaseBean bean) {
		// The loading view is hidden before the null and isAdded checks so that it never stays up.
		// The isAdded check stops tabs from being built with getActivity and getResources after
		// the fragment has left its activity.
		loadingView.setVisibility(View.GONE);

		if (bean == null || !isAdded()) {
			return;
		}

		switch (requestCode) {
		case 100:
			viewPager.setVisibility(View.VISIBLE);
			retryView.setVisibility(View.GONE);
			labelList = (TopicLabelListBean) bean;
			if (labelList != null && labelList.getData() != null) {
				buildTabs();
				setupPages();
			}
			break;

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// CODE_TOPIC_DETAIL comes back from a detail screen that NewsListFragment opened. It
		// reaches the current page, because openTopic started it through the host activity.
		case CODE_TOPIC_DETAIL: {
			if (data != null) {
				int pos = data.getIntExtra("pos", 0);
				if (fragments.size() > currentPosition) {
					((NewsListFragment) fragments.get(currentPosition))
							.loadTopicActions(pos);
				}
			}
			break;
		}
		}
	}

	@Override
	public void onStart(int requestCode) {
		// Every request made through topicDao shows the loading view until onSuccess or onError
		// hides it.
		loadingView.setVisibility(View.VISIBLE);

	}

	@Override
	public void onError(VolleyError error, int requestCode) {
		// Any failure hides the pager and shows the retry view, whose click calls loadLabels
		// again.
		loadingView.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
		retryView.setVisibility(View.VISIBLE);
	}
}
