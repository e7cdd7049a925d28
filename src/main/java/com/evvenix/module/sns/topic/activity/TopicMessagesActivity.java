package com.evvenix.module.sns.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.adapter.MessageTopicTipListAdapter;
import com.evvenix.module.sns.topic.bean.TopicTip;
import com.evvenix.module.sns.topic.bean.TopicTipListBean;
import com.evvenix.module.sns.topic.listener.TopicAvatarListener;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.support.lib.pullToRefresh.ui.PullListHelper;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

/**
 * The replies to the user's topics and comments (notification.list), newest first. Opened by the
 * message tab for a result: "max_id" carries the newest notification id seen.
 */
public class TopicMessagesActivity extends BaseActivity implements TopicAvatarListener, ResponseListener,
        PullToRefreshListener {

    private MessageDao mMessageDao;
    private MessageTopicTipListAdapter mAdapter;
    private TopicTipListBean mTipListBean;
    private PullToRefreshListView mPullRefreshListView;
    private ListHelper mListHelper;
    private String mLastId = "0";
    private String maxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_layout);
        setActionBar();
        getSupportActionBar().setTitle(R.string.topic_message_title);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mListHelper = new ListHelper(this, mPullRefreshListView);
        mAdapter = new MessageTopicTipListAdapter(this, this);
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mPullRefreshListView.setHasMoreData();

        mMessageDao = new MessageDao(this);
        mMessageDao.setListener(this);
        loadMessages("0");
    }

    private void loadMessages(String lastId) {
        mLastId = lastId;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[last_id]", lastId);
        mMessageDao.getTopicListTipMessages(params, 100, false);
    }

    @Override
    public void onStart(int requestCode) {
        if (mTipListBean == null) {
            mPullRefreshListView.showLoadingView(mListHelper.getLoadingView(), "0");
        }
    }

    @Override
    public void onSuccess(int requestCode, BaseBean bean) {
        mPullRefreshListView.onRefreshComplete();
        TopicTipListBean page = (TopicTipListBean) bean;
        if (page == null || page.getData() == null) {
            return;
        }
        // A "0" cursor is a fresh load and replaces the list; any other appends the older page.
        if (mTipListBean == null || "0".equals(mLastId)) {
            mTipListBean = page;
            mAdapter.setDataList(mTipListBean.getData());
            mPullRefreshListView.setHasMoreData();
        } else {
            mTipListBean.getData().addAll(page.getData());
            mAdapter.notifyDataSetChanged();
        }
        if (page.getData().size() < page.getList_size()) {
            mPullRefreshListView.setNoMoreData();
        }
        mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(this, R.drawable.empty_icon__4,
                getString(R.string.message_empty)));
        maxId = mTipListBean.getData().isEmpty() ? "0" : mTipListBean.getData().get(0).getId();
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        mPullRefreshListView.onRefreshComplete();
        if (mTipListBean == null) {
            mPullRefreshListView.showRetryView(mListHelper.getRetryView(), this, mLastId);
        }
    }

    @Override
    public void onRequestRetry() {
        loadMessages("0");
    }

    @Override
    public void onRequestLoadMoreRetry() {
        loadMessages(mLastId);
    }

    @Override
    public void onTopicItemClick(int position) {
        TopicTip tip = mTipListBean.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", tip.getTopic_id());
        // Router page 3 is the news article, 0 the topic.
        AppManager.getInstance().getRouter().navigate(this, "2".equals(tip.getTopic_type()) ? 3 : 0, bundle);
    }

    @Override
    public void onUserAvatarClick(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", mTipListBean.getData().get(position).getFrom_user_id());
        AppManager.getInstance().getRouter().startPage(this, 1, bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            callBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            callBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void callBack() {
        Intent intent = new Intent();
        intent.putExtra("max_id", maxId);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class ListHelper extends PullListHelper {
        ListHelper(Context context, PullToRefreshListView listView) {
            super(context, listView);
        }

        @Override
        public ListBean getList() {
            return mTipListBean;
        }

        @Override
        public void loadNewMsg() {
            loadMessages("0");
        }

        @Override
        public void loadOldMsg() {
            if (mTipListBean != null && !mTipListBean.getData().isEmpty()) {
                loadMessages(mTipListBean.getData().get(mTipListBean.getData().size() - 1).getId());
            }
        }

        @Override
        public void listViewItemClick(AdapterView listView, View view, int position, long id) {
        }
    }
}
