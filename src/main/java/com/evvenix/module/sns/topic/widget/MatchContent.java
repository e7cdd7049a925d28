/*
 * Builds and drives the header view of a match detail page from a MatchDetailBean. The constructor
 * runs init, which inflates the layout and fills in status, time, title, team logos, scores and
 * support counts. It also picks either a reminder panel or a video panel. initVideo, called
 * separately, fills the source grid and starts the first source, handing playback to the
 * VideoListener through onVideoInit and onPlayClick. Taps on the support counts send a request
 * through MatchDao and update the counts and the red and blue bars in place, while the reminder
 * button sets or cancels an alarm via AlarmManagerUtils.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.app.AppManager;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.VideoBean;
import com.evvenix.db.MatchRemindStore;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.match.MatchSectionedAdapter;
import com.evvenix.module.sns.match.VideoSrcGridAdapter;
import com.evvenix.module.sns.match.alarm.AlarmManagerUtils;
import com.evvenix.module.sns.topic.MatchDao;
import com.evvenix.module.sns.topic.bean.MatchDetailBean;
import com.evvenix.module.sns.topic.bean.MatchDetailBean.MatchDetailDataBean.TeamBean;
import com.evvenix.module.sns.topic.bean.MatchDetailBean.MatchDetailDataBean.VideoUrlBean;
import com.evvenix.module.sns.topic.listener.VideoListener;
import com.evvenix.share.DefaultShareHost;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.component.volley.ResponseListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Needs a bean with non-null data to build anything; with null data init leaves every view field
 * of this class null.
 */
public class MatchContent extends ContentDetail implements View.OnClickListener, ResponseListener {
    private MatchDetailBean mMatchDetailBean = null;
    /**
     * Request codes that tell a left-team support request from a right-team one in
     * MatchDao.supportMatch; the response callbacks below do not read them.
     */
    protected static final int REQUEST_CODE_LEFT = 10010;
    protected static final int REQUEST_CODE_RIGHT = 100011;
    private RelativeLayout mAlarmLayout;
    private FrameLayout mVideoFrame;
    private FrameLayout mVideoBuffer;
    private ImageView mVideoCover;
    private ImageView mLeftScore;
    private ImageView mRightScore;
    private TextView mStatus;
    private TextView mTime;
    private TextView mLeftUp;
    private TextView mRightUp;
    private View mRedbar;
    private View mBluebar;
    private ImageView mShareIcon;
    private ImageView mFavIcon;
    private ImageView mAlarmIcon;
    private TextView mRemindBtn;
    private LinearLayout mHotCommentsTitle;
    private LinearLayout mVideoLayout;
    private GridView mVideoSrcGrid;
    private MatchDao mMatchDao;
    /**
     * Set through setShareManager; until then a tap on the share icon does nothing.
     */
    private DefaultShareHost mShareManager;
    /**
     * Pre-sized in init because setCompoundDrawables draws each drawable at its own bounds. The
     * two ...PIcon variants mark the side the user has already supported.
     */
    private Drawable alarmIcon;
    private Drawable alarmSetIcon;
    private Drawable recordingIcon;
    private Drawable recordIcon;
    private Drawable leftUpIcon;
    private Drawable leftUpPIcon;
    private Drawable rightUpIcon;
    private Drawable rightUpPIcon;
    private TextView mTextCast;

    /**
     * mActivity and mMatchDetailBean must be stored before init, which uses them for resources,
     * inflation and all displayed values.
     */
    public MatchContent(BaseActivity activity, MatchDetailBean bean, VideoListener listener) {
        mActivity = activity;
        mMatchDetailBean = bean;
        mTopicContentListener = listener;
        init();
    }

    public void setShareManager(DefaultShareHost shareManager) {
        mShareManager = shareManager;
    }

    public FrameLayout getVideoFrame() {
        return mVideoFrame;
    }

    @Override
    public VideoBean getVideoBean() {
        return mVideoBean;
    }

    private void init() {
        // With no bean or no data nothing is built, not even the DAO.
        if (mMatchDetailBean != null && mMatchDetailBean.getData() != null) {
            mMatchDao = new MatchDao();
            mMatchDao.setListener(this);

            alarmIcon = mActivity.getResources().getDrawable(
                    SnsResources.DrawableRes.match_alarm);
            alarmIcon.setBounds(0, 0, alarmIcon.getIntrinsicWidth(), alarmIcon.getIntrinsicHeight());
            alarmSetIcon = mActivity.getResources().getDrawable(
                    SnsResources.DrawableRes.match_alarm_set);
            alarmSetIcon.setBounds(0, 0, alarmSetIcon.getIntrinsicWidth(), alarmSetIcon.getIntrinsicHeight());
            recordingIcon = mActivity.getResources().getDrawable(
                    SnsResources.DrawableRes.match_recording);
            recordingIcon.setBounds(0, 0, recordingIcon.getIntrinsicWidth(), recordingIcon.getIntrinsicHeight());
            recordIcon = mActivity.getResources().getDrawable(
                    SnsResources.DrawableRes.match_record_end);
            recordIcon.setBounds(0, 0, recordIcon.getIntrinsicWidth(), recordIcon.getIntrinsicHeight());
            leftUpIcon = mActivity.getResources().getDrawable(
                    SnsResources.DrawableRes.match_left_up_d);
            leftUpIcon.setBounds(0, 0, leftUpIcon.getIntrinsicWidth(), leftUpIcon.getIntrinsicHeight());
            leftUpPIcon = mActivity.getResources().getDrawable(
                    SnsResources.DrawableRes.match_left_up_p);
            leftUpPIcon.setBounds(0, 0, leftUpPIcon.getIntrinsicWidth(), leftUpPIcon.getIntrinsicHeight());
            rightUpIcon = mActivity.getResources().getDrawable(
                    SnsResources.DrawableRes.match_right_up_d);
            rightUpIcon.setBounds(0, 0, leftUpIcon.getIntrinsicWidth(), rightUpIcon.getIntrinsicHeight());
            rightUpPIcon = mActivity.getResources().getDrawable(
                    SnsResources.DrawableRes.match_right_up_p);
            rightUpPIcon.setBounds(0, 0, leftUpPIcon.getIntrinsicWidth(), rightUpPIcon.getIntrinsicHeight());

            // Inflated without a parent, so layout_ attributes on the header's root element are
            // ignored.
            mRootView = (ViewGroup) LayoutInflater.from(mActivity)
                    .inflate(SnsResources.LayoutRes.match_detail_header, null);
            mAlarmLayout = (RelativeLayout) mRootView
                    .findViewById(SnsResources.IdRes.alarmLayout);
            mHotCommentsTitle = (LinearLayout) mRootView.findViewById(SnsResources.IdRes.hot_comment_title);
            mVideoLayout = (LinearLayout) mRootView
                    .findViewById(SnsResources.IdRes.videoLayout);
            mVideoFrame = (FrameLayout) mRootView
                    .findViewById(SnsResources.IdRes.videoFrame);
            mVideoBuffer = (FrameLayout) mRootView
                    .findViewById(SnsResources.IdRes.videoBuffer);
            mVideoCover = (ImageView) mRootView
                    .findViewById(SnsResources.IdRes.videoCover);
            mVideoSrcGrid = (GridView) mRootView.findViewById(SnsResources.IdRes.videoSrc);
            TextView title = (TextView) mRootView.findViewById(SnsResources.IdRes.title);
            ImageView leftTeamIcon = (ImageView) mRootView.findViewById(SnsResources.IdRes.leftTeamIcon);
            ImageView rightTeamIcon = (ImageView) mRootView.findViewById(SnsResources.IdRes.rightTeamIcon);
            mLeftScore = (ImageView) mRootView.findViewById(SnsResources.IdRes.leftScore);
            mRightScore = (ImageView) mRootView.findViewById(SnsResources.IdRes.rightScore);
            mStatus = (TextView) mRootView.findViewById(SnsResources.IdRes.status);
            mTime = (TextView) mRootView.findViewById(SnsResources.IdRes.time);
            mRedbar = mRootView.findViewById(SnsResources.IdRes.redbar);
            mBluebar = mRootView.findViewById(SnsResources.IdRes.bluebar);
            mLeftUp = (TextView) mRootView.findViewById(SnsResources.IdRes.leftUp);
            mRightUp = (TextView) mRootView.findViewById(SnsResources.IdRes.rightUp);
            mTextCast = (TextView) mRootView.findViewById(SnsResources.IdRes.textCast);
            mShareIcon = (ImageView) mRootView.findViewById(SnsResources.IdRes.shareIcon);
            mFavIcon = (ImageView) mRootView.findViewById(SnsResources.IdRes.favIcon);
            mAlarmIcon = (ImageView) mRootView.findViewById(SnsResources.IdRes.alarmIcon);
            mRemindBtn = (TextView) mRootView.findViewById(SnsResources.IdRes.remindBtn);
            // 比赛更新
            if (MatchSectionedAdapter.STATUS_LIVE.equals(mMatchDetailBean.getData().getStatus())) {
                mStatus.setText("进行中");
                mStatus.setCompoundDrawables(recordingIcon, null, null, null);
            } else if (MatchSectionedAdapter.STATUS_ENDED.equals(mMatchDetailBean.getData().getStatus())) {
                mStatus.setText("已结束");
                mStatus.setCompoundDrawables(recordIcon, null, null, null);
            } else {
                mStatus.setText("未开始");
                if (MatchRemindStore.isRemind(mMatchDetailBean.getData().getMatch_id())) {
                    mStatus.setCompoundDrawables(alarmSetIcon, null, null, null);
                } else {
                    mStatus.setCompoundDrawables(alarmIcon, null, null, null);
                }
            }
            mTime.setText(mMatchDetailBean.getData().getDate() + " " + mMatchDetailBean.getData().getTime());
            title.setText(mMatchDetailBean.getData().getTitle() + " " + mMatchDetailBean.getData().getPhase());
            // The text-cast entry becomes visible and clickable only when a webview URL is
            // present; onClick opens that URL.
            if (!TextUtils.isEmpty(mMatchDetailBean.getData().getWebview())) {
                mTextCast.setVisibility(View.VISIBLE);
                mTextCast.setOnClickListener(this);
            }

            mShareIcon.setOnClickListener(this);
            ArrayList<TeamBean>teams = mMatchDetailBean.getData().getTeams();
            // Team widgets, bars and the choice between reminder and video panels all need at
            // least two teams. With fewer, both panels keep the visibility set in the layout file.
            if(teams != null && teams.size() >= 2) {
                ImageLoader.getInstance().displayImage(teams.get(0).getLogo(), leftTeamIcon, AppConfig.failedImageOptions);
                ImageLoader.getInstance().displayImage(teams.get(1).getLogo(), rightTeamIcon, AppConfig.failedImageOptions);
                mLeftScore.setImageResource(MatchSectionedAdapter.getScoreIcon(teams.get(0)
                        .getScore()));
                mRightScore.setImageResource(MatchSectionedAdapter.getScoreIcon(teams.get(1).getScore()));
                mLeftUp.setText(teams.get(0).getDing());
                mRightUp.setText(teams.get(1).getDing());

                mLeftUp.setOnClickListener(this);
                mRightUp.setOnClickListener(this);

                // Highlights the side whose team id equals ding_team, compared as strings; if
                // neither matches, both keep the plain icon.
                if (mMatchDetailBean.getData().isHas_ding()) {
                    if (teams.get(0).getId().equals(String.valueOf(mMatchDetailBean
                            .getData().getDing_team()))) {
                        mLeftUp.setCompoundDrawables(leftUpPIcon, null, null, null);
                    } else if (teams.get(1).getId().equals(String.valueOf(mMatchDetailBean.getData().getDing_team()))) {
                        mRightUp.setCompoundDrawables(null, null, rightUpPIcon, null);
                    }

                }
                updateBars(teams);

                // Only the exact value STATUS_NOT_STARTED ("0") shows the reminder layout. Other
                // values the status block above calls "not started" still show the video layout.
                if (MatchSectionedAdapter.STATUS_NOT_STARTED.equals(mMatchDetailBean.getData().getStatus())) {
                    mAlarmLayout.setVisibility(View.VISIBLE);
                    mVideoLayout.setVisibility(View.GONE);

                    updateAlarmLayout();
                } else {
                    mVideoLayout.setVisibility(View.VISIBLE);
                    mAlarmLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the first three children of the header root. If it has fewer, getChildAt returns null
     * and the resulting exception is only printed.
     */
    public void showVideoAbove() {
        try {
            mRootView.getChildAt(0).setVisibility(View.VISIBLE);
            mRootView.getChildAt(1).setVisibility(View.VISIBLE);
            mRootView.getChildAt(2).setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides the same three children that showVideoAbove shows, with the same exception handling.
     */
    public void hideVideoAbove() {
        try {
            mRootView.getChildAt(0).setVisibility(View.GONE);
            mRootView.getChildAt(1).setVisibility(View.GONE);
            mRootView.getChildAt(2).setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reveals the player by hiding the cover image laid over it; hideVideoFrame does the reverse.
     */
    public void showVideoFrame() {
        mVideoCover.setVisibility(View.GONE);
    }

    public void hideVideoFrame() {
        mVideoCover.setVisibility(View.VISIBLE);
    }

    // 初始化视频播放器
    public void initVideo() {
        // Does nothing for matches whose status is STATUS_NOT_STARTED ("0"). For all other
        // matches the cover stays visible until showVideoFrame is called.
        if (!(MatchSectionedAdapter.STATUS_NOT_STARTED.equals(mMatchDetailBean.getData().getStatus()))) {
            // The cover is loaded from cover_pic before any source check, so it is shown even when
            // the toast below returns early.
            hideVideoFrame();
            ImageLoader.getInstance().displayImage(mMatchDetailBean.getData().getCover_pic(), mVideoCover, AppConfig.plainOptions);

            ArrayList<VideoUrlBean>video_url = mMatchDetailBean.getData().getVideo_url();
            // Without a listener or any source, a toast is shown and the grid gets no adapter.
            if (mTopicContentListener == null || video_url == null || video_url.isEmpty()) {
                ToastUtils.showToast(mActivity, "直播正在传送中，请稍候重试");
                return;
            }
            final VideoSrcGridAdapter adapter = new VideoSrcGridAdapter(mActivity);
            mVideoSrcGrid.setAdapter(adapter);
            adapter.setVideoUrls(video_url);
            mVideoSrcGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position,
                        long id) {
                    VideoUrlBean bean = adapter.getVideoUrl(position);
                    VideoUrlBean selectedBean = adapter.getSelectedVideo();
                    // Tapping the source already playing is ignored; a tap restarts playback only
                    // if the cover is showing or a different topic_id is picked. E.g. with source
                    // A playing and the cover hidden, tapping A does nothing, while tapping B
                    // selects and plays B.
                    if (bean != null) {
                        if (!(!mVideoCover.isShown() && selectedBean != null && bean.getTopic_id()
                                .equals(selectedBean.getTopic_id()))) {
                            adapter.setSelectedVideo(bean);
                            playVideo(bean);
                        }

                    }
                }

            });

            // The first source is selected and started right away.
            adapter.setSelectedVideo(video_url.get(0));
            playVideo(video_url.get(0));
        }
    }

    private void playVideo(VideoUrlBean bean) {
        if (bean != null) {
            // The current playback is ended first, even when the new source turns out to have no
            // URL.
            mTopicContentListener.onVideoEnd();
            if (!TextUtils.isEmpty(bean.getUrl())) {
                // The source's url, hd and fhd fill the sd, hd and shd slots. video_type 1 marks
                // the video as live ("1"); any other value gives "0".
                UrlsBean urlsBean = new UrlsBean();
                urlsBean.setSd(bean.getUrl());
                urlsBean.setHd(bean.getHd());
                urlsBean.setShd(bean.getFhd());
                mVideoBean = new VideoBean();
                mVideoBean.setSource_url(bean.getSource_url());
                mVideoBean.setIs_live((bean.getVideo_type() == 1) ? "1" : "0");
                mVideoBean.setVideo_urls(urlsBean);
                playVideo();
            } else {
                // With an empty URL the previous mVideoBean is kept and the cover is put back over
                // the player.
                ToastUtils.showToast(mActivity, "直播正在传送中，请稍候重试");
                hideVideoFrame();
            }
        }
    }

    /**
     * Passes the current mVideoBean and the match title to the listener, then calls
     * onPlayClick(0). Does nothing until playVideo(bean) has built a video bean.
     */
    public void playVideo() {
        if (mVideoBean != null) {
            mTopicContentListener.onVideoInit(mVideoBean, mMatchDetailBean.getData().getTitle());
            mTopicContentListener.onPlayClick(0);
        }
    }

    // 更新提醒我
    public void updateAlarmLayout() {
        // Theme colors for the button's normal and set states. The TypedArray is recycled right
        // after reading, as obtainStyledAttributes requires.
        TypedArray ta = mActivity.obtainStyledAttributes(null, SnsResources.StyleableRes.EvvenixTheme);
        final int normalColor = ta.getColor(SnsResources.StyleableRes.EvvenixTheme_t_1,
                SnsResources.ColorRes.t_1);
        final int selectedColor = ta.getColor(SnsResources.StyleableRes.EvvenixTheme_t_5,
                SnsResources.ColorRes.t_5);
        ta.recycle();
        // Icon, text and color reflect the reminder state stored for this match id at the time of
        // the call.
        if (MatchRemindStore.isRemind(mMatchDetailBean.getData().getMatch_id())) {
            mAlarmIcon.setImageResource(SnsResources.DrawableRes.match_alarm_big_p);
            mRemindBtn.setText("已设置");
            mRemindBtn.setTextColor(selectedColor);
        } else {
            mAlarmIcon.setImageResource(SnsResources.DrawableRes.match_alarm_big_d);
            mRemindBtn.setText("提醒我");
            mRemindBtn.setTextColor(normalColor);
        }
        // Each call replaces the button's listener. On each tap the stored state is read again, so
        // the button toggles: it cancels when a reminder exists, otherwise it marks itself set and
        // tries to schedule one.
        mRemindBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (MatchRemindStore.isRemind(mMatchDetailBean.getData().getMatch_id())) {
                    AlarmManagerUtils.cancelMatchRemind(mMatchDetailBean.getData().getMatch_id());
                    mAlarmIcon.setImageResource(SnsResources.DrawableRes.match_alarm_big_d);
                    mRemindBtn.setText("提醒我");
                    mRemindBtn.setTextColor(normalColor);
                } else {
                    mAlarmIcon.setImageResource(SnsResources.DrawableRes.match_alarm_big_p);
                    mRemindBtn.setText("已设置");
                    mRemindBtn.setTextColor(selectedColor);
                    // When isExpired reports the match time as past, a notice is shown in place of
                    // scheduling an alarm.
                    if (AlarmManagerUtils.isExpired(mMatchDetailBean.getData().getTimestamp())) {
                        ToastUtils.showNotice(mActivity, mActivity.getResources().getString(SnsResources.StringRes.remind_expired));
                    } else {
                        // The message names teams 0 and 1, so this branch needs at least two
                        // teams; with fewer, the click handler throws.
                        String msg = "小助手赛事提醒您：" + mMatchDetailBean.getData().getTeams().get(0).getName() + " VS " + mMatchDetailBean.getData().getTeams().get(1).getName() + "将于五分钟后开始";
                        AlarmManagerUtils.setMatchRemind(mMatchDetailBean.getData().getTimestamp(), mMatchDetailBean.getData().getMatch_id(), msg);
                    }
                }
            }
        });
    }

    // 热门评论头
    public void updateHotCommentsTitle() {
        // Makes the hot comments heading visible; nothing in this class hides it again.
        mHotCommentsTitle.setVisibility(View.VISIBLE);
    }

    /**
     * The MatchDao callbacks for support requests are empty, so results and errors are not used;
     * supportMatch updates the counts on its own.
     */
    @Override
    public void onStart(int what) {
    }

    @Override
    public void onError(VolleyError e, int what) {
    }

    @Override
    public void onSuccess(int what, BaseBean data) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == SnsResources.IdRes.textCast) {
            Bundle args = new Bundle();
            args.putString("url", mMatchDetailBean.getData().getWebview());
            AppManager.getInstance().getRouter().startPage(mActivity, 2, args);
        } else if (id == SnsResources.IdRes.shareIcon) {
            if (mShareManager != null) {
                mShareManager.showPopup();
            }
        } else if (id == SnsResources.IdRes.leftUp) {
            supportMatch(true);
        } else if (id == SnsResources.IdRes.rightUp) {
            supportMatch(false);
        }
    }

    /**
     * Guests are sent to router page 0 instead. A logged-in user can support once: has_ding is set
     * locally right after the request is issued, so a later tap on either side only shows a toast.
     */
    private void supportMatch(boolean isLeft) {
        try {
            if (AppManager.getInstance().getListener().isLogin()) {
                if (!mMatchDetailBean.getData().isHas_ding()) {
                    ArrayList<TeamBean>teams = mMatchDetailBean.getData().getTeams();
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("params[match_id]", mMatchDetailBean.getData().getMatch_id());
                    if (isLeft) {
                        params.put("params[team_id]", teams.get(0).getId());
                        mMatchDao.supportMatch(params, REQUEST_CODE_LEFT);
                    } else {
                        params.put("params[team_id]", teams.get(1).getId());
                        mMatchDao.supportMatch(params, REQUEST_CODE_RIGHT);
                    }
                    mMatchDetailBean.getData().setHas_ding(true);
                    if (isLeft) {
                        // The shown count is the stored ding string plus one, e.g. "41" becomes
                        // "42". A non-numeric value throws and is caught below, after the request
                        // was already sent.
                        int left = Integer.parseInt(teams.get(0).getDing());
                        mLeftUp.setText(String.valueOf(left + 1));
                        mLeftUp.setCompoundDrawables(leftUpPIcon, null, null, null);
                    } else {
                        int right = Integer.parseInt(teams.get(1).getDing());
                        mRightUp.setText(String.valueOf(right + 1));
                        mRightUp.setCompoundDrawables(null, null, rightUpPIcon, null);
                    }
                    updateBars(teams);

                } else {
                    ToastUtils.showToast(mActivity, "您已经支持过了");
                }

            } else {
                AppManager.getInstance().getRouter().startPage(mActivity, 0, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives each bar zero width and a weight, so the red and blue bars split the free width by
     * their weights. Each weight is at least 1, so 30 vs 10 gives 3:1 and 0 vs 0 gives equal
     * halves. A missing team or a non-numeric count throws, and the exception is only printed.
     */
    private void updateBars(ArrayList<TeamBean> teams) {
        try {
            LinearLayout.LayoutParams redParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            redParams.weight = Math.max(1,
                    Integer.valueOf(teams.get(0).getDing()));
            mRedbar.setLayoutParams(redParams);
            LinearLayout.LayoutParams blueParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            blueParams.weight = Math.max(1,
                    Integer.valueOf(teams.get(1).getDing()));
            mBluebar.setLayoutParams(blueParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
