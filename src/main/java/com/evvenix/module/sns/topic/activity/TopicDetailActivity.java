package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.adapter.CommentsListAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.widget.TopicDetailHeader;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.chatwidget.KeyboardUtils;

import java.util.HashMap;

/**
 * One topic (extra topic_id; topic.get) with its comments a page at a time (post.listonly, after
 * the floor in extra mLastFloor). Tapping a comment replies to it (post.add with parentId); its
 * replies open in SecondCommentListActivity. On leaving it returns 201 with the list position
 * (extra pos) so the list fetches the counts again, or 203 once the topic is deleted.
 */
public class TopicDetailActivity extends ContentDetailActivity {
    public static final String TAG = "TopicDetailActivity";

    private static final int REQUEST_SEND = 107;
    private static final int REQUEST_DEL_COMMENT = 108;
    private static final int REQUEST_DEL_TOPIC = 109;

    /** Set when the list changed a vote just before, so the content skips the cache. */
    private boolean mIsUp;
    private boolean mDeleted = false;
    private boolean mHasMore = true;
    /** The comment the edit bar replies to; null for a new comment. */
    private CommentBean mReplyComment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mContentId = intent.getStringExtra("topic_id");
        if (mContentId == null) {
            mContentId = "";
        }
        mFrom = intent.getStringExtra("from");
        mTopicPos = intent.getIntExtra("pos", 0);
        mIsUp = intent.getBooleanExtra("is_up", false);
        if (intent.getStringExtra("mLastFloor") != null) {
            mLastFloor = intent.getStringExtra("mLastFloor");
        }
        fetchFullContent(mLastFloor, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_menu_news_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (mTopicContentBean != null) {
            if (item.getItemId() == R.id.menu_fav) {
                onMenuFav(item);
            } else if (item.getItemId() == R.id.menu_share) {
                mShareManager.showShare();
            }
        }
        return true;
    }

    @Override
    public void finish() {
        if (!mDeleted) {
            Intent data = new Intent();
            data.putExtra("pos", mTopicPos);
            setResult(CODE_TOPIC_DETAIL, data);
        }
        super.finish();
    }

    @Override
    protected void initListAdapter() {
        mCommentsListAdapter = new CommentsListAdapter(this, this);
        mPullRefreshListView.setAdapter(mCommentsListAdapter);
    }

    @Override
    protected void initBottomLayout() {
    }

    @Override
    protected void fetchFullContent(String floor, boolean isRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mContentId);
        mTopicDao.getTopicContent(params, REQUEST_CONTENT, isRefresh, !mIsUp);
        fetchComments(floor, isRefresh);
    }

    @Override
    protected void fetchComments(String floor, boolean isRefresh) {
        if (!mFetchingList && (isRefresh || mHasMore)) {
            mFetchingList = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[topicId]", mContentId);
            params.put("params[floor]", floor);
            mTopicDao.getTopicComments(params, REQUEST_COMMENTS, isRefresh);
        }
    }

    @Override
    protected void updateHeader(boolean isRefresh, BaseBean baseBean) {
        mTopicContentBean = (TopicContentBean) baseBean;
        mHeaderWraper.removeAllViews();
        mContentDetail = new TopicDetailHeader(this, mTopicContentBean, this);
        mHeaderWraper.addView(mContentDetail.getContentView());
        mEditBar.setEditEnable(!"1".equals(mTopicContentBean.getData().getIs_lock()));
        showEnterDownloadManageView();
        updateCommentEmpty();
    }

    @Override
    protected void updateList(BaseBean baseBean) {
        mFetchingList = false;
        TopicCommentsBean page = (TopicCommentsBean) baseBean;
        if (page == null || page.getData() == null) {
            return;
        }
        // A refresh starts the list again; a later page goes below what is shown.
        if (Boolean.TRUE.equals(page.getParams()) || mTopicCommentsBean == null) {
            mTopicCommentsBean = page;
            mCommentsListAdapter.setDataList(page.getData());
        } else {
            mCommentsListAdapter.addDataList(page.getData());
        }
        if (!page.getData().isEmpty() && !page.getData().get(page.getData().size() - 1).isEmptyView()) {
            mLastFloor = page.getData().get(page.getData().size() - 1).getFloor();
        }
        mHasMore = page.getData().size() >= page.getList_size();
        if (mHasMore) {
            mPullRefreshListView.setHasMoreData();
        } else {
            mPullRefreshListView.setNoMoreData();
        }
        updateCommentEmpty();
    }

    /** The header says "no comments" while the list holds only its placeholder row. */
    private void updateCommentEmpty() {
        if (mContentDetail != null && mTopicCommentsBean != null) {
            CommentBean first = mCommentsListAdapter.getItem(0);
            if (first == null || first.isEmptyView()) {
                ((TopicDetailHeader) mContentDetail).showCommentEmpty();
            } else {
                ((TopicDetailHeader) mContentDetail).hideCommentEmpty();
            }
        }
    }

    @Override
    protected void onSendComment() {
        boolean isReply = mReplyComment != null;
        SendTimeLimitHelper limit = SendTimeLimitHelper.getInstance();
        if (isReply ? !limit.isTopic2ndCommentEnable() : !limit.isTopicCommentEnable()) {
            mIsSending = false;
            hideLoading();
            ToastUtils.show(this, getString(R.string.sns_send_too_often));
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[topicId]", mContentId);
        params.put("params[content]", mEditBar.getEditText().getText().toString().trim());
        if (isReply) {
            params.put("params[parentId]", mReplyComment.getId());
        }
        mTopicDao.sendComment(params, REQUEST_SEND, TAG);
    }

    @Override
    protected void resetCommentLayout() {
        super.resetCommentLayout();
        if (mEditBar.getEditText().getText().length() == 0) {
            mReplyComment = null;
            mEditBar.getEditText().setHint(R.string.comments_hint);
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        super.onSuccess(requestCode, baseBean);
        boolean ok = baseBean != null && "200".equals(baseBean.getCode());
        switch (requestCode) {
            case REQUEST_SEND:
                hideLoading();
                mIsSending = false;
                if (ok) {
                    SendTimeLimitHelper.getInstance().countdownLimitTime(mReplyComment == null
                            ? SendTimeLimitHelper.TOPIC_COMMENT_TIME_LIMIT : SendTimeLimitHelper.TOPIC_2ND_COMMENT_TIME_LIMIT);
                    ToastUtils.show(this, getString(R.string.comment_send_success));
                    mEditBar.getEditText().setText("");
                    resetCommentLayout();
                    fetchComments("0", true);
                } else {
                    ToastUtils.show(this, getString(R.string.sns_send_failed));
                }
                break;
            case REQUEST_DEL_COMMENT:
                if (ok) {
                    fetchComments("0", true);
                }
                break;
            case REQUEST_DEL_TOPIC:
                if (ok) {
                    mDeleted = true;
                    Bundle bundle = new Bundle();
                    bundle.putInt("pos", mTopicPos);
                    ActivityUtils.finishWithResult(this, CODE_RESULT_DEL_TOPIC, bundle);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDeleteTopic() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mContentId);
        mTopicDao.delTopic(params, REQUEST_DEL_TOPIC, mTopicPos);
    }

    private void replyTo(CommentBean bean) {
        if (bean != null && !bean.isEmptyView()) {
            mReplyComment = bean;
            mEditBar.getEditText().setHint(getString(R.string.global_reply) + bean.getUser_name());
            KeyboardUtils.showSoftInput(mEditBar.getEditText());
        }
    }

    @Override
    public void onCommentItemClick(int position) {
        replyTo(mCommentsListAdapter.getItem(position));
    }

    @Override
    public void onCommentItemClick(int position, CommentBean bean, View view) {
        replyTo(bean);
    }

    private void openSecondComments(CommentBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("comment_id", bean.getId());
        ActivityUtils.startActivityForResult(this, SecondCommentListActivity.class, bundle, CODE_SECOND_COMMENT_DETAIL);
    }

    @Override
    public void onSecondCommentItemClick(int position, int replyIndex) {
        openSecondComments(mCommentsListAdapter.getItem(position));
    }

    private void delComment(String id, int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", id);
        mTopicDao.delComment(params, REQUEST_DEL_COMMENT, position);
    }

    @Override
    public void onCommentDelClick(int position) {
        delComment(mCommentsListAdapter.getItem(position).getId(), position);
    }

    /** replyIndex 0 to 3 is a reply slot of the row; 5 is its "more replies" link. */
    @Override
    public void onSecondCommentDelClick(int position, int replyIndex) {
        CommentBean bean = mCommentsListAdapter.getItem(position);
        if (replyIndex == 5) {
            openSecondComments(bean);
        } else {
            delComment(bean.getComments().get(replyIndex).getId(), position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_SECOND_COMMENT_DETAIL && resultCode == RESULT_OK) {
            fetchComments("0", true);
        }
    }
}
