/*
 * Shows one match, fetched by id through MatchDao, inside a ViewAnimator that switches between the
 * MatchContent header, a loading view and a retry view. onCreate adds the loading and retry
 * children, registers with EventBus and calls fetchMatch. onSuccess builds the header and a
 * TopicVideoPlayHelper bound to the header's video frame, then starts the video. The helper
 * receives pause, resume, release and orientation changes, while the VideoListener and
 * TopicVideoListener callbacks pass work between the header and the helper.
 */
package com.evvenix.module.sns.match;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.ViewAnimator;

import com.evvenix.bean.BaseBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.model.ShareContent;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.match.alarm.AlarmEvent;
import com.evvenix.module.sns.topic.MatchDao;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;
import com.evvenix.module.sns.topic.listener.VideoListener;
import com.evvenix.module.sns.topic.widget.MatchContent;
import com.evvenix.module.sns.topic.widget.TopicVideoPlayHelper;
import com.evvenix.share.DefaultShareHost;
import com.evvenix.share.interfaces.ShareActionListener;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

/**
 * One match (extra match_id) from competition.match, shown by the MatchContent header: teams,
 * support bars, the reminder switch before the start, otherwise the video sources played in the
 * header's video frame, the text cast and share.
 */
public class MatchDetailActivity extends BaseActivity implements ResponseListener, VideoListener,
        TopicVideoPlayHelper.TopicVideoListener, ShareActionListener {
    public static final String TAG = "MatchDetailActivity";
    /**
     * The only request id; the callbacks never branch on it.
     */
    private static final int REQUEST_MATCH = 100;

    /**
     * Put into the request unchecked, so a missing extra sends a null value in the params map.
     */
    private String mMatchId;
    private MatchDao mMatchDao;
    /**
     * Set only by a load that returned data; until then getShareContent returns null.
     */
    private MatchDetailBean mMatchDetailBean;
    /**
     * Null until the first successful load; onStart and onError use that to cover the screen with
     * loading or retry only while no header has been shown.
     */
    private MatchContent mMatchContent;
    /**
     * Created together with the header, so the lifecycle methods check it for null; onVideoInit
     * and onPlayClick use it unchecked and rely on being called after onSuccess.
     */
    private TopicVideoPlayHelper mVideoPlayHelper;
    private DefaultShareHost mShareManager;
    // children: 0 the header, 1 loading, 2 retry
    private ViewAnimator mAnimator;
    /**
     * Its parent is cast to ScrollView on rotation, so the layout must keep it a direct child of a
     * ScrollView.
     */
    private FrameLayout mHeaderWraper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
        setActionBar();
        getSupportActionBar().setTitle(getString(R.string.match));
        mMatchId = getIntent().getStringExtra("match_id");
        // the player's landscape height, as the content detail screens record it
        ContentDetailActivity.mScreenWidth = ScreenUtils.getScreenWidth(this);
        mShareManager = new DefaultShareHost(this);
        mMatchDao = new MatchDao();
        mMatchDao.setListener(this);

        mAnimator = (ViewAnimator) findViewById(R.id.animator_container);
        mHeaderWraper = (FrameLayout) findViewById(R.id.match_header);
        // Added after child 0, so loading lands at index 1 and retry at 2; the setDisplayedChild
        // indices depend on this order.
        mAnimator.addView(getLayoutInflater().inflate(R.layout.global_empty_loading, null));
        View retryView = getLayoutInflater().inflate(R.layout.global_retry_loading, null);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the same request again; onStart then shows loading because no header
                // exists yet.
                fetchMatch();
            }
        });
        mAnimator.addView(retryView);

        // Registered before the first fetch and removed in onDestroy.
        EventBus.getDefault().register(this);
        fetchMatch();
    }

    private void fetchMatch() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("params[match_id]", mMatchId);
        mMatchDao.getMatchDetail(params, REQUEST_MATCH, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, not only home, so no selection reaches the superclass.
        return true;
    }

    /** The player's full-screen button turns the screen: in landscape the video covers it, in portrait the header is back. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Nothing changes unless a helper exists and its onOrientationChanged returns true.
        if (mVideoPlayHelper == null || !mVideoPlayHelper.onOrientationChanged(landscape)) {
            return;
        }
        if (landscape) {
            mMatchContent.hideVideoAbove();
            // After the new layout: replaces the smooth scroll that the ScrollView starts to keep the
            // focused video in sight, measured from where it stood before the views above it went.
            final ScrollView scrollView = (ScrollView) mHeaderWraper.getParent();
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, 0);
                }
            });
        } else {
            mMatchContent.showVideoAbove();
        }
    }

    /**
     * A reminder fired and AlarmReceiver removed it from MatchRemindStore: the remind button
     * follows the store again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlarmEvent event) {
        // An alarm can fire before the match has loaded.
        if (mMatchContent != null) {
            mMatchContent.updateAlarmLayout();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoPlayHelper != null) {
            mVideoPlayHelper.pausePlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoPlayHelper != null) {
            mVideoPlayHelper.resumePlay();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered first so no AlarmEvent arrives during teardown; the video is released only
        // when the helper reports a video view.
        EventBus.getDefault().unregister(this);
        if (mVideoPlayHelper != null && mVideoPlayHelper.checkVideoView()) {
            mVideoPlayHelper.releaseVideo();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(int requestId) {
        // A retry or later request leaves an already shown header in place.
        if (mMatchContent == null) {
            mAnimator.setDisplayedChild(1);
        }
    }

    @Override
    public void onSuccess(int requestId, BaseBean result) {
        MatchDetailBean bean = (MatchDetailBean) result;
        // A null bean or one without data shows the retry view, even over a header from an earlier
        // load.
        if (bean == null || bean.getData() == null) {
            mAnimator.setDisplayedChild(2);
            return;
        }
        mMatchDetailBean = bean;
        mMatchContent = new MatchContent(this, bean, this);
        mMatchContent.setShareManager(mShareManager);
        // Cleared first so a repeated load replaces the old header instead of stacking a second
        // one.
        mHeaderWraper.removeAllViews();
        mHeaderWraper.addView(mMatchContent.getContentView());
        mVideoPlayHelper = new TopicVideoPlayHelper(this, null, mMatchContent.getVideoFrame());
        mVideoPlayHelper.setTopicVideoListener(this);
        // Child 0 is the header wrapper's slot.
        mAnimator.setDisplayedChild(0);
        // Plays the first video source unless the match has not started.
        mMatchContent.initVideo();
    }

    @Override
    public void onError(VolleyError error, int requestId) {
        if (mMatchContent == null) {
            mAnimator.setDisplayedChild(2);
        }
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
        // False before the first successful load.
        return mVideoPlayHelper != null && mVideoPlayHelper.checkVideoView();
    }

    @Override
    public void onVideoEnd() {
        if (checkVideoView()) {
            // Only an existing video view is released.
            mVideoPlayHelper.releaseVideoAndVideoView();
        }
    }

    @Override
    public void onVideoDownloadBarChanged() {
    }

    @Override
    public void onDeleteTopic() {
    }

    @Override
    public void addVideoView(int toTop) {
        // toTop is ignored; the header's own frame is shown.
        mMatchContent.showVideoFrame();
    }

    @Override
    public void removeVideoView() {
        mMatchContent.hideVideoFrame();
    }

    @Override
    public void sendVideoErrorReport(String url, Integer code, String reason) {
    }

    @Override
    public void sendVideoParseReport() {
    }

    /**
     * Shares the match title with its text cast page as the link.
     */
    @Override
    public ShareContent getShareContent(ShareEnum.PlatformType type) {
        if (mMatchDetailBean == null) {
            return null;
        }
        MatchDetailBean.MatchDetailDataBean data = mMatchDetailBean.getData();
        ShareContent content = new ShareContent();
        // For title "A vs B" and phase "Final" the title becomes "A vs B Final"; the same content
        // is built whatever the platform type.
        content.setTitle(data.getTitle() + " " + data.getPhase());
        content.setContent(data.getDate() + " " + data.getTime());
        // The webview address is both the title link and the shared link.
        content.setTitleUrl(data.getWebview());
        content.setUrl(data.getWebview());
        return content;
    }
}
