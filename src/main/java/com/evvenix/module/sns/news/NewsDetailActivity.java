/*
 * Shows one news item with its hot comments and lets the user reply to, copy or report a comment.
 * onCreate reads the id, list position and source from the intent and requests the content. Once
 * updateHeader has built the header, the stored FetchTask requests recommendations, hot comments
 * and actions. Responses come back through onSuccess and updateList. Tapping a comment opens a
 * popup whose choice acts on selectedComment, the state shared by the reply, copy, report and send
 * paths.
 */
package com.evvenix.module.sns.news;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.bean.BaseBean;
import com.evvenix.clipboard.ClipboardHelper;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.activity.ReporterActivity;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.bean.TopicListBean;
import com.evvenix.module.sns.topic.utils.TopicLayoutUtils;
import com.evvenix.module.sns.topic.widget.NewsContent;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.chatwidget.KeyboardUtils;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class NewsDetailActivity extends ContentDetailActivity {
    public static final String TAG = "NewsDetailActivity";

    /**
     * Request code for recommendations, matched in onSuccess; sending a comment uses the literal
     * code 107.
     */
    public static final int REQUEST_RECOMMENDS = 1101;

    /**
     * Kept so that recommendations arriving before the header exists can still be applied in
     * updateHeader.
     */
    private TopicListBean recommends = null;

    private android.widget.PopupWindow popupWindow = null;
    /**
     * When non-null, a sent comment becomes a reply through params[parentId] and the input hint
     * names its author. Cleared after copy, report, a successful send, and resets of an empty
     * input.
     */
    private CommentBean selectedComment = null;

    /**
     * Taken from the first hot comment's is_lock flag; when true the input is disabled and a reset
     * leaves the hint blank.
     */
    private boolean commentLocked = false;

    /**
     * Created by fetchFullContent and run from updateHeader, so the secondary requests start only
     * after the content header exists.
     */
    private FetchTask pendingFetch = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Missing extras become empty strings so later request parameters are not null; pos
        // defaults to 0.
        if (getIntent() != null) {
            mContentId = getIntent().getStringExtra("topic_id");
            if (mContentId == null) {
                mContentId = "";
            }
            mFrom = getIntent().getStringExtra("from");
            if (mFrom == null) {
                mFrom = "";
            }
            mTopicPos = getIntent().getIntExtra("pos",0);
        }
        initPopupWindow();
        // Pull-to-refresh is switched off; the content is requested once, with isRefresh true.
        mPListMode = PullToRefreshBase.Mode.DISABLED;
        mPullRefreshListView.setMode(mPListMode);

        fetchFullContent(mLastFloor, true);
    }

    private void initPopupWindow() {
        View contentView = getLayoutInflater().inflate(SnsResources.LayoutRes.popuwindow_news_item, null);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        BitmapDrawable drawable = new BitmapDrawable();
        popupWindow.setBackgroundDrawable(drawable);

        TextView reply = (TextView) contentView.findViewById(SnsResources.IdRes.reply);
        // The three actions share one listener and are told apart by view id.
        reply.setOnClickListener(popupClickListener);
        TextView copy = (TextView) contentView.findViewById(SnsResources.IdRes.copy);
        copy.setOnClickListener(popupClickListener);
        TextView report = (TextView) contentView.findViewById(SnsResources.IdRes.report);
        report.setOnClickListener(popupClickListener);
    }

    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup closes before any action runs. Reply keeps selectedComment so
            // showReplyInput can name its author and onSendComment can send it as parent; copy and
            // report finish with it at once and clear it.
            popupWindow.dismiss();
            NetworkUtil.checkConnection(NewsDetailActivity.this);
            if (selectedComment != null) {
                int id = v.getId();
                if (id == SnsResources.IdRes.reply) {
                    showReplyInput();
                } else if (id == SnsResources.IdRes.copy) {
                    String content = selectedComment.getContent();
                    ClipboardHelper.copyText(NewsDetailActivity.this, content);
                    ToastUtils.show(NewsDetailActivity.this, getString(SnsResources.StringRes.copy_ok));
                    selectedComment = null;
                } else if (id == SnsResources.IdRes.report) {
                    reportComment(selectedComment);
                    selectedComment = null;
                }
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            // With no up or down change the screen just closes; otherwise the statuses and list
            // position are returned with result code CODE_TOPIC_DETAIL so the caller can update
            // its row.
            if (TextUtils.isEmpty(mUpStatus) && TextUtils.isEmpty(mDownStatus)) {
                finish();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("upStatus", mUpStatus);
                bundle.putString("downStatus", mDownStatus);
                bundle.putInt("pos", mTopicPos);
                ActivityUtils.finishWithResult(this, CODE_TOPIC_DETAIL, bundle);
            }
        } else {
            // Fav and share need loaded content; without it the item is consumed and super is not
            // called. The share event is logged even offline, but the share sheet opens only when
            // connected.
            NetworkUtil.checkConnection(NewsDetailActivity.this);
            if (mTopicContentBean != null) {
                if (item.getItemId() == SnsResources.IdRes.menu_fav) {
                    onMenuFav(item);
                } else if (item.getItemId() == SnsResources.IdRes.menu_share) {
                    MobclickAgent.onEvent(this, "topic_share");
                    if (NetworkUtil.isConnected(this)) {
                        mShareManager.showShare();
                    }
                }
                result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(SnsResources.MenuRes.actionbar_menu_news_detail, menu);
        return true;
    }

    @Override
    protected void updateHeader(boolean isRefresh, BaseBean baseBean) {
        // A new header view is added each time this runs; fetchFullContent requests content only
        // while mContentDetail is null. Recommendations or hot comments that arrived earlier are
        // applied here, and on a non-refresh call the pending FetchTask starts the remaining
        // requests.
        mTopicContentBean = (TopicContentBean) baseBean;
        if (mTopicContentBean != null) {
            mContentDetail = new NewsContent(this, mTopicContentBean, this);
            mHeaderWraper.addView(mContentDetail.getContentView());
            showEnterDownloadManageView();

            ((NewsContent) mContentDetail).setShareManager(mShareManager);
            if (recommends != null) {
                ((NewsContent) mContentDetail).updateRecommends(recommends.getData());
            }
            if (mTopicCommentsBean != null && mTopicCommentsBean.getData() != null && !mTopicCommentsBean.getData().isEmpty()) {
                ((NewsContent) mContentDetail).updateHotCommentsTitle();
            }
            if (!isRefresh && pendingFetch != null) {
                pendingFetch.run();
            }
        }
    }

    @Override
    protected void initListAdapter() {
        mCommentsListAdapter = new NewsCommentsAdapter(this, this);
        mPullRefreshListView.setAdapter(mCommentsListAdapter);
    }

    @Override
    protected void initBottomLayout() {
        FrameLayout bottomLayoutContainer = (FrameLayout) findViewById(SnsResources.IdRes.bottom_layout);
        mToolBarBottomLayout = (LinearLayout) getLayoutInflater().inflate(SnsResources.LayoutRes.bottom_layout_news, bottomLayoutContainer, false);
        // Added at index 0, so it is drawn beneath the container's other children.
        bottomLayoutContainer.addView(mToolBarBottomLayout, 0);

        toolCommentBar = (TextView) findViewById(SnsResources.IdRes.toolbar_topic_comment);
        TextView speakBar = (TextView) findViewById(SnsResources.IdRes.toolbar_speak);
        speakBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the input as a plain comment, or as a reply if a comment is still
                // selected.
                showReplyInput();
            }
        });
        toolCommentBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toNewCommentsIntent = new Intent(NewsDetailActivity.this, NewsCommentsActivity.class);
                toNewCommentsIntent.putExtra("NewsId", mContentId);
                ActivityUtils.startActivity(NewsDetailActivity.this, toNewCommentsIntent);
            }
        });
        mMaxCommentCount = AppConfig.maxPostLength;

        mEditBar.setEditHint(SnsResources.StringRes.comments_hint);
        mEditBar.getFaceMoreBtn().setBackgroundResource(SnsResources.DrawableRes.btn_topic_toolbar_face_selector);
        mEditBar.getFaceMoreBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolBarLayout.showEmojiLayout();
                // Passes whether the soft keyboard currently reports a nonzero height.
                TopicLayoutUtils.showToolBar(NewsDetailActivity.this, mToolBarLayout, mMainView, KeyboardUtils.getSoftInputHeight(NewsDetailActivity.this) > 0);
            }
        });
    }

    @Override
    protected void updateList(BaseBean baseBean) {
        // Clears the busy flag set by fetchFullContent or fetchComments. A missing or empty list
        // leaves the adapter and the lock state unchanged; otherwise is_lock "1" on the first
        // comment disables the input.
        mFetchingList = false;
        mTopicCommentsBean = (TopicCommentsBean) baseBean;
        if (mTopicCommentsBean != null && mTopicCommentsBean.getData() != null && !mTopicCommentsBean.getData().isEmpty()) {
            if (mContentDetail != null) {
                ((NewsContent) mContentDetail).updateHotCommentsTitle();
            }

            mCommentsListAdapter.setDataList(mTopicCommentsBean.getData());
            if (!mTopicCommentsBean.getData().isEmpty()) {
                commentLocked = mTopicCommentsBean.getData().get(0).getIs_lock().equals("1");
                mEditBar.setEditEnable(!commentLocked);
            }
        }
    }

    @Override
    protected void fetchFullContent(String floor, boolean isRefresh) {
        // Runs only when no fetch is in flight and no header exists. The FetchTask holds isRefresh
        // until updateHeader runs it.
        if (!mFetchingList && mContentDetail == null) {
            mFetchingList = true;
            pendingFetch = new FetchTask(isRefresh);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[id]", mContentId);
            params.put("params[webview]", "1");
            // REQUEST_CONTENT fetches content with cache flag true; updateContentCache uses
            // REQUEST_CONTENT_CACHE with false.
            mTopicDao.fetchNewsContent(params, REQUEST_CONTENT, isRefresh, true);
        }
    }

    @Override
    protected void fetchComments(String floor, boolean isRefresh) {
        // Skipped once hot comments are loaded, and while another fetch holds mFetchingList.
        if (!mFetchingList && mTopicCommentsBean == null) {
            mFetchingList = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[id]", mContentId);
            mTopicDao.fetchNewsHotComments(params, REQUEST_COMMENTS, isRefresh, true);
        }
    }

    @Override
    protected void updateContentCache(boolean isRefresh) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[id]", mContentId);
        params.put("params[webview]", "1");
        // Same parameters as fetchFullContent, but with REQUEST_CONTENT_CACHE and a false last
        // flag, and without touching mFetchingList or pendingFetch.
        mTopicDao.fetchNewsContent(params, REQUEST_CONTENT_CACHE, isRefresh, false);
    }

    @Override
    protected void resetCommentLayout() {
        super.resetCommentLayout();
        // Selection and hint reset only when the input is empty, so a half-written reply keeps its
        // target. A locked thread gets a blank hint instead of the comment hint.
        if (mEditBar.getEditText().getText().toString().isEmpty()) {
            selectedComment = null;
            if (commentLocked) {
                mEditBar.getEditText().setHint("");
            } else {
                mEditBar.getEditText().setHint(getString(SnsResources.StringRes.comments_hint));
            }
        }
    }

    @Override
    protected void onSendComment() {
        String comments = mEditBar.getEditText().getText().toString().trim();
        HashMap<String, String> params = new HashMap<String, String>();
        // parentId is read before resetCommentLayout, which can clear selectedComment when the
        // input is empty.
        if (selectedComment != null) {
            params.put("params[parentId]", selectedComment.getId());
            resetCommentLayout();
        }
        params.put("params[topicId]", mContentId);
        params.put("params[content]", comments);
        // 107 is the request code matched in onSuccess.
        mTopicDao.sendNewsComment(params, 107, TAG);
    }

    @Override
    public void onStart(int requestCode) {
    }


    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        // The base class handles its own request codes first; this switch adds only
        // recommendations and sending.
        super.onSuccess(requestCode, baseBean);

        if (baseBean != null) {
            switch (requestCode) {
                case REQUEST_RECOMMENDS:
                    recommends = (TopicListBean) baseBean;
                    if (mContentDetail != null) {
                        ((NewsContent) mContentDetail).updateRecommends(recommends.getData());
                    }
                    break;
                case 107:
                    // Sending state ends on any response. Only code "200" refreshes actions,
                    // clears the selection and empties the input, after which resetCommentLayout
                    // sees an empty field and restores the hint. On failure the typed text stays,
                    // and so does the reply target.
                    hideLoading();
                    mIsSending = false;
                    if (baseBean.getCode().equals("200")) {
                        fetchTopicActions();
                        selectedComment = null;
                        ToastUtils.show(getApplicationContext(), getString(SnsResources.StringRes.comment_send_success));
                        mEditBar.getEditText().setText("");
                    }
                    resetCommentLayout();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCommentItemClick(int position, final CommentBean bean, View view) {
        // Only status "1" opens the popup, so taps on a deleted-quote label, which pass its
        // parent, do nothing here.
        if (bean.getStatus().equals("1")) {
            selectedComment = bean;
            int popupWindowHeight = popupWindow.getContentView().getHeight();
            int popupWindowWidth = popupWindow.getContentView().getWidth();
            // Before the first show the content view is unmeasured and reports 0, so fixed 145 by
            // 65 dp are used.
            if (popupWindowHeight <= 0) {
                popupWindowWidth = ScreenUtils.dpToPx(this, 145.0F);
                popupWindowHeight = ScreenUtils.dpToPx(this, 65.0F);
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            // The popup's bottom edge sits at the view's vertical middle, held at least one popup
            // height below the screen top, and it is centred horizontally. Example: a view top of
            // 800 px, view height 200 and a 130 by 290 px popup on a 1080 px screen give y = 800 -
            // 130 + 100 = 770 and x = (1080 - 290) / 2 = 395. A view top of 50 gives 20, which is
            // raised to 130.
            int popupWindowY = location[1] - popupWindowHeight + view.getHeight() / 2;
            popupWindowY = Math.max(popupWindowHeight, popupWindowY);
            int popupWindowX = (ScreenUtils.getScreenWidth(this) - popupWindowWidth) / 2;
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, popupWindowX, popupWindowY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Dismissed so the popup does not outlive the activity's window.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        super.onDestroy();
    }

    private void showReplyInput() {
        if (mTopicContentBean != null) {
            // Replies are allowed only when the item's is_lock is "0"; any other value shows the
            // locked toast. The text is cleared each time, so the hint set below is visible.
            if ("0".equals(mTopicContentBean.getData().getIs_lock())) {
                mToolBarBottomLayout.setVisibility(View.GONE);
                mEditBar.setVisibility(View.VISIBLE);
                KeyboardUtils.showSoftInput(mEditBar.getEditText());
                mEditBar.getEditText().setText("");
                if (selectedComment != null) {
                    mEditBar.getEditText().setHint(getString(SnsResources.StringRes.global_reply) + selectedComment.getUser_name());
                }
            } else {
                ToastUtils.show(getApplicationContext(), getResources().getString(SnsResources.StringRes.comment_is_lock));
            }
        }
    }

    /**
     * 举报评论
     */
    private void reportComment(CommentBean bean) {
        // Does nothing offline. The report screen gets type "1" plus the comment's id, title,
        // content and user name.
        if (NetworkUtil.isConnected(this)) {
            Intent intent = new Intent();
            intent.setClass(this, ReporterActivity.class);
            String targetId = bean.getId();
            String title = bean.getTitle();
            String content = bean.getContent();
            String username = bean.getUser_name();
            intent.putExtra("type", "1");
            intent.putExtra("targetId", targetId);
            intent.putExtra("report_title", title);
            intent.putExtra("report_content", content);
            intent.putExtra("report_name", username);
            ActivityUtils.startActivity(this, intent);
        }
    }

    private class FetchTask implements Runnable {
        private boolean isRefresh;

        public FetchTask(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void run() {
            // Sends three requests in order, all with the stored isRefresh: recommendations, hot
            // comments and actions. Hot comments go straight to the DAO, bypassing the guard in
            // fetchComments.
            HashMap<String, String> recommendParams = new HashMap<String, String>();
            recommendParams.put("params[id]", mContentId);
            mTopicDao.fetchNewsRecommends(recommendParams, REQUEST_RECOMMENDS, isRefresh, true);

            HashMap<String, String> hotCommentParams = new HashMap<String, String>();
            hotCommentParams.put("params[id]", mContentId);
            mTopicDao.fetchNewsHotComments(hotCommentParams, REQUEST_COMMENTS, isRefresh, true);

            HashMap<String, String> actionParams = new HashMap<String, String>();
            actionParams.put("params[id]", mContentId);
            mTopicDao.fetchNewsActions(actionParams, REQUEST_ACTIONS, isRefresh, true);
        }
    }
}
