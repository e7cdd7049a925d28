package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.clipboard.ClipboardHelper;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.SendTimeLimitHelper;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.SecondCommentsListAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.CommentDetailBean;
import com.evvenix.module.sns.topic.listener.CommentItemListener;
import com.evvenix.module.sns.topic.widget.EditBar;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.DateUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.KeyboardUtils;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

/**
 * A comment (extra comment_id) with all its replies (post.comments). The bar below replies to the
 * comment (post.add with parentId); a reply is copied on a long press and deleted by its author or
 * an admin. Returns RESULT_OK once something changed, so the topic reloads its comments; the
 * comment opens its topic.
 */
public class SecondCommentListActivity extends BaseActivity implements ResponseListener, CommentItemListener {
    public static final String TAG = "SecondCommentListActivity";

    private static final int REQUEST_LIST = 100;
    private static final int REQUEST_SEND = 101;
    private static final int REQUEST_DEL = 102;
    private static final int REQUEST_LOGIN = 104;

    private String mCommentId;
    private TopicDao mTopicDao;
    private CommentDetailBean mDetailBean;
    private SecondCommentsListAdapter mAdapter;
    private PullToRefreshListView mPullRefreshListView;
    private View mHeader;
    private EditBar mEditBar;
    private boolean mSending;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_comment_list);
        setActionBar();
        mCommentId = getIntent().getStringExtra("comment_id");
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mHeader = getLayoutInflater().inflate(R.layout.second_comment_header, null);
        mHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDetailBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("topic_id", mDetailBean.getPost().getTopic_id());
                    ActivityUtils.startActivity(SecondCommentListActivity.this, TopicDetailActivity.class, bundle);
                }
            }
        });
        mPullRefreshListView.getRefreshableView().addHeaderView(mHeader);
        mAdapter = new SecondCommentsListAdapter(this, this);
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchComments();
            }
        });

        mEditBar = (EditBar) findViewById(R.id.edit_bar);
        mEditBar.getFaceMoreBtn().setVisibility(View.GONE);
        mEditBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendReply();
            }
        });
        fetchComments();
    }

    private void fetchComments() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mCommentId);
        mTopicDao.getSecondComments(params, REQUEST_LIST);
    }

    private void sendReply() {
        String text = mEditBar.getEditText().getText().toString().trim();
        if (mSending || mDetailBean == null || text.isEmpty()) {
            return;
        }
        if (!AppManager.getInstance().getListener().isLogin()) {
            AppManager.getInstance().getRouter().gotoPageForResult(this, 0, null, REQUEST_LOGIN);
            return;
        }
        if (!SendTimeLimitHelper.getInstance().isTopic2ndCommentEnable()) {
            ToastUtils.show(this, getString(R.string.sns_send_too_often));
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[topicId]", mDetailBean.getPost().getTopic_id());
        params.put("params[parentId]", mCommentId);
        params.put("params[content]", text);
        mSending = true;
        mTopicDao.sendComment(params, REQUEST_SEND, TAG);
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
        mPullRefreshListView.onRefreshComplete();
        boolean ok = baseBean != null && "200".equals(baseBean.getCode());
        if (requestCode == REQUEST_SEND) {
            mSending = false;
        }
        if (requestCode == REQUEST_LIST) {
            CommentDetailBean bean = (CommentDetailBean) baseBean;
            if (!ok || bean.getPost().getId() == null) {
                ToastUtils.show(this, getString(R.string.sns_content_missing));
                return;
            }
            mDetailBean = bean;
            CommentBean post = bean.getPost();
            ((TextView) mHeader.findViewById(R.id.user_name)).setText(post.getUser_name());
            ((TextView) mHeader.findViewById(R.id.publish_time)).setText(DateUtil.formatRelativeTime(post.getPublish_time()));
            ((TextView) mHeader.findViewById(R.id.content)).setText(Html.fromHtml(post.getContent() == null ? "" : post.getContent()));
            mAdapter.setDataList(bean.getComments());
        } else if (ok) {
            // A reply was sent or deleted: the list reloads and the topic will too.
            setResult(RESULT_OK);
            if (requestCode == REQUEST_SEND) {
                SendTimeLimitHelper.getInstance().countdownLimitTime(SendTimeLimitHelper.TOPIC_2ND_COMMENT_TIME_LIMIT);
                ToastUtils.show(this, getString(R.string.comment_send_success));
                mEditBar.getEditText().setText("");
                hideSoftInput();
            }
            fetchComments();
        } else if (requestCode == REQUEST_SEND) {
            ToastUtils.show(this, getString(R.string.sns_send_failed));
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        mPullRefreshListView.onRefreshComplete();
        if (requestCode == REQUEST_SEND) {
            mSending = false;
        }
        ToastUtils.show(this, getString(R.string.NETWORK_NOT_CONNECTED));
    }

    @Override
    public void onCommentItemClick(int position) {
        KeyboardUtils.showSoftInput(mEditBar.getEditText());
    }

    @Override
    public void onCommentItemLongClick(int position) {
        CommentBean bean = mAdapter.getItem(position);
        if (bean != null && !bean.isEmptyView()) {
            ClipboardHelper.copyText(this, Html.fromHtml(bean.getContent()).toString());
            ToastUtils.show(this, getString(R.string.copy_ok));
        }
    }

    @Override
    public void onCommentDelClick(int position) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mAdapter.getItem(position).getId());
        mTopicDao.delComment(params, REQUEST_DEL, position);
    }
}
