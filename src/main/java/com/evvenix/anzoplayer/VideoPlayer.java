/*
 * Fetches a video's stream addresses over HTTP, picks a standard, high or super quality address
 * from stored preferences, and plays it in a full-screen VideoView with a media controller, a
 * quality panel and an error-report panel. Control runs from onCreate through initViews and
 * setupVideoView to requestVideoUrl, whose success callback fills the three addresses, restores
 * any saved position and calls applyDefaultQuality and then startPlayback. startPlayback posts
 * work to uiHandler, which sets the URI and then seeks to savedPosition. Player callbacks update
 * the loading views, step down quality on errors, re-fetch addresses, and finish the activity when
 * playback completes. One SharedPreferences file holds the cache flag, the default quality and
 * per-item playback positions keyed by item id.
 */
package com.evvenix.anzoplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.anzoplayer.parser.VideoInfoParser;
import com.evvenix.anzoplayer.model.VideoInfo;
import com.evvenix.anzoplayer.util.Logger;
import com.evvenix.anzoplayer.exception.ParseException;
import com.evvenix.anzoplayer.http.HttpHelper;
import com.evvenix.anzoplayer.http.RequestParams;
import com.evvenix.anzoplayer.http.ResponseHandler;
import com.evvenix.anzoplayer.widget.ErrorReportPanel;
import com.evvenix.anzoplayer.widget.ErrorReportPanel.ErrorSubmitListener;
import com.evvenix.anzoplayer.widget.MediaController;
import com.evvenix.anzoplayer.widget.MediaController.BackListener;
import com.evvenix.anzoplayer.widget.MediaController.PlayPauseListener;
import com.evvenix.anzoplayer.widget.MediaController.VisibilityListener;
import com.evvenix.anzoplayer.widget.QualityPanel;
import com.evvenix.anzoplayer.widget.QualityPanel.QualitySubmitListener;
import com.evvenix.anzoplayer.widget.SlideGestureController;
import com.evvenix.anzoplayer.widget.VideoView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.Header;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener;
import tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener;

public class VideoPlayer extends Activity implements OnBufferingUpdateListener, OnCompletionListener, OnErrorListener,
        OnInfoListener, OnSeekCompleteListener {
    public static final String TAG = VideoPlayer.class.getName();

    /**
     * Built in setupControllers, so each setupVideoView call replaces it with a new controller and
     * new panels.
     */
    private MediaController controller;

    private ProgressBar retryIcon;
    /**
     * loadRate shows loading text or a buffering percentage over the video; timeView shows the
     * clock while the controller is visible.
     */
    private TextView loadRate, timeView;
    private RelativeLayout loadingLayout, qualityLayout;

    private VideoView videoView;
    private TextView downloadRate;
    private ProgressBar progressBar;

    private ProgressDialog progressDialog;

    /**
     * Read from the "itemid", "title" and "type" intent extras; itemId is filled from the parsed
     * response when the extra is absent.
     */
    private String itemId, title, type;

    /**
     * The same preferences file stores the cache flag, "DEFAULT_TYPE" and one long per item id for
     * resume positions.
     */
    private static final String PREFS_NAME = "PLAY_SETTING";
    private static final String PREF_USE_CACHE = "DEFAULT_USE_CACHE";
    private boolean useCache;
    /**
     * Address handed to VideoView; startPlayback skips loading when it is null or empty.
     */
    private String currentUrl = "";
    public static final String PHONE_STATE_ACTION = "android.intent.action.PHONE_STATE";

    /**
     * Filled from the parsed VideoInfo; applyDefaultQuality treats null, "" and the literal string
     * "null" as a missing address.
     */
    private String sdUrl, hdUrl, shdUrl;
    /**
     * One of "sd", "hd" or "shd"; it drives the title label, the onError fallback chain and which
     * slow-network toast is shown.
     */
    private String currentQuality = "sd";


    /**
     * Mirrors the "DEFAULT_TYPE" preference once applyDefaultQuality has read a non-empty value or
     * the quality panel has changed it.
     */
    private String defaultQuality = "sd";
    /**
     * Position to resume at; uiHandler seeks here after a new URI is set unless it is 0 or
     * forceReload is true.
     */
    private long savedPosition;

    // 错误标识
    private Integer errorCode = 101;
    /**
     * Set with errorCode by the error-report panel and returned in the result intent on every exit
     * path.
     */
    private String errorReason;
    private String[] qualityOptions;

    /**
     * 512 * 1024 = 524288 and 1024 * 1024 = 1048576; the chosen value is copied into bufferSize
     * and passed to VideoView.setBufferSize before each load.
     */
    private static int BUFFER_SD = 512 * 1024;      // 标清缓冲区大小
    private static int BUFFER_HD = 512 * 1024;      // 高清缓冲区大小
    private static int BUFFER_SHD = 1024 * 1024;    // 超清缓冲区大小

    /**
     * Cleared in onStop; onResume reloads the stream only while it is false.
     */
    private boolean active = true;
    private boolean finished = false;
    /**
     * Counts buffering pauses during playback; reaching 3 triggers a one-time slow-network toast.
     */
    private int bufferCount = 0;

    /**
     * Result code set by finish, the back listener and the double back press.
     */
    private static int RESULT_ERROR = 102;              // Activity Return
    private static int RESULT_ABORT = 103;
    /**
     * When true, the controller's back button exits without writing the resume position.
     */
    private boolean skipSavePosition = false;

    /**
     * True from a quality switch (or a resume reload) until buffering reports progress while
     * playing; while true, further quality changes are refused.
     */
    private boolean switchingQuality = false;
    /**
     * Set only when BUFFERING_START paused playback; onPause clears it so BUFFERING_END does not
     * restart a video the user left.
     */
    private boolean bufferingPaused = false;
    /**
     * Passed to setVideoUri and, when true, stops uiHandler from seeking to savedPosition.
     */
    private boolean forceReload = false;

    // 根据清晰度选择缓冲区
    private int bufferSize = BUFFER_SD;
    /**
     * Index 0 is standard, 1 high and 2 super quality; applyDefaultQuality sets entries to true
     * for present addresses and never sets them back to false.
     */
    private boolean[] qualityEnabled = new boolean[]{false, false, false};

    /**
     * Backs the start-up log view; every entry is preceded by a newline, which replaceLastLog
     * relies on.
     */
    private StringBuilder logBuilder = new StringBuilder();
    private TextView logView;


    /**
     * Set by onCompletion and consumed on the next controller pause, which restarts playback.
     */
    private boolean needsReload = false;
    /**
     * Counts errors at standard quality; the first three re-fetch the address and the fourth shows
     * the fatal dialog.
     */
    private int errorRetryCount = 0;
    /**
     * When true, showErrorDialog returns without showing anything.
     */
    private boolean dialogsDisabled = false;

    /**
     * Ensures the slow-network toast is shown at most once; skipBufferCount, when true, makes the
     * next buffering pause not count, then clears itself.
     */
    private boolean slowWarningShown = false;
    private boolean skipBufferCount = false;

    /**
     * Time of the last unconfirmed back press; a second press within 2000 ms exits.
     */
    private long lastBackPressTime;


    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this precedes
        // the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(ResourceIds.Layouts.videobuffer);

        // appendLog writes into logView, so it must be assigned before the first log entry.
        logView = (TextView) findViewById(ResourceIds.Ids.player_init);
        appendLog("初始化播放器...");

        initViews();

    }

    /**
     * Reads the intent extras, looks up the overlay views, builds the player and controllers, then
     * starts the address request with refresh "false".
     */
    private void initViews() {
        appendLog("【完毕】");
        if (this.getIntent() != null) {
            itemId = getIntent().getStringExtra("itemid");
            title = getIntent().getStringExtra("title");
            type = getIntent().getStringExtra("type");
        }

        progressBar = (ProgressBar) findViewById(ResourceIds.Ids.probar);
        progressBar.setVisibility(View.GONE);
        loadingLayout = (RelativeLayout) findViewById(ResourceIds.Ids.viatmio_loading_layout);
        qualityLayout = (RelativeLayout) findViewById(ResourceIds.Ids.quality_seting_layout);
        downloadRate = (TextView) findViewById(ResourceIds.Ids.download_rate);
        timeView = (TextView) findViewById(ResourceIds.Ids.time_show);
        loadRate = (TextView) findViewById(ResourceIds.Ids.load_rate);
        retryIcon = (ProgressBar) findViewById(ResourceIds.Ids.retry_icon);
        // Runs before the request so controller exists when the success callback sets the title
        // through applyDefaultQuality.
        setupVideoView();
        requestVideoUrl("false");
    }

    /**
     * Created on the main thread, so messages and runnables run there; startPlayback sends message
     * 0 right after setting a URI, and this handler then resumes the surface, seeks to the saved
     * position and shows the controller.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            videoView.requestFocus();
            videoView.resumeAfterSurface();
            if (savedPosition != 0 && !forceReload) {
                try {
                    // A seek failure is only logged, so playback continues from the start.
                    videoView.seekTo(savedPosition);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            if (controller != null) {
                controller.showDefault();
            }
        }
    };

    /**
     * Re-applies the preferred quality and rebuilds the player and controllers before loading the
     * stream again; used after completion when the controller is paused.
     */
    private void restartPlayback() {
        applyDefaultQuality();
        setupVideoView();
        startPlayback();
    }

    private void setupVideoView() {
        // videoView must be assigned before setupControllers, which attaches the controller and
        // gesture controller to it.
        videoView = (VideoView) findViewById(ResourceIds.Ids.buffer);
        setupControllers();
        // 缓存设置
        SharedPreferences userPrefs = this.getSharedPreferences(PREFS_NAME, 0);
        // Defaults to false when the cache preference was never written; the quality panel's cache
        // change only updates the preference, so it takes effect at the next setupVideoView.
        useCache = userPrefs.getBoolean(PREF_USE_CACHE, false);

        videoView.setUseCache(useCache);

        videoView.setOnInfoListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnSeekCompleteListener(this);
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mediaPlayer) {
            }
        });


    }

    /**
     * 获取视频播放地址
     *
     * @param refresh
     */
    public void requestVideoUrl(String refresh) {

        RequestParams params = new RequestParams();
        params.put("itemid", itemId);
        params.put("refresh", refresh);

        HttpHelper.get(this, HttpHelper.VIDEO_INFO_URL, params, new ResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                VideoInfo videoInfo = null;
                try {
                    VideoInfoParser videoInfoParser = new VideoInfoParser();
                    videoInfo = videoInfoParser.parse(responseBody);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // Routes a parse failure to the same failure handling, which logs the hints
                    // and arms the retry icon.
                    onFailure(statusCode, headers, responseBody, e);
                }

                // A parse failure leaves videoInfo null and is reported through the same log lines
                // and retry as the network failure path below.
                if (videoInfo != null) {
                    sdUrl = videoInfo.sdUrl;
                    hdUrl = videoInfo.hdUrl;
                    shdUrl = videoInfo.shdUrl;
                    // Standard quality is the starting address; applyDefaultQuality may replace
                    // it.
                    currentUrl = sdUrl;
                    if (itemId == null) {
                        itemId = videoInfo.id;
                    }
                    // A stored 0 means no resume point, so savedPosition keeps its current value.
                    if (getSavedPosition(itemId) != 0) {
                        savedPosition = getSavedPosition(itemId);
                    }

                    appendLog("【完成】");
                    // Quality must be resolved first because startPlayback loads whatever
                    // currentUrl and bufferSize hold.
                    applyDefaultQuality();
                    startPlayback();

                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
                appendLog("开始获取视频地址...");

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                appendLog("获取视频地址失败");
                appendLog("请检查您的网络连接是否正常或点击图标重新获取");
                // Each failure replaces the icon's listener, so one tap issues exactly one new
                // request.
                retryIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestVideoUrl("false");
                    }
                });
            }
        });
    }

    private void appendLog(String hint) {
        logBuilder.append("\n");
        logBuilder.append(hint);
        logView.setText(logBuilder.toString());
    }

    /**
     * Cuts from the last newline to the end and appends the new hint, so repeated buffering
     * updates overwrite one line; for example "\nA\nB" becomes "\nA\nC". It needs at least one
     * earlier entry, which onCreate's first appendLog provides.
     */
    private void replaceLastLog(String hint) {
        logBuilder.replace(logBuilder.lastIndexOf("\n"), logBuilder.length(), "");
        logBuilder.append("\n");
        logBuilder.append(hint);
        logView.setTextColor(Color.WHITE);
        logView.setText(logBuilder.toString());
    }

    /**
     * Chooses currentUrl, currentQuality and bufferSize from the "DEFAULT_TYPE" preference. Trace:
     * preference "shd", shdUrl "" and hdUrl present takes the third branch, giving the hd address,
     * quality "hd" and BUFFER_HD. Preference "hd" with no hd address matches no branch and keeps
     * the standard address and the existing bufferSize.
     */
    private void applyDefaultQuality() {
        SharedPreferences userPrefs = this.getSharedPreferences(PREFS_NAME, 0);
        // An empty string means no stored preference, so the standard address set just below is
        // kept.
        String defaultQuality = userPrefs.getString("DEFAULT_TYPE", "");
        currentUrl = sdUrl;
        if (!"".equals(defaultQuality)) {
            this.defaultQuality = defaultQuality;

            if (this.defaultQuality.equals("hd") && hdUrl != null && !"".equals(hdUrl) && !"null".equals(hdUrl)) {
                currentUrl = hdUrl;
                currentQuality = this.defaultQuality;
                bufferSize = BUFFER_HD;
                appendLog("清晰度检测：高清");

            } else if (this.defaultQuality.equals("shd") && shdUrl != null && !"".equals(shdUrl) && !"null".equals(shdUrl)) {
                currentUrl = shdUrl;
                currentQuality = this.defaultQuality;
                bufferSize = BUFFER_SHD;
                appendLog("清晰度检测：超清");

            } else if (this.defaultQuality.equals("shd") && TextUtils.isEmpty(shdUrl)) {
                if (!TextUtils.isEmpty(hdUrl)) {
                    currentUrl = hdUrl;
                    currentQuality = "hd";
                    appendLog("清晰度检测：高清");

                } else {
                    appendLog("清晰度检测：标清");
                }
                bufferSize = BUFFER_HD;
            }
        }

        // Marks which qualities the quality panel can offer, using the same presence test as the
        // branches above.
        if (sdUrl != null && !"".equals(sdUrl) && !"null".equals(sdUrl)) {
            qualityEnabled[0] = true;
        }
        if (hdUrl != null && !"".equals(hdUrl) && !"null".equals(hdUrl)) {
            qualityEnabled[1] = true;
        }
        if (shdUrl != null && !"".equals(shdUrl) && !"null".equals(shdUrl)) {
            qualityEnabled[2] = true;
        }

        if (controller != null) {
            controller.setTitle(title + qualityLabel(currentQuality));
        }
    }

    private void setupControllers() {
        QualityPanel qualityPanel = new QualityPanel(this, qualityEnabled);
        qualityPanel.setOnQualitySubmitListener(new QualitySubmitListener() {

            @Override
            public void onSubmit(String quality, String definition, int use_cache) {

                // A switch is in progress until buffering clears switchingQuality, so a second
                // request only shows a toast.
                if (switchingQuality) {
                    Toast.makeText(VideoPlayer.this, "当前正在切换清晰度，请稍候在操作", Toast.LENGTH_LONG).show();
                } else {
                    // 切换清晰度
                    if (quality != null && !quality.equals(currentQuality)) {
                        currentQuality = quality;
                        currentUrl = urlForQuality(currentQuality);
                        qualityLayout.setVisibility(View.VISIBLE);
                        loadRate.setVisibility(View.VISIBLE);
                        loadRate.setText("正在切换清晰度，请稍候");
                        controller.setTitle(title + qualityLabel(currentQuality));
                        // Captured before the reload so uiHandler seeks the new stream to the same
                        // point.
                        savedPosition = videoView.getCurrentPosition();
                        switchingQuality = true;
                        if ("hd".equals(quality)) {
                            bufferSize = BUFFER_HD;
                        } else if ("shd".equals(quality)) {
                            bufferSize = BUFFER_SHD;
                        } else {
                            bufferSize = BUFFER_SD;
                        }
                        startPlayback();
                    }

                    // 默认清晰度设置
                    if (definition != null && !definition.equals(defaultQuality)) {
                        defaultQuality = definition;
                        SharedPreferences userPrefs = VideoPlayer.this.getSharedPreferences(PREFS_NAME, 0);
                        SharedPreferences.Editor editor = userPrefs.edit();
                        editor.putString("DEFAULT_TYPE", defaultQuality);
                        editor.commit();
                    }

                    // 缓存设置：0 表示不变，1 表示开启，其他值表示关闭
                    boolean use = true;
                    if (use_cache != 0) {
                        if (use_cache != 1) {
                            use = false;
                        }
                        if (useCache != use) {
                            Toast.makeText(VideoPlayer.this, "缓冲设置成功,重启播放器生效", Toast.LENGTH_SHORT).show();
                            setUseCache(use);
                        }
                    }

                }
            }
        });

        // A report is stored only while the network is connected; its type and reason travel back
        // in the result intent on exit.
        ErrorReportPanel errorReportPanel = new ErrorReportPanel(this);
        errorReportPanel.setOnErrorSubmitListener(new ErrorSubmitListener() {

            @Override
            public void onSubmit(Integer errorType, String errorReaseon) {
                if (!isNetworkConnected()) {
                    Toast.makeText(VideoPlayer.this, "您的网络异常，请稍候重试", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(VideoPlayer.this, "已收到您的视频报错反馈，我们会进行核实处理，谢谢",
                            Toast.LENGTH_LONG).show();
                    errorReason = errorReaseon;
                    errorCode = errorType;
                }
            }
        });


        controller = new MediaController(this, (RelativeLayout) findViewById(ResourceIds.Ids.video_layout));

        controller.setErrorReportController(errorReportPanel);
        controller.setSettingController(qualityPanel);

        // Saves the resume point unless skipSavePosition is set, then leaves with RESULT_ERROR;
        // finish writes the same result again.
        controller.setBackListener(new BackListener() {

            @Override
            public void onBack() {
                if (!skipSavePosition) {
                    savePosition(itemId);
                }
                Intent returnIntent = new Intent();
                returnIntent.putExtra("video_error", errorCode);
                returnIntent.putExtra("error_reason", errorReason);
                setResult(RESULT_ERROR, returnIntent);
                finish();
            }
        });

        controller.setPlayPauseListener(new PlayPauseListener() {

            @Override
            public void onPlay() {
            }

            // After completion the next pause rebuilds and reloads the player through
            // restartPlayback, then clears the flag.
            @Override
            public void onPause() {
                downloadRate.setText("");
                if (needsReload) {
                    restartPlayback();
                    needsReload = false;
                }
            }
        });

        controller.setVisibilityListener(new VisibilityListener() {
            @Override
            public void onShow() {
                if (videoView != null && videoView.isPlaying()) {
                    downloadRate.setVisibility(View.VISIBLE);
                }
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                Date curDate = new Date(System.currentTimeMillis());
                String time = formatter.format(curDate);
                timeView.setText(time);
                timeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {

                if (videoView != null) {
                    downloadRate.setVisibility(View.GONE);
                }
                timeView.setVisibility(View.GONE);

            }
        });


        videoView.setMediaController(controller);

        videoView.setGestureController(new SlideGestureController(this));
    }

    /**
     * Maps "shd" to the super quality label, "hd" to the high quality label, and anything else,
     * including null, to the standard label.
     */
    protected String qualityLabel(String quality) {
        return quality != null && quality.equals("shd") ? " 【超清】" : (quality != null && quality.equals("hd") ? " 【高清】" : " 【标清】");
    }

    /**
     * When offline it only shows a toast; otherwise the posted runnable sets buffer size and URI
     * on the main thread, and message 0 is queued after the URI so the seek happens on the new
     * stream.
     */
    private void startPlayback() {
        if (!showNetworkErrorIfOffline()) {
            appendLog("正在加载播放器，即将开始播放...");
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    videoView.setBufferSize(bufferSize);
                    if (currentUrl != null && !"".equals(currentUrl)) {
                        videoView.setVideoUri(Uri.parse(currentUrl), forceReload);
                        uiHandler.sendEmptyMessage(0);
                    }
                }
            });
        }
    }

    /**
     * Returns true, after showing a toast, when there is no connected network.
     */
    private boolean showNetworkErrorIfOffline() {
        if (!isNetworkConnected()) {
            Toast.makeText(VideoPlayer.this, "网络连接异常，请检查您的网络连接", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * Shown only while connected; its confirm button starts playback, and the result reports
     * whether the dialog was shown.
     */
    private boolean showMobileDataWarning() {
        if (isNetworkConnected()) {
            new AlertDialog.Builder(VideoPlayer.this)
                    .setTitle("提示")
                    .setMessage("当前网络为非WIFI网络,是否继续播放")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (videoView != null) {
                                videoView.start();
                            }
                        }
                    }).setCancelable(true).show();
            return true;
        }
        return false;
    }

    public String getDefaultQuality() {
        return defaultQuality;
    }

    public String getCurrentQuality() {
        return currentQuality;
    }

    /**
     * Besides returning the address, it updates the title and currentQuality; a null hd or shd
     * address falls back to standard quality, while an empty string is still returned as is.
     */
    private String urlForQuality(String quality) {
        String url;
        if (hdUrl != null && "hd".equals(quality)) {
            controller.setTitle(title + qualityLabel("hd"));
            currentQuality = "hd";
            url = this.hdUrl;
        } else if (shdUrl != null && "shd".equals(quality)) {
            controller.setTitle(title + qualityLabel("shd"));
            currentQuality = "shd";
            url = shdUrl;
        } else {
            controller.setTitle(title + qualityLabel("sd"));
            currentQuality = "sd";
            url = sdUrl;
        }
        return url;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 取消网络请求
        HttpHelper.cancelRequests(this, true);
    }

    /**
     * Every exit returns RESULT_ERROR with errorCode (101 unless the panel changed it) and
     * errorReason (null unless a report was made).
     */
    @Override
    public void finish() {
        finished = true;
        Intent returnIntent = new Intent();
        returnIntent.putExtra("video_error", errorCode);
        returnIntent.putExtra("error_reason", errorReason);
        setResult(RESULT_ERROR, returnIntent);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Example: presses at 10000 and 11500 ms differ by 1500, which is within 2000, so
                // the position is saved and the activity exits; a second press at 12500 instead
                // shows the toast again and resets the timestamp.
                if (lastBackPressTime != 0 && System.currentTimeMillis() - lastBackPressTime <= 2000) {
                    savePosition(itemId);
                    if (videoView != null) {
                        videoView.stopPlayback();
                    }

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("video_error", errorCode);
                    returnIntent.putExtra("error_reason", errorReason);
                    setResult(RESULT_ERROR, returnIntent);

                    finish();
                } else {
                    Toast.makeText(this, "再次点击返回键退出播放", Toast.LENGTH_SHORT).show();
                    lastBackPressTime = System.currentTimeMillis();
                }
                result = true;
                break;
            }
            // Menu key returns false without reaching the superclass handler.
            case KeyEvent.KEYCODE_MENU: {
                break;
            }
            default: {
                result = super.onKeyDown(keyCode, event);
                break;
            }
        }
        return result;
    }

    /**
     * Non-cancelable, so the only way out is the button, which finishes the activity.
     */
    private void showErrorDialog(String msg) {
        if (dialogsDisabled) {
            return;
        }

        new AlertDialog.Builder(VideoPlayer.this)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }


    /**
     * Positions are keyed by the raw item id and read as 0 when absent.
     */
    private long getSavedPosition(String itemId) {
        SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, 0);
        return prefs.getLong(itemId, 0);
    }

    private void savePosition(String itemid) {
        // Not saved when the position equals the duration, so a finished video does not resume at
        // its end.
        if (videoView != null && videoView.getCurrentPosition() != videoView.getDuration()) {
            SharedPreferences userPrefs = this.getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = userPrefs.edit();
            editor.putLong(itemid, videoView.getCurrentPosition());
            editor.commit();
        }
    }

    /**
     * Called only when the activity handles configuration changes itself; landscape restores
     * full-screen and keep-screen-on, portrait clears full-screen only, and any exception is
     * ignored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Writes only the preference; the running player keeps its current cache setting until
     * setupVideoView reads it again.
     */
    private void setUseCache(boolean value) {
        SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_USE_CACHE, value);
        editor.commit();
    }

    /**
     * Writes 0, which getSavedPosition and the success callback treat as no resume point.
     */
    private void clearSavedPosition(String itemId) {
        SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(itemId, 0);
        editor.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        setupPhoneStateFilter();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered here and unregistered in onStop, so the receiver is active only while the
        // activity is started.
        registerReceiver(networkReceiver, filter);
    }

    public void setupPhoneStateFilter() {
        IntentFilter phoneStateFilter = new IntentFilter();
        phoneStateFilter.addAction(PHONE_STATE_ACTION);
        phoneStateFilter.setPriority(Integer.MAX_VALUE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // The position is kept in memory so a later reload can seek back to it.
            savedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        // Cleared so a BUFFERING_END arriving while paused does not start playback behind the
        // user's back.
        bufferingPaused = false;

    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // active is false only after onStop, so this reload runs when returning from the
            // background, not on first launch.
            if (active == false && videoView != null) {
                if (!isNetworkConnected()) {
                    Toast.makeText(VideoPlayer.this, "您的网络异常，请检查网络", Toast.LENGTH_LONG).show();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    loadRate.setText("正在加载,请稍候");
                    downloadRate.setVisibility(View.VISIBLE);
                    timeView.setVisibility(View.VISIBLE);
                    loadRate.setVisibility(View.VISIBLE);
                    if (videoView != null) {
                        videoView.init(this);
                        startPlayback();
                    }
                    active = true;
                    // Blocks quality changes until buffering progress or buffering info clears the
                    // flag.
                    switchingQuality = true;
                }
            }


        } catch (Exception e) {
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);

                NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();

                // With no available network it reuses the offline check, which shows the network
                // error toast.
                if (mobNetInfo != null && mobNetInfo.isAvailable()) {
                    if (mobNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    }
                } else {
                    showNetworkErrorIfOffline();
                }
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(networkReceiver);
        active = false;
    }

    /**
     * 判断网络是否连接
     *
     * @return boolean
     */
    public boolean isNetworkConnected() {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) this
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivity != null) {
                NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        Logger.log("onBufferingUpdate percent=," + percent);
        if (mp.isPlaying()) {
            loadRate.setVisibility(View.GONE);
            switchingQuality = false;
            loadingLayout.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                replaceLastLog("开始视频缓冲..." + percent + "%");
            } else {
                if (percent == 0) {
                    loadRate.setText("正在加载,请稍候");
                } else {
                    loadRate.setText(percent + "%");
                }
            }
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Logger.log("onInfo, what=" + what + ",extra=" + extra);
        switch (what) {
            // 开始缓冲，暂停播放
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Acts only when playing; it pauses so playback waits for the buffer and records
                // that BUFFERING_END may restart it.
                if (videoView != null && videoView.isPlaying()) {
                    videoView.pause();
                    bufferingPaused = true;
                    progressBar.setVisibility(View.VISIBLE);
                    downloadRate.setText("");
                    if (loadingLayout.getVisibility() != View.VISIBLE) {
                        loadRate.setText("正在加载,请稍候");
                    }
                    loadRate.setVisibility(View.VISIBLE);
                    qualityLayout.setVisibility(View.VISIBLE);
                    switchingQuality = false;
                    if (!slowWarningShown) {
                        if (skipBufferCount) {
                            skipBufferCount = false;
                        } else {
                            bufferCount++;
                        }
                        // Trace: with no skips, the third buffering pause brings bufferCount to 3,
                        // and the toast suggests changing quality when above "sd" or downloading
                        // when already at "sd"; slowWarningShown then stops all further counting.
                        if (bufferCount >= 3 && !currentQuality.equals("sd")) {
                            Toast.makeText(VideoPlayer.this, "当前网速较慢，建议暂停缓冲或者更改清晰度后进行观看",
                                    Toast.LENGTH_LONG).show();
                            slowWarningShown = true;
                        } else if (bufferCount >= 3 && currentQuality.equals("sd")) {
                            Toast.makeText(VideoPlayer.this, "当前网速较慢，建议离线下载后进行观看",
                                    Toast.LENGTH_LONG).show();
                            slowWarningShown = true;
                        }
                    }
                }
                break;
            // 缓冲结束，恢复播放
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Playback restarts only if BUFFERING_START paused it and the screen was not paused since.
                if (bufferingPaused) {
                    bufferingPaused = false;
                    videoView.start();
                }
                progressBar.setVisibility(View.GONE);
                loadRate.setVisibility(View.GONE);
                switchingQuality = false;
                downloadRate.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                if (controller != null) {
                    controller.showPauseIcon();
                }
                break;
            // This info code saves the resume point and shows a network settings toast.
            case -110: {
                savePosition(itemId);
                Toast.makeText(VideoPlayer.this, "您的网络设置有问题，请稍后重试！",
                        Toast.LENGTH_LONG).show();
            }
            break;
            default:
                break;
        }
        // Every info code is reported as handled.
        return true;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Logger.log("onError, what=" + what + ",extra=" + extra);
        if (currentQuality.equals("shd")) {
            // With a null hdUrl, urlForQuality returns the standard address, so the check below
            // picks the standard-source toast.
            currentUrl = urlForQuality("hd");
            startPlayback();
            if (currentUrl.equals(sdUrl)) {
                Toast.makeText(VideoPlayer.this, "该视频的超清源失效，正在为您切换标清源",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(VideoPlayer.this, "该视频的超清源失效，正在为您切换高清源",
                        Toast.LENGTH_LONG).show();
            }

        } else if (currentQuality.equals("hd")) {
            currentUrl = urlForQuality("sd");
            startPlayback();
            Toast.makeText(VideoPlayer.this, "该视频的高清源失效，正在为您切换标清源",
                    Toast.LENGTH_LONG).show();
        } else {
            errorRetryCount++;
            if (errorRetryCount > 3) {
                showErrorDialog("该视频源地址已失效，我们会尽快处理，请您稍后再尝试播放");
            } else {
                // The success callback runs applyDefaultQuality again, so the re-fetched addresses
                // may return playback to the preferred quality.
                requestVideoUrl("true");
            }
        }

        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Logger.log("onCompletion,");

        if (controller != null) {
            controller.onPlayComplete();
        }
        clearSavedPosition(itemId);
        downloadRate.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);
        savedPosition = 0;
        needsReload = true;
        finish();
    }
}
