/*
 * Plays one feed video inline and in full screen inside a host activity, using a layout that is
 * either inflated here or handed in. The caller runs onVideoInit first, then onPlayClick. That
 * checks the network, may ask for consent on a non-wifi network, and then runs initVideoView,
 * init, the host's addVideoView and startPlay in that order. startPlay prepares the player and
 * arms three handlers: a seek to restore the old position, a 300 ms poll that hides the loading
 * overlay once playback runs, and a 20 s timeout that shows the error dialog. Player callbacks
 * step quality down from shd to hd to sd or report failure. The resume position for each video id,
 * the default quality and the cache flag all live in the PLAY_SETTING preferences file.
 */
package com.evvenix.module.sns.topic.widget;

import android.animation.Animator;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.anzoplayer.util.Logger;
import com.evvenix.anzoplayer.widget.ErrorReportPanel;
import com.evvenix.anzoplayer.widget.MediaController;
import com.evvenix.anzoplayer.widget.PlayerControllerView;
import com.evvenix.anzoplayer.widget.QualityPanel;
import com.evvenix.anzoplayer.widget.SlideGestureController;
import com.evvenix.anzoplayer.widget.VideoView;
import com.evvenix.app.AppManager;
import com.evvenix.bean.Params;
import com.evvenix.bean.VideoBean;
import com.evvenix.module.sns.SnsResources;
import com.evvenix.module.sns.topic.activity.ContentDetailActivity;
import com.evvenix.support.component.util.NetworkUtil;
import com.evvenix.support.component.util.ScreenUtils;
import com.evvenix.support.component.util.ToastUtils;
import com.evvenix.support.lib.chatwidget.KeyboardUtils;
import com.evvenix.support.lib.dialogs.DialogButtonListener;
import com.evvenix.support.lib.dialogs.SimpleDialogFragment;
import com.evvenix.ui.BaseActivity;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 描述:资讯视频播放及全屏播放功能实现类
 */
public class TopicVideoPlayHelper implements PlayerControllerView.QualityProvider, DialogButtonListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener {
    /**
     * onPositiveButtonClicked matches this request code to start playback after the user accepts
     * the mobile-data warning.
     */
    public final static int DIALOG_PLAYT_REQ = 10; // 非wifi播放提示对话框请求码
    /**
     * Key in the PLAY_SETTING file for the cache flag; setUseCache writes it and initVideoView
     * reads it.
     */
    protected final static String DEFAULT_USE_CACHE = "DEFAULT_USE_CACHE";
    /**
     * Name of the preferences file that holds DEFAULT_TYPE, DEFAULT_USE_CACHE and one long
     * position keyed by each video id.
     */
    protected final static String PLAY_SETTING = "PLAY_SETTING";
    /**
     * Byte sizes that BUFFER_SIZE takes by quality: low and middle are both 524288 (512 KiB), high
     * is 1048576 (1 MiB).
     */
    protected static int LOW_BUFFER_SIZE = 1024 * 512;    //缓冲区大小
    protected static int MIDDLE_BUFFER_SIZE = 1024 * 512;
    protected static int HEIGHT_BUFFER_SIZE = 1024 * 1024;
    private TopicVideoListener mTopicVideoListener = null;
    /**
     * Address that startPlay binds; init, a quality switch and the onError fallback all replace
     * it.
     */
    protected String url = ""; // 视频播放路径
    protected String sd_url; // 标清视频播放路径
    protected String hd_url; // 高清视频播放路径
    protected String shd_url; // 超清视频播放路径
    /**
     * One of "sd", "hd" or "shd"; getVideoUrl, init and the quality panel update it, and onError
     * reads it to choose the fallback.
     */
    protected String mCurrentQuality = "sd"; // 当前播放清晰度
    /**
     * Loaded from DEFAULT_TYPE in init; the quality panel changes it and persists the new value.
     */
    protected String mDefaultQuality = "sd"; // 默认播放清晰度类型
    protected String title; //播放视频名字
    protected VideoBean mVideoBean = null;  // 视频数据模型
    protected int BUFFER_SIZE = LOW_BUFFER_SIZE;    //缓冲区大小
    /**
     * Index 0 is sd, 1 is hd and 2 is shd. init sets an entry to true when that URL is non-null,
     * non-empty and not the text "null"; nothing here sets an entry back to false. The array is
     * passed to the QualityPanel.
     */
    protected boolean[] isValids = {false, false, false};   // 清晰度有效属性值
    /**
     * Starts true, so quality submissions are refused until a buffering start during playback or
     * endMediaBuffer clears it; a quality switch sets it again.
     */
    protected boolean isChangeingVideoQulity = true; //视频是否在切换中
    /**
     * True only while onInfo has paused the player for buffering; endMediaBuffer resumes only in
     * that case, and pausePlay clears it so a user pause is not undone.
     */
    private boolean bufferingPaused = false;
    /**
     * Loaded in startPlay from preferences and applied by the MSG_PALY_VIDEO handler; onCompletion
     * zeroes it.
     */
    protected long mCurrentPosition;//视频上次的播放进度
    protected int mVideoHeight; // 播放的视频高
    protected boolean isUseCache; //视频缓存属性
    protected VideoView mVideoView; // 播放视频控件
    protected boolean mIsFullIsScreen = false; // 视频是否全屏播放
    protected boolean isComplete = false; //视频是否播放完成
    protected ImageView closeView; // 播放视频关闭图片
    /**
     * Computed in onPlayClick as toTop minus the visible frame top minus the status bar height,
     * then passed to the host's addVideoView.
     */
    private int mVideoToTop = 0; // 播放视频布局距上部距离
    private int mVideoType = 0;


    /**
     * Code and reason from the error-report panel; setOrientaionPortrait sends them to the host
     * with the current url.
     */
    protected Integer mCode = 101;
    protected String mReason;

    private Animator mCurrentAnimator;
    private int mShortAnimationDuration;
    protected boolean isSeekBuffer = false;
    protected PlayerControllerView mediaController;
    protected final int MSG_PALY_VIDEO = 100;    //开始播放后恢复进度的消息

    /**
     * The no-argument Handler binds to the looper of the thread that builds this helper. For
     * MSG_PALY_VIDEO, which startPlay sends 100 ms after prepareAsync, it seeks back to the saved
     * position for non-live videos with a non-zero position, then focuses the view and shows the
     * controller. A failing seek is swallowed, so the focus and controller steps still run.
     */
    protected Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PALY_VIDEO:
                    if (mCurrentPosition != 0 && mVideoBean != null && "0".equals(mVideoBean.getIs_live())) {
                        //恢复上次的播放进度
                        try {
                            mVideoView.seekTo(mCurrentPosition);
                        } catch (Exception e) {

                        }
                    }
                    mVideoView.requestFocus();
                    if (mediaController != null) {
                        mediaController.showDefault();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    protected final int MSG_CHECK_PALY_VIDEO = 101;
    protected final int MSG_CHECK_PALY_LOADING_TIME_VIDEO = 102;
    protected final int MSG_TIME_DELAY_TIME = 600;
    protected final int MSG_CHECK_PALY_VIDEO_TIME = 300;
    protected final int MSG_CHECK_PALY_LOADING_TIME_VIDEO_TIME = 20000;
    /**
     * Polls every 300 ms after startPlay. Once the player reports playing it calls endMediaBuffer
     * and stops, so the loading overlay also clears when no MEDIA_INFO_BUFFERING_END arrives.
     * Otherwise it sends itself again. The release methods remove its pending message.
     */
    protected Handler checkPlayStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mVideoView != null && mVideoView.isPlaying()) {
                endMediaBuffer();
                checkPlayStateHandler.removeMessages(MSG_CHECK_PALY_VIDEO);
            } else {
                checkPlayStateHandler.sendEmptyMessageDelayed(MSG_CHECK_PALY_VIDEO, MSG_CHECK_PALY_VIDEO_TIME);
            }
        }
    };
    /**
     * Fires once, 20000 ms after startPlay, and calls errorhand if nothing is playing.
     * endMediaBuffer and the release methods cancel it; for example, playback that starts after 5
     * s gets picked up by the 300 ms poll, whose endMediaBuffer call removes this timeout.
     */
    protected Handler checkPlayLoadingTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mVideoView != null && mVideoView.isPlaying()) {
                checkPlayLoadingTimeHandler.removeMessages(MSG_CHECK_PALY_LOADING_TIME_VIDEO);
            } else {
                errorhand();
            }
        }
    };

    /**
     * Host callbacks: insert or remove the video container at a top offset, and send error and
     * parse-failure reports.
     */
    public interface TopicVideoListener {
        void removeVideoView();

        void addVideoView(int toTop);

        void sendVideoErrorReport(String url, Integer code, String reason);

        void sendVideoParseReport();
    }

    private BaseActivity mActivity;
    private View mRootView;
    // 视频加载提示布局
    protected LinearLayout loadRateLayout;
    // 提示文字
    protected TextView loadRateView;
    // 下载速度
    protected TextView downloadRateView;
    // 缓冲，清晰度选择布局
    protected RelativeLayout mQualitySettingRelativeLayout;
    // 视频播放
    protected FrameLayout videoContainerLayout;

    private ProgressBar mProgressBarView;

    /**
     * With a null view it inflates topic_video_frame without attaching it, so the host adds the
     * root itself. With a given view the close button is hidden and nulled, and every later
     * closeView check then skips it.
     */
    public TopicVideoPlayHelper(BaseActivity activity, ViewGroup parent, View view) {
        mActivity = activity;
        if (view == null) {
            mRootView = LayoutInflater.from(mActivity).inflate(SnsResources.LayoutRes.topic_video_frame, parent, false);
        } else {
            mRootView = view;
        }
        mQualitySettingRelativeLayout = (RelativeLayout) mRootView.findViewById(SnsResources.IdRes.quality_seting_layout);//缓冲提示
        mProgressBarView = (ProgressBar) mRootView.findViewById(SnsResources.IdRes.probar);
        loadRateView = (TextView) mRootView.findViewById(SnsResources.IdRes.load_rate); //加载提示
        loadRateLayout = (LinearLayout) mRootView.findViewById(SnsResources.IdRes.rate_layout);
        downloadRateView = (TextView) mRootView.findViewById(SnsResources.IdRes.download_rate); //下载速度
        videoContainerLayout = (FrameLayout) mRootView.findViewById(SnsResources.IdRes.video_frame_layout);
        closeView = (ImageView) mRootView.findViewById(SnsResources.IdRes.close_video);
        if (view != null) {
            closeView.setVisibility(View.GONE);
            closeView = null;
        }
    }

    public void setTopicVideoListener(TopicVideoListener listener){
        mTopicVideoListener = listener;
    }

    public View getContentView() {
        return mRootView;
    }

    /**
     * 播放视频
     */
    protected void startPlay() {
        if (!showNetworkErrorDialog()) {
            mCurrentPosition = getVideoLastPosition(mVideoBean.getId());
            playHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (url != null && !"".equals(url)) {
                        if (mVideoView != null) {
                            // 初始化非播放完成
                            isComplete = false;
                            // 绑定视频播放地址
                            mVideoView.setVideoUri(Uri.parse(url), false);
                            // 等待视频加载
                            mVideoView.prepareAsync();
                            playHandler.sendEmptyMessageDelayed(MSG_PALY_VIDEO, 100);
                            // Removing before sending leaves at most one pending message of each
                            // check type when playback is restarted, for example on a quality
                            // switch.
                            checkPlayStateHandler.removeMessages(MSG_CHECK_PALY_VIDEO);
                            checkPlayStateHandler.sendEmptyMessageDelayed(MSG_CHECK_PALY_VIDEO, MSG_CHECK_PALY_VIDEO_TIME);
                            checkPlayLoadingTimeHandler.removeMessages(MSG_CHECK_PALY_LOADING_TIME_VIDEO);
                            checkPlayLoadingTimeHandler.sendEmptyMessageDelayed(MSG_CHECK_PALY_LOADING_TIME_VIDEO, MSG_CHECK_PALY_LOADING_TIME_VIDEO_TIME);
                        }
                    }
                }
            });
        }
    }

    /**
     * 暂停
     */
    public void pausePlay() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
        bufferingPaused = false;
    }

    /**
     * 恢复播放
     */
    public void resumePlay() {
        if (mVideoView != null && mVideoView.isPaused()) {
            mVideoView.resume();
        }
    }

    // 网络不可用时提示，返回是否有网络错误
    private boolean showNetworkErrorDialog() {
        boolean hasError = true;
        if (!NetworkUtil.isNetworkConnected(mActivity)) {
            Toast.makeText(mActivity, "网络连接异常，请检查您的网络连接", Toast.LENGTH_LONG).show();
        } else {
            hasError = false;
        }
        return hasError;
    }

    /**
     * 视频播放初始化
     * @param videoBean 视频播放相关数据
     * @param title 视频标题
     */
    public void onVideoInit(VideoBean videoBean, String title) {
        if (videoBean != null) {
            this.mVideoBean = videoBean;
            this.title = title;
            if (mVideoBean != null) {
                if (mVideoBean.getVideo_urls() != null) {
                    sd_url = mVideoBean.getVideo_urls().getSd();
                    hd_url = mVideoBean.getVideo_urls().getHd();
                    shd_url = mVideoBean.getVideo_urls().getShd();
                }
            }
            url = sd_url; // 默认显示标清

            videoContainerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果播放控制器不为空，要么是有焦点，要么没有，有就消失，没有就显示
                    if (mediaController != null) {
                        //如果播放已经显示，马上边去掉，否则显示
                        if (mediaController.isShowing()) {
                            mediaController.hide();
                        } else {
                            mediaController.showDefault();
                        }

                    }
                }
            });
            if (closeView != null) {
                closeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        releaseVideoAndVideoView();
                    }
                });
            }
        }
    }

    /**
     * 播放按钮点击
     * @param toTop 视频布局距上部距离
     */
    public void onPlayClick(int toTop) {
        if (mVideoBean != null) {
            if (!NetworkUtil.isNetworkConnected(mActivity)) {
                ToastUtils.show(mActivity, mActivity.getString(SnsResources.StringRes.NETWORK_NOT_CONNECTED));
            } else {
                int width = 0;
                int height = 0;
                int statusBarHeight = 0;

                Rect frame = new Rect();
                mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBar = frame.top;
                // 获取状态bar高度
                statusBarHeight = KeyboardUtils.getStatusBarHeight(mActivity);
                mVideoToTop = toTop;
                mVideoToTop = mVideoToTop - statusBar;
                mVideoToTop = mVideoToTop - statusBarHeight;
                // 外链视频使用网页播放
                if ("link".equals(mVideoBean.getVideo_type())) {
                    starWebPlay(mVideoBean);
                } else {
                    if (NetworkUtil.getNetworkType(mActivity).compareTo("wifi") != 0) {
                        // 不是wifi网络，需要提示用户，费流量
                        SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(mActivity, mActivity.getSupportFragmentManager());
                        builder.setTitle(SnsResources.StringRes.dialog_tip_title).setMessage("在非wifi环境下观看视频，可能会耗费您一定流量，是否继续？").setPositiveButtonText(SnsResources.StringRes.positive_button).setNegativeButtonText(SnsResources.StringRes.negative_button).setRequestCode(DIALOG_PLAYT_REQ);
                        SimpleDialogFragment mDialogFragment = builder.build();
                        mDialogFragment.setDialogListener(this);
                        builder.show(mDialogFragment);
                        return;
                    } else if (NetworkUtil.getNetworkType(mActivity).compareTo("wifi") == 0) {
                        // 计算视频的高
                        try {
                            width = Integer.parseInt(mVideoBean.getVideo_width());
                            height = Integer.parseInt(mVideoBean.getVideo_height());
                            mVideoHeight = (height * ScreenUtils.getScreenWidth(mActivity)) / width;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        initVideoView();
                        init();
                        if (mTopicVideoListener != null) {
                            mTopicVideoListener.addVideoView(mVideoToTop);
                        }
                        startPlay();
                    }
                }
            }
        }
    }

    /**
     * 重新初始化视频控件并播放
     */
    public void restartVideoView() {
        try {
            initVideoView();
            init();
            startPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flag set and read by the host through setPause, setResume and isPause; nothing else in this
     * class reads it.
     */
    private boolean isPause = false;

    public void setPause() {
        isPause = true;
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isPlaying() {
        return mVideoView != null ? mVideoView.isPlaying() : false;
    }


    public void setResume() {
        isPause = false;
    }

    /**
     * True between initVideoView and the next release, which nulls mVideoView.
     */
    public boolean checkVideoView() {
        return mVideoView != null ? true : false;
    }

    /**
     * Opens router page 2 with the source address under "url" only when the bean is non-null and
     * its source address is non-empty.
     */
    protected void starWebPlay(VideoBean videoBean) {
        if (videoBean != null && (videoBean == null || !TextUtils.isEmpty(videoBean.getSource_url()))) {
            Bundle bundle = new Bundle();
            bundle.putString("url", videoBean.getSource_url());
            AppManager.getInstance().getRouter().startPage(mActivity, 2, bundle);
        }
    }

    @Override
    public String getDefaultQuality() {
        return this.mDefaultQuality;
    }

    @Override
    public String getCurrentQuality() {
        return this.mCurrentQuality;
    }

    /**
     * 返回清晰度对应的播放地址
     */
    protected String getVideoUrl(String quality) {
        String mpath = "";
        if (hd_url != null && "hd".equals(quality)) {
            mediaController.setTitle(title + getCurrentQualityText("hd"));
            mpath = hd_url;
            mCurrentQuality = "hd";
        } else if (shd_url != null && "shd".equals(quality)) {
            mediaController.setTitle(title + getCurrentQualityText("shd"));
            mpath = shd_url;
            mCurrentQuality = "shd";
        } else {
            mediaController.setTitle(title + getCurrentQualityText("sd"));
            mpath = sd_url;
            mCurrentQuality = "sd";
        }
        return mpath;
    }

    /**
     * 视频初始化
     */
    protected void init() {
        SharedPreferences preference = mActivity.getSharedPreferences(PLAY_SETTING, 0);
        String dqVal = preference.getString("DEFAULT_TYPE", "");
        url = sd_url;
        if (!"".equals(dqVal)) {
            mDefaultQuality = dqVal;
            if (mDefaultQuality.equals("hd") && (hd_url != null && !"".equals(hd_url) && !"null".equals(hd_url))) {
                url = hd_url;
                mCurrentQuality = mDefaultQuality;
                BUFFER_SIZE = MIDDLE_BUFFER_SIZE;
            } else if (mDefaultQuality.equals("shd") && (shd_url != null && !"".equals(shd_url) && !"null".equals(shd_url))) {
                url = shd_url;
                mCurrentQuality = mDefaultQuality;
                BUFFER_SIZE = HEIGHT_BUFFER_SIZE;
            } else if (mDefaultQuality.equals("shd") && TextUtils.isEmpty(shd_url)) {
                if (!TextUtils.isEmpty(hd_url)) {
                    url = hd_url;
                    mCurrentQuality = "hd";
                }
                BUFFER_SIZE = MIDDLE_BUFFER_SIZE;
            }
        }
        if (sd_url != null && !"".equals(sd_url) && !"null".equals(sd_url)) {
            isValids[0] = true;
        }

        if (hd_url != null && !"".equals(hd_url) && !"null".equals(hd_url)) {
            isValids[1] = true;
        }
        if (shd_url != null && !"".equals(shd_url) && !"null".equals(shd_url)) {
            isValids[2] = true;
        }
        if (mediaController != null) {
            mediaController.setTitle(title + getCurrentQualityText(mCurrentQuality));
        }
    }

    /**
     * 清晰度显示文字
     */
    protected String getCurrentQualityText(String quality) {
        if (quality != null && quality.equals("shd")) {
            return " 【超清】";
        } else if (quality != null && quality.equals("hd")) {
            return " 【高清】";
        } else {
            return " 【标清】";
        }
    }

    /**
     * 是否使用缓冲
     */
    protected void setUseCache(boolean isUseCache) {
        SharedPreferences sharePreferences = mActivity.getSharedPreferences(PLAY_SETTING, 0);
        SharedPreferences.Editor editor = sharePreferences.edit();
        editor.putBoolean(DEFAULT_USE_CACHE, isUseCache);
        editor.commit();
    }

    /**
     * 将视频播放控件绑定到播放控制器
     */
    protected void initVideoView() {
        mVideoView = (VideoView) mRootView.findViewById(SnsResources.IdRes.buffer);
        mVideoView.setFullScreen(false);
        mVideoView.setFixedSize(true);
        initMediaController();
        SharedPreferences sharePreferences = mActivity.getSharedPreferences(PLAY_SETTING, 0);
        isUseCache = sharePreferences.getBoolean(DEFAULT_USE_CACHE, false);
        mVideoView.setUseCache(isUseCache);
        // 绑定播放视频相关回调方法
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnSeekCompleteListener(this);
    }

    /**
     * Needs mVideoView to be bound already, because the controller and the gesture controller are
     * attached to it at the end.
     */
    private void initMediaController() {
        QualityPanel qualityPanel = new QualityPanel(mActivity, isValids);
        // 播放控制器质量切换服务提供事件
        qualityPanel.setOnQualitySubmitListener(new QualityPanel.QualitySubmitListener() {
            @Override
            public void onSubmit(String quality, String defQualitly, int cacheMode) {
                if (isChangeingVideoQulity) {
                    Toast.makeText(mActivity, "当前正在切换清晰度，请稍候在操作", Toast.LENGTH_LONG).show();
                } else {
                    if (quality != null && !quality.equals(mCurrentQuality)) {
                        mCurrentQuality = quality;
                        url = getVideoUrl(mCurrentQuality);
                        loadRateView.setVisibility(View.VISIBLE);
                        loadRateLayout.setVisibility(View.VISIBLE);
                        loadRateView.setText("正在加载，请稍候");
                        mediaController.setTitle(title + getCurrentQualityText(mCurrentQuality));
                        setVideoLastPosition(mVideoBean.getId());
                        isChangeingVideoQulity = true;
                        if ("hd".equals(quality)) {
                            BUFFER_SIZE = MIDDLE_BUFFER_SIZE;
                        } else if ("shd".equals(quality)) {
                            BUFFER_SIZE = HEIGHT_BUFFER_SIZE;
                        } else {
                            BUFFER_SIZE = LOW_BUFFER_SIZE;
                        }
                        startPlay();
                    }
                    // Persisted under DEFAULT_TYPE; init applies it the next time the view is set
                    // up.
                    if (defQualitly != null && !defQualitly.equals(mDefaultQuality)) {
                        mDefaultQuality = defQualitly;
                        SharedPreferences playerSettingPreference = mActivity.getSharedPreferences(PLAY_SETTING, 0);
                        SharedPreferences.Editor editor = playerSettingPreference.edit();
                        editor.putString("DEFAULT_TYPE", mDefaultQuality);
                        editor.commit();
                    }
                    // 0 不变，1 使用缓冲，其他值不使用缓冲
                    if (cacheMode != 0) {
                        boolean useCache = cacheMode == 1;
                        // Only a change from the value read in initVideoView is saved. isUseCache
                        // itself is not updated here, so the running player keeps its old setting.
                        if (isUseCache != useCache) {
                            Toast.makeText(mActivity, "缓冲设置成功,重启播放器生效", Toast.LENGTH_SHORT).show();
                            setUseCache(useCache);
                        }
                    }
                }
            }
        });

        ErrorReportPanel errorReport = new ErrorReportPanel(mActivity);
        // 播放控制器视频问题反馈服务提供事件
        errorReport.setOnErrorSubmitListener(new ErrorReportPanel.ErrorSubmitListener() {
            @Override
            public void onSubmit(Integer code, String reason) {
                mReason = reason;
                mCode = code;
                ToastUtils.show(mActivity, mActivity.getString(SnsResources.StringRes.global_commit_ok));
            }
        });

        mediaController = new PlayerControllerView(mActivity, videoContainerLayout);
        mediaController.setQualityProvider(this);
        mediaController.setErrorReportController(errorReport);
        mediaController.setQualityPanel(qualityPanel);
        mediaController.setBackListener(new PlayerControllerView.BackListener() {
            @Override
            public void onBack() {
                // Forcing portrait applies only in full screen; outside it the back control does
                // nothing here.
                if (mIsFullIsScreen) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        mediaController.setPlayPauseListener(new MediaController.PlayPauseListener() {
            @Override
            public void onPlay() {
                // 如果播放，判断是否是从头播放还是暂停播放，如果是从头播放，则重新初始化，重新播放
                if (mVideoView == null) {
                    startPlay();
                }
            }

            @Override
            public void onPause() {
                downloadRateView.setText("");
            }
        });
        mediaController.setVisibilityListener(new MediaController.VisibilityListener() {
            @Override
            public void onShow() {
                if (mVideoView != null) {
                    // 显示播放控制器
                    if (mVideoView.isPlaying()) {
                        if (mIsFullIsScreen) {
                            downloadRateView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onHide() {
                if (mVideoView != null) {
                    downloadRateView.setVisibility(View.GONE);
                }
            }
        });

        // For live videos ("1" from getIs_live), the seek bar is hidden; seekDisabled is set on the
        // gesture controller below so that seek gestures are blocked too.
        if (mVideoBean != null && "1".equals(mVideoBean.getIs_live())) {
            mediaController.hideSeekBar();
        }
        mVideoView.setMediaController(mediaController);
        SlideGestureController gestureController = new SlideGestureController(mActivity);
        if (mVideoBean != null && "1".equals(mVideoBean.getIs_live())) {
            // 直播屏蔽快进后退操作
            gestureController.setSeekDisabled(true);
        } else {
            gestureController.setSeekDisabled(false);
        }
        mVideoView.setGestureController(gestureController);
    }

    /**
     * Takes effect only after initVideoView has created the controller; earlier calls are dropped.
     */
    public void setOnAllScreenClickListener(View.OnClickListener listener) {
        if (mediaController != null) {
            mediaController.setFullScreenListener(listener);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        isSeekBuffer = true;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if (mCurrentQuality.equals("shd")) {
            // 当前视频超清播放错误，切换到高清源
            url = getVideoUrl("hd");
            startPlay();
            if (url.equals(sd_url)) {
                Toast.makeText(mActivity, "该视频的超清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(mActivity, "该视频的超清源失效，正在为您切换高清源", Toast.LENGTH_LONG).show();
            }
        } else if (mCurrentQuality.equals("hd")) {
            // 当前视频高清播放错误，将切换到标清源
            url = getVideoUrl("sd");
            startPlay();
            Toast.makeText(mActivity, "该视频的高清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
        } else {
            errorhand();
        }
        return true;
    }

    /**
     * Makes the loading text a retry button that calls onPlayClick(0), reports a parse failure to
     * the host and shows the dialog with request code 1004. Any exception is only printed.
     */
    private void errorhand() {
        try {
            loadRateView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onPlayClick(0);
                }
            });
            if (mTopicVideoListener != null) {
                mTopicVideoListener.sendVideoParseReport();   //上报视频解析失败
            }
            showVideoErrorDilaog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mediaController != null) {
            mediaController.onPlayComplete();
        }
        downloadRateView.setVisibility(View.GONE);
        mCurrentPosition = 0;
        isComplete = true;
        releaseVideoAndVideoView();
        clearVideoLastPosition(mVideoBean.getId());
        if (mIsFullIsScreen) {
            mediaController.dismissControllers();
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (mVideoView != null && mVideoView.isPlaying()) {
                    mVideoView.pause();
                    bufferingPaused = true;
                    downloadRateView.setText("");
                    isChangeingVideoQulity = false;
                }
                Logger.log("MEDIA_INFO_BUFFERING_START");
                mProgressBarView.setVisibility(View.VISIBLE);
                loadRateView.setVisibility(View.VISIBLE);
                loadRateLayout.setVisibility(View.VISIBLE);
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                endMediaBuffer();
                Logger.log("MEDIA_INFO_BUFFERING_END");
                break;
            case -110:
                ToastUtils.show(mActivity, "您的网络设置有问题，请稍后重试！");
                break;
        }
        return true;
    }

    /**
     * mVideoView must be bound; onInfo fires only from a live player, and the poll checks for null
     * before calling. The last step cancels the 20 s loading timeout.
     */
    private void endMediaBuffer() {
        Logger.log("endMediaBuffer");
        // The portrait height is a fixed 200 dp. Fullscreen uses the screen height. The final
        // resume undoes the pause made when buffering started, unless playback was paused since.
        if (!mIsFullIsScreen) {
            mVideoView.setVideoHeight(ScreenUtils.dipToPx(mActivity, 200.0F));
        } else {
            if (mediaController != null) {
                mediaController.setTopBarAlwaysShown();
            }
            mVideoView.setVideoHeight(ScreenUtils.getScreenHeight(mActivity));
        }
        if (bufferingPaused) {
            bufferingPaused = false;
            mVideoView.resume();
        }
        mProgressBarView.setVisibility(View.GONE);
        loadRateView.setVisibility(View.GONE);
        loadRateLayout.setVisibility(View.GONE);
        isChangeingVideoQulity = false;
        downloadRateView.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        if (mediaController != null) {
            mediaController.showPauseIcon();
        }
        if (mQualitySettingRelativeLayout != null) {
            mQualitySettingRelativeLayout.setVisibility(View.GONE);
        }
        if (checkPlayLoadingTimeHandler != null) {
            checkPlayLoadingTimeHandler.removeMessages(MSG_CHECK_PALY_LOADING_TIME_VIDEO);
        }
    }

    /**
     * 保存播放进度并释放视频
     */
    public void releaseVideo() {
        setVideoLastPosition(mVideoBean.getId());

        playHandler.removeMessages(MSG_PALY_VIDEO);
        if (mVideoView != null) {

            mVideoView.release(true);
            mVideoView = null;
        }
        if (mQualitySettingRelativeLayout != null) {
            mQualitySettingRelativeLayout.setVisibility(View.VISIBLE);
        }
        if (checkPlayStateHandler != null) {
            checkPlayStateHandler.removeMessages(MSG_CHECK_PALY_VIDEO);
        }
        if (checkPlayLoadingTimeHandler != null) {
            checkPlayLoadingTimeHandler.removeMessages(MSG_CHECK_PALY_LOADING_TIME_VIDEO);
        }
    }

    public void releaseVideoAndVideoView() {
        setVideoLastPosition(mVideoBean.getId());
        // Runs before mVideoView is nulled because removeVideoView notifies the host only while a
        // view is bound; a second call therefore does not notify again.
        removeVideoView();
        if (mVideoView != null) {
            mVideoView.release(true);
            mVideoView = null;
        }
        if (mQualitySettingRelativeLayout != null) {
            mQualitySettingRelativeLayout.setVisibility(View.VISIBLE);
        }
        if (checkPlayStateHandler != null) {
            checkPlayStateHandler.removeMessages(MSG_CHECK_PALY_VIDEO);
        }
        if (checkPlayLoadingTimeHandler != null) {
            checkPlayLoadingTimeHandler.removeMessages(MSG_CHECK_PALY_LOADING_TIME_VIDEO);
        }
    }

    private void removeVideoView() {
        if (mTopicVideoListener != null && mVideoView != null) {
            mTopicVideoListener.removeVideoView();
        }
        if (playHandler != null)
            playHandler.removeMessages(MSG_PALY_VIDEO);
    }

    /**
     * 清除视频播放进度
     */
    private void clearVideoLastPosition(String vId) {
        SharedPreferences preference = mActivity.getSharedPreferences(PLAY_SETTING, 0);
        SharedPreferences.Editor editor = preference.edit();
        editor.putLong(vId, 0);
        editor.commit();
    }

    /**
     * 设置视频播放进度
     */
    private void setVideoLastPosition(String vId) {
        if (mVideoView != null && mVideoView.getCurrentPosition() != mVideoView.getDuration() && mVideoBean != null && "0".equals(mVideoBean.getIs_live())) {
            SharedPreferences preference = mActivity.getSharedPreferences(PLAY_SETTING, 0);
            SharedPreferences.Editor editor = preference.edit();
            editor.putLong(vId, mVideoView.getCurrentPosition());
            editor.commit();
        }
    }

    /**
     * 获取视频播放进度
     */
    private long getVideoLastPosition(String vId) {
        if (mVideoView != null && mVideoView.getCurrentPosition() != mVideoView.getDuration()) {
            SharedPreferences preference = mActivity.getSharedPreferences(PLAY_SETTING, 0);
            return preference.getLong(vId, 0);
        }
        return 0;
    }

    /**
     * The host screen turned: in landscape (with a video view) the video goes full screen over the status bar and
     * the action bar, in portrait all come back. Returns whether it went either way, for the host to move its views.
     */
    public boolean onOrientationChanged(boolean landscape) {
        // No-op when the requested mode is already active, or when landscape is requested with no
        // view to fill the screen.
        if (landscape == mIsFullIsScreen || (landscape && mVideoView == null)) {
            return false;
        }
        if (landscape) {
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getSupportActionBar().hide();
            setOrientationLandspace();
        } else {
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mActivity.getSupportActionBar().show();
            setOrientaionPortrait();
        }
        return true;
    }

    /**
     * Sets the view and root to 200 dp, builds LinearLayout params when the root has none, clears
     * the pinned top bar and shows the close button. Each call sends the current url with mCode
     * and mReason to the host. Exceptions are only printed.
     */
    public void setOrientaionPortrait() {
        try {
            mIsFullIsScreen = false;
            int height = 0;
            height = ScreenUtils.dipToPx(mActivity, 200.0F);
            if (mVideoView != null) {
                mVideoView.setFixedSize(true);
                mVideoView.setVideoHeight(height);
                mVideoView.setFullScreen(false);
            }
            //video布局高度设置
            ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = height;
            }
            mRootView.setLayoutParams(layoutParams);
            if (mediaController != null) {
                mediaController.clearTopBarAlwaysShown();
                mediaController.hide();
            }
            if (closeView != null) {
                closeView.setVisibility(View.VISIBLE);
            }
            if (mTopicVideoListener != null) {
                mTopicVideoListener.sendVideoErrorReport(url, mCode, mReason);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The root height comes from ContentDetailActivity.mScreenWidth when params exist; otherwise
     * it fills its parent. The top bar stays pinned until portrait clears it.
     */
    public void setOrientationLandspace() {
        try {
            mIsFullIsScreen = true;
            if (mVideoView != null) {
                mVideoView.setFixedSize(false);
                mVideoView.setVideoHeight(ScreenUtils.getScreenWidth(mActivity));
            }
            //video布局高度设置
            ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ContentDetailActivity.mScreenWidth;
            }
            mRootView.setLayoutParams(layoutParams);
            if (mediaController != null) {
                mediaController.setTopBarAlwaysShown();
                mediaController.hide();
            }
            if (mVideoView != null) {
                mVideoView.setFullScreen(true);
            }
            if (closeView != null) {
                closeView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a source address the failure text is shown instead of the play-source text. Positive
     * on request code 1004 opens the web page and negative releases the video and its container.
     */
    private void showVideoErrorDilaog() {
        String sourceUrl = mVideoBean != null ? mVideoBean.getSource_url() : "";
        String contentDescription = mActivity.getString(SnsResources.StringRes.video_source_play);
        contentDescription = TextUtils.isEmpty(sourceUrl) ? mActivity.getString(SnsResources.StringRes.video_source_fail) : contentDescription;
        SimpleDialogFragment.Builder builder = SimpleDialogFragment.createBuilder(mActivity, mActivity.getSupportFragmentManager());
        builder.setTitle(SnsResources.StringRes.video_play_url_error).setMessage(contentDescription).setPositiveButtonText(SnsResources.StringRes.positive_button)
                .setNegativeButtonText(SnsResources.StringRes.negative_button)
                .setRequestCode(1004);
        builder.setTag("");
        SimpleDialogFragment mDialogFragment = builder.build();
        mDialogFragment.setDialogListener(this);
        builder.show(mDialogFragment);
    }

    @Override
    public void onPositiveButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
            case DIALOG_PLAYT_REQ:
                initVideoView();
                init();
                if (mTopicVideoListener != null) {
                    mTopicVideoListener.addVideoView(mVideoToTop);
                }
                startPlay();
                break;
            case 1004:
                starWebPlay(mVideoBean);
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode, Params params) {
        switch (requestCode) {
            case 1004:
                releaseVideoAndVideoView();
                break;
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode, Params params) {
    }
}
