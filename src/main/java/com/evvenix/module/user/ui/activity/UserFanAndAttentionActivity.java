package com.evvenix.module.user.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.evvenix.app.ApiNames;
import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.module.user.ResourceIds;
import com.evvenix.module.user.account.LoginActivity;
import com.evvenix.module.user.bean.UserFanListBean;
import com.evvenix.module.user.dao.UserFanDao;
import com.evvenix.module.user.ui.adapter.FansAdapter;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;
import com.evvenix.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A user's fans (extra "isMyFans" true) or followed users, page by page. Extra: "user_id".
 */
public class UserFanAndAttentionActivity extends BaseActivity implements ResponseListener, FansAdapter.OnFanActionListener {

    private static final int REQUEST_LIST = 100;
    private static final int REQUEST_FOLLOW = 101;
    private static final int REQUEST_UNFOLLOW = 102;
    private String userId;
    private boolean isMyFans;
    private final ArrayList<UserFanListBean.UserItemBean> users = new ArrayList<UserFanListBean.UserItemBean>();
    private PullToRefreshListView listView;
    private FansAdapter adapter;
    private UserFanDao fanDao;
    private int page = 1;
    private boolean hasMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        userId = extras.getString("user_id");
        isMyFans = extras.getBoolean("isMyFans");
        setTitle(getString(isMyFans ? ResourceIds.StringRes.fans : ResourceIds.StringRes.attentions));
        setContentView(ResourceIds.LayoutRes.activity_user_fan_attention);
        setActionBar();
        listView = (PullToRefreshListView) findViewById(ResourceIds.IdRes.fan_list);
        adapter = new FansAdapter(this, users, true);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(1);
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (hasMore) {
                    loadPage(page + 1);
                }
            }
        });
        fanDao = new UserFanDao(this);
        fanDao.setListener(this);
        loadPage(1);
    }

    private void loadPage(int page) {
        hasMore = false;
        Map<String, String> map = new HashMap<String, String>();
        map.put("api", isMyFans ? ApiNames.USER_FANS : ApiNames.USER_ATTENTIONS);
        map.put("params[userid]", userId);
        map.put("params[page]", String.valueOf(page));
        fanDao.getUserFanOrAttention(REQUEST_LIST, page, map, false);
    }

    @Override
    public void onAttentionClick(int position) {
        sendAttention(position, true);
    }

    @Override
    public void onUnfollowClick(int position) {
        sendAttention(position, false);
    }

    private void sendAttention(int position, boolean follow) {
        if (!AppManager.getInstance().getListener().isLoggedIn()) {
            ActivityUtils.startActivity(this, LoginActivity.class);
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("api", follow ? ApiNames.USER_SET_ATTENTION : ApiNames.USER_CANCEL_ATTENTION);
        map.put("params[touserid]", users.get(position).getUser_id());
        fanDao.sendAttentionOperate(follow ? REQUEST_FOLLOW : REQUEST_UNFOLLOW, map, position);
    }

    @Override
    public void onStart(int requestId) {
    }

    @Override
    public void onSuccess(int requestId, BaseBean result) {
        listView.onRefreshComplete();
        if (result == null || !"200".equals(result.getCode())) {
            return;
        }
        if (requestId == REQUEST_LIST) {
            UserFanListBean list = (UserFanListBean) result;
            page = (Integer) list.getParams();
            if (page == 1) {
                users.clear();
            }
            if (list.getData() != null) {
                users.addAll(list.getData());
                // A page shorter than the server's page size is the last one.
                hasMore = list.getData().size() >= list.getList_size() && list.getList_size() > 0;
            }
        } else {
            boolean follow = requestId == REQUEST_FOLLOW;
            users.get((Integer) result.getParams()).setState(follow ? "1" : "0");
            ToastUtils.showToast(this, getString(follow ? ResourceIds.StringRes.attention_success
                    : ResourceIds.StringRes.cancel_attention_success));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        listView.onRefreshComplete();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            ActivityUtils.finishActivity(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
