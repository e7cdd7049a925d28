package com.evvenix.module.sns.topic.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.bean.BaseBean;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.TopicSearchListAdapter;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseActivity;

import java.util.HashMap;

/**
 * Searches topics and news by keyword (topic.search), a page at a time as the list scrolls; the
 * keyword is highlighted in the titles, and a result opens its article or topic.
 */
public class TopicSearchActivity extends BaseActivity implements ResponseListener {

    private static final int REQUEST_SEARCH = 100;

    private EditText mSearchEdit;
    private PullToRefreshListView mPullRefreshListView;
    private TopicSearchListAdapter mAdapter;
    private TopicDao mTopicDao;
    private TopicListBean mResults;
    private String mKey;
    private String mLastId = "0";
    private boolean mHasMore = false;
    private boolean mSearching = false;
    private int mSearchCode = REQUEST_SEARCH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_search);
        setActionBar();
        mTopicDao = new TopicDao(this);
        mTopicDao.setListener(this);

        mSearchEdit = (EditText) findViewById(R.id.search_edittext);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new TopicSearchListAdapter(this);
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (mHasMore && !mResults.getData().isEmpty()) {
                    fetch(mResults.getData().get(mResults.getData().size() - 1).getId());
                }
            }
        });
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's header row comes before the results.
                if (mResults != null && position - 1 < mResults.getData().size()) {
                    openTopic(mResults.getData().get(position - 1));
                }
            }
        });
    }

    private void search() {
        String key = mSearchEdit.getText().toString().trim();
        if (!key.isEmpty()) {
            hideSoftInput();
            mKey = key;
            mSearchCode++;
            mSearching = false;
            fetch("0");
        }
    }

    private void fetch(String lastId) {
        if (!mSearching) {
            mSearching = true;
            mLastId = lastId;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[keyword]", mKey);
            params.put("params[lastId]", lastId);
            mTopicDao.searchTopic(params, mSearchCode);
        }
    }

    private void openTopic(TopicBean topic) {
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", topic.getId());
        ActivityUtils.startActivity(this, "2".equals(topic.getType()) ? NewsDetailActivity.class : TopicDetailActivity.class, bundle);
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
        if (requestCode != mSearchCode) {
            return;
        }
        mSearching = false;
        TopicListBean page = (TopicListBean) baseBean;
        if (page == null || page.getData() == null) {
            return;
        }
        // The answer to a new keyword replaces the results; a later page is added below them.
        if (mResults == null || "0".equals(mLastId)) {
            mResults = page;
            mAdapter.setDataList(page.getData(), mKey);
        } else {
            mResults.getData().addAll(page.getData());
            mAdapter.notifyDataSetChanged();
        }
        mHasMore = page.getData().size() >= page.getList_size();
        if (mHasMore) {
            mPullRefreshListView.setHasMoreData();
        } else {
            mPullRefreshListView.setNoMoreData();
        }
        mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(this, getString(R.string.sns_search_empty)));
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        if (requestCode != mSearchCode) {
            return;
        }
        mSearching = false;
        ToastUtils.show(this, getString(R.string.NETWORK_NOT_CONNECTED));
    }
}
