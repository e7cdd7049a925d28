package com.evvenix.module.sns.topic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvenix.app.AppManager;
import com.evvenix.app.ThemeHelper;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.MessageBean;
import com.evvenix.bean.MessageListBean;
import com.evvenix.bean.Params;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.MessageDao;
import com.evvenix.module.sns.topic.activity.AdminMessagesActivity;
import com.evvenix.module.sns.topic.activity.TopicMessagesActivity;
import com.evvenix.module.sns.topic.adapter.MessageListAdapter;
import com.evvenix.support.component.util.ActionUtil;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Message list screen. Loads the message groups with request 100, ignores all unread with 101 and
 * deletes one group with 102. Read and delete progress for guests is kept in SharedPreferences,
 * because without a user id the server cannot track it.
 */
public class MessageFragment extends AbstractListFragment implements ResponseListener, DialogButtonListener, PullToRefreshListener {
    public static final String TAG = "MessageFragment";

    private MessageListAdapter mMessageListAdapter;

    private MessageListBean mMessageListBean = null;

    private MessageDao mMessageDao = null;

    private int selectedPosition;

    private boolean isFirst = true;
    private boolean isFirstReq = true;
    private String maxReadId = "0";

    private final int REQCODE = 10;

    private TextView message_title;

    private BroadcastReceiver myReceiver;
    private TextView mIgnoreView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mMessageDao = new MessageDao(getActivity());
        mMessageDao.setListener(this);
        mPullRefreshListView.setHasMoreData();
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        registerMyReceiver();
        initMessageList(true);
    }

    private void initMessageList(boolean useCache) {
        SharedPreferences shareP;
        AppManager.getInstance().getRouter().getUserId();
        HashMap<String, String> params = new HashMap<>();
        params.put("params[max_unread_notification_id]", "");

        // The login check treats a null or empty user id as a guest.
        if (!TextUtils.isEmpty(AppManager.getInstance().getRouter().getUserId())) {
            // 存已登录情况下“最大已读的通知公告消息id”
            params.put("params[max_read_announcement_id]", maxReadId);

        } else {
            // 未登录情况下“消息未登录时最大已削除公告id”
            shareP = getActivity().getSharedPreferences("max_delete_announcement", Context.MODE_PRIVATE);
            String max_delete_announcement_id = shareP.getString("max_delete_announcement_id", "0");
            params.put("params[max_delete_announcement_id]", max_delete_announcement_id);

            // 未登录情况下“最多已读的公告id”
            shareP = getActivity().getSharedPreferences("msg_group_max_read", Context.MODE_PRIVATE);
            String msg_group_max_read = shareP.getString("msg_group_max_read", "0");
            params.put("params[max_read_announcement_id]", msg_group_max_read);
        }

        // 存储应用安装时间
        shareP = getActivity().getSharedPreferences("installTime", Context.MODE_PRIVATE);
        // Install time is stored once, in seconds, on the first load and sent with every list
        // request afterwards.
        String installTime = shareP.getString("installTime", "");
        if (TextUtils.isEmpty(installTime)) {
            String newInstallTime = String.valueOf(System.currentTimeMillis() / 1000);
            params.put("params[installTime]", newInstallTime);
            SharedPreferences.Editor editor = shareP.edit();
            editor.putString("installTime", newInstallTime);
            editor.commit();
        } else {
            params.put("params[installTime]", installTime);
        }

        // Request code 100 is what onStart, onSuccess and onError switch on to handle list loads.
        mMessageDao.getMessageList(params, 100, useCache);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (havaUnread() == 0) {
                if (mIgnoreView != null) {
                    mIgnoreView.setVisibility(View.INVISIBLE);
                    mIgnoreView.setClickable(false);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(SnsResources.LayoutRes.fragment_message, container, false);
        mLoadingView = LayoutInflater.from(getActivity()).inflate(SnsResources.LayoutRes.global_empty_loading, null);
        mRetryView = LayoutInflater.from(getActivity()).inflate(SnsResources.LayoutRes.global_retry_loading, null);
        message_title = (TextView) view.findViewById(SnsResources.IdRes.banner_title);
        ThemeHelper.applyTextGradient(message_title, 0);
        mIgnoreView = (TextView) view.findViewById(SnsResources.IdRes.ignore_state);
        mIgnoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ignore-all dialog is offered only when groups exist. Its result comes back
                // through onPositiveButtonClicked with code 1002.
                if (null != getList() && null != getList().getData() && getList().getData().size() > 0) {
                    SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager()).setTitle(SnsResources.StringRes.global_ignore_allmsg).setTargetFragment(MessageFragment.this, 1002);
                    builder.setPositiveButtonText(SnsResources.StringRes.positive_button).setNegativeButtonText(SnsResources.StringRes.cancel).setMessage("").show();
                } else {
                    ToastUtils.showToast(getActivity(), getString(SnsResources.StringRes.list_empty));
                }

            }
        });
        buildLayout(view);
        initTitle(view);
        return view;
    }

    public int havaUnread() {
        int sum = 0;
        // Sums the numeric unread counts of all groups. Returns 0 for a null or empty list. A
        // non-numeric unread value other than "0" throws NumberFormatException.
        if (null != getList() && null != getList().getData() && getList().getData().size() > 0) {
            for (int i = 0; i < getList().getData().size(); i++) {
                if (!"0".equals(getList().getData().get(i).getUnread())) {
                    sum += Integer.parseInt(getList().getData().get(i).getUnread());
                }
            }
        }
        return sum;
    }

    @Override
    protected void initTitle(View view) {
    }

    private void ignoreMessage() {
        HashMap<String, String> params = new HashMap<String, String>();
        mMessageDao.getIgnoreMessages(params, 101);
        saveMaxReadCount();
    }

    /**
     * 保存最大已读消息id
     */
    public String saveMaxReadCount() {
        SharedPreferences shareP;
        if (TextUtils.isEmpty(AppManager.getInstance().getRouter().getUserId())) {
            shareP = getActivity().getSharedPreferences("msg_group_max_read", Context.MODE_PRIVATE);
            String maxRead = shareP.getString("msg_group_max_read", "0");
            // The guest read count adds the first group's unread count to the stored total. With
            // an unread count of 4 and a stored value of "10", "14" is saved. This throws if the
            // list is empty or unread is not numeric.
            maxReadId = Integer.parseInt(getList().getData().get(0).getUnread()) + Integer.parseInt(maxRead) + "";
            shareP.edit().putString("msg_group_max_read", maxReadId).commit();
        }
        return maxReadId;
    }

    /**
     * 删除一个消息
     */
    private void delMessage(String message_id, int index) {
        SharedPreferences shareP;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[max_id]", message_id);
        String type = getList().getData().get(index).getType();
        // The index and type travel with the request. onSuccess for 102 reads the index back from
        // getParams() to remove the item.
        mMessageDao.delMessages(params, 102, index, type);

        if (TextUtils.isEmpty(AppManager.getInstance().getRouter().getUserId())) {
            shareP = getActivity().getSharedPreferences("max_delete_announcement", Context.MODE_PRIVATE);
            // saveMaxReadCount also updates "msg_group_max_read" for guests, so deleting counts
            // the first group's unread as read as well. The same total becomes the max deleted
            // announcement id.
            shareP.edit().putString("max_delete_announcement_id", saveMaxReadCount()).commit();
        }
    }

    @Override
    protected void buildListAdapter() {
        if (mMessageListBean != null) {
            if (mMessageListBean.getData().isEmpty()) {
                mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(getActivity(),
                        SnsResources.DrawableRes.empty_icon__4, getString(SnsResources.StringRes.global_clear_no_new_msg)));
                message_title.setText(SnsResources.StringRes.message_title);

                if (mIgnoreView.getVisibility() == View.VISIBLE) {
                    mIgnoreView.setVisibility(View.INVISIBLE);
                    mIgnoreView.setClickable(false);
                }
            }

            showTip();
            isFirst = false;
            if (havaUnread() > 0) {
                message_title.setText(getResources().getString(SnsResources.StringRes.message_title) + "(" + havaUnread() + ")");
            } else {
                message_title.setText(SnsResources.StringRes.message_title);
            }
            mMessageListAdapter = new MessageListAdapter(getActivity(), mMessageListBean.getData());
            getListView().setAdapter(mMessageListAdapter);
            getListView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    menu.add(0, 0, 0, getString(SnsResources.StringRes.message_del));
                }
            });
        }
    }

    public void showTip() {
        Intent intent = new Intent();
        // Broadcasts whether anything is unread. The same action is registered by this fragment's
        // own receiver, which ignores it because it lacks "getui".
        intent.setAction(ActionUtil.getAction(getActivity()));
        if (havaUnread() > 0) {
            intent.putExtra("isUpData", true);
            mIgnoreView.setText(getString(SnsResources.StringRes.message_unignore));
            mIgnoreView.setVisibility(View.VISIBLE);
            mIgnoreView.setClickable(true);
        } else {
            intent.putExtra("isUpData", false);
            // isFirst is cleared in buildListAdapter after showTip, so the ignore button is hidden
            // here only on the first build. Later builds with no unread leave it as it is, so the
            // greyed "ignored" state set by request 101 stays visible.
            if (isFirst) {
                mIgnoreView.setVisibility(View.INVISIBLE);
                mIgnoreView.setClickable(false);
            }
        }
        getActivity().sendBroadcast(intent);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager()).setTitle(SnsResources.StringRes.del_talk_attention).setTargetFragment(this, 1001);
        builder.setPositiveButtonText(SnsResources.StringRes.positive_del).setNegativeButtonText(SnsResources.StringRes.negative_button).setMessage("").show();
        // The dialog's positive callback reads selectedPosition. This is safe because the position
        // is stored before any button can be tapped.
        selectedPosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        return super.onContextItemSelected(item);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void loadNewMsg() {
        initMessageList(false);
    }

    @Override
    protected void loadOldMsg() {

    }

    @Override
    protected void listViewItemClick(AdapterView parent, View view, int position, long id) {
        if ("notification".equals(getList().getData().get(position).getType())) {
            Intent toIntent = new Intent(getActivity(), TopicMessagesActivity.class);
            ActivityUtils.startActivityForResult(getActivity(), toIntent, REQCODE);
        } else {
            MobclickAgent.onEvent(getActivity(), "message_admin");
            Intent intent = new Intent(getActivity(), AdminMessagesActivity.class);
            ActivityUtils.startActivityForResult(getActivity(), intent, REQCODE);
        }
        // Marks the group read locally before the opened activity returns. onActivityResult then
        // reloads with the returned max_id.
        getList().getData().get(position).isShowTip = false;
        getList().getData().get(position).setUnread("0");
        showTip();
        mMessageListAdapter.notifyDataSetChanged();
    }

    @Override
    public MessageListBean getList() {
        return mMessageListBean;
    }

    public void reqNewData() {
        // Runs a second, silent load only after the first successful list response. isFirstReq
        // keeps later successes from looping. The load runs on a background thread, so MessageDao
        // must accept calls off the main thread.
        if (isFirstReq) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initMessageList(false);
                }
            }).start();
            isFirstReq = false;
        }
    }

    @Override
    public void onSuccess(int request, BaseBean t) {
        if (t == null) {
            mPullRefreshListView.onRefreshComplete();
            return;
        }

        switch (request) {
            case 100:
                mMessageListBean = (MessageListBean) t;
                // A null data list shows the empty view and returns before buildListAdapter, which
                // would otherwise call getData().isEmpty() on null.
                if (mMessageListBean == null || mMessageListBean.getData() == null) {
                    mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(getActivity(),
                            SnsResources.DrawableRes.empty_icon__4, getString(SnsResources.StringRes.global_clear_no_new_msg)));
                    mIgnoreView.setVisibility(View.INVISIBLE);
                    message_title.setText(SnsResources.StringRes.message_title);
                    mIgnoreView.setClickable(false);
                    mPullRefreshListView.onRefreshComplete();
                    return;
                }
                buildListAdapter();
                mPullRefreshListView.setHasMoreData();
                mPullRefreshListView.onRefreshComplete();
                reqNewData();

                break;
            case 101:
                for (int i = 0; i < getList().getData().size(); i++) {
                    getList().getData().get(i).isShowTip = false;
                    getList().getData().get(i).setUnread("0");
                }

                showTip();
                if (mMessageListAdapter != null) {
                    mMessageListAdapter.notifyDataSetChanged();
                }
                mIgnoreView.setText(getString(SnsResources.StringRes.message_ignore));
                mIgnoreView.setClickable(false);
                // Resolves the grey text colour from the theme attribute. The TypedArray must be
                // recycled after use.
                TypedArray typedArrayGrey = getActivity().obtainStyledAttributes(new int[] { SnsResources.ColorRes.t_8 });
                mIgnoreView.setTextColor(typedArrayGrey.getColor(0, SnsResources.ColorRes.t_8));
                typedArrayGrey.recycle();
                message_title.setText(SnsResources.StringRes.message_title);
                break;
            case 102:
                // Removes by int index, not by object, because parseInt yields a primitive, so the
                // List.remove(int) overload is chosen. buildListAdapter afterwards recreates the
                // adapter and refreshes the empty state and title.
                getList().getData().remove(Integer.parseInt(t.getParams().toString()));
                mMessageListAdapter.notifyDataSetChanged();
                buildListAdapter();
                break;
        }
    }

    @Override
    public void onStart(int request) {
        switch (request) {
            case 100:
                if (getList() == null) {
                    mPullRefreshListView.showLoadingView(mLoadingView, "0");
                }
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int request) {
        switch (request) {
            case 100:
                if (getList() == null) {
                    // The retry view appears only when nothing has loaded yet. An error after data
                    // exists keeps the old list and just ends the refresh.
                    mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
                    showTip();
                }
                mPullRefreshListView.onRefreshComplete();
                break;
        }

    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
            case 1001:
                // The context menu position is offset by one against the data list, so position 0
                // is a header row and is never deleted. Position 3 maps to data index 2.
                if (selectedPosition >= 1) {
                    delMessage(String.valueOf(getList().getData().get(selectedPosition - 1).getMax_id()), selectedPosition - 1);
                }
                break;
            case 1002:
                ignoreMessage();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQCODE:
                if (data != null) {
                    // The child activity returns the highest read id. Without data, maxReadId
                    // resets to "0", so the next logged-in request reports nothing read.
                    maxReadId = data.getStringExtra("max_id");
                    if (TextUtils.isEmpty(AppManager.getInstance().getRouter().getUserId())) {
                        SharedPreferences shareP = getActivity().getSharedPreferences("msg_group_max_read", Context.MODE_PRIVATE);
                        shareP.edit().putString("msg_group_max_read", maxReadId).commit();
                    }
                } else {
                    maxReadId = "0";
                }
                initMessageList(false);
                if (havaUnread() == 0) {
                    mIgnoreView.setVisibility(View.INVISIBLE);
                    mIgnoreView.setClickable(true);
                }
                break;
        }
    }

    @Override
    public void onRequestRetry() {
        initMessageList(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is always registered in onViewCreated, so it is unregistered here through
        // the same activity.
        if (myReceiver != null) {
            getActivity().unregisterReceiver(myReceiver);
        }
    }

    @Override
    public void onRequestLoadMoreRetry() {
        if (mMessageListBean == null) {
            mLastId = "0";
        } else {
            // This takes the last item's id as mLastId, but initMessageList does not send mLastId,
            // so the next request is the same full reload.
            mLastId = mMessageListBean.getItem(mMessageListBean.getSize() - 1).getId();
        }
        initMessageList(false);
    }

    public void registerMyReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ActionUtil.getAction(getActivity()));
        getActivity().registerReceiver(myReceiver, myIntentFilter);
    }

    /**
     * The receiver is built in the constructor so that registerMyReceiver, called from
     * onViewCreated, never registers a null receiver. Only broadcasts carrying "getui"=true
     * trigger a reload, and only while the fragment is added, since initMessageList needs
     * getActivity().
     */
    public MessageFragment() {
        myReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isGetui = intent.getBooleanExtra("getui", false);
                if (isGetui) {
                    if (MessageFragment.this.isAdded()) {
                        initMessageList(false);
                    }
                }
            }
        };
    }
}
