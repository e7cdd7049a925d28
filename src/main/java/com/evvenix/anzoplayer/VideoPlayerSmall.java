/*
 * Plays one video in a landscape activity, picking among standard, high and super-high quality
 * URLs passed in the launching intent. Startup reads the intent, restores a saved position and a
 * preferred quality from the PLAY_SETTING preferences, and builds the control bar and quality
 * panel. It then posts a delayed message whose handler loads the chosen URL and seeks. Player
 * callbacks share flags such as switching, bufferingPaused and seekCompleted, and errors step
 * quality down from super-high to high to standard before a dialog appears. Lifecycle methods and
 * a home-key receiver record the position and suspend or restart playback, and exits save the
 * position per item id.
 */
package com.evvenix.anzoplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvenix.anzoplayer.util.DimenUtils;
import com.evvenix.anzoplayer.widget.ErrorReportPanel;
import com.evvenix.anzoplayer.widget.PlayerControllerView;
import com.evvenix.anzoplayer.widget.QualityPanel;
import com.evvenix.anzoplayer.widget.SlideGestureController;
import com.evvenix.anzoplayer.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayerSmall extends Activity implements
        IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnSeekCompleteListener {

    /**
     * Used only as the log tag for seek failures in the handler.
     */
    public static final String PLAYER_CLASS_NAME = VideoPlayer.class.getName();
    private VideoView videoView;

    private RelativeLayout initLayout;


    private PlayerControllerView controller;

    private static int REQUEST_RELOAD = 103;

    /**
     * All read from intent extras in initPlayback; videoType "offline" suppresses the quality
     * label in titles.
     */
    private String itemId, title, videoType, playSwitch, fromUrl, isShowWebPlayer;
    private ImageButton backButton;
    private String url, hdUrl, shdUrl;
    /**
     * Always mirrors currentType: loadQualityPreference, the quality panel and onError change both
     * together before playback is scheduled.
     */
    private String currentUrl = "";
    private String currentType = "sd";
    /**
     * Quality the user asked to remember; it is persisted as DEFAULT_TYPE and may differ from
     * currentType when that URL is missing.
     */
    private String defaultType = "sd";
    /**
     * Position in milliseconds that the handler seeks to on each (re)start; 0 means start from the
     * beginning.
     */
    private long lastPosition;
    /**
     * Indexed 0 = standard, 1 = high, 2 = super-high, filled from non-empty URLs and handed to the
     * quality panel to enable its choices.
     */
    private boolean[] typeAvailable = {false, false, false};
    private int resultCode;

    /**
     * Counts buffering stalls not caused by a seek; at 3 the fallback flag is set and counting
     * stops.
     */
    private int errorCount = 0;
    /**
     * Set by onSeekComplete so that the next buffering start is treated as seek buffering rather
     * than a stall.
     */
    private boolean seekCompleted = false;
    private boolean fallbackDone = false;
    private boolean linkExpired = false;
    /**
     * Cleared when the screen stops or the home/recent-apps key suspends the view; onResume uses
     * it to decide whether to rebuild playback.
     */
    private boolean isActive = true;
    private boolean finished = false;

    /**
     * Chosen per quality in loadQualityPreference alongside the URL.
     */
    private static int BUFFER_SD = 128 * 1024;//128k 是bitrate
    private static int BUFFER_HD = 256 * 1024;//256k 是bitrate
    private static int BUFFER_SHD = 256 * 1024;//256k 是bitrate
    private boolean skipSave = false;

    private boolean loop = false;

    //上次的切换清晰度 地址是否处理完成
    private boolean switching = false;
    /**
     * True only while buffering itself paused a playing video, so the end of buffering knows to
     * restart it.
     */
    private boolean bufferingPaused = false;

    private int bufferSize = BUFFER_SD;

    // 主要是处理视频播放的操作
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            videoView.setVideoUri(Uri.parse(currentUrl), loop);

            initLayout.setVisibility(View.GONE);//隐藏加载界面
            videoView.requestFocus();

            // Resumes where the previous session, a quality switch or a suspension left off.
            if (lastPosition != 0) {
                try {
                    videoView.seekTo(lastPosition);
                } catch (Exception e) {
                    Log.e(PLAYER_CLASS_NAME, e.getMessage(), e);
                }
            }

            controller.showDefault();
        }
    };
    private long lastBackPressTime;

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is forced before the layout is set, so the first frame is already full width.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        this.initPlayback();
    }

    /**
     * 初始化播放数据
     */
    private void initPlayback() {
        setContentView(ResourceIds.Layouts.small_videobuffer);

        itemId = this.getIntent().getStringExtra("itemid");
        title = this.getIntent().getStringExtra("title");
        url = this.getIntent().getStringExtra("url");
        hdUrl = this.getIntent().getStringExtra("hd_url");
        shdUrl = this.getIntent().getStringExtra("shd_url");
        videoType = this.getIntent().getStringExtra("video_type");
        playSwitch = this.getIntent().getStringExtra("play_switch");
        fromUrl = this.getIntent().getStringExtra("from_url");
        isShowWebPlayer = getIntent().getStringExtra("isShowWebPlayer");

        currentUrl = url;

        // A stored 0 leaves lastPosition untouched, so a reload through onActivityResult keeps any
        // position already held.
        if (getSavedPosition(itemId) != 0) {
            lastPosition = getSavedPosition(itemId);
        }

        loadQualityPreference();

        initViews();
    }

    private void initViews() {
        videoView = (VideoView) findViewById(ResourceIds.Ids.buffer);
        initLayout = (RelativeLayout) findViewById(ResourceIds.Ids.init_layout);

        initControllers();

        videoView.setOnInfoListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnSeekCompleteListener(this);

        // Listeners are attached before the delayed start, so no early player event is missed.
        schedulePlaybackStart();
    }

    /**
     * 加载所有清晰度
     */
    private void loadQualityPreference() {
        String type = getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE).getString("DEFAULT_TYPE", "");
        currentUrl = url;

        if (!"".equals(type)) {
            defaultType = type;

            if (defaultType.equals("hd") && hdUrl != null && !"".equals(hdUrl)) {
                currentUrl = hdUrl;
                currentType = defaultType;
                bufferSize = BUFFER_HD;
            } else if (defaultType.equals("shd") && shdUrl != null && !"".equals(shdUrl)) {
                currentUrl = shdUrl;
                currentType = defaultType;
                bufferSize = BUFFER_SHD;
            } else if (defaultType.equals("shd") && TextUtils.isEmpty(shdUrl)) {
                if (!TextUtils.isEmpty(hdUrl)) {
                    currentUrl = hdUrl;
                    currentType = "hd";
                }
                // Here the high buffer size is used even when the standard URL is kept.
                bufferSize = BUFFER_HD;
            }

        }

        // 如果标清不为空
        if (url != null && !"".equals(url)) {
            typeAvailable[0] = true;
        }
        // 如果高清不为空
        if (hdUrl != null && !"".equals(hdUrl)) {
            typeAvailable[1] = true;
        }
        // 如果超清不为空
        if (shdUrl != null && !"".equals(shdUrl)) {
            typeAvailable[2] = true;
        }
    }

    /**
     * Must run after videoView is found, since it attaches the controller and gesture handling to
     * it.
     */
    private void initControllers() {
        //////////////// 设置清晰度
        QualityPanel panel = new QualityPanel(this, typeAvailable);
        panel.setOnQualitySubmitListener(new QualityPanel.QualitySubmitListener() {
            @Override
            public void onSubmit(String quality, String definition, int cacheMode) {
                // A new quality is refused until the previous switch has started buffering or
                // playing, which clears the switching lock.
                if (switching) {
                    Toast.makeText(VideoPlayerSmall.this, "当前正在切换清晰度，请稍候在操作", Toast.LENGTH_LONG).show();
                    return;
                }
                if (quality != null && !quality.equals(currentType)) {
                    currentType = quality;
                    currentUrl = getUrlForType(currentType);
                    controller.setTitle(title + getQualityLabel(currentType));
                    // Taken before the restart so the new URL resumes at the same point.
                    lastPosition = videoView.getCurrentPosition();
                    //上锁 重新获取播放完成地址并开始播放
                    switching = true;
                    //重新开始播放
                    schedulePlaybackStart();
                }

                // The remembered default is saved separately from the quality played now, and
                // loadQualityPreference reads it on the next start.
                if (definition != null && !definition.equals(VideoPlayerSmall.this.defaultType)) {
                    VideoPlayerSmall.this.defaultType = definition;
                    SharedPreferences preferences = getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("DEFAULT_TYPE", VideoPlayerSmall.this.defaultType);
                    // commit writes synchronously, so the value is stored before the dialog
                    // closes.
                    editor.commit();
                }
            }
        });

        //错误反馈
        ErrorReportPanel errorPanel = new ErrorReportPanel(this);
        errorPanel.setOnErrorSubmitListener(new ErrorReportPanel.ErrorSubmitListener() {
            @Override
            public void onSubmit(Integer errCode, String errMesg) {
            }
        });


        // 创建控制条
        controller = new PlayerControllerView(this, (FrameLayout) findViewById(ResourceIds.Ids.video_layout));
        controller.setErrorReportController(errorPanel);
        controller.setSettingController(panel);
        // The on-screen back button exits immediately, unlike the hardware back key, which needs a
        // second press.
        controller.setBackListener(new PlayerControllerView.BackListener() {
            @Override
            public void onBack() {
                // 保存最后播放的位置吧...
                if (!skipSave) {
                    savePosition(itemId);
                }

                finish();
            }
        });
        videoView.setMediaController(controller);

        // 设置title
        controller.setTitle(title + getQualityLabel(currentType));


        videoView.setGestureController(new SlideGestureController(this));
    }

    // 得到清晰度描述
    protected String getQualityLabel(String quality) {
        return videoType != null && videoType.equals("offline") ?
                "" :
                quality != null && quality.equals("shd") ?
                        " 【超清】" :
                        quality != null && quality.equals("hd") ? " 【高清】" : " 【标清】";
    }

    // 延迟发送消息到handler 开始播放
    private void schedulePlaybackStart() {
        // The one second delay lets the views and the previous player settle before a new URI is
        // set; repeated calls queue repeated starts.
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    public String getDefaultType() {
        return defaultType;
    }

    public String getCurrentType() {
        return currentType;
    }

    // 通过清晰度得到播放地址
    private String getUrlForType(String type) {
        String realUrl;
        if (hdUrl != null && "hd".equals(type)) {
            controller.setTitle(title + getQualityLabel("hd"));
            currentType = "hd";
            realUrl = hdUrl;
        } else if (shdUrl != null && "shd".equals(type)) {
            controller.setTitle(title + getQualityLabel("shd"));
            currentType = "shd";
            realUrl = shdUrl;
        } else {
            controller.setTitle(title + getQualityLabel("sd"));
            currentType = "sd";
            realUrl = url;
        }

        return realUrl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Playback is stopped here so every exit path, back key or back button, releases the player.
     */
    @Override
    public void finish() {
        super.finish();

        finished = true;

        if (videoView != null) {
            videoView.stopPlayback();
        }

        setResult(resultCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two presses within 2000 ms exit; the first press only shows a hint and records its
            // time. Example: presses at t=0 and t=1500 exit, at t=0 and t=2500 the second restarts
            // the window.
            if (lastBackPressTime != 0 && (System.currentTimeMillis() - lastBackPressTime) <= 2000) {
                if (!skipSave) {
                    savePosition(itemId);
                }
                finish();
            } else {
                Toast.makeText(VideoPlayerSmall.this, "再次点击返回键退出播放", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            }
        } else {
            // Keys other than back keep their default handling.
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }


    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START://开始缓冲
                // Stalls are only handled while actually playing; buffering before the first frame
                // is left alone.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    bufferingPaused = true;
                    //上次的切换现在处理完成 切换清晰度和卡顿都是重新准备 只是卡顿开切一样地址
                    switching = false;
                    // Example: three stalls without a preceding seek at "hd" raise errorCount to 3
                    // and set fallbackDone, after which no further stalls are counted.
                    if (!fallbackDone) {
                        if (seekCompleted) {
                            // 拖动后的缓冲不计入错误次数
                            seekCompleted = false;
                        } else {
                            // 没完成 那么错误次数加1
                            errorCount++;
                        }

                        if (errorCount >= 3 && !currentType.equals("sd")) {
                            // 超过3次时，标记为已处理
                            fallbackDone = true;
                            break;
                        } else if (errorCount >= 3 && currentType.equals("sd")) {
                            // 如果是标清
                            fallbackDone = true;
                        }
                    }
                }
                break;
            // End of buffering always makes the view visible and closes any pending quality switch;
            // it restarts playback if buffering paused it and the screen was not paused since.
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END://缓冲结束
                videoView.setVisibility(View.VISIBLE);
                if (bufferingPaused) {
                    bufferingPaused = false;
                    videoView.start();
                }
                //缓冲完成 切换完成
                switching = false;
                controller.showPauseIcon();
                break;
            // On this code the current position is saved before the network warning, so a later
            // start can resume there.
            case -110:
                savePosition(itemId);
                Toast.makeText(this, "您的网络设置有问题，请稍后重试！", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        // Always reports the info as handled.
        return true;
    }

    /**
     * 缓冲
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // A playing player means the new URL is live, so the quality-switch lock is released even
        // if no buffering event arrived.
        if (mp.isPlaying()) {
            switching = false;
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // 播放结束
        Toast.makeText(VideoPlayerSmall.this, "播放结束", Toast.LENGTH_LONG).show();

        controller.onPlayComplete();

    }

    /**
     * Returning true marks the error as handled by this method.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        /*
         * 出错时依次退减地切换清晰度， 超清->高清->标清.
         * 如果标清还失败，提示该地址已失效
         */
        if (currentType.equals("shd")) {
            currentUrl = getUrlForType("hd");
            schedulePlaybackStart();

            // getUrlForType falls back to the standard URL when hdUrl is null, so the message
            // checks which URL actually came back.
            if (currentUrl.equals(url)) {
                Toast.makeText(this, "该视频的超清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "该视频的超清源失效，正在为您切换高清源", Toast.LENGTH_LONG).show();
            }
        } else if (currentType.equals("hd")) {
            currentUrl = getUrlForType("sd");
            schedulePlaybackStart();
            Toast.makeText(this, "该视频的高清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
        } else if (!linkExpired) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("该视频源地址已失效，我们会尽快处理，请您稍后再尝试播放")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            linkExpired = true;
                            // Keeps the controls visible for 60 seconds so the user can leave.
                            controller.show2(60 * 1000);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

        return true;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        seekCompleted = true;
    }


    /**
     * HOME键监听器
     */
    private HomeKeyReceiver homeKeyReceiver;

    /**
     * Listens to the system dialog-close broadcast whose reason extra tells home from recent apps;
     * both suspend the view and clear isActive so onResume rebuilds playback from lastPosition.
     */
    class HomeKeyReceiver extends BroadcastReceiver {

        static final String EXTRA_REASON = "reason";
        static final String REASON_HOME_KEY = "homekey";
        static final String REASON_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Intent intent2 = new Intent();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(EXTRA_REASON);

                if (reason != null) {
                    // The position is captured before suspending so the restart resumes at the
                    // same point.
                    lastPosition = videoView.getCurrentPosition();

                    if (reason.equals(REASON_HOME_KEY)) {

                        if (videoView != null) {
                            videoView.suspend();
                        }
                        isActive = false;
                    } else if (reason.equals(REASON_RECENT_APPS)) {

                        String model = Build.MODEL;

                        // Models whose name contains "MI" keep playing when recent apps opens;
                        // isActive stays true for them.
                        if (model != null && !"".equals(model) && model.contains("MI")) {

                            //小米机型不在此处挂起播放
                            return;
                        }


                        if (videoView != null) {
                            videoView.suspend();
                        }
                        isActive = false;
                    }
                }
            }
        }
    }

    /**
     * Positions share the PLAY_SETTING file with DEFAULT_TYPE, keyed by item id; 0 means no saved
     * position.
     */
    private long getSavedPosition(String itemId) {
        SharedPreferences preferences =
                getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
        return preferences.getLong(itemId, 0);

    }

    private void savePosition(String itemId) {
        Log.e("setVideoLastPosition", videoView.getCurrentPosition() + "");
        // A video at its very end is not saved, so its end is never stored as the resume point;
        // any earlier saved value stays.
        if (videoView == null || videoView.getCurrentPosition() == videoView.getDuration()) {
            return;
        }
        SharedPreferences preferences =
                getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(itemId, videoView.getCurrentPosition());
        editor.commit();
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Only a started video is paused and recorded, so an unstarted one keeps the lastPosition
        // restored at launch.
        if (videoView != null && videoView.getCurrentPosition() != 0) {
            videoView.pause();
            lastPosition = videoView.getCurrentPosition();
        }
        // Cleared so that a buffering end arriving while the screen is paused does not restart the
        // video.
        bufferingPaused = false;

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, keeping the pair balanced across each
        // visible period.
        homeKeyReceiver = new HomeKeyReceiver();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs only after a stop or suspension: the view is reset and the delayed start reloads
        // currentUrl and seeks to lastPosition.
        if (!isActive && videoView != null) {
            videoView.pause();
            videoView.init(this);
            schedulePlaybackStart();
            isActive = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        unregisterReceiver(homeKeyReceiver);

        // Any return after a stop therefore goes through the rebuild in onResume.
        isActive = false;
    }


    /**
     * 附加上清晰度后缀，如ssq更改为ssq_hd
     */
    private String appendQualitySuffix(String oldOid) {
        String newOid = null;
        switch (definitionIndex) {
            case 0:
                newOid = oldOid + "_sd";
                break;
            case 1:
                newOid = oldOid + "_hd";
                break;
            case 2:
                newOid = oldOid + "_shd";
                break;
            default:
                newOid = oldOid + "_sd";
        }

        return newOid;
    }

    private int definitionIndex = 0;

    /**
     * 监听屏幕旋转
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // 监听屏幕旋转，更改播放器大小
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

                videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                initLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);// 取消全屏模式
                videoView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(this, 200.0F)));
                initLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A reload rebuilds everything from the intent: new layout, views, listeners and a fresh
        // delayed start.
        if (REQUEST_RELOAD == requestCode) {
            this.initPlayback();
        }
    }
}
