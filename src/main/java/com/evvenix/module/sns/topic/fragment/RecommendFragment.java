/*
 * Shows a pull-to-refresh list of recommended topics for one tag, under a header holding an
 * auto-scrolling advert pager with dot indicators. Requests go through TopicDao and GameDao, which
 * both report back to this fragment. onStart, onSuccess and onError then dispatch on the request
 * id: 100 for the topic list, 103 for adverts and 104 for one topic's action counts. Paging is
 * keyed by mLastId: "0" asks for the first page and replaces the loaded items, and any other value
 * is the id of the last loaded item, so the new page is appended. onCreate must run first because
 * it builds the DAOs, and onCreateView builds the header that onViewCreated attaches.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.bean.AdvertBean;
import com.evvenix.bean.AdvertDataBean;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.RecommendListAdapter;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.GameDao;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.autoScrollViewpager.AutoScrollViewPager;
import com.evvenix.support.lib.autoScrollViewpager.ImagePagerAdapter;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendFragment extends AbstractListFragment implements ResponseListener, PullToRefreshListener {
    public static final String TAG = "RecommendFragment";
    /**
     * "0" serves both as the default tag id and as the mLastId value for "first page"; loadNewMsg,
     * onRequestRetry and setUserVisibleHint reset mLastId to it, and onSuccess compares against it
     * to choose between replacing and appending.
     */
    public static final String TAG_ALL = "0";
    /**
     * Type codes compared with TopicBean.getType(); only TYPE_NEWS is tested, in gotoDetailPage,
     * and every other type opens the topic detail screen.
     */
    public static final String TYPE_TOPIC = "1";
    public static final String TYPE_NEWS = "2";
    public static final String TYPE_NOTICE = "3";
    /**
     * Null until the first topic response, which becomes this object; its data list is handed to
     * the adapter, and later pages clear or extend that same list.
     */
    private TopicListBean mTopicListBean = null;
    private TopicDao mTopicDao = null;
    private GameDao mGameDao;
    private AdvertDataBean mAdvertListDataBean;
    private RecommendListAdapter mRecommendListAdapter = null;
    /**
     * Replaced by the "id" argument in onCreate, which is null if that key is absent;
     * setUserVisibleHint checks for null before loading.
     */
    private String mTag = TAG_ALL;
    /**
     * Taken from the "pos" argument; 0 makes onViewCreated load at once, and any other value
     * defers loading until the fragment becomes visible.
     */
    private int mPos;
    private AutoScrollViewPager viewPager;
    private LinearLayout mOvalLayout;
    private ImagePagerAdapter mImagePagerAdapter;
    private View mHeaderView;
    /**
     * Index of the topic whose action counts were last requested by updateUpDownStatus; read when
     * the 104 response arrives.
     */
    private int mCurrPos = 0;
    /**
     * ImagePagerAdapter is built on this same list, so setAdvertAdapter refills it in place;
     * onPause, onResume and the indicator listener also read its size.
     */
    private ArrayList<AdvertBean> mAdvertBeans = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header comes from onCreateView and is added here, before buildListAdapter sets the
        // adapter.
        getListView().addHeaderView(mHeaderView);
        mPullRefreshListView.setPullToRefreshListener(this);
        buildListAdapter();
        // Only the first tab loads here, reading cached data first; other tabs load from
        // setUserVisibleHint.
        if (mPos == 0) {
            initAdvertList(true);
            initTopicList(mLastId, mTag, true);
        }
    }

    private void initTopicList(String lastId, String tagId, boolean useCache) {
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("params[tagId]", tagId);
        postMap.put("params[lastId]", lastId);
        // 100 is the request id passed back to onStart, onSuccess and onError to route the topic
        // list response.
        mTopicDao.getRecommendList(postMap, 100, useCache);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; it is attached to the list in onViewCreated.
        mHeaderView = inflater.inflate(SnsResources.LayoutRes.topic_advert_header_layout, null);
        viewPager = (AutoScrollViewPager) mHeaderView.findViewById(SnsResources.IdRes.viewpager);
        mOvalLayout = (LinearLayout) mHeaderView.findViewById(SnsResources.IdRes.vb);
        // The close button hides the whole header, pager included; the advert response only
        // toggles the pager and the dots, so nothing in this class makes the header visible again.
        mHeaderView.findViewById(SnsResources.IdRes.del_adv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHeaderView.setVisibility(View.GONE);
            }
        });
        mImagePagerAdapter = new ImagePagerAdapter(getActivity(), mAdvertBeans);
        // Looping is off while the advert list is empty; setAdvertAdapter turns it on once adverts
        // arrive.
        mImagePagerAdapter.setInfiniteLoop(false);
        viewPager.setAdapter(mImagePagerAdapter);
        mImagePagerAdapter.notifyDataSetChanged();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void buildListAdapter() {
        mRecommendListAdapter = new RecommendListAdapter(getActivity());
        mPullRefreshListView.setAdapter(mRecommendListAdapter);

    }

    private void initAdvertList(boolean useCache) {
        HashMap<String, String> postMap = new HashMap<String, String>();
        postMap.put("params[position]", "topic_top");
        // 103 routes the advert response to its case in onSuccess.
        mGameDao.getHeroAdvertList(postMap, 103, useCache);
    }

    @Override
    protected void initTitle(View view) {
    }

    @Override
    protected void loadNewMsg() {
        // Resetting to the first-page marker makes onSuccess clear the old items before adding the
        // fresh page.
        mLastId = TAG_ALL;
        initAdvertList(false);
        initTopicList(mLastId, mTag, false);
    }

    @Override
    protected void loadOldMsg() {
        // Paging needs at least one loaded item to act as the cursor.
        if (null != mTopicListBean && mTopicListBean.getSize() > 0) {
            mPullRefreshListView.showLoadingFooter();
            // The id of the last loaded item is the cursor; with 20 items loaded, the 20th item's
            // id is sent as lastId.
            mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getId();
            initTopicList(mLastId, mTag, false);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        gotoDetailPage(position);
    }

    @Override
    public TopicListBean getList() {
        return mTopicListBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mTopicDao = new TopicDao(getActivity());
        mTopicDao.setListener(this);
        mGameDao = new GameDao(getActivity());
        mGameDao.setListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPos = bundle.getInt("pos");
            mTag = bundle.getString("id");
        }
    }

    @Override
    public void onSuccess(int _apiId, BaseBean bean) {
        // A null bean is ignored completely, so onRefreshComplete is not called for it.
        if (null != bean) {
            switch (_apiId) {
                case 100:
                    mPullRefreshListView.onRefreshComplete();
                    mRecommendListAdapter.setIsShowEmptyView(true);
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    // The first response is adopted as the backing list rather than copied into
                    // one.
                    if (null == mTopicListBean) {
                        mTopicListBean = (TopicListBean) bean;
                        mRecommendListAdapter.setDataList(mTopicListBean.getData());
                        mPullRefreshListView.setHasMoreData();
                    } else {
                        TopicListBean topicListBean = (TopicListBean) bean;
                        // A refresh (mLastId "0") empties the shared list so the new page replaces
                        // it.
                        if (TAG_ALL.equals(mLastId)) {
                            mTopicListBean.getData().clear();
                        }
                        // An empty page ends paging when loading more, but after a refresh the
                        // footer is reset to allow more.
                        if (topicListBean.getData().isEmpty()) {
                            if (!TAG_ALL.equals(mLastId)) {
                                mPullRefreshListView.setNoMoreData();
                            } else {
                                mPullRefreshListView.setHasMoreData();
                            }
                        } else {
                            // A page shorter than list_size is the last one: with list_size 20 and
                            // 12 items returned, no more data is shown. A full page re-enables
                            // load-more only after a refresh.
                            if (topicListBean.getData().size() < topicListBean.getList_size()) {
                                mPullRefreshListView.setNoMoreData();
                            } else if (TAG_ALL.equals(mLastId)) {
                                mPullRefreshListView.setHasMoreData();
                            }
                            mTopicListBean.getData().addAll(topicListBean.getData());
                        }
                        mRecommendListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 104:
                    TopicActionBean actionBean = (TopicActionBean) bean;

                    try {
                        // good_count arrives as a string; a parse failure is caught and printed,
                        // and the row is left unchanged.
                        int good_count = Integer.parseInt(actionBean.getData().getGood_count());
                        updateActionsToItem(mCurrPos, actionBean.getData().had_good(), good_count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 103:
                    mAdvertListDataBean = (AdvertDataBean) bean;
                    // With no adverts only the pager and dots are hidden; the header and its close
                    // button stay.
                    if (mAdvertListDataBean == null || mAdvertListDataBean.getData().getList().isEmpty()) {
                        viewPager.setVisibility(View.GONE);
                        mOvalLayout.setVisibility(View.GONE);
                    } else {
                        setAdvertAdapter();
                        viewPager.setVisibility(View.VISIBLE);
                        mOvalLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onStart(int _apiId) {
        switch (_apiId) {
            case 100:
                if (null == mTopicListBean) {
                    // The full loading view appears only before any list exists; later requests
                    // rely on the pull indicator or footer.
                    mPullRefreshListView.showLoadingView(mLoadingView, "" + mLastId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int _apiId) {
        switch (_apiId) {
            case 100:
                // Passing this as the listener routes the retry tap to onRequestRetry or
                // onRequestLoadMoreRetry.
                mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
                mPullRefreshListView.hideLoadMoreFooter();
                break;
            default:
                break;
        }
    }

    private void updateActionsToItem(int _pos, boolean _hadGood, int _good_count) {
        if (_pos < getList().getData().size()) {
            TopicBean bean = getList().getData().get(_pos);

            if (null != bean) {

                // getFirstVisiblePosition counts header rows, so the header count is subtracted to
                // get a data index. With one header and first visible position 5,
                // firstVisiblePosition is 4, and data index 6 maps to child 2.
                int firstVisiblePosition = getListView().getFirstVisiblePosition() - getListView().getHeaderViewsCount();
                int lastVisiblePosition = getListView().getLastVisiblePosition();
                if (_pos >= firstVisiblePosition && _pos <= lastVisiblePosition) {
                    View view = getListView().getChildAt(_pos - firstVisiblePosition);
                    TextView tvUps = (TextView) view.findViewById(SnsResources.IdRes.up_count);
                    bean.setGood_count(String.valueOf(_good_count));
                    if (_good_count > 0) {
                        tvUps.setVisibility(View.VISIBLE);
                        tvUps.setText("\u8d5e " + String.valueOf(_good_count));
                    } else {
                        tvUps.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void setAdvertAdapter() {
        // Cleared in place so ImagePagerAdapter keeps holding the same list instance.
        if (mAdvertBeans != null) {
            mAdvertBeans.clear();
        }
        mAdvertBeans.addAll(mAdvertListDataBean.getData().getList());
        mImagePagerAdapter.setInfiniteLoop(true);
        mImagePagerAdapter.notifyDataSetChanged();
        // The dot row is rebuilt on every advert load so it has one dot per advert.
        setOvalLayout(mOvalLayout, SnsResources.LayoutRes.news_advert_point, SnsResources.IdRes.ad_item_v, SnsResources.DrawableRes.news_advert_dot_p, SnsResources.DrawableRes.news_advert_dot_d);
        // Pages advance every 2500 ms.
        viewPager.setInterval(2500L);
        viewPager.startAutoScroll();
    }

    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        if (isFragmentVisible_) {
            // Loads only when nothing is loaded yet; position 0 is excluded because onViewCreated
            // already loaded it. Adverts may come from the cache, while topics are always fetched
            // fresh.
            if (null == mTopicListBean || mTopicListBean.getData().size() == 0) {
                if (null != mTag && mPos != 0) {
                    mLastId = TAG_ALL;
                    initAdvertList(true);
                    initTopicList(mLastId, mTag, false);
                }
            }
        }
        super.setUserVisibleHint(isFragmentVisible_);
    }

    /**
     * Scans the loaded topics for topicId and sends request 102 only if it is found; onSuccess has
     * no case for 102, so its response falls to default.
     */
    public void activityOnUpItem(String topicId) {
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("params[target_type]", "0");
        postMap.put("params[target_id]", topicId);
        postMap.put("params[action]", "0");
        // Stays -1 when no loaded topic has this id, and then no request is sent.
        int currentItem = -1;
        for (int i = 0; i < mTopicListBean.getData().size(); i++) {
            if (topicId.equals(mTopicListBean.getData().get(i).getId())) {
                currentItem = i;
                break;
            }
        }
        if (currentItem != -1) {
            mTopicDao.upTopic(postMap, 102, currentItem, "0");
        }
    }

    public void refreshing() {
        if (null != mPullRefreshListView) {
            mPullRefreshListView.setRefreshing(true);
        }

    }

    public void updateUpDownStatus(int pos) {
        // Out-of-range or missing data returns without a request, so mCurrPos keeps its old value.
        if (getList() == null || getList().getData() == null || getList().getData().size() <= pos) {
            return;
        }
        mCurrPos = pos;
        String id = getList().getData().get(pos).getId();
        HashMap<String, String> postMap = new HashMap<>();
        postMap.put("params[topicId]", id);
        // 104 routes the result to updateActionsToItem using mCurrPos.
        mTopicDao.fetchTopicActions(postMap, 104, false, true);
    }

    private void gotoDetailPage(int position) {
        MobclickAgent.onEvent(getActivity(), "recommend_item");
        TopicBean topicBean = getList().getData().get(position);
        if (topicBean != null) {
            if (topicBean.getType().equals(TYPE_NEWS)) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("topic_id", topicBean.getId());
                intent.putExtra("pos", position);
                ActivityUtils.startActivityForResult(getActivity(), intent, CODE_TOPIC_DETAIL);
            } else {
                Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
                intent.putExtra("topic_id", topicBean.getId());
                intent.putExtra("pos", position);
                ActivityUtils.startActivityForResult(getActivity(), intent, CODE_TOPIC_DETAIL);
            }
            // Marks the topic in the adapter; the list is redrawn 500 ms later, not right away.
            mRecommendListAdapter.addTopicStatus(getList().getData().get(position).getId());
            mPullRefreshListView.postDelayed(new Runnable() {
                public void run() {
                    mRecommendListAdapter.notifyDataSetChanged();
                }
            }, 500);
        }
    }

    @Override
    public void onRequestRetry() {
        // A retry from the error view restarts from the first page.
        mLastId = TAG_ALL;
        mPullRefreshListView.showLoadingFooter();
        initTopicList(mLastId, mTag, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // A load-more retry resumes after the last loaded item, or from the first page if nothing
        // was loaded.
        if (mTopicListBean == null) {
            mLastId = TAG_ALL;
        } else {
            mLastId = mTopicListBean.getItem(mTopicListBean
                    .getSize() - 1).getId();
        }
        mPullRefreshListView.showLoadingFooter();
        initTopicList(mLastId, mTag, false);
    }

    /**
     * Adds one indicator view per advert and marks the first as selected. The page listener takes
     * the page index modulo the advert count because the looping adapter reports indices past the
     * list end: with 3 adverts, page 7 selects dot 1.
     */
    private void setOvalLayout(LinearLayout container, int layoutId, int indicatorId, final int selected, final int unSelected) {
        container.removeAllViewsInLayout();
        if (container != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(
                    getActivity());
            for (int i = 0; i < mAdvertBeans.size(); i++) {
                container.addView(layoutInflater.inflate(layoutId,
                        null));
            }
            if (mAdvertBeans.size() > 0) {
                container.getChildAt(0).findViewById(indicatorId).setBackgroundResource(selected);
            }
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the previously selected dot so it can be reset to the unselected drawable.
            int lastPos = 0;
            int currentPos = 0;

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                int size = mAdvertBeans.size();
                if (size == 0) {
                    return;
                }
                currentPos = arg0 % size;
                container.getChildAt(lastPos).findViewById(indicatorId).setBackgroundResource(unSelected);
                container.getChildAt(currentPos).findViewById(indicatorId).setBackgroundResource(selected);
                lastPos = currentPos;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto scroll is only started once adverts exist, so pausing and resuming are gated on the
        // same condition.
        if (viewPager != null && mAdvertBeans.size() > 0) {
            viewPager.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager != null && mAdvertBeans.size() > 0) {
            viewPager.startAutoScroll();
        }
    }
}
