/*
 * Loads a news article's comments a page at a time through TopicDao, keyed by floor: the first
 * load and every refresh ask for floor "0", later pages ask for the floor of the last loaded
 * comment. mFetching keeps one list request in flight and mHasMore stops paging once a page comes
 * back shorter than list_size. Sending passes a login check and an optional reply target; a
 * successful send clears the bar and reloads from floor "0". After every page scrollToFocus looks
 * for the comment the screen was opened on.
 */
package com.evvenix.module.sns.news;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.listener.CommentCallback;
import com.evvenix.module.sns.topic.widget.EditBar;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.KeyboardUtils;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

/**
 * All comments of a news article (extra NewsId; news.getposts), a page at a time by floor. Tapping
 * a comment replies to it from the bar below (news.dopost with parentId). Opened on one comment
 * (NewsMode 1, LastId its id, maybe with a leading "-") the list scrolls to it.
 */
public class NewsCommentsActivity extends BaseActivity implements ResponseListener, CommentCallback {
    public static final String TAG = "NewsCommentsActivity";

    /**
     * The codes tell the callbacks apart; REQUEST_LOGIN only goes to the router and REQUEST_UP to
     * upComment, and neither is handled in onSuccess.
     */
    private static final int REQUEST_LIST = 100;
    private static final int REQUEST_LOGIN = 104;
    private static final int REQUEST_SEND = 107;
    private static final int REQUEST_UP = 108;

    private String mNewsId;
    private String mFocusId;
    /**
     * Starts at the refresh value and afterwards holds the floor of the last item of the latest
     * non-empty page.
     */
    private String mLastFloor = "0";
    private boolean mHasMore = true;
    /**
     * Cleared when a list reply arrives and on any error, including a send error.
     */
    private boolean mFetching = false;
    private boolean mSending = false;
    /**
     * Null means a top-level comment; set by tapping a comment with status "1" and cleared after a
     * successful send.
     */
    private CommentBean mReplyComment;

    private TopicDao mTopicDao;
    private NewsCommentsAdapter mAdapter;
    private PullToRefreshListView mPullRefreshListView;
    private EditBar mEditBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_comment_list);
        setActionBar();
        getSupportActionBar().setTitle(R.string.sns_all_comments);
        mNewsId = getIntent().getStringExtra("NewsId");
        String lastId = getIntent().getStringExtra("LastId");
        if (getIntent().getIntExtra("NewsMode", 0) == 1 && lastId != null) {
            // Strips one leading dash: "-123" becomes "123", "123" stays, "--5" becomes "-5".
            mFocusId = lastId.startsWith("-") ? lastId.substring(1) : lastId;
        }
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mAdapter = new NewsCommentsAdapter(this, this);
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull while a page is loading is dropped by the fetch guard; the indicator
                // stops when that running request answers.
                fetchComments("0");
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Paging stops once a short page has cleared mHasMore; a refresh that brings a
                // full page turns it on again.
                if (mHasMore) {
                    fetchComments(mLastFloor);
                }
            }
        });

        mEditBar = (EditBar) findViewById(R.id.edit_bar);
        mEditBar.getFaceMoreBtn().setVisibility(View.GONE);
        mEditBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        fetchComments("0");
    }

    private void fetchComments(String floor) {
        if (!mFetching) {
            mFetching = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[id]", mNewsId);
            params.put("params[floor]", floor);
            // The third argument is true only for floor "0".
            mTopicDao.getNewsComments(params, REQUEST_LIST, "0".equals(floor));
        }
    }

    private void sendComment() {
        String text = mEditBar.getEditText().getText().toString().trim();
        // Text is trimmed, so whitespace-only input is ignored and leading or trailing spaces are
        // not sent.
        if (mSending || text.isEmpty()) {
            return;
        }
        if (!AppManager.getInstance().getListener().isLogin()) {
            // The login page is opened and the typed text stays in the bar.
            AppManager.getInstance().getRouter().gotoPageForResult(this, 0, null, REQUEST_LOGIN);
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[topicId]", mNewsId);
        params.put("params[content]", text);
        if (mReplyComment != null) {
            params.put("params[parentId]", mReplyComment.getId());
        }
        // Set just before the request; cleared by the send's success or error callback, so a
        // second tap meanwhile does nothing.
        mSending = true;
        mTopicDao.sendNewsComment(params, REQUEST_SEND, TAG);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        if (requestCode == REQUEST_LIST) {
            mFetching = false;
            mPullRefreshListView.onRefreshComplete();
            TopicCommentsBean page = (TopicCommentsBean) baseBean;
            // The flag is already cleared, and an empty reply leaves the list, mLastFloor and
            // mHasMore as they were.
            if (page == null || page.getData() == null) {
                return;
            }
            // Only a TRUE params replaces the list; false, null or any other value appends the
            // page.
            if (Boolean.TRUE.equals(page.getParams())) {
                mAdapter.setDataList(page.getData());
            } else {
                mAdapter.addDataList(page.getData());
            }
            if (!page.getData().isEmpty()) {
                // An empty page keeps the previous floor, so the next request repeats it.
                mLastFloor = page.getData().get(page.getData().size() - 1).getFloor();
            }
            // With list_size 20, a page of 20 keeps paging and a page of 13 ends it.
            mHasMore = page.getData().size() >= page.getList_size();
            if (mHasMore) {
                mPullRefreshListView.setHasMoreData();
            } else {
                mPullRefreshListView.setNoMoreData();
            }
            // Set after a page has loaded, so the empty message is not shown during the first
            // load.
            mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(this, R.drawable.empty_icon__2,
                    getString(R.string.sns_no_comments)));
            scrollToFocus();
        } else if (requestCode == REQUEST_SEND) {
            mSending = false;
            // Only code "200" counts as sent; a null bean or any other code shows the failure
            // toast and keeps the text.
            if (baseBean != null && "200".equals(baseBean.getCode())) {
                ToastUtils.show(this, getString(R.string.comment_send_success));
                mReplyComment = null;
                mEditBar.getEditText().setText("");
                mEditBar.getEditText().setHint(R.string.comments_hint);
                hideSoftInput();
                // Reloads from the first page so the new comment appears.
                fetchComments("0");
            } else {
                ToastUtils.show(this, getString(R.string.sns_send_failed));
            }
        }
    }

    /** Scrolls once to the comment the screen was opened on, when a loaded page holds it. */
    private void scrollToFocus() {
        for (int i = 0; mFocusId != null && i < mAdapter.getCount(); i++) {
            if (mFocusId.equals(mAdapter.getItem(i).getId())) {
                // ListView positions count header views, so item 3 below one header is selection
                // 4.
                mPullRefreshListView.getRefreshableView().setSelection(i + mPullRefreshListView.getRefreshableView().getHeaderViewsCount());
                // Cleared so later pages and refreshes do not jump again; the loop condition then
                // ends the search.
                mFocusId = null;
            }
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // Cleared for every failed request, including a send, so paging can resume.
        mFetching = false;
        if (requestCode == REQUEST_SEND) {
            mSending = false;
        }
        mPullRefreshListView.onRefreshComplete();
        ToastUtils.show(this, getString(R.string.NETWORK_NOT_CONNECTED));
    }

    @Override
    public void onCommentItemClick(int position, CommentBean bean, View view) {
        // Comments whose status is not "1" cannot be replied to and the tap is ignored.
        if ("1".equals(bean.getStatus())) {
            mReplyComment = bean;
            mEditBar.getEditText().setHint(getString(R.string.global_reply) + bean.getUser_name());
            KeyboardUtils.showSoftInput(mEditBar.getEditText());
        }
    }

    @Override
    public void onCommentUpClick(int position) {
        if (AppManager.getInstance().getListener().isLogin()) {
            // The list is redrawn right after upComment returns, before any reply arrives.
            ContentDetailActivity.upComment(mTopicDao, mAdapter.getItem(position), REQUEST_UP, position);
            mAdapter.notifyDataSetChanged();
        } else {
            AppManager.getInstance().getRouter().gotoPageForResult(this, 0, null, REQUEST_LOGIN);
        }
    }

    @Override
    public void onUserAvatarClick(CommentBean parent) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", parent.getUser_id());
        // Opens router page 1 with the comment author's user_id.
        AppManager.getInstance().getRouter().startPage(this, 1, bundle);
    }

    @Override
    public void onImageClick(int position, int imageposition) {
    }

    @Override
    public void onCommentItemClick(int position) {
    }

    @Override
    public void onCommentItemLongClick(int position) {
    }

    @Override
    public void onSecondCommentItemClick(int position, int replyIndex) {
    }

    @Override
    public void onSecondCommentLongClick(int position, int replyIndex) {
    }

    @Override
    public void onCommentCountClick(int position) {
    }

    @Override
    public void onCommentDelClick(int position) {
    }

    @Override
    public void onSecondCommentDelClick(int position, int replyIndex) {
    }
}
