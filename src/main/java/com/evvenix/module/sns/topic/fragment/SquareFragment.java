/*
 * Shows a paged feed of topics in a pull-to-refresh list and handles voting, deleting and opening
 * topics from it. Every feed load goes through TopicDao with request id 100 and the cursor
 * mLastId, where "0" means the first page and any other value is the id of the last loaded row.
 * onSuccess dispatches on request id: 100 fills or extends mTopicListBean, 101 removes a deleted
 * row, 102 toggles a vote locally, and 104 copies fresh counts into one row. onCreate must create
 * the DAO and register this fragment as its listener before onViewCreated issues the first,
 * cache-allowed request. Votes from logged-out users go to a login page, and SquareTabFragment
 * calls activityOnUpItem or activityOnDownItem with the topic id afterwards.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.Params;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.module.sns.topic.adapter.TopicListAdapter;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.listener.TopicItemListener;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtil;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SquareFragment extends AbstractListFragment implements
        TopicItemListener, ResponseListener, DialogButtonListener, PullToRefreshListener {
    public static final String TAG = "SquareFragment";
    /**
     * Stays null until a response with non-null data arrives. That first response becomes the list
     * object itself, and later pages are merged into its data list.
     */
    private TopicListBean mTopicListBean = null;
    private TopicDao mTopicDao = null;
    private TopicListAdapter mTopicListAdapter = null;

    /**
     * Row whose counts were requested with request id 104, because that response carries no
     * position of its own.
     */
    private int mCurrPos = 0;
    /**
     * Set after a local vote toggle, then passed to the detail page as "is_up" and cleared.
     */
    private boolean isOperateUp = false;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPullRefreshListView.setPullToRefreshListener(this);
        buildListAdapter();
        // mLastId is inherited from the base class, and this first load is allowed to use the
        // cached page.
        initTopicList(mLastId, true);
    }


    @Override
    protected void buildListAdapter() {
        mTopicListAdapter = new TopicListAdapter(getActivity(), this);
        mPullRefreshListView.setAdapter(mTopicListAdapter);
    }


    @Override
    protected void initTitle(View view) {

    }

    @Override
    protected void loadNewMsg() {
        // Cursor "0" makes onSuccess clear the current rows before adding the fresh first page.
        mLastId = "0";
        initTopicList(mLastId, false);
    }

    @Override
    protected void loadOldMsg() {
        // With no rows loaded there is no last id to page from, so no request is sent.
        if (mTopicListBean != null && mTopicListBean.getSize() > 0) {
            mPullRefreshListView.showLoadingFooter();
            // The cursor becomes the id of the last row shown; for rows with ids a, b, c the next
            // request sends lastId "c".
            mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getId();
            initTopicList(mLastId, false);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView view, View view1, int position, long id) {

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
    }


    @Override
    public void onSuccess(int requestId, BaseBean response) {
        // A null response only stops the refresh animation.
        if (response != null) {
            switch (requestId) {
                case 100:
                    mPullRefreshListView.onRefreshComplete();
                    mPullRefreshListView.setEmptyView(EmptyViewUtil.createEmptyView(getActivity(), SnsResources.DrawableRes.empty_icon__4, getString(SnsResources.StringRes.topic_empty)));
                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                    // If the first response has null data, the list stays null and the next
                    // response is again handled as the first.
                    if (mTopicListBean == null) {
                        TopicListBean first = (TopicListBean) response;
                        if ((first != null) && (first.getData() != null)) {
                            mTopicListBean = first;
                            mTopicListAdapter.setDataList(mTopicListBean.getData());
                            mPullRefreshListView.setHasMoreData();
                        }
                    } else {
                        TopicListBean temp = (TopicListBean) response;
                        if ((temp != null) && (temp.getData() != null) && (mTopicListBean != null) && (mTopicListBean.getData() != null)) {
                            // Cursor "0" means a refresh, so the old rows are replaced rather than
                            // appended to.
                            if ("0".equals(mLastId)) {
                                mTopicListBean.getData().clear();
                            }
                            // An empty page after paging means the end was reached, while an empty
                            // refresh keeps the has-more state.
                            if (temp.getData().isEmpty()) {
                                if (!"0".equals(mLastId)) {
                                    mPullRefreshListView.setNoMoreData();
                                } else {
                                    mPullRefreshListView.setHasMoreData();
                                }
                            } else {
                                // A page shorter than its list_size is the last one; with
                                // list_size 20, 12 rows give no more data and 20 rows give more.
                                if (temp.getData().size() < temp.getList_size()) {
                                    mPullRefreshListView.setNoMoreData();
                                } else {
                                    mPullRefreshListView.setHasMoreData();
                                }
                                mTopicListBean.getData().addAll(temp.getData());
                            }
                            mTopicListAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 101:// 删除
                    // The response params hold the Integer position passed to delTopic, which is
                    // the index of the row to remove.
                    if (response != null) {
                        getList().getData().remove(((Integer) response.getParams()).intValue());
                        mTopicListAdapter.notifyDataSetChanged();
                    }
                    break;
                case 102:// up
                    // Both up and down votes use request id 102, and ActionParam.action tells them
                    // apart.
                    updateListViewItem(response);
                    break;
                case 104:
                    // Uses mCurrPos, stored by updateUpDownStatus when it sent the request.
                    TopicActionBean topicActionBean = (TopicActionBean) response;
                    updateActionsToItem(mCurrPos, topicActionBean);
                    break;
                default:
                    break;
            }
        } else {
            mPullRefreshListView.onRefreshComplete();
        }
    }


    //更新当前的赞,踩状态
    private void updateListViewItem(BaseBean response) {
        // Flips the row's state locally instead of reading server counts. ActionParam.pos selects
        // the row, and action 0 means up while any other value means down.
        TopicDao.ActionParam actionParam = (TopicDao.ActionParam) response.getParams();
        if (actionParam != null) {
            int position = actionParam.pos;
            if (position < getList().getData().size()) {
                TopicBean item = getList().getData().get(position);
                if (item != null) {
                    boolean isUp = true;
                    boolean isDown = true;
                    int upNumber = 0;
                    int downNumber = 0;
                    try {
                        // Any flag other than "0" counts as voted. If a count fails to parse, the
                        // flags are already read but both counts stay 0.
                        isUp = !("0".equals(item.getIs_up()));
                        isDown = !("0".equals(item.getIs_down()));
                        upNumber = Integer.parseInt(item.getGood_count());
                        downNumber = Integer.parseInt(item.getDown_count());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (actionParam.action == 0) {
                        // Voted means undo, so the count goes down by 1 with a floor of 0, for
                        // example "5" becomes "4"; not voted gives "6". The flag is flipped either
                        // way.
                        item.setGood_count(String.valueOf(Math.max(0, isUp ? (upNumber - 1) : (upNumber + 1))));
                        item.setIs_up(isUp ? "0" : "1");
                    } else {
                        item.setDown_count(String.valueOf(Math.max(0, isDown ? (downNumber - 1) : (downNumber + 1))));
                        item.setIs_down(isDown ? "0" : "1");
                    }
                    mTopicListAdapter.notifyDataSetChanged();
                    isOperateUp = true;
                    // Refreshes the cached first page so the next cache-allowed load shows the
                    // vote.
                    updateTopicCache("0");
                }
            }
        }
    }

    /**
     * Overwrites the row's flags and its up, down and comment counts with the server's values. If
     * any count fails to parse, the method returns before any field is set, so the row is never
     * half updated.
     */
    private void updateActionsToItem(int pos, TopicActionBean response) {
        if (pos < getList().getData().size()) {
            TopicBean item = getList().getData().get(pos);
            if (item != null) {
                boolean isUp = response.getData().had_good();
                boolean isDown = response.getData().had_bad();
                int upNumber = 0;
                int downNumber = 0;
                int commentNumber = 0;
                try {
                    upNumber = Integer.parseInt(response.getData().getGood_count());
                    downNumber = Integer.parseInt(response.getData().getBad_count());
                    commentNumber = Integer.parseInt(response.getData().getComment_count());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                item.setIs_up(isUp ? "1" : "0");
                item.setGood_count(String.valueOf(upNumber));
                item.setIs_down(isDown ? "1" : "0");
                item.setDown_count(String.valueOf(downNumber));
                item.setComment_count(String.valueOf(commentNumber));

                mTopicListAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onStart(int requestCode) {
        switch (requestCode) {
            case 100:
                // The full loading view appears only before any list exists, so refreshes and
                // paging keep the current rows on screen.
                if (mTopicListBean == null) {
                    mPullRefreshListView.showLoadingView(mLoadingView, "" + mLastId);
                }
                break;
            default:
                break;
        }

    }


    /**
     * Every feed load shares request id 100, so onSuccess tells a refresh from paging only through
     * mLastId.
     */
    private void initTopicList(String lastId, boolean isCache) {
        if (mTopicDao != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[lastId]", lastId);
            mTopicDao.getSquareList(params, 100, isCache);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the tab becomes visible with no rows, the first page is fetched again without the
        // cache.
        if (isVisibleToUser && (mTopicListBean == null ||
                mTopicListBean.getData().size() == 0)) {
            mLastId = "0";
            initTopicList(mLastId, false);
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        switch (requestId) {
            case 100:
                // Only feed failures show the retry view; vote, delete and action failures are
                // ignored here.
                mPullRefreshListView.showRetryView(mRetryView, this, mLastId);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserAvatarClick(int position) {
        Bundle b = new Bundle();
        b.putString("user_id", mTopicListBean.getData()
                .get(position).getUser_id());
        AppManager.getInstance().getRouter()
                .startPage(getActivity(), 1,
                        b);
    }

    /**
     * 删除主题
     */
    @Override
    public void onTopicDelClick(int position) {
        // The confirmation dialog targets this fragment with request code 1001 and carries the
        // position in Params, which onPositiveButtonClicked reads back as args1.
        SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager());
        builder.setTitle(SnsResources.StringRes.dialog_tip_title)
                .setMessage(SnsResources.StringRes.del_topic)
                .setTargetFragment(this, 1001)
                .setPositiveButtonText(SnsResources.StringRes.positive_del).setParams(new Params(position))
                .setNegativeButtonText(SnsResources.StringRes.negative_button)
                .setNeutralButtonText("").show();
    }

    /**
     * 赞 顶
     */
    @Override
    public void onTopicUpClick(int position, boolean isAdd) {
        // A logged-in user votes at once. Otherwise the login page gets the topic id and request
        // 104, so the vote can be replayed afterwards by id.
        if (AppManager.getInstance().getListener().isLogin()) {
            upTopicItem(position, isAdd);
        } else {
            Bundle b = new Bundle();
            b.putString("topicid", getList().getData().get(position).getId());
            b.putInt("from", 104);
            AppManager.getInstance().getRouter()
                    .gotoPageForResult(getActivity(),
                            0,
                            b,
                            104);
        }

    }

    /**
     * 标记 踩
     */
    @Override
    public void onTopicDownClick(int position, boolean isAdd) {
        // Same flow as the up vote, with request 107 so the tab fragment replays a down vote.
        if (AppManager.getInstance().getListener().isLogin()) {
            downTopicItem(position, isAdd);
        } else {
            Bundle b = new Bundle();
            b.putString("topicid", getList().getData().get(position).getId());
            b.putInt("from", 107);
            AppManager.getInstance().getRouter()
                    .gotoPageForResult(getActivity(),
                            0,
                            b,
                            107);

        }
    }

    /**
     * 登陆成功后，自动赞当前主题
     */
    public void activityOnUpItem(String topicId) {
        // Finds the row by topic id because its position may have changed during login. No request
        // is sent if the topic is no longer listed, and the vote is always sent as an add.
        if ((mTopicListBean != null) && (mTopicListBean.getData() != null)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("params[target_type]", "0");
            hashMap.put("params[target_id]", topicId);
            hashMap.put("params[action]", "0");
            int pos = -1;
            for (int i = 0; i < mTopicListBean.getData().size(); i++) {
                if (topicId.equals(mTopicListBean.getData().get(i).getId())) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mTopicDao.upTopic(hashMap, 102, pos, 0, true);
            }
        }
    }

    /**
     * 登陆成功后，自动踩当前主题
     */
    public void activityOnDownItem(String topicId) {
        if ((mTopicListBean != null) && (mTopicListBean.getData() != null)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("params[target_type]", "0");
            hashMap.put("params[target_id]", topicId);
            hashMap.put("params[action]", "1");
            int pos = -1;
            for (int i = 0; i < mTopicListBean.getData().size(); i++) {
                if (topicId.equals(mTopicListBean.getData().get(i).getId())) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                mTopicDao.upTopic(hashMap, 102, pos, 1, true);
            }
        }
    }

    /**
     * 刷新
     */
    public void refreshing() {
        // The list view may not exist yet if this is called before the view is created.
        if (mPullRefreshListView != null) {
            mPullRefreshListView.setRefreshing(true);
        }
    }


    /**
     * 赞或顶后更新当前列表状态
     */
    public void updateUpDownStatus(int pos) {
        // Requests fresh vote and comment counts for one row after it returns from the detail
        // page. The bounds check skips positions past the end of the list, and the position is
        // stored for the 104 response.
        if (getList() != null && getList().getData() != null && getList().getData().size() > pos) {
            mCurrPos = pos;
            String topicId = getList().getData().get(mCurrPos).getId();
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("params[topicId]", topicId);

            mTopicDao.fetchTopicActions(hashMap, 104, false, true);
        }
    }


    private void updateTopicCache(String lastId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[lastId]", lastId);
        mTopicDao.updateSquareCache(params);
    }


    // 更新删除
    public void refreshTopicList(int pos) {
        // The position comes back from the detail page, which received it from gotoDetailPage.
        getList().getData().remove(pos);
        if (mTopicListAdapter != null) {
            mTopicListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Action 0 goes both into the request map and into upTopic's arguments; the latter returns
     * through ActionParam to updateListViewItem.
     */
    private void upTopicItem(int position, boolean isAdd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[target_type]", "0");
        params.put("params[target_id]", getList().getData().get(position).getId());
        params.put("params[action]", "0");
        mTopicDao.upTopic(params, 102, position, 0, isAdd);
    }

    /**
     * 踩
     */
    private void downTopicItem(int position, boolean isAdd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("params[target_type]", "0");
        params.put("params[target_id]", getList().getData().get(position).getId());
        params.put("params[action]", "1");
        mTopicDao.upTopic(params, 102, position, 1, isAdd);

    }


    /**
     * 删除主题
     */
    private void delTopicItem(int position) {
        // The position is passed along so the 101 response can say which row to remove.
        HashMap<String, String> params = new HashMap<>();
        params.put("params[id]", getList().getData().get(position).getId());
        mTopicDao.delTopic(params, 101, position);
    }

    @Override
    public void onTopicCommentClick(int position) {
        gotoDetailPage(position);
    }

    @Override
    public void onTopicItemClick(int position) {
        gotoDetailPage(position);
    }

    /**
     * Sends the row position so the detail result can refer back to it, and sends isOperateUp to
     * flag a local vote, which is then cleared. The topic is marked in the adapter, and a redraw
     * runs 500 ms later.
     */
    private void gotoDetailPage(int position) {
        MobclickAgent.onEvent(getActivity(), "square_item");
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        intent.putExtra("topic_id", getList().getData().get(position).getId());
        intent.putExtra("is_editor", getList().getData().get(position).getIs_editor());
        intent.putExtra("pos", position);
        intent.putExtra("is_up", isOperateUp);
        ActivityUtils.startActivityForResult(getActivity(),
                intent, CODE_TOPIC_DETAIL);
        isOperateUp = false;
        mTopicListAdapter.addTopicStatus(getList().getData().get(position).getId());
        mPullRefreshListView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mTopicListAdapter.notifyDataSetChanged();
            }
        }, 500);
    }


    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
            case 1001:
                // args1 is the row position set in onTopicDelClick.
                delTopicItem(params.args1);
                break;
            default:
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
    public void onRequestRetry() {
        // Retry after a failed load starts again from the first page.
        mLastId = "0";
        mPullRefreshListView.showLoadingFooter();
        initTopicList(mLastId, false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        // Rebuilds the paging cursor from the last row, or falls back to the first page if nothing
        // has been loaded.
        if (mTopicListBean == null) {
            mLastId = "0";
        } else {
            mLastId = mTopicListBean.getItem(mTopicListBean.getSize() - 1).getId();
        }
        mPullRefreshListView.showLoadingFooter();
        initTopicList(mLastId, false);
    }

}
