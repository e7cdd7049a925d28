/*
 * Shows a paged, pull-to-refresh list of a user's replies and opens the matching screen when one
 * is tapped. onCreate reads the user_id and type extras, sets the title, makes a UserUgcDao that
 * reports back to this activity, and asks for page 1 with the cache allowed. The DAO answers
 * through onStart, onSuccess and onError under request code 100. The shared pageNum field ties the
 * steps together: pull-down resets it to 1, reaching the last row asks for pageNum, and onSuccess
 * replaces the list on page 1, appends on later pages, then moves pageNum forward.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.news.NewsCommentsActivity;
import com.evvenix.module.sns.topic.UserUgcDao;
import com.evvenix.module.sns.topic.adapter.UserReplyListAdapter;
import com.evvenix.module.sns.topic.bean.UserRelpyListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserCommentActivity extends BaseActivity implements ResponseListener, PullToRefreshListener {

    public static final String TAG = "UserCommentActivity";
    /**
     * Inflated once in onCreate and reused; the list shows them from onStart and onError.
     */
    protected View mLoadingView;
    protected View mRetryView;
    private String mUserId;
    private String mType;
    private UserReplyListAdapter mUsrUserReplyListAdapter;
    /**
     * The adapter is built over this same list, so changes made here show after
     * notifyDataSetChanged.
     */
    private ArrayList<UserRelpyListBean.UserReplyItemBean> mUserReplyItemBeans = new ArrayList<UserRelpyListBean.UserReplyItemBean>();
    /**
     * The page that the next load-more asks for. It starts at 1, goes up by one after each page
     * that is applied, and is set back to 1 on pull-down.
     */
    protected int pageNum = 1;
    private PullToRefreshListView mPullToRefreshListView;
    private UserUgcDao mUserUgcDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SnsResources.LayoutRes.activity_user_comments);
        mLoadingView = getLayoutInflater().inflate(SnsResources.LayoutRes.global_empty_loading, null);
        mRetryView = getLayoutInflater().inflate(SnsResources.LayoutRes.global_retry_loading, null);
        setActionBar();

        // The launching intent must carry a type extra, because mType is compared with equals;
        // user_id goes into every request.
        Bundle bundle = getIntent().getExtras();
        mUserId = bundle.getString("user_id");
        mType = bundle.getString("type");

        // totalCount is always 0, so num is empty and no count is added to the title. A type other
        // than the two below leaves the title unchanged.
        int totalCount = 0;
        String num = totalCount == 0 ? "" : "(" + totalCount + ")";
        if (mType.equals("user_reply")) {
            setTitle(getString(SnsResources.StringRes.user_reply) + num);
        } else if (mType.equals("my_reply")) {
            setTitle(getString(SnsResources.StringRes.my_reply) + num);
        }
        // The listener is set before the first getList so that the start, success and error
        // callbacks reach this activity.
        mUserUgcDao = new UserUgcDao(this);
        mUserUgcDao.setListener(this);
        initView();
        // Only this first load allows the cache; refresh, paging and retries all pass false.
        getList(1, true);
    }

    private void initView() {
        mUsrUserReplyListAdapter = new UserReplyListAdapter(this, mUserReplyItemBeans);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(SnsResources.IdRes.pull_refresh_list);
        // Only pull-down is enabled, so onPullUpToRefresh is never used; more pages are loaded by
        // the last-item-visible listener instead.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mPullToRefreshListView.setAdapter(mUsrUserReplyListAdapter);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(UserCommentActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // With pageNum back at 1, onSuccess treats the answer as a first page and replaces
                // the list instead of appending.
                pageNum = 1;
                getList(pageNum, false);
            }

            // have no bottom
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        mPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // pageNum already points to the next page, because onSuccess raised it after the
                // last page it applied.
                getList(pageNum, false);
            }

        });
        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions include header views, so they are moved to data indexes; with one
                // header, a tap on position 3 maps to item 2, and the size check below skips rows
                // past the data.
                position = position - mPullToRefreshListView.getRefreshableView().getHeaderViewsCount();
                if (position < mUserReplyItemBeans.size()) {
                    onCommentClick(position);
                }
            }
        });
    }

    /**
     * Picks a target from the item's fields: a topic_type of "2" opens the news comments, a
     * non-"0" parent_id opens the reply thread, and otherwise a non-"0" post_last_id opens the
     * topic detail. If both IDs are "0", nothing opens.
     */
    private void onCommentClick(int position) {
        Bundle bundle = new Bundle();
        UserRelpyListBean.UserReplyItemBean item = mUserReplyItemBeans.get(position);
        if (item.getTopic_type().equals("2")) {
            Intent intent = new Intent(this, NewsCommentsActivity.class);
            String topic_id = item.getTopic_id();
            intent.putExtra("NewsId", topic_id);
            intent.putExtra("NewsMode", 1);
            String id = item.getId();
            // LastId is passed as a negative value: "57" becomes "-57", while "-57" or an empty id
            // is passed unchanged.
            intent.putExtra("LastId", TextUtils.isEmpty(id) || id.startsWith("-") ? id : "-" + id);
            ActivityUtils.startActivity(this, intent);
        } else {
            if (!item.getParent_id().equals("0")) {
                bundle.putBoolean("openFromNotify", true);
                bundle.putString("comment_id", item.getParent_id());
                ActivityUtils.startActivity(this, SecondCommentListActivity.class, bundle);
            } else if (!item.getPost_last_id().equals("0")) {
                String numberstr = item.getFloor();
                int number = 0;
                try {
                    number = Integer.parseInt(numberstr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The floor is lowered by one before it is passed on, so "12" becomes "11". A
                // floor that cannot be parsed becomes 0 and then "-1".
                number--;
                bundle.putString("mLastFloor", String.valueOf(number));
                bundle.putString("topic_id", item.getTopic_id());
                bundle.putString("from", "message");

                ActivityUtils.startActivity(this, TopicDetailActivity.class, bundle);
            }
        }
    }

    private void getList(int pageIndex, boolean useCache) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("params[userid]", mUserId);
        map.put("params[page]", pageIndex + "");
        map.put("api", "user.mypost");
        // Request code 100 is the one onSuccess handles; any other code is ignored there.
        mUserUgcDao.getUserReplyList(100, pageIndex, map, useCache);
    }

    @Override
    public void onSuccess(int requestCode, BaseBean result) {
        // On a null result the refresh indicator stops and load-more stays enabled, but the list
        // and pageNum stay unchanged.
        if (result == null) {
            mPullToRefreshListView.onRefreshComplete();
            mPullToRefreshListView.setHasMoreData();
        } else {
            switch (requestCode) {
                case 100:
                    try {
                        UserRelpyListBean userRelpyListBean = (UserRelpyListBean) result;
                        if (userRelpyListBean == null || userRelpyListBean.getData() == null) {
                            // Returning here skips onRefreshComplete and pageNum++, so the next
                            // load asks for the same page again.
                            return;
                        }
                        if (pageNum == 1) {
                            mUserReplyItemBeans.clear();
                            mUserReplyItemBeans.addAll(userRelpyListBean.getData());
                            // On the first page a new adapter is built over the refilled list and
                            // bound again.
                            mUsrUserReplyListAdapter = new UserReplyListAdapter(this, mUserReplyItemBeans);
                            mPullToRefreshListView.setAdapter(mUsrUserReplyListAdapter);
                            mPullToRefreshListView.setHasMoreData();
                        } else {
                            // An empty later page turns load-more off; a page that is not empty
                            // keeps it on.
                            if (userRelpyListBean.getData().isEmpty()) {
                                mPullToRefreshListView.setNoMoreData();
                            } else {
                                mPullToRefreshListView.setHasMoreData();
                            }
                            mUserReplyItemBeans.addAll(userRelpyListBean.getData());
                        }

                        // The empty view is set only when the whole list is empty after the
                        // update, not when a later page comes back empty.
                        if (mUserReplyItemBeans.isEmpty()) {
                            mPullToRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(this,
                                    SnsResources.DrawableRes.empty_icon__2,
                                    getString(SnsResources.StringRes.my_comment_empty)));
                        }
                        mPullToRefreshListView.onRefreshComplete();
                        mUsrUserReplyListAdapter.notifyDataSetChanged();
                        // pageNum moves forward only after a page has been applied, so after page
                        // 1 it becomes 2. If the block throws, the catch skips this step.
                        pageNum++;
                    } catch (Exception e) {
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onStart(int requestCode) {
        // Shows the loading view for the current page number.
        mPullToRefreshListView.showLoadingView(mLoadingView, pageNum);
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Passes this activity as the retry callback, so a retry comes back through onRequestRetry
        // or onRequestLoadMoreRetry.
        mPullToRefreshListView.showRetryView(mRetryView, this, pageNum);
    }

    @Override
    public void onRequestRetry() {
        // A full retry asks for page 1 without the cache.
        getList(1, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // pageNum did not move on the error, so this asks for the failed page again.
        getList(pageNum, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The action-bar home button closes the screen through ActivityUtils.
            case android.R.id.home:
                ActivityUtils.finish(this);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
