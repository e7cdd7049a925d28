/*
 * Shows a pull-to-refresh list of announcement messages loaded through MessageDao, which reports
 * back to this activity through onStart, onSuccess and onError, with request type 100 for loads
 * and 101 for clearing. Each load sends a last_id cursor: "0" replaces the held list, while a
 * load-more sends the id of the first held item and appends the results. Clearing first asks for
 * confirmation in a dialog. It then sends the last held item's id as max_id. On back or home, the
 * last item's id is returned to the caller as the "max_id" result extra.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ListBean;
import com.evvenix.bean.MessageListBean;
import com.evvenix.bean.Params;
import com.evvenix.db.CacheStore;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.adapter.MessageAssistantListAdapter;
import com.evvenix.module.sns.topic.listener.ItemClickListener;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.support.lib.pullToRefresh.ui.PullListHelper;
import com.evvenix.ui.BaseActivity;

import java.lang.reflect.Method;
import java.util.HashMap;

public class AdminMessagesActivity extends BaseActivity implements ItemClickListener,
	ResponseListener, DialogButtonListener, PullToRefreshListener {
    private MessageDao mMessageDao;

    private MessageAssistantListAdapter mMessageListAdapter;
    /**
     * Id of the last held item after each successful type-100 load, or "0" when the list is empty.
     * It stays null until a load succeeds, so callBack can return null.
     */
    private String maxid;
    /**
     * Accumulated message list. It stays null until a type-100 response with non-null data
     * arrives. Refreshes, load-mores and clears change its data list in place.
     */
    private MessageListBean mMessageListBean;

    private PullToRefreshListView mPullRefreshListView;
    private ListHelper mListHelper;
	/**
	 * Lets reqNewData start a load only once.
	 */
	private boolean isFirstReq = true;
	/**
	 * Cursor of the latest load. "0" marks a refresh, so onSuccess clears the held items before
	 * adding the new ones. It is also handed to the retry view.
	 */
	private String mLastId = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.listview_layout);

	ScreenUtils.init(getCurrentActivity());
	setActionBar();
	getSupportActionBar().setTitle(getResources().getString(R.string.message_tip_title));

	mMessageDao = new MessageDao(this);
	mMessageDao.setListener(this);
	initList();
	// The first load uses cursor "0". mMessageListBean is still null here, so onStart shows the
	// loading view.
	initAssistantMessage(false, "0");
    }

    private void initList() {
	mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
	mListHelper = new ListHelper(this, mPullRefreshListView);
	mMessageListAdapter = new MessageAssistantListAdapter(AdminMessagesActivity.this,
		AdminMessagesActivity.this);
	getListView().setAdapter(mMessageListAdapter);
	mPullRefreshListView.setHasMoreData();
    }

    private ListView getListView() {
	return mPullRefreshListView.getRefreshableView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	MenuInflater menuInflater = getMenuInflater();
	menuInflater.inflate(R.menu.actionbar_menu_message_detail_operate, menu);
	return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
	// 显示溢出菜单中的图标
	if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
	    // Only for MenuBuilder, calls its non-public setOptionalIconsVisible(true) by reflection
	    // so overflow items show their icons. Any exception is swallowed, and the menu then shows
	    // without icons.
	    if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
		try {
		    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
		    m.setAccessible(true);
		    m.invoke(menu, true);
		} catch (Exception e) {
		}
	    }
	}
	return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	int itemId = item.getItemId();
	// Home finishes through callBack. Execution then falls through to the menu_clear check, which
	// does not match.
	if (itemId == android.R.id.home) {
	    callBack();
	}
	if (itemId == R.id.menu_clear) {
	    // The dialog is shown only when items are held. This guarantees the non-empty list that
	    // delMessage indexes into.
	    if(mMessageListBean == null || mMessageListBean.getData() == null || mMessageListBean.getData().isEmpty()){
		Toast.makeText(this, getResources().getString(R.string.global_clear_no_msg), Toast.LENGTH_LONG).show();
	    }else{
		// A positive click reaches onPositiveButtonClicked, which calls delMessage.
		SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage(R.string.global_clear_talk)
		.setPositiveButtonText(R.string.message_del).setNegativeButtonText(R.string.cancel).setTag("").show();
	    }
	}
	return true;
    }

    private void initAssistantMessage(boolean useCache, String lastId) {
	HashMap<String, String> params = new HashMap<String, String>();
	params.put("params[last_id]", lastId);
	// Under this getEmojiCache condition, the request also sends the id that delMessage stored on
	// the last clear, or "0" if none was stored.
	if(AppManager.getInstance().getListener().getEmojiCache() == null || AppManager.getInstance().getListener().getEmojiCache() == ""){
		SharedPreferences sharedPreferences = getSharedPreferences("max_delete_announcement", MODE_PRIVATE);
		String delId = sharedPreferences.getString("max_delete_announcement_id", "0");
		params.put("params[max_delete_id]", delId);
	}
	
	SharedPreferences sharedPreferences = getSharedPreferences("installTime", MODE_PRIVATE);
	String installTime = sharedPreferences.getString("installTime", "");
	// On the first call, the current time in seconds is stored and reused on every later request.
	// For example, 1234567890123 ms / 1000 gives "1234567890". commit writes it synchronously.
	if(TextUtils.isEmpty(installTime)){
		installTime = String.valueOf((System.currentTimeMillis()/1000));
		params.put("params[installTime]", installTime);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("installTime",installTime);
		editor.commit();
	}else{
		params.put("params[installTime]", installTime);
	}
	
	// Type 100 routes the callbacks to the load cases in onStart, onSuccess and onError.
	mMessageDao.getAssistantMessages(params, 100, useCache);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        // callBack sets the result and finishes before super handles the key.
        callBack();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public void callBack(){
        Intent intent = new Intent();
        intent.putExtra("max_id", maxid);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(String type, String id) {
	Bundle params = new Bundle();
	// Type "0" opens a topic and "2" opens second-level comments. "100" and "101" both pass the
	// value as a url to router page 2. "3" and any other type do nothing.
	if ("0".equals(type)) {
	    params.putString("topic_id", id);
	    ActivityUtils.startActivity(this, TopicDetailActivity.class, params);
	} else if ("2".equals(type)) {
		params.putString("comment_id", id);
	    params.putBoolean("openFromNotify", true);
	    ActivityUtils.startActivity(this, SecondCommentListActivity.class, params);
	}else if ("3".equals(type)) {
		
	}else if("100".equals(type)){
        params.putString("url", id);
        AppManager.getInstance().getRouter().startPage(this, 2, params);
    }else if("101".equals(type)){
        params.putString("url", id);
        AppManager.getInstance().getRouter().startPage(this, 2, params);
    }

    }

    private void delMessage() {
	HashMap<String, String> params = new HashMap<String, String>();
	// The last held item's id is the clear bound. The menu_clear check guarantees the list is
	// non-empty here.
	params.put("params[max_id]", mMessageListBean.getData().get(mMessageListBean.getData().size() - 1).getId());
	mMessageDao.delMessages(params, 101, -1, "announcement");
	// Under the same getEmojiCache condition as in initAssistantMessage, the bound is stored so
	// later loads send it as max_delete_id.
	if(AppManager.getInstance().getListener().getEmojiCache() == null || AppManager.getInstance().getListener().getEmojiCache() == ""){
		SharedPreferences sp = getSharedPreferences("max_delete_announcement", MODE_PRIVATE);
		sp.edit().putString("max_delete_announcement_id", mMessageListBean.getData().get(mMessageListBean.getData().size() - 1).getId()).commit();
	}
    }
    
	public void reqNewData() {
		if(isFirstReq){
			// The load runs on a new thread. Because isFirstReq is then set to false, later calls
			// do nothing.
			new Thread(new Runnable() {
				@Override
				public void run() {
					initAssistantMessage(false, "0");
				}
			}).start();
			isFirstReq = false;
		}
	}

    @Override
    public void onSuccess(int requestType, BaseBean obj) {
	// A null response only ends the refresh, leaving the held list and maxid unchanged.
	if (obj == null) {
	    mPullRefreshListView.onRefreshComplete();
	    mPullRefreshListView.setHasMoreData();
	    return;
	}
	mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(AdminMessagesActivity.this, R.drawable.empty_icon__4, getString(R.string.message_empty)));
	switch (requestType) {
	    case 100 :
	    mPullRefreshListView.setHasMoreData();
		// The first response is adopted as the list. If it has no data, the field is reset to null
		// so the next response is again treated as the first.
		if (mMessageListBean == null) {
		    mMessageListBean = (MessageListBean) obj;
		    if (mMessageListBean == null || mMessageListBean.getData() == null) {
			mMessageListBean = null;
			mPullRefreshListView.onRefreshComplete();
			break;
		    }
		    mMessageListAdapter.setDataList(mMessageListBean.getData());
		} else {
		    MessageListBean messageListBean = (MessageListBean) obj;
		    if (messageListBean == null || messageListBean.getData() == null || mMessageListBean == null
				|| mMessageListBean.getData() == null) {
			mPullRefreshListView.onRefreshComplete();
			break;
		    }
		    // On a refresh (cursor "0"), old items are dropped before the new page is appended.
		    if ("0".equals(mLastId)) {
			mMessageListBean.getData().clear();
		    }
		    // An empty page toasts only on load-more. An empty refresh leaves the list cleared.
		    if (messageListBean.getData().isEmpty()) {
			if (!"0".equals(mLastId)) {
			    ToastUtils.showToast(this, getString(R.string.no_more_content));
			}
		    } else {
			mMessageListBean.getData().addAll(messageListBean.getData());
		    }
		    mMessageListAdapter.notifyDataSetChanged();
		}
		// For example, held ids [a, b, c] give maxid "c".
		if (mMessageListBean.getData().isEmpty()) {
		    maxid = "0";
		} else {
		    maxid = mMessageListBean.getData().get(mMessageListBean.getData().size() - 1).getId();
		}
	    mPullRefreshListView.onRefreshComplete();
		break;
	    case 101 :
		// The local list is emptied, and the cached response under key "api=announcement.list" is
		// removed on a background thread so a later cached load cannot bring it back.
		if(mMessageListBean != null && mMessageListBean.getData() != null){
		mPullRefreshListView.setHasMoreData();
		mMessageListBean.getData().clear();
		mMessageListAdapter.notifyDataSetChanged();
		
		String cacheKey = new StringBuilder("").append("api=").append("announcement.list").toString();
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				CacheStore.removeCache(cacheKey, AdminMessagesActivity.this);
			}
		}).start();
		}
	    mPullRefreshListView.onRefreshComplete();
		break;
	}
    }
    
    @Override
    public void onStart(int requestType) {
	switch (requestType) {
	    case 100 :
		// The full-screen loading view is shown only before any list is held. Later loads rely on
		// the pull indicators.
		if(mMessageListBean == null){			
		    mPullRefreshListView.showLoadingView(mListHelper.getLoadingView(), "0");
			}
	}
    }


    @Override
    public void onError(VolleyError error, int requestType) {
	mPullRefreshListView.onRefreshComplete();
	switch (requestType) {
	    case 100 :
			// The retry view is shown only when nothing is held. A failed refresh or load-more
			// keeps the current items visible.
			if(mMessageListBean == null){	
		    mPullRefreshListView.showRetryView(mListHelper.getRetryView(), this, mLastId);
			}
	}
    }


    @Override
    public void onRequestRetry() {
    	// A retry from the full-screen view always reloads from cursor "0".
    	initAssistantMessage(false, "0");
    }

    @Override
    public void onRequestLoadMoreRetry() {
    	// This uses the same cursor as loadOldMsg: the first held item's id, or "0" when nothing
    	// is held.
    	if(mMessageListBean == null || mMessageListBean.getData() == null || mMessageListBean.getData().isEmpty()){
    		mLastId = "0";
    	}else{
    		// The data list is non-empty here, matching the size check in loadOldMsg.
    		mLastId = mMessageListBean.getData().get(0).getId();
    	}
    	mPullRefreshListView.showLoadingFooter();
    	initAssistantMessage(false, mLastId);
    }

    @Override
    public void onPositiveButtonClicked(int requestType, Params params) {
	 delMessage();
    }

    @Override
    public void onNegativeButtonClicked(int requestType, Params params) {
    }

    @Override
    public void onNeutralButtonClicked(int requestType, Params params) {
    }



    /**
     * Connects pull gestures to loads. getList exposes the shared mMessageListBean.
     */
    private class ListHelper extends PullListHelper {
        public ListHelper(Context context, PullToRefreshListView listView) {
            super(context, listView);
        }

        @Override
        public ListBean getList() {
            return mMessageListBean;
        }

        @Override
        public void loadNewMsg() {
        	// Pulling down resets the cursor to "0", so onSuccess replaces the list instead of
        	// appending.
        	mLastId = "0";
        	initAssistantMessage(false, mLastId);
        }

        @Override
        public void loadOldMsg() {
        	// With nothing held, a pull-up falls back to a full load with "0" and leaves mLastId
        	// as it was.
        	if(mMessageListBean == null || mMessageListBean.getData() == null || mMessageListBean.getData().size() == 0){
        		initAssistantMessage(false, "0");
        	}else{
        		// The first held item's id is the cursor. The returned items are appended after
        		// the held ones.
        		mLastId = mMessageListBean.getData().get(0).getId();
        		initAssistantMessage(false, mLastId);
        	}
        }

        @Override
        public void listViewItemClick(AdapterView listView, View view, int position, long id) {

        }
    }
}
