/*
 * Full-screen landscape activity that plays one video from the URLs in its launch intent, choosing
 * among sd, hd and shd sources by a saved default and falling back to lower qualities when the
 * player reports errors. Startup runs onCreate, then initViews (intent extras, saved position,
 * default quality), then initPlayer (listeners, m3u8 loader), then startPlayback. startPlayback
 * either hands an .m3u8 URL to M3u8Loader, whose callback later runs startVideo on the UI thread,
 * or calls startVideo directly. The fields currentUrl, currentQuality and resumePosition carry the
 * chosen source and seek target between these steps and the player callbacks, and positions are
 * stored per item id in the "PLAY_SETTING" preferences.
 */
package com.evvenix.anzoplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

import com.ace.m3u8.loader.M3u8LoadListener;
import com.ace.m3u8.loader.M3u8Loader;
import com.evvenix.anzoplayer.widget.ErrorReportPanel;
import com.evvenix.anzoplayer.widget.MediaController;
import com.evvenix.anzoplayer.widget.QualityPanel;
import com.evvenix.anzoplayer.widget.SlideGestureController;
import com.evvenix.anzoplayer.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoPlayerLocal extends Activity implements IMediaPlayer.OnBufferingUpdateListener,
		IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
		IMediaPlayer.OnSeekCompleteListener {
	/**
	 * The tag is built from the VideoPlayer class name, so log entries from this activity appear
	 * under that name.
	 */
	public static final String TAG = VideoPlayer.class.getName();
	private RelativeLayout loadingLayout;
	private TextView loadRateView; // 缓冲百分
	private TextView downloadRateView; // 下载速度
	private ProgressBar progressBar;
	private VideoView videoView;
	private MediaController playerController;

	private String itemId;
	private String title;
	private String sdUrl;
	private String hdUrl;
	private String shdUrl;
	private String currentUrl = "";
	private String currentQuality = "sd";
	private String defaultQuality = "sd";
	private String videoType;
	private String playSwitch;
	private String fromUrl;
	private String showWebPlayerFlag;
	/**
	 * Index 0 is sd, 1 is hd and 2 is shd; loadDefaultQuality fills it, and setupControls passes
	 * it to QualityPanel, so loadDefaultQuality must run before initPlayer.
	 */
	private boolean[] availableQualities = new boolean[3];
	private ProgressDialog progressDialog;
	/**
	 * Counts buffering starts during playback that were not caused by a seek; onInfo stops
	 * counting once stallLimitReached is set.
	 */
	private int stallCount = 0;
	private boolean seekCompleted = false;
	private boolean stallLimitReached = false;
	private boolean expiredDialogConfirmed = false;
	private boolean isVisible = true;
	/**
	 * Set in finish; the m3u8 callback checks it so that a load finishing after exit does not
	 * start playback.
	 */
	private boolean isFinishing = false;
	private boolean progressSaved = false;
    /**
     * Passed as the loop flag to setVideoUri in startVideo.
     */
    private boolean loopPlayback = false;
	private int resultCode;
	private long lastBackPressTime;

	/**
	 * Selects the suffix appended by withQualitySuffix.
	 */
	private int qualityIndex = 0;

	/**
	 * Sizes in bytes: 512 * 1024 = 524288 for sd and hd, 1024 * 1024 = 1048576 for shd;
	 * loadDefaultQuality copies one of them into bufferSize.
	 */
	private static int BUFFER_SIZE_SD = 512 * 1024;
	private static int BUFFER_SIZE_HD = 512 * 1024;
	private static int BUFFER_SIZE_SHD = 1024 * 1024;

	// 是否正在切换清晰度
	private boolean switchingQuality = false;
	/**
	 * Marks a pause made by onInfo for buffering, so that BUFFERING_END restarts only playback it
	 * paused itself; onPause clears it so that a lifecycle pause is not undone.
	 */
	private boolean bufferingPaused = false;

	/**
	 * Seek target applied by startVideo, where zero means play from the start; it is filled from
	 * the saved record, from the live position on a quality switch, and in onPause.
	 */
	private long resumePosition;

	/**
	 * buffer size
	 */
	private int bufferSize = BUFFER_SIZE_SD;

	private M3u8LoadListener m3u8Callback;
	private M3u8Loader m3u8Loader;
	private String pendingSource;

	/**
	 * onActivityResult reruns initViews only when a result comes back with this request code.
	 */
	private static int REQUEST_CODE_RELOAD = 103;

	@Override
	@TargetApi(Build.VERSION_CODES.FROYO)
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before any content is set, so these window calls
		// come before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.videobuffer);
		progressBar = (ProgressBar) findViewById(R.id.probar);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		loadRateView.setVisibility(View.VISIBLE);
		loadRateView.setText("正在加载,请稍候");

		loadingLayout = (RelativeLayout) findViewById(R.id.viatmio_loading_layout);
		loadingLayout.setVisibility(View.GONE);

		// 从Intent取参数
		itemId = getIntent().getStringExtra("itemid");
		title = getIntent().getStringExtra("title");
		sdUrl = getIntent().getStringExtra("url");
		hdUrl = getIntent().getStringExtra("hd_url");
		shdUrl = getIntent().getStringExtra("shd_url");
		videoType = getIntent().getStringExtra("video_type");
		playSwitch = getIntent().getStringExtra("play_switch");
		fromUrl = getIntent().getStringExtra("from_url");
		showWebPlayerFlag = getIntent().getStringExtra("isShowWebPlayer");

		// sd is the starting source; loadDefaultQuality may then replace it with the hd or shd
		// URL.
		currentUrl = sdUrl;

		// 查询播放记录
		if (getSavedPosition(itemId) != 0) {
			resumePosition = getSavedPosition(itemId);
		}

		// Must run before initPlayer, because setupControls reads availableQualities and builds
		// the title from currentQuality.
		loadDefaultQuality();

		initPlayer();
	}

	private void initPlayer() {
		videoView = (VideoView) findViewById(R.id.buffer);
		setupControls();
		videoView.setOnInfoListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnBufferingUpdateListener(this);
		videoView.setOnCompletionListener(this);
		videoView.setOnSeekCompleteListener(this);

		// The callback stores the loader's play URL and starts the video through runOnUiThread, so
		// the views are touched on the UI thread whichever thread the loader calls back on.
		m3u8Callback = new M3u8LoadListener() {
			@Override
			public void onLoaded() {
				currentUrl = m3u8Loader.getPlayUrl();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing)
							startVideo();
					}
				});
			}
		};
		// The loader must exist before startPlayback, which may call m3u8Loader.load.
		m3u8Loader = new M3u8Loader(m3u8Callback);

		startPlayback();
	}

	// 获取记录的默认播放清晰度
	private void loadDefaultQuality() {
		SharedPreferences pre;
        pre = getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
        // An empty string means no default was saved, and the sd setup from initViews is kept.
        String defaultType = pre.getString("DEFAULT_TYPE","");
		// 默认清晰度
		if (!"".equals(defaultType)) {
			// The saved default is kept even when its URL is missing. For example, a saved "shd"
			// with an empty shdUrl and a set hdUrl plays hd with the hd buffer; if both are empty
			// it plays sd, but bufferSize still becomes the hd size.
			defaultQuality = defaultType;
			if (defaultQuality.equals("hd") && hdUrl != null && !"".equals(hdUrl)) {
				currentUrl = hdUrl;
				currentQuality = defaultQuality;
				bufferSize = BUFFER_SIZE_HD;
			} else if (defaultQuality.equals("shd") && shdUrl != null && !"".equals(shdUrl)) {
				currentUrl = shdUrl;
				currentQuality = defaultQuality;
				bufferSize = BUFFER_SIZE_SHD;
			} else if (defaultQuality.equals("shd") && TextUtils.isEmpty(shdUrl)) {
				// 没有超清地址时改用高清地址
				if (!TextUtils.isEmpty(hdUrl)) {
					currentUrl = hdUrl;
					currentQuality = "hd";
				}
				bufferSize = BUFFER_SIZE_HD;
			}
		}
		// A quality counts as available only when its URL is non-null and non-empty.
		if (sdUrl != null && !"".equals(sdUrl)) {
			availableQualities[0] = true;
		}
		if (hdUrl != null && !"".equals(hdUrl)) {
			availableQualities[1] = true;
		}
		if (shdUrl != null && !"".equals(shdUrl)) {
			availableQualities[2] = true;
		}
	}

	/**
	 * 设置mediaController
	 */
	private void setupControls() {
		QualityPanel qualityPanel = new QualityPanel(this, availableQualities);
		qualityPanel.setOnQualitySubmitListener(new QualityPanel.QualitySubmitListener() {
			@Override
			public void onSubmit(String quality, String definition, int cacheMode) {
				// switchingQuality is cleared by onInfo on buffering start or end, or by
				// onBufferingUpdate once playback runs, so a second switch is refused until then.
				if (switchingQuality) {
					Toast.makeText(VideoPlayerLocal.this, "当前正在切换清晰度，请稍候在操作", Toast.LENGTH_LONG).show();
					return;
				}
				if (quality != null && !quality.equals(currentQuality)) {
					currentQuality = quality;
					// switchQuality may store a different quality than the one requested: a
					// request for shd with a null shdUrl ends with currentQuality "sd" and the sd
					// URL.
					currentUrl = switchQuality(currentQuality);
					playerController.setTitle(title + qualitySuffix(currentQuality));

					// Taken before the restart so that startVideo seeks the new source back to the
					// same place.
					resumePosition = videoView.getCurrentPosition();

					// 界面显示
					loadRateView.setVisibility(View.VISIBLE);
					loadRateView.setText("正在切换清晰度,请稍候");
					switchingQuality = true;
					startPlayback();
				}
				// Changing the default only persists the preference. It does not change the
				// current source unless quality also differs.
				if (definition != null && !definition.equals(defaultQuality)) {
					defaultQuality = definition;
                    SharedPreferences mPrefs = getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putString("DEFAULT_TYPE",defaultQuality);
                    editor.commit();
				}
			}
		});

		ErrorReportPanel errorPanel = new ErrorReportPanel(this);
		errorPanel.setOnErrorSubmitListener(new ErrorReportPanel.ErrorSubmitListener() {
			@Override
			public void onSubmit(Integer errorType, String desc) {
			}
		});

		playerController = new MediaController(this, (RelativeLayout) findViewById(R.id.video_layout));
		playerController.setErrorReportController(errorPanel);
		playerController.setSettingController(qualityPanel);
		playerController.hideSettingButton();
		playerController.hideErrorReportButton();
		playerController.setBackListener(new MediaController.BackListener() {
			@Override
			public void onBack() {
				// progressSaved is never set to true in this class, so this path saves the
				// position each time.
				if (!progressSaved) {
					savePosition(itemId);
				}
				finish();
			}
		});
		videoView.setMediaController(playerController);
		playerController.setTitle(title + qualitySuffix(currentQuality));
		// 设置手势控制
		videoView.setGestureController(new SlideGestureController(this));
		playerController.hideWebPlayButton();
	}

	protected String qualitySuffix(String name) {
		String suffix;
		// Offline videos get no suffix; otherwise "shd" and "hd" get their labels, and null or any
		// other name gets the sd label.
		if (videoType != null && videoType.equals("offline")) {
			suffix = "";
		} else {
			if (name != null && name.equals("shd")) {
				suffix = " 【超清】";
			} else if (name != null && name.equals("hd")) {
				suffix = " 【高清】";
			} else {
				suffix = " 【标清】";
			}
		}
		return suffix;
	}

	// 会调用startVideo()
	private void startPlayback() {
		try {
			// m3u8地址且开关打开时先交给m3u8加载器处理
			if (currentUrl.endsWith(".m3u8")) {
				if (playSwitch != null && playSwitch.equals("1")) {
					m3u8Loader.load(VideoPlayerLocal.this, currentUrl);
				} else {
					startVideo();
				}
			} else {
				startVideo();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 播放视频
	 */
	private void startVideo() {
		videoView.setVideoUri(Uri.parse(currentUrl), loopPlayback);
		videoView.requestFocus();
		// The seek is skipped for position 0, and a failing seek is logged while the video keeps
		// playing from the start.
		if (resumePosition != 0){
			try {
                videoView.seekTo(resumePosition);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
		}
        playerController.showDefault();
	}

	public String getDefaultQuality() {
		return defaultQuality;
	}

	public String getCurrentQuality() {
		return currentQuality;
	}

	/**
	 * 选择清晰度
	 */
	private String switchQuality(String qualityType) {
		String url;
		// Only null is checked here, not the empty string. Any other quality, or an unavailable
		// one, falls back to sd, and the title and currentQuality are updated along with the URL.
		if (hdUrl != null && "hd".equals(qualityType)) {
			playerController.setTitle(title + qualitySuffix("hd"));
			currentQuality = "hd";
			url = hdUrl;
		} else if (shdUrl != null && "shd".equals(qualityType)) {
			playerController.setTitle(title + qualitySuffix("shd"));
			currentQuality = "shd";
			url = shdUrl;
		} else {
			playerController.setTitle(title + qualitySuffix("sd"));
			currentQuality = "sd";
			url = sdUrl;
		}
		return url;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
		// The flag is set after super.finish, before playback stops, so a pending m3u8 callback
		// sees it when it runs.
		isFinishing = true;
		if (videoView != null){
			videoView.stopPlayback();
		}
		setResult(resultCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//双击返回退出
			if (lastBackPressTime == 0 || System.currentTimeMillis() - lastBackPressTime > 2000) {
				Toast.makeText(VideoPlayerLocal.this, "再次点击返回键退出播放", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				if (!progressSaved) {
					savePosition(itemId);
				}
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onInfo(IMediaPlayer mediaPlayer, int what, int extra) {
		switch (what) {
		// On info code -110, the position is saved and a network warning is shown; playback is not
		// stopped here.
		case -110:
			savePosition(itemId);
			Toast.makeText(this, "您的网络设置有问题，请稍后重试！", Toast.LENGTH_LONG).show();
			break;
		case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
			// The stall bookkeeping runs only while playing. A buffering start caused by a seek
			// consumes seekCompleted instead of counting as a stall. After 3 counted stalls,
			// stallLimitReached freezes the count.
			if (videoView.isPlaying()) {
				videoView.pause();
				bufferingPaused = true;
				progressBar.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
				switchingQuality = false;

				if (!stallLimitReached) {
					if (seekCompleted) {
						seekCompleted = false;
					} else {
						stallCount++;
					}
					// Both branches set the flag, so the third counted stall stops further
					// counting whatever the quality. For example, two stalls, then a seek followed
					// by buffering, leave the count at 2.
					if (stallCount >= 3 && !currentQuality.equals("sd")) {
						stallLimitReached = true;
					} else if (stallCount >= 3 && currentQuality.equals("sd")) {
						stallLimitReached = true;
					}
				}
			}
			break;
		case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
			// start, if buffering paused it and the screen was not paused since
			if (bufferingPaused) {
				bufferingPaused = false;
				videoView.start();
			}
			progressBar.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			// Buffering end clears the switch lock even when this class did not pause the player.
			switchingQuality = false;
			playerController.showPauseIcon();
			break;
		default:
			break;
		}
		// Returns true for every info code, including those it ignores.
		return true;
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		// 这里可以知道当前缓冲的百分比
		if (mp.isPlaying()) {
			loadRateView.setVisibility(View.GONE);
			switchingQuality = false;
		} else {
			// buffered
			loadRateView.setText(percent + "%");
		}
	}

	@Override
	public void onCompletion(IMediaPlayer mp) {
		playerController.onPlayComplete();
		// Clearing the record makes the next launch start from the beginning instead of seeking
		// near the end.
		clearSavedPosition(itemId);
		finish();
	}

	private void clearSavedPosition(String itemId) {
        SharedPreferences mPrefs = getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        // 0 is the same value getSavedPosition returns for no record.
        editor.putLong(itemId,0);
        editor.commit();
	}

	@Override
	public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
		// Fallback order: shd goes to hd, or to sd when hdUrl is null (the toast tells which by
		// comparing with sdUrl); hd goes to sd; sd shows a blocking dialog. resumePosition is not
		// refreshed, so the new source seeks to the last stored target.
		if (currentQuality.equals("shd")) {
			currentUrl = switchQuality("hd");
			startPlayback();
			if (currentUrl.equals(sdUrl)) {
				Toast.makeText(VideoPlayerLocal.this, "该视频的超清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(VideoPlayerLocal.this, "该视频的超清源失效，正在为您切换高清源", Toast.LENGTH_LONG).show();
			}

		} else if (currentQuality.equals("hd")) {
			currentUrl = switchQuality("sd");
			startPlayback();
			Toast.makeText(VideoPlayerLocal.this, "该视频的高清源失效，正在为您切换标清源", Toast.LENGTH_LONG).show();
		} else if (!expiredDialogConfirmed) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("该视频源地址已失效，我们会尽快处理，请您稍后再尝试播放")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									expiredDialogConfirmed = true;
									playerController.show2(60 * 1000);
									progressBar.setVisibility(View.GONE);
								}
							}).setCancelable(false).show();
		}
		return true;
	}

	@Override
	public void onSeekComplete(IMediaPlayer mp) {
		// Consumed by the next buffering start in onInfo, so the rebuffer after a seek is not
		// counted as a stall.
		seekCompleted = true;
	}

	// 获取播放时长
	private long getSavedPosition(String itemId) {
        SharedPreferences pre = getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
        return pre.getLong(itemId, 0L);
	}

	// 保存播放时长
	private void savePosition(String itemId) {
		// A position equal to the duration is not stored, so a fully played video does not resume
		// at its end.
		if (videoView != null && videoView.getCurrentPosition() != videoView.getDuration()) {
            SharedPreferences mPrefs = getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mPrefs.edit();
            editor.putLong(itemId,videoView.getCurrentPosition());
            editor.commit();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A player still at position 0 is neither paused nor recorded, so resumePosition keeps its
		// earlier value.
		if (videoView != null && videoView.getCurrentPosition() != 0) {
			videoView.pause();
			resumePosition = videoView.getCurrentPosition();
		}
		// Cleared so that a later BUFFERING_END does not restart playback that the lifecycle
		// paused.
		bufferingPaused = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 保持横屏
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		// isVisible is false only after onStop, so the first resume after onCreate skips this,
		// while a return from the background reinitialises the view and seeks to the position
		// saved in onPause.
		if (!isVisible && videoView != null) {
			videoView.pause();
			progressBar.setVisibility(View.VISIBLE);
			downloadRateView.setText("");
			loadRateView.setText("");
			downloadRateView.setVisibility(View.VISIBLE);
			loadRateView.setVisibility(View.VISIBLE);

			videoView.init(this);
			startVideo();
			isVisible = true;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Makes the next onResume rebuild playback instead of continuing the old session.
		isVisible = false;
	}

	private String withQualitySuffix(String name) {
		String newName;
		// For example, with name "clip", index 1 gives "clip_hd"; any index outside 0 to 2 gives
		// the sd suffix.
		switch (qualityIndex) {
		case 0:
			newName = name + "_sd";
			break;
		case 1:
			newName = name + "_hd";
			break;
		case 2:
			newName = name + "_shd";
			break;
		default:
			newName = name + "_sd";
			break;
		}
		return newName;
	}

	/**
	 * 从其他页面返回后重新初始化播放页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_CODE_RELOAD == requestCode) {
			// Rebuilds the whole screen: it rereads the intent extras, creates a new controller
			// and loader, and restarts playback from the saved position.
			initViews();
		}

	}
}
