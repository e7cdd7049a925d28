/*
 * Hosts the square screen: a header with search and post buttons, and a ViewPager holding the
 * SquareFragment pages. onCreateView inflates and wires the views, then onActivityCreated creates
 * the DAO and builds the pages, so fragments is filled only after that step. onActivityResult
 * passes login, posting and detail-page results to the SquareFragment at mCurrPage, which
 * pageListener keeps current.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evvenix.app.AppManager;
import com.evvenix.app.ThemeHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.ColumnHorizontalScrollView;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicSearchActivity;
import com.evvenix.module.sns.topic.activity.TopicSendActivity;
import com.evvenix.module.sns.topic.adapter.FragmentPagerAdapter;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SquareTabFragment extends BaseFragment implements
        ResponseListener {
    public static String TAG = "SquareTabFragment";

    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    private LinearLayout mRadioGroup_content;
    private ViewPager mViewPager;
    private RelativeLayout mTabIndicator;

    private int mScreenWidth = 0;
    private int mItemWidth = 0;
    /**
     * Pager pages in order; onActivityResult casts each entry it uses to SquareFragment.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Index into fragments for the page that should receive activity results.
     */
    private int mCurrPage = 0;
    private ViewAnimator mViewAnimator;

    private TopicDao mTopicDao = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(SnsResources.LayoutRes.fragment_topic_layout, container,
                false);
        initView(mView);
        mViewAnimator = (ViewAnimator) mView.findViewById(SnsResources.IdRes.view_animator);
        // Giving the animator's third child a click listener makes it clickable, so taps on it are
        // handled there and do nothing.
        mViewAnimator.getChildAt(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        setUpHeader();
        return mView;
    }


    private void setUpHeader() {
        TextView tView = (TextView) mView.findViewById(SnsResources.IdRes.banner_title);
        tView.setText(SnsResources.StringRes.main_tab_square);
        ThemeHelper.applyTextGradient(tView, 0);
        mView.findViewById(SnsResources.IdRes.topic_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "square_search");
                ActivityUtils.startActivity(getActivity(), TopicSearchActivity.class);
            }
        });

        mView.findViewById(SnsResources.IdRes.topic_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "square_publish");
                // When logged out, the login page returns with request 105, and onActivityResult
                // opens the composer if the login succeeded.
                if (AppManager.getInstance().getListener().isLogin()) {
                    Intent intent = new Intent(getActivity(), TopicSendActivity.class);
                    // Request code CODE_SEND_TOPIC returns to onActivityResult, which refreshes
                    // the feed after a post.
                    ActivityUtils.startActivityForResult(getActivity(), intent, CODE_SEND_TOPIC);
                } else {
                    Bundle b = new Bundle();
                    b.putInt("from", 105);
                    AppManager.getInstance().getRouter()
                            .gotoPageForResult(getActivity(),
                                    0,
                                    b,
                                    105);
                }
            }
        });
    }


    private void initView(View view) {
        mScreenWidth = ScreenUtils.getScreenWidth(getActivity());
        mItemWidth = mScreenWidth / 4;// 一个Item宽度为屏幕的1/4
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) view
                .findViewById(SnsResources.IdRes.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) view
                .findViewById(SnsResources.IdRes.mRadioGroup_content);
        mViewPager = (ViewPager) view.findViewById(SnsResources.IdRes.view_pager);
        // initFragment sets the same listener again after it attaches the adapter.
        mViewPager.setOnPageChangeListener(pageListener);
        mTabIndicator = (RelativeLayout) view.findViewById(SnsResources.IdRes.tabIndicator);
        // The tab indicator is hidden, so the pager is the only navigation.
        mTabIndicator.setVisibility(View.GONE);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTopicDao = new TopicDao(getActivity());
        mTopicDao.setListener(this);
        initFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SquareTabFragment"); // 统计页面
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SquareTabFragment");
        MobclickAgent.onPause(getActivity());
    }


    /**
     * With a single page, both isFirst and isEnd are true while item 0 is shown.
     */
    public boolean isFirst() {
        return mViewPager.getCurrentItem() == 0;
    }

    public boolean isEnd() {
        return mViewPager.getCurrentItem() == (fragments.size() - 1);
    }

    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mCurrPage = position;
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };


    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int position) {
        // The scroll offset centres the chosen tab on screen; a tab at left 300 and width 200 on a
        // 1080-wide screen gives 300 + 100 - 540 = -140.
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(position);
            int tabWidth = checkView.getMeasuredWidth();
            int tabLeft = checkView.getLeft();
            int scrollX = tabLeft + tabWidth / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        }
        // Clicking the tab view applies that tab's own selection behaviour.
        mRadioGroup_content.getChildAt(position).performClick();
    }

    /**
     * Builds count pages, which is one SquareFragment here, and keeps one page on each side alive.
     */
    private void initFragment() {
        fragments.clear();
        int count = 1;
        for (int i = 0; i < count; i++) {
            SquareFragment homeFragment = new SquareFragment();
            fragments.add(homeFragment);
        }

        FragmentPagerAdapter mAdapetr = new FragmentPagerAdapter(
                getChildFragmentManager(), fragments);
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(pageListener);
    }


    @Override
    public void onSuccess(int requestId, BaseBean response) {
    }


    @Override
    public void onStart(int requestCode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Returning from the login started by the post button opens the composer only if the
            // user is now logged in.
            case 105:
                if (AppManager.getInstance().getListener().isLogin()) {
                    Intent intent = new Intent(getActivity(), TopicSendActivity.class);
                    ActivityUtils.startActivityForResult(getActivity(), intent, CODE_SEND_TOPIC);
                }
                break;
            case CODE_SEND_TOPIC:
                // Non-null data means a topic was posted, so the current page refreshes.
                if (data != null) {
                    ((SquareFragment) fragments.get(mCurrPage)).refreshing();
                }
                break;
            case CODE_TOPIC_DETAIL:
                // Result code CODE_RESULT_DEL_TOPIC means the topic was deleted on the detail page,
                // so its row is removed. Any other result with data refetches that row's counts.
                if (resultCode == CODE_RESULT_DEL_TOPIC) {
                    int pos = data.getIntExtra("pos", 0);
                    ((SquareFragment) fragments.get(mCurrPage)).refreshTopicList(pos);
                } else if (data != null) {
                    int pos = data.getIntExtra("pos", 0);
                    //点赞或者顶踩
                    if (fragments.size() > mCurrPage) {
                        ((SquareFragment) fragments.get(mCurrPage)).updateUpDownStatus(pos);
                    }

                }
                break;
            // Returning from the login started by an up vote sends the topic id back to the page,
            // which finds the row by id and replays the vote.
            case 104:
                if (AppManager.getInstance().getListener().isLogin()) {
                    String topicId = data.getStringExtra("topicid");
                    ((SquareFragment) (fragments.get(mCurrPage))).activityOnUpItem(topicId);
                }
                break;
            // Same as the up-vote case, but the page replays a down vote.
            case 107:
                if (AppManager.getInstance().getListener().isLogin()) {
                    String topicId = data.getStringExtra("topicid");
                    ((SquareFragment) (fragments.get(mCurrPage))).activityOnDownItem(topicId);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onError(VolleyError error, int requestId) {

    }
}
