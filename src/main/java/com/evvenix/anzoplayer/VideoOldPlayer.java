/*
 * Runs full-screen video playback with a choice of three sources (sd, hd, shd) read from the
 * launching intent. The start source comes from the stored preferred quality, and the start
 * position comes from a per-item value kept in the "PLAY_SETTING" preferences. When playSwitch is
 * "1", an .m3u8 address goes through M3u8Parser first, and its callback starts playback on the UI
 * thread; otherwise playVideo is called directly. Player callbacks share currentQuality,
 * currentUrl, resumePosition and switchingQuality. Buffering stalls pause the video and are
 * counted; an error steps shd to hd to sd; a double back press saves the position and finishes.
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
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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

import com.ace.m3u8.parser.M3u8ParseListener;
import com.ace.m3u8.parser.M3u8Parser;
import com.evvenix.anzoplayer.widget.MediaController;
import com.evvenix.anzoplayer.widget.QualityPanel;
import com.evvenix.anzoplayer.widget.ErrorReportPanel;
import com.evvenix.anzoplayer.widget.SlideGestureController;
import com.evvenix.anzoplayer.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Older full-screen player activity with quality switching and resume support.
 */
public class VideoOldPlayer extends Activity implements IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnSeekCompleteListener {
    public static final String TAG = VideoPlayer.class.getName();

    /**
     * Buffer sizes per quality, 128 KiB for sd and 256 KiB for both hd and shd; bufferSize holds
     * the one matching the current quality.
     */
    private static int SD_BUFFER_SIZE = 128 * 1024;
    private static int HD_BUFFER_SIZE = 256 * 1024;
    private static int SHD_BUFFER_SIZE = 256 * 1024;

    private static int REQUEST_CODE_PLAY = 102;
    private static int REQUEST_CODE_RELOAD = 103;

    /**
     * Source addresses from the intent; a null or empty value means that quality is absent.
     */
    private String url, hdUrl, shdUrl;
    private String fromUrl;
    private String title;
    private String itemId;
    private ProgressBar loadingBar;
    private TextView loadRate, downloadRate;
    private VideoView videoView;
    /**
     * Position in milliseconds to seek to on the next playVideo; 0 means start from the beginning.
     */
    private long resumePosition;
    private String currentUrl = "";
    private String currentQuality = "sd";
    private String defaultQuality = "sd";
    /**
     * Indexed 0 = sd, 1 = hd, 2 = shd, filled by initViewsAndData and handed to QualityPanel to
     * decide which choices it offers.
     */
    private boolean[] qualityAvailable = {false, false, false};

    private String videoType, playSwitch;
    private M3u8Parser m3u8Parser;
    private M3u8ParseListener m3u8Callback;
    private String showWebPlayer;
    /**
     * Count of buffering stalls not caused by a seek; at 3 the slow-network toast is shown once.
     */
    private int slowBufferCount = 0;
    private boolean seekCompleted = false;
    private boolean slowWarningShown = false;

    private boolean errorDialogShown = false;
    private boolean isActive = true;
    private boolean finished = false;
    private ProgressDialog progressDialog;

    private String pendingUrl;
    /**
     * True from a quality pick until buffering ends or a buffering update arrives while playing;
     * while true, further picks are refused.
     */
    private boolean switchingQuality = false;
    /**
     * Set only when onInfo paused the video for buffering, so that BUFFERING_END restarts exactly
     * those pauses.
     */
    private boolean bufferingPaused = false;
    private String errorReason;
    /**
     * Passed to setResult in finish; 101 unless the error report panel replaced it with the
     * submitted error type.
     */
    private Integer resultCode = 101;
    private boolean isSingleSource = false;
    private boolean positionSaved = false;

    private int bufferSize = SD_BUFFER_SIZE;
    private boolean isOnline; // playing from the network
    private int qualityIndex = 0;

    // Media controller overlay
    private MediaController mediaController;

    /**
     * requestWindowFeature must come before setContentView, so the window flags are set first.
     * initViewsAndData must precede initPlayer, because the controllers need title and
     * qualityAvailable and startPlayback needs currentUrl. The connectivity receiver registered
     * here is unregistered in onDestroy.
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videobuffer);

        initViewsAndData();
        initPlayer();

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(networkReceiver, filter);
    }

    /**
     * Binds the VideoView, builds the controllers, routes all five player callbacks to this
     * activity, creates the parser, and then starts playback at once.
     */
    private void initPlayer() {
        videoView = (VideoView) findViewById(R.id.buffer);
        initControllers();

        videoView.setOnInfoListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnBufferingUpdateListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnSeekCompleteListener(this);

        // The parse result is written to currentUrl before the Runnable is posted. playVideo is
        // skipped when finish has already run, so a late parse cannot restart a closed player.
        m3u8Callback = new M3u8ParseListener() {

            @Override
            public void onParsed() {
                currentUrl = m3u8Parser.getPlayUrl();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!finished) {
                            playVideo();
                        }
                    }
                });
            }
        };

        m3u8Parser = new M3u8Parser(m3u8Callback);

        startPlayback();
    }

    /**
     * Reads the intent extras and picks the start source. Examples: stored "hd" with hdUrl set
     * plays hd. Stored "shd" with shdUrl empty but hdUrl set plays hd. Stored "hd" with hdUrl
     * empty matches no branch and stays on sd. In the third branch bufferSize becomes the hd size
     * even when hdUrl is also empty.
     */
    private void initViewsAndData() {
        loadingBar = (ProgressBar) findViewById(R.id.probar);
        downloadRate = (TextView) findViewById(R.id.download_rate);
        loadRate = (TextView) findViewById(R.id.load_rate);
        loadRate.setVisibility(View.VISIBLE);
        loadRate.setText("正在加载,请稍候");

        findViewById(R.id.retry_icon).setVisibility(View.GONE);

        itemId = getIntent().getStringExtra("itemid");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        hdUrl = getIntent().getStringExtra("hd_url");
        shdUrl = getIntent().getStringExtra("shd_url");
        videoType = getIntent().getStringExtra("video_type");
        playSwitch = getIntent().getStringExtra("play_switch");
        fromUrl = getIntent().getStringExtra("from_url");
        showWebPlayer = getIntent().getStringExtra("isShowWebPlayer");
        isOnline = getIntent().getBooleanExtra("isonline", false);

        currentUrl = url;
        // A stored position of 0 leaves resumePosition unchanged.
        if (loadSavedPosition(itemId) != 0) {
            resumePosition = loadSavedPosition(itemId);
        }

        SharedPreferences shp = getSharedPreferences("PLAY_SETTING", 0);
        String savedQuality = shp.getString("DEFAULT_TYPE", "");
        currentUrl = url;

        if (!"".equals(savedQuality)) {
            defaultQuality = savedQuality;
            if (defaultQuality.equals("hd") && hdUrl != null && !"".equals(hdUrl)) {
                currentUrl = hdUrl;
                currentQuality = defaultQuality;
                bufferSize = HD_BUFFER_SIZE;
            } else if (defaultQuality.equals("shd") && shdUrl != null && !"".equals(shdUrl)) {
                currentUrl = shdUrl;
                currentQuality = defaultQuality;
                bufferSize = SHD_BUFFER_SIZE;
            } else if (defaultQuality.equals("shd") && TextUtils.isEmpty(shdUrl)) {
                if (!TextUtils.isEmpty(hdUrl)) {
                    currentUrl = hdUrl;
                    currentQuality = "hd";
                }
                bufferSize = HD_BUFFER_SIZE;
            }
        }

        // Availability uses the same null-or-empty test as source selection, so a quality is
        // offered only when its address is non-empty.
        if (url != null && !"".equals(url)) {
            qualityAvailable[0] = true;
        }
        if (hdUrl != null && !"".equals(hdUrl)) {
            qualityAvailable[1] = true;
        }
        if (shdUrl != null && !"".equals(shdUrl)) {
            qualityAvailable[2] = true;
        }
    }

    /**
     * Wires two panels into the MediaController: a quality panel that restarts playback on another
     * source at the current position, and an error report panel that records a reason and result
     * code.
     */
    private void initControllers() {
        QualityPanel qualityPanel = new QualityPanel(this, qualityAvailable);
        qualityPanel.setOnQualitySubmitListener(new QualityPanel.QualitySubmitListener() {

            @Override public void onSubmit(String quality, String definition, int cacheMode) {
                if (switchingQuality) { // avoid switching repeatedly
                    Toast.makeText(VideoOldPlayer.this, "当前正在切换清晰度，请稍候在操作", Toast.LENGTH_LONG).show();
                } else {
                    // Choosing the quality already playing, or null, does nothing.
                    if (quality == null || quality.equals(currentQuality)) {
                        return;
                    }
                    currentQuality = quality;
                    // getUrlForQuality can override currentQuality. Example: choosing "hd" while
                    // hdUrl is null returns url and resets currentQuality to "sd".
                    currentUrl = getUrlForQuality(currentQuality);
                    loadRate.setVisibility(View.VISIBLE);
                    loadRate.setText("正在切换清晰度，请稍候");
                    mediaController.setTitle(title + qualityLabel(currentQuality));
                    // The current position is captured before playVideo so that the new source
                    // seeks back to the same point.
                    resumePosition = videoView.getCurrentPosition();
                    switchingQuality = true;

                    if ("hd".equals(quality)) {
                        bufferSize = HD_BUFFER_SIZE;
                    } else if ("shd".equals(quality)) {
                        bufferSize = SHD_BUFFER_SIZE;
                    } else {
                        bufferSize = SD_BUFFER_SIZE;
                    }

                    playVideo();
                }
            }
        });

        ErrorReportPanel errorReportPanel = new ErrorReportPanel(this);
        errorReportPanel.setOnErrorSubmitListener(new ErrorReportPanel.ErrorSubmitListener() {

            // The report is stored only when a network is connected; the result code then becomes
            // errorType and is returned to the caller when finish runs.
            @Override public void onSubmit(Integer errorType, String reason) {
                if (!isNetworkAvailable()) {
                    Toast.makeText(VideoOldPlayer.this, "您的网络异常，请稍候重试", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(VideoOldPlayer.this, "已收到您的视频报错反馈，我们会进行核实处理，谢谢", Toast.LENGTH_LONG).show();
                    errorReason = reason;
                    resultCode = errorType;
                }
            }
        });

        mediaController = new MediaController(this, (RelativeLayout) findViewById(R.id.video_layout));
        mediaController.setErrorReportController(errorReportPanel);
        mediaController.setSettingController(qualityPanel);
        mediaController.setBackListener(new MediaController.BackListener() {

            // Saves the position unless it was already saved, then closes through finish, so
            // playback stops and the result is set.
            @Override public void onBack() {
                if (!positionSaved) {
                    savePosition(itemId);
                }
                finish();
            }
        });

        videoView.setMediaController(mediaController);
        mediaController.setTitle(title + qualityLabel(currentQuality));
        videoView.setGestureController(new SlideGestureController(this));

        // The web play, setting and error report buttons start hidden, even though both panels are
        // attached above.
        mediaController.hideWebPlayButton();
        mediaController.hideSettingButton();
        mediaController.hideErrorReportButton();
    }

    /**
     * Returns the title suffix for a quality: empty for offline videos or sd, otherwise the shd or
     * hd label.
     */
    protected String qualityLabel(String quality) {
        return (videoType != null && videoType.equals("offline")) ? "" : quality != null && quality.equals("shd") ? " 【超清】"
                : (quality != null && quality.equals("hd") ? " 【高清】" : "");
    }

    /**
     * For an .m3u8 address with playSwitch "1", playback starts later from the parse callback.
     * Every other address plays at once. Exceptions are only printed, so a failed start leaves the
     * loading hint on screen.
     */
    private void startPlayback() {
        try {
            if (currentUrl.endsWith(".m3u8")) {
                if (playSwitch != null && playSwitch.equals("1")) {
                    // Resolve the playlist first; playback starts from the parse callback
                    m3u8Parser.parse(this, currentUrl);
                } else {
                    playVideo();
                }
            } else {
                playVideo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the source and then seeks if a resume position exists, so both the first start and
     * every restart reuse this path.
     */
    private void playVideo() {
        // Single-source means no hd and no shd address while url is non-null. Once set, the flag
        // stays true for the activity's life, because nothing here clears it.
        if ((hdUrl == null || "".equals(hdUrl)) && (url != null && (shdUrl == null || "".equals(shdUrl)))) {
            isSingleSource = true;
        }

        videoView.setVideoUri(Uri.parse(currentUrl), isSingleSource);
        videoView.requestFocus();

        if (resumePosition != 0) {
            try {
                videoView.seekTo(resumePosition);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }

        mediaController.showDefault();
    }

    public String getDefaultQuality() {
        return defaultQuality;
    }

    public String getCurrentQuality() {
        return currentQuality;
    }

    /**
     * Returns the address for a quality and also updates the title and currentQuality to the
     * quality actually chosen. Only null is tested here, so an empty hdUrl or shdUrl would be
     * returned as is. Any quality other than hd or shd falls back to url and "sd".
     */
    private String getUrlForQuality(String quality) { 
        String videoUrl = url;

        if (hdUrl != null && "hd".equals(quality)) {
            videoUrl = hdUrl;
            mediaController.setTitle(title + qualityLabel("hd"));
            currentQuality = "hd";
        } else if (shdUrl != null && "shd".equals(quality)) {
            videoUrl = shdUrl;
            mediaController.setTitle(title + qualityLabel("shd"));
            currentQuality = "shd";
        } else {
            mediaController.setTitle(title + qualityLabel("sd"));
            currentQuality = "sd";
        }

        return videoUrl;
    }

    /**
     * Two back presses must fall within this many milliseconds to exit.
     */
    private static final long SHOW_TOAST_DURATION = 2000;

    private long lastBackPressTime;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(networkReceiver);
    }

    /**
     * Sets finished before stopping playback, so a pending m3u8 callback sees it and does not
     * start playing.
     */
    @Override
    public void finish() {
        finished = true;
        if (videoView != null) {
            videoView.stopPlayback();
        }
        setResult(resultCode);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at t=0 shows the hint; a press at t=1500 exits; a press at t=2500
            // instead shows the hint again and restarts the window.
            if (lastBackPressTime == 0 || System.currentTimeMillis() - lastBackPressTime > SHOW_TOAST_DURATION) {
                Toast.makeText(VideoOldPlayer.this, "再次点击返回键退出播放", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                if (!positionSaved) {
                    savePosition(itemId);
                }
                finish();
            }

            return true;
        }

        return super.onKeyDown(keyCode, evt);
    }

    /**
     * Always returns true, marking every info event as handled.
     */
    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Only a stall during active playback is handled; a stall before the first frame,
                // or while paused, is ignored.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    bufferingPaused = true;
                    loadingBar.setVisibility(View.VISIBLE);
                    downloadRate.setText("");
                    loadRate.setText("正在缓冲,请稍候");
                    downloadRate.setVisibility(View.VISIBLE);
                    loadRate.setVisibility(View.VISIBLE);
                    switchingQuality = false;

                    // A stall right after a seek clears seekCompleted and is not counted. Once the
                    // warning has been shown, counting stops. The sd wording omits the advice to
                    // change quality.
                    if (!slowWarningShown) { // not shown
                        if (seekCompleted) {
                            seekCompleted = false; // reset the last seek
                        } else {
                            slowBufferCount++;
                        }

                        if (slowBufferCount >= 3 && !currentQuality.equals("sd")) {
                            Toast.makeText(this, "当前网速较慢，建议暂停缓冲或者更改清晰度后进行观看", Toast.LENGTH_LONG).show();
                            slowWarningShown = true;
                        } else if (slowBufferCount >= 3 && currentQuality.equals("sd")) {
                            Toast.makeText(this, "当前网速较慢，建议暂停缓冲后进行观看", Toast.LENGTH_LONG).show();
                            slowWarningShown = true;
                        }
                    }
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Buffering has ended, so playback restarts if buffering paused it and the screen was
                // not paused since, and the loading hints are hidden. Clearing switchingQuality here
                // lets the quality panel accept a new choice.
                if (bufferingPaused) {
                    bufferingPaused = false;
                    videoView.start();
                }
                loadingBar.setVisibility(View.GONE);
                downloadRate.setVisibility(View.GONE);
                loadRate.setVisibility(View.GONE);
                switchingQuality = false;
                break;
            // On this player-specific code, the position is saved and a network-problem toast is
            // shown; playback is not stopped here.
            case -110:
                savePosition(itemId);
                Toast.makeText(this, "您的网络设置有问题，请稍后重试！", Toast.LENGTH_LONG).show();
                break;
        }

        return true;
    }

    /**
     * While playing, the hint is hidden and the switch lock released; while stalled, the hint
     * shows the buffered percent.
     */
    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (mp.isPlaying()) {
            loadRate.setVisibility(View.GONE);
            switchingQuality = false;
        } else {
            loadRate.setText(percent + "%");
        }
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        Toast.makeText(this, "播放结束", Toast.LENGTH_LONG).show();
        finish();
        mediaController.onPlayComplete();
    }

    /**
     * Falls back one quality per error: shd tries hd, and hd tries sd. Example: shd failing with
     * hdUrl null lands on url, so currentUrl equals url and the sd message is chosen. An sd error
     * shows a blocking dialog unless one was acknowledged before. Returns true in every case.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if (currentQuality.equals("shd")) {
            currentUrl = getUrlForQuality("hd");
            startPlayback();

            if (currentUrl.equals(url)) {
                Toast.makeText(this, "该视频的超清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, "该视频的超清源失效，正在为您切换高清源", Toast.LENGTH_LONG).show();
            }
        } else if (currentQuality.equals("hd")) {
            currentUrl = getUrlForQuality("sd");
            startPlayback();
            Toast.makeText(this, "该视频的高清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
        } else if (!errorDialogShown) {
            new AlertDialog.Builder(this).setTitle("提示")
                    .setMessage("该视频源地址已失效，我们会尽快处理，请您稍后再尝试播放")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The flag is set only on confirmation, and the controller is shown
                            // for 60000 ms so the user can leave.
                            errorDialogShown = true;
                            // Force the controller visible.
                            mediaController.show2(60000);

                            // Reset the loading hint.
                            loadingBar.setVisibility(View.GONE);
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

        return true;
    }

    /**
     * Locks landscape, and after the activity has been stopped (isActive false) rebuilds the view
     * and replays from the resumePosition stored in onPause. isActive is never set back to true
     * here, so every later resume rebuilds again. Exceptions are ignored.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        try {
            if (!isActive && videoView != null) {
                videoView.pause();
                loadingBar.setVisibility(View.VISIBLE);
                downloadRate.setText("");
                loadRate.setText("");
                downloadRate.setVisibility(View.VISIBLE);
                loadRate.setVisibility(View.VISIBLE);
                if (videoView != null) {
                    videoView.init(this);
                    playVideo();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads a position stored under the item id, defaulting to 0 when none exists.
     */
    private long loadSavedPosition(String itemId) {
        SharedPreferences shp = getSharedPreferences("PLAY_SETTING", 0);
        return shp.getLong(itemId, 0);
    }

    /**
     * Skips saving when playback sits exactly at the duration, so a finished video does not resume
     * at its end. commit writes synchronously before finish runs.
     */
    private void savePosition(String itemId) {
        if (videoView == null || videoView.getCurrentPosition() == videoView.getDuration()) {
            return;
        }

        SharedPreferences shp = getSharedPreferences("PLAY_SETTING", 0);
        SharedPreferences.Editor editor = shp.edit();
        editor.putLong(itemId, videoView.getCurrentPosition());
        editor.commit();
    }

    /**
     * Stores the position in memory only when playback has moved past 0. bufferingPaused is
     * cleared so a later BUFFERING_END does not restart a video the user left paused.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (videoView != null && videoView.getCurrentPosition() != 0) {
            videoView.pause();
            resumePosition = videoView.getCurrentPosition();
        }
        bufferingPaused = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Marks the activity as stopped so that onResume re-initialises playback.
        isActive = false;
    }

    /**
     * Appends a suffix chosen by qualityIndex (0 sd, 1 hd, 2 shd, anything else sd) to type.
     */
    private String qualityKey(String type) {
        switch (qualityIndex) {
            case 0:
                type += "_sd";
                break;
            case 1:
                type += "_hd";
                break;
            case 2:
                type += "_shd";
                break;
            default:
                type += "_sd";
        }

        return type;
    }

    @Override
    protected void onActivityResult(int req, int result, Intent data) {
        super.onActivityResult(req, result, data);

        // A reload request runs the full setup again: the extras are re-read, and the parser and
        // controllers are built fresh before playback restarts.
        if (REQUEST_CODE_RELOAD == req) {
            initViewsAndData();
            initPlayer();
        }
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();

                // A lost connection shows a toast only for online playback; playback is not paused
                // here.
                if (netInfo != null && netInfo.isAvailable()) {
                    if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    }
                } else {
                    if (isOnline) {
                        Toast.makeText(VideoOldPlayer.this, "网络连接已经断开！", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    };

    /**
     * True only when an active network reports both connected and CONNECTED; a missing service or
     * any exception yields false.
     */
    public boolean isNetworkAvailable() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connectivityManager != null) {
                NetworkInfo info = connectivityManager.getActiveNetworkInfo();

                if (info != null && info.isConnected()) {
                    if (info.getState() == NetworkInfo.State.CONNECTED) {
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
        // Consumed by the next BUFFERING_START, so the stall caused by a seek is not counted as
        // slow network.
        seekCompleted = true;
    }
}
