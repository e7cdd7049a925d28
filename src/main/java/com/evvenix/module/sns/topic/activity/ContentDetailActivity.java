/*
 * onCreate builds the shared detail screen. The list gets a vertical header wrapper, a pull
 * reloads everything from floor "0", and reaching the last row asks for the next comment page. The
 * send button checks the text and the login before handing over to onSendComment. Every TopicDao
 * answer arrives in onSuccess or onError, which dispatch on the request code. Video callbacks go
 * to TopicVideoPlayHelper, whose view lies over mMainView and is moved on orientation changes.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.component.download.VideoDownloadManager;
import com.evvenix.component.ui.activity.VideoDownloadManagerFolderActivity;
import com.evvenix.corelib.ui.BaseShareActivity;
import com.evvenix.model.ShareContent;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.adapter.AbstractCommentsAdapter;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicBean;
import com.evvenix.module.sns.topic.bean.TopicCommentsBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.CommentCallback;
import com.evvenix.module.sns.topic.listener.VideoListener;
import com.evvenix.module.sns.topic.utils.TopicLayoutUtils;
import com.evvenix.module.sns.topic.widget.ContentDetail;
import com.evvenix.module.sns.topic.widget.EditBar;
import com.evvenix.module.sns.topic.widget.ToolBarLayout;
import com.evvenix.module.sns.topic.widget.TopicVideoPlayHelper;
import com.evvenix.share.DefaultShareHost;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshBase;
import com.evvenix.support.lib.pullToRefresh.PullToRefreshListView;

import java.util.HashMap;

/**
 * Base of the news and topic detail screens: a header (ContentDetail) above the comments list, the
 * comment bar with its emoji tool bar, inline video, favourite and share. Subclasses fetch the
 * content and comments and fill the header and list through the hooks; the answers arrive here
 * first (content 1002, comments 100, counts 1003).
 */
public abstract class ContentDetailActivity extends BaseShareActivity implements ResponseListener, CommentCallback,
        VideoListener, TopicVideoPlayHelper.TopicVideoListener {

    /** Screen width in portrait: the video height in full screen (TopicVideoPlayHelper). */
    public static int mScreenWidth;

    /**
     * Request codes given to TopicDao and matched in onSuccess; subclasses send with the same
     * numbers, so a new code must not clash with these.
     */
    protected static final int REQUEST_COMMENTS = 100;
    /**
     * Request code of the login page that checkLogin opens for a result.
     */
    protected static final int REQUEST_LOGIN = 104;
    protected static final int REQUEST_CONTENT_CACHE = 1001;
    protected static final int REQUEST_CONTENT = 1002;
    protected static final int REQUEST_ACTIONS = 1003;
    protected static final int REQUEST_FAV = 1004;
    protected static final int REQUEST_COMMENT_UP = 1005;

    /**
     * Id of the shown content, sent as topicId or id in the count and favourite requests.
     */
    protected String mContentId = "";
    protected String mFrom = "";
    protected int mTopicPos;
    /** Comments are fetched after this floor; "0" is the first page. */
    protected String mLastFloor = "0";
    protected String mUpStatus;
    protected String mDownStatus;
    /**
     * Longest comment accepted, counted in characters after trimming.
     */
    protected int mMaxCommentCount = AppConfig.maxPostLength;
    protected boolean mFetchingList = false;
    /**
     * Blocks a second send: set in sendComment and cleared here only by onError. After a
     * successful send a subclass must clear it, or every later send is ignored.
     */
    protected boolean mIsSending = false;

    protected TopicDao mTopicDao;
    protected DefaultShareHost mShareManager;
    protected TopicContentBean mTopicContentBean;
    protected TopicCommentsBean mTopicCommentsBean;
    protected ContentDetail mContentDetail;
    protected AbstractCommentsAdapter mCommentsListAdapter;

    /**
     * Read once, in onCreate; the default lets only a pull down from the top refresh.
     */
    protected PullToRefreshBase.Mode mPListMode = PullToRefreshBase.Mode.PULL_FROM_START;
    protected PullToRefreshListView mPullRefreshListView;
    protected LinearLayout mHeaderWraper;
    protected RelativeLayout mMainView;
    protected EditBar mEditBar;
    protected ToolBarLayout mToolBarLayout;
    /** A bar shown instead of the edit bar until the user starts a comment; null if none. */
    protected LinearLayout mToolBarBottomLayout;
    protected TextView toolCommentBar;

    /**
     * Shown while a comment is sent; hidden by hideLoading on the content answer and on any error.
     */
    private View mLoadingView;
    private TextView mEnterDownloadView;
    private TopicVideoPlayHelper mVideoPlayHelper;
    /** The inline video's place in the article. */
    private int mVideoTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_detail);
        setActionBar();
        // Static, so every detail screen shares it, and each onCreate writes it again.
        mScreenWidth = ScreenUtils.getScreenWidth(this);
        mTopicDao = new TopicDao(this);
        // The activity is the DAO's listener, so every answer of mTopicDao lands in onSuccess or
        // onError below.
        mTopicDao.setListener(this);
        mShareManager = shareHelper;

        mMainView = (RelativeLayout) findViewById(R.id.main_view);
        mLoadingView = findViewById(R.id.loading_view);
        mEnterDownloadView = (TextView) findViewById(R.id.enter_download_manage);
        mEnterDownloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.startActivity(ContentDetailActivity.this, VideoDownloadManagerFolderActivity.class);
            }
        });

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The header wrapper is added before initListAdapter can set an adapter, the order
        // ListView needs for header views on older platforms; updateHeader fills it later.
        mHeaderWraper = new LinearLayout(this);
        mHeaderWraper.setOrientation(LinearLayout.VERTICAL);
        mPullRefreshListView.getRefreshableView().addHeaderView(mHeaderWraper);
        mPullRefreshListView.setMode(mPListMode);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull reloads from floor "0" with isRefresh true, so the content and the first
                // comment page are both asked for again.
                fetchFullContent("0", true);
            }
        });
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Comment paging waits until the header has been built from the content;
                // mLastFloor says where the last page ended.
                if (mContentDetail != null) {
                    fetchComments(mLastFloor, false);
                }
            }
        });

        mEditBar = (EditBar) findViewById(R.id.edit_bar);
        mToolBarLayout = (ToolBarLayout) findViewById(R.id.tool_bar_layout);
        mToolBarLayout.setEditText(this, (ViewGroup) findViewById(R.id.root_layout), mEditBar.getEditText());
        mEditBar.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the text field closes the emoji tool bar.
                TopicLayoutUtils.hideToolBar(ContentDetailActivity.this, mToolBarLayout, mMainView, mEditBar.getEditText(), true);
            }
        });
        mEditBar.getFaceMoreBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToolBarLayout.showEmojiLayout();
                TopicLayoutUtils.showToolBar(ContentDetailActivity.this, mToolBarLayout, mMainView, true);
            }
        });
        mEditBar.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });

        // The helper's video view goes into mMainView; it reports back through the
        // TopicVideoListener methods below.
        mVideoPlayHelper = new TopicVideoPlayHelper(this, mMainView, null);
        mVideoPlayHelper.setTopicVideoListener(this);

        // These hooks run only after all shared views exist, so subclasses may use them. The edit
        // bar is hidden only if initBottomLayout built a bottom bar.
        initListAdapter();
        initBottomLayout();
        if (mToolBarBottomLayout != null) {
            mEditBar.setVisibility(View.GONE);
        }
    }

    /** Builds the header from the content (request 1002). */
    protected abstract void updateHeader(boolean isRefresh, BaseBean baseBean);

    protected abstract void initListAdapter();

    /** Sets up the bar below the list; mToolBarBottomLayout may be built here. */
    protected abstract void initBottomLayout();

    /** Shows a page of comments (request 100). */
    protected abstract void updateList(BaseBean baseBean);

    protected abstract void fetchFullContent(String floor, boolean isRefresh);

    protected abstract void fetchComments(String floor, boolean isRefresh);

    /** Sends the text of the edit bar; called once it is checked and the user is logged in. */
    protected abstract void onSendComment();

    /** Asks for the content past the cache once it is shown, so the next visit shows it fresh. */
    protected void updateContentCache(boolean isRefresh) {
    }

    /** False (and the login page opens) when nobody is logged in. */
    protected boolean checkLogin() {
        if (AppManager.getInstance().getListener().isLogin()) {
            return true;
        }
        // The page opens for a result with REQUEST_LOGIN. The action that needed the login is
        // dropped and must be repeated once logged in.
        AppManager.getInstance().getRouter().gotoPageForResult(this, 0, null, REQUEST_LOGIN);
        return false;
    }

    private void sendComment() {
        // The trimmed text is what is checked and counted, so text of only spaces is never sent.
        String text = mEditBar.getEditText().getText().toString().trim();
        // A running send or empty text stops before checkLogin, so the login page never opens for
        // nothing.
        if (mIsSending || text.isEmpty() || !checkLogin()) {
            return;
        }
        // For example, if the limit were 140, a 141-character text would show the toast and send
        // nothing.
        if (text.length() > mMaxCommentCount) {
            ToastUtils.show(this, getString(R.string.sns_comment_too_long, mMaxCommentCount));
            return;
        }
        // The flag and the loading view go up before the subclass sends, so a second tap does
        // nothing until they are reset.
        mIsSending = true;
        mLoadingView.setVisibility(View.VISIBLE);
        onSendComment();
    }

    protected void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    /** Closes the keyboard and tool bar; with a bottom bar the edit bar gives way to it again. */
    protected void resetCommentLayout() {
        hideSoftInput();
        if (!mToolBarLayout.isHiden()) {
            TopicLayoutUtils.hideToolBar(this, mToolBarLayout, mMainView, mEditBar.getEditText(), false);
        }
        if (mToolBarBottomLayout != null) {
            mEditBar.setVisibility(View.GONE);
            mToolBarBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open tool bar, or an edit bar standing in for the bottom bar; only
        // when neither is open does it leave the screen.
        if (!mToolBarLayout.isHiden() || (mToolBarBottomLayout != null && mEditBar.getVisibility() == View.VISIBLE)) {
            resetCommentLayout();
        } else {
            super.onBackPressed();
        }
    }

    /** Asks again for the counts of the content (request 1003), e.g. after a comment. */
    protected void fetchTopicActions() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[topicId]", mContentId);
        // Both flags are false: the counts are always fetched fresh, and the answer's params hold
        // Boolean false.
        mTopicDao.fetchTopicActions(params, REQUEST_ACTIONS, false, false);
    }

    protected void onMenuFav(MenuItem item) {
        if (checkLogin()) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[id]", mContentId);
            // The current is_fav picks the direction: "1" removes, anything else (null too) adds.
            // The same boolean comes back with REQUEST_FAV.
            mTopicDao.favTopic(params, REQUEST_FAV, !"1".equals(mTopicContentBean.getData().getIs_fav()));
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem fav = menu.findItem(R.id.menu_fav);
        if (fav != null) {
            // Until the content has loaded, the star shows as not a favourite.
            boolean isFav = mTopicContentBean != null && "1".equals(mTopicContentBean.getData().getIs_fav());
            fav.setIcon(isFav ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /** The bar to the offline list shows while the content's video is downloaded. */
    protected void showEnterDownloadManageView() {
        VideoBean video = mContentDetail == null ? null : mContentDetail.getVideoBean();
        // No header, or no video in it, hides the bar as well.
        boolean downloaded = video != null && VideoDownloadManager.getInstance().isDownloaded(video.getId());
        mEnterDownloadView.setVisibility(downloaded ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart(int requestCode) {
    }

    @Override
    public void onSuccess(int requestCode, BaseBean baseBean) {
        // Every answer ends the pull-to-refresh animation, whatever its request code.
        mPullRefreshListView.onRefreshComplete();
        switch (requestCode) {
            case REQUEST_CONTENT:
                hideLoading();
                // An empty answer, or one without data, leaves the header as it is and only shows
                // a toast.
                if (baseBean == null || ((TopicContentBean) baseBean).getData() == null) {
                    ToastUtils.show(this, getString(R.string.sns_content_missing));
                } else {
                    // A refresh here means the header is there already and is built again.
                    boolean isRefresh = mContentDetail != null;
                    updateHeader(isRefresh, baseBean);
                    updateContentCache(isRefresh);
                    // Redraws the menu so the star matches the loaded is_fav.
                    supportInvalidateOptionsMenu();
                }
                break;
            case REQUEST_COMMENTS:
                // Comment pages, null answers included, go to the subclass unchecked.
                updateList(baseBean);
                break;
            case REQUEST_ACTIONS:
                TopicActionBean actions = (TopicActionBean) baseBean;
                // Only the comment count on toolCommentBar is updated, and only when that bar
                // exists and the answer has data.
                if (toolCommentBar != null && actions != null && actions.getData() != null) {
                    toolCommentBar.setText(getString(R.string.sns_comment_count, actions.getData().getComment_count()));
                }
                break;
            case REQUEST_FAV:
                // Only code "200" counts as done; any other code leaves is_fav and the star
                // unchanged.
                if (baseBean != null && "200".equals(baseBean.getCode())) {
                    // params is the isAdd that favTopic sent, so true means the favourite was just
                    // added.
                    boolean isFav = (Boolean) baseBean.getParams();
                    mTopicContentBean.getData().setIs_fav(isFav ? "1" : "0");
                    ToastUtils.show(this, getString(isFav ? R.string.sns_fav_added : R.string.sns_fav_removed));
                    supportInvalidateOptionsMenu();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(VolleyError error, int requestCode) {
        // One handler for every request. It ends the refresh, clears both busy flags and hides the
        // loading view, so any failure unblocks sending and paging. Every failure shows the same
        // network toast.
        mPullRefreshListView.onRefreshComplete();
        mFetchingList = false;
        mIsSending = false;
        hideLoading();
        ToastUtils.show(this, getString(R.string.NETWORK_NOT_CONNECTED));
    }

    /**
     * Votes a comment up, or takes the vote back; the row shows the change at once.
     */
    public static void upComment(TopicDao dao, CommentBean bean, int requestCode, int position) {
        // The row's own is_up picks the direction: "1" takes the vote back, anything else adds
        // one.
        boolean isAdd = !"1".equals(bean.getIs_up());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[target_type]", "1");
        params.put("params[target_id]", bean.getId());
        // action "0" matches the 0 passed as the ActionParam's vote below.
        params.put("params[action]", "0");
        dao.upTopic(params, requestCode, position, 0, isAdd);
        // The row changes before any answer arrives. A good_count that won't parse counts as 0,
        // and the result never goes below 0: "0" with a vote taken back stays "0", and "5" with a
        // new vote becomes "6".
        int count = 0;
        try {
            count = Integer.parseInt(bean.getGood_count());
        } catch (NumberFormatException e) {
        }
        bean.setIs_up(isAdd ? "1" : "0");
        bean.setGood_count(String.valueOf(Math.max(0, count + (isAdd ? 1 : -1))));
    }

    @Override
    public void onCommentUpClick(int position) {
        CommentBean bean = mCommentsListAdapter.getItem(position);
        // checkLogin runs after the null check, so a missing row never opens the login page.
        if (bean != null && checkLogin()) {
            upComment(mTopicDao, bean, REQUEST_COMMENT_UP, position);
            // Redraws the row that upComment changed in place.
            mCommentsListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onUserAvatarClick(CommentBean parent) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", parent.getUser_id());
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

    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType type) {
        // There is nothing to share before the content loads. The title serves as both title and
        // text, and share_url as both links.
        if (mTopicContentBean == null) {
            return null;
        }
        TopicBean data = mTopicContentBean.getData();
        ShareContent content = new ShareContent();
        content.setTitle(data.getTitle());
        content.setContent(data.getTitle());
        content.setTitleUrl(data.getShare_url());
        content.setUrl(data.getShare_url());
        return content;
    }

    @Override
    public void onVideoInit(VideoBean videoBean, String path) {
        mVideoPlayHelper.onVideoInit(videoBean, path);
    }

    @Override
    public void onPlayClick(int position) {
        mVideoPlayHelper.onPlayClick(position);
    }

    @Override
    public boolean checkVideoView() {
        return mVideoPlayHelper.checkVideoView();
    }

    @Override
    public void onVideoDownloadBarChanged() {
        showEnterDownloadManageView();
    }

    @Override
    public void onVideoEnd() {
        // Releases the player and its view only when a video view is present.
        if (checkVideoView()) {
            mVideoPlayHelper.releaseVideoAndVideoView();
        }
    }

    @Override
    public void onDeleteTopic() {
    }

    /** The video plays over the list, at the height of its place in the article. */
    @Override
    public void addVideoView(int toTop) {
        View video = mVideoPlayHelper.getContentView();
        // Added only once, so later calls keep the first position.
        if (video.getParent() == null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ScreenUtils.dipToPx(this, 200.0F));
            // A negative toTop is clamped, e.g. -30 gives a top margin of 0.
            mVideoTop = Math.max(0, toTop);
            params.topMargin = mVideoTop;
            mMainView.addView(video, params);
        }
    }

    /** The player's full-screen button turns the screen: in landscape the video covers it, in portrait it is back at its place. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // If the helper returns false, the layout is left as it is.
        if (!mVideoPlayHelper.onOrientationChanged(landscape)) {
            return;
        }
        ((RelativeLayout.LayoutParams) mVideoPlayHelper.getContentView().getLayoutParams()).topMargin = landscape ? 0 : mVideoTop;
        // The bottom bar is hidden in landscape and shown again in portrait.
        findViewById(R.id.bottom_layout).setVisibility(landscape ? View.GONE : View.VISIBLE);
        if (landscape) {
            mEnterDownloadView.setVisibility(View.GONE);
        } else {
            showEnterDownloadManageView();
        }
    }

    @Override
    public void removeVideoView() {
        mMainView.removeView(mVideoPlayHelper.getContentView());
    }

    @Override
    public void sendVideoErrorReport(String url, Integer code, String reason) {
    }

    @Override
    public void sendVideoParseReport() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback follows the screen: it pauses when the screen leaves the foreground, and
        // onResume resumes it.
        mVideoPlayHelper.pausePlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoPlayHelper.resumePlay();
    }

    @Override
    public void onDestroy() {
        // The video is released only if a view exists, and before the base class tears down.
        if (mVideoPlayHelper.checkVideoView()) {
            mVideoPlayHelper.releaseVideo();
        }
        super.onDestroy();
    }
}
