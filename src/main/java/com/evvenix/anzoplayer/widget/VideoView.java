/*
 * Plays a video on a SurfaceView through an IjkMediaPlayer, keeping a playerState for where the
 * player is and a targetState for what callers asked for, so that calls made too early still take
 * effect later. A source set through setVideoUri or setVideoUriWithHeaders is opened by openVideo
 * once a surface holder exists; otherwise surfaceCreated calls openVideo when the surface arrives.
 * The player callbacks update the state, size the view through applyLayout, start playback and
 * forward to the listeners the caller registered. Touch, trackball and key input drive an attached
 * MediaController and SlideGestureController, which both get this view as their PlayerControl.
 */
package com.evvenix.anzoplayer.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.anzoplayer.AppPaths;
import com.evvenix.anzoplayer.R;
import com.evvenix.anzoplayer.util.Logger;

import java.io.IOException;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.option.AvFourCC;

public class VideoView extends SurfaceView implements PlayerControl {
    public static final int RENDER_DEFAULT = 0;
    public static final int RENDER_SURFACE = 1;
    public static final int RENDER_SURFACE_OVERLAY = 3;
    public static final int RENDER_TEXTURE = 2;
    /**
     * Scale modes for applyLayout. SCALE_ORIGINAL keeps the native size when the frame fits the
     * screen, and SCALE_FILL covers the screen while keeping the aspect ratio. Any other mode uses
     * the stretch-to-width branch or the full-screen-minus-margin branch.
     */
    public static final int SCALE_FILL = 3;
    public static final int SCALE_FIT_SCREEN = 1;
    public static final int SCALE_FIT_WIDTH = 2;
    public static final int SCALE_ORIGINAL = 0;
    /**
     * playerState follows the player itself. targetState records the request, and onPrepared,
     * surfaceChanged and the buffering-end handler read it to finish a play request that came too
     * early.
     */
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_RESUME_PENDING = 7;
    private static final int STATE_SUSPENDED = 8;
    private static final int STATE_SURFACE_LOST = 6;
    /**
     * This is the raw frame width over height, without the sample-aspect correction. Only the size
     * callback sets it, and applyLayout's stretch-to-width branch and getVideoAspectRatio read it.
     */
    private float aspectRatio;
    /**
     * Reset to 0 on each openVideo and updated by the buffering listener.
     */
    private int bufferPercent;
    private View loadingView;
    private Context context;
    /**
     * -1 means unknown. getDuration caches the first positive value the player reports, and
     * setDurationSeconds can preset it in milliseconds.
     */
    private long duration;
    private SlideGestureController gestureOverlay;
    private GestureDetector gestureDetector;
    private Map<String, String> headers;
    /**
     * Sample aspect ratio from the size callback. applyLayout multiplies the frame ratio by
     * sarNum/sarDen when both are positive; for example a 720x576 frame with 16/15 gives
     * 1.25*16/15 ≈ 1.333.
     */
    private int sarNum;
    private int sarDen;
    private int frameWidth;
    private int frameHeight;
    /**
     * When non-zero, this replaces the frame height as the surface height in applyLayout and as
     * the expected height in surfaceChanged.
     */
    private int fixedHeight;
    private boolean useLegacySurface = false;
    /**
     * surfaceChanged sets these to the real surface size, and applyLayout overwrites them with the
     * frame size (or with the fixed height).
     */
    private int surfaceHeight;
    private int surfaceWidth;
    /**
     * Stores the frame size and sample aspect ratio the player reports, then re-lays out the view
     * with the current scale mode. The layout is skipped while either dimension is still zero.
     */
    IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarnum, int sarden) {
            VideoView.this.frameWidth = iMediaPlayer.getVideoWidth();
            VideoView.this.frameHeight = iMediaPlayer.getVideoHeight();
            VideoView.this.sarNum = sarnum;
            VideoView.this.sarDen = sarden;
            float videoWidth = (float) VideoView.this.frameWidth;
            float videoHeight = (float) VideoView.this.frameHeight;
            VideoView.this.aspectRatio = videoWidth / videoHeight;
            if (VideoView.this.frameWidth != 0 && VideoView.this.frameHeight != 0) {
                StringBuilder log = new StringBuilder();
                log.append("mVideoWidth");
                log.append(VideoView.this.frameWidth);
                log.append("mVideoHeight=");
                log.append(VideoView.this.frameHeight);
                Logger.log(log.toString());
                VideoView.this.applyLayout(VideoView.this.scaleMode);
            }
        }
    };
    /**
     * Runs when the asynchronous prepare finishes. It marks the player PREPARED, notifies the
     * caller, enables the controls and applies any seek queued while preparing. It then starts
     * playback only if the target is PLAYING.
     */
    IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // This must come before the seekTo and play calls below, because they do nothing to
            // the player until isInPlaybackState holds.
            VideoView.this.playerState = STATE_PREPARED;
            if (VideoView.this.externalPreparedListener != null) {
                VideoView.this.externalPreparedListener.onPrepared(VideoView.this.mediaPlayer);
            }
            if (VideoView.this.mediaController != null) {
                VideoView.this.mediaController.setControlsEnabled(true);
            }
            VideoView.this.frameWidth = mp.getVideoWidth();
            VideoView.this.frameHeight = mp.getVideoHeight();
            // A seek queued while preparing now reaches the player, and seekTo clears
            // seekWhenPrepared.
            long seekToPosition = VideoView.this.seekWhenPrepared;
            if (seekToPosition != 0) {
                VideoView.this.seekTo(seekToPosition);
            }
            if (VideoView.this.frameWidth != 0 && VideoView.this.frameHeight != 0) {
                VideoView.this.applyLayout(VideoView.this.scaleMode);
                // applyLayout has just set surfaceWidth to frameWidth and surfaceHeight to
                // fixedHeight or frameHeight. This test therefore passes unless a non-zero
                // fixedHeight differs from the frame height. In that case the resize requested by
                // setFixedSize reaches surfaceChanged, whose check uses the fixed height and
                // starts playback there.
                if (VideoView.this.surfaceWidth == VideoView.this.frameWidth && VideoView.this.surfaceHeight == VideoView.this.frameHeight) {
                    if (VideoView.this.targetState == STATE_PLAYING) {
                        VideoView.this.play();
                        if (VideoView.this.mediaController != null) {
                            VideoView.this.mediaController.showDefault();
                        }
                    } else if (!VideoView.this.isPlaying() && (seekToPosition != 0 || VideoView.this.getDuration() > 0) && VideoView.this.mediaController != null) {
                        VideoView.this.mediaController.show2(0);
                    }
                }
            } else if (VideoView.this.targetState == STATE_PLAYING) {
                VideoView.this.play();
            }
        }
    };
    /**
     * Listeners supplied by the caller. Each internal listener below runs first and forwards to
     * its matching one when it is set.
     */
    private IMediaPlayer.OnCompletionListener externalCompletionListener;
    private IMediaPlayer.OnErrorListener externalErrorListener;
    private IMediaPlayer.OnInfoListener externalInfoListener;
    private IMediaPlayer.OnPreparedListener externalPreparedListener;
    private IMediaPlayer.OnSeekCompleteListener externalSeekCompleteListener;
    private MediaPlayer.OnTimedTextListener externalTimedTextListener;
    private IMediaPlayer.OnBufferingUpdateListener externalBufferingListener;
    /**
     * Links the player to the surface's lifetime. Creation opens or rebinds the player, a size
     * change may start playback, and destruction releases the player and clears the target.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Playback starts here only when the target is PLAYING and the new surface is
            // frameWidth by the fixed height (or frameHeight when none is set). A queued seek is
            // applied first, and play still does nothing while the player is preparing.
            boolean sizeMatches = false;
            VideoView.this.surfaceWidth = width;
            VideoView.this.surfaceHeight = height;
            boolean isValidState = VideoView.this.targetState == STATE_PLAYING;
            int expectedHeight = VideoView.this.fixedHeight != 0 ? VideoView.this.fixedHeight : VideoView.this.frameHeight;
            if (VideoView.this.frameWidth == width && expectedHeight == height) {
                sizeMatches = true;
            }
            Log.i("surfaceChanged", "Surface Width :" + width + "Surface Height :" + height);
            try {
                if (VideoView.this.mediaPlayer != null && isValidState && sizeMatches) {
                    if (VideoView.this.seekWhenPrepared != 0) {
                        VideoView.this.seekTo(VideoView.this.seekWhenPrepared);
                    }
                    VideoView.this.play();
                    if (VideoView.this.mediaController != null) {
                        // Hiding first means showDefault always starts from the hidden state,
                        // whether or not the controller was showing.
                        if (VideoView.this.mediaController.isShowing()) {
                            VideoView.this.mediaController.hide();
                        }
                        VideoView.this.mediaController.showDefault();
                    }
                }
            } catch (Exception error) {
                error.printStackTrace();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            VideoView.this.surfaceHolder = holder;
            // An existing player is rebound to the new surface only in STATE_SURFACE_LOST with
            // target STATE_RESUME_PENDING; every other case rebuilds the player through openVideo.
            if (VideoView.this.mediaPlayer == null || VideoView.this.playerState != STATE_SURFACE_LOST || VideoView.this.targetState != STATE_RESUME_PENDING) {
                VideoView.this.openVideo();
                return;
            }
            VideoView.this.mediaPlayer.setDisplay(VideoView.this.surfaceHolder);
            VideoView.this.resumeAfterSurface();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.logWithTag("www", "surfaceDestroyed");
            try {
                // Passing true also clears the target, so the next surfaceCreated finds no player
                // and rebuilds one through openVideo. That player starts only if autoPlay sets the
                // target to PLAYING again.
                VideoView.this.resetPlayer(true);
            } catch (Exception error) {
                error.printStackTrace();
            }
        }
    };
    private int outputMode;
    private int pixelFormat;
    private int playerState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private float playbackSpeed = 0.0f;
    private int scaleMode = SCALE_FIT_SCREEN;
    private SurfaceHolder surfaceHolder = null;
    private IMediaPlayer mediaPlayer = null;
    /**
     * 0 until a drag picks a mode in onScroll. It is reset to 0 on action 1 in onTouchEvent.
     */
    private int touchGestureMode = 0;
    /**
     * When true, horizontal drags send a change rate of 0 to the gesture overlay.
     */
    private boolean seekLocked = false;
    private boolean looping = false;
    private MediaController mediaController;
    private boolean gestureEnabled = true;
    /**
     * Pixels subtracted from the screen width for the controller width in onMeasure and in
     * applyLayout's default branch.
     */
    private int sideMargin = 0;
    /**
     * Selects applyLayout's embedded branch: the width comes from the height times the raw aspect
     * ratio and is capped at the screen width.
     */
    private boolean stretchToWidth = false;
    /**
     * Milliseconds to seek to once the player can seek. 0 means no seek is queued, so a seek to
     * position 0 cannot be queued.
     */
    private long seekWhenPrepared;
    private Uri videoUri;
    private String userAgent;
    private String[] videoUris;
    private long startPosition = 0;
    private int bufferSize;
    private boolean useCache;
    /** Play as soon as the video is prepared; on unless setAutoPlay(false). */
    private boolean autoPlay = true;

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Read in openVideo. A null agent is still passed as the user_agent option but is skipped for
     * the format option.
     */
    public void setUserAgent(String string) {
        userAgent = string;
    }

    public VideoView(Context context) {
        super(context);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public int getSideMargin() {
        return sideMargin;
    }

    public void setSideMargin(int sideMargin) {
        this.sideMargin = sideMargin;
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    public void setStretchToWidth(boolean stretchToWidth) {
        this.stretchToWidth = stretchToWidth;
    }

    /**
     * Measures to the frame size unless the parent's spec overrides it, as getDefaultSize does,
     * then sizes the controller. A width no wider than the display becomes the display width minus
     * sideMargin, and a height no taller than the display becomes the full display height.
     * Example: on a 1080-pixel-wide display, a measured width of 600 with a margin of 40 gives the
     * controller a width of 1040.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(this.frameWidth, widthMeasureSpec);
        int height = getDefaultSize(this.frameHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
        MediaController controller = this.mediaController;
        if (controller != null) {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            if (width <= dm.widthPixels) {
                width = dm.widthPixels - this.sideMargin;
            }
            controller.setWidth(width);
            if (height <= dm.heightPixels) {
                height = dm.heightPixels;
            }
            controller.setHeight(height);
        }
    }

    /**
     * Sets the view's layout params and the surface buffer size from the frame size, the screen
     * size and the mode, then stores the mode. With no frame size yet, only the mode is stored.
     */
    public void applyLayout(int mode) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        Pair<Integer, Integer> size = DisplayUtils.getScreenSize(this.context);
        int screenWidth = size.first;
        int screenHeight = size.second;
        float aspectRatioScreen = ((float) screenWidth) / ((float) screenHeight);
        int sarNumerator = this.sarNum;
        int sarDenominator = this.sarDen;
        if (this.frameHeight > 0 && this.frameWidth > 0) {
            float videoAspectRatio = ((float) this.frameWidth) / ((float) this.frameHeight);
            // correct for non-square sample aspect ratio
            if (sarNumerator > 0 && sarDenominator > 0) {
                videoAspectRatio = videoAspectRatio * sarNumerator / sarDenominator;
            }
            if (this.fixedHeight != 0) {
                this.surfaceHeight = this.fixedHeight;
            } else {
                this.surfaceHeight = this.frameHeight;
            }
            this.surfaceWidth = this.frameWidth;
            // Applies only when the frame is smaller than the screen in both directions. The width
            // is rebuilt from the height and the corrected ratio, so a 720x576 frame with SAR
            // 16/15 becomes 768 by 576. Larger frames fall through to the later branches.
            if (mode == SCALE_ORIGINAL && this.surfaceWidth < screenWidth && this.surfaceHeight < screenHeight) {
                lp.width = (int) (((float) this.surfaceHeight) * videoAspectRatio);
                lp.height = this.surfaceHeight;
            } else if (mode == SCALE_FILL) {
                // Covers the screen. On a 1920x1080 screen (ratio 1.78), a 4:3 video (1.33) gets
                // width 1920 and height 1920/1.33 = 1440.
                lp.width = aspectRatioScreen > videoAspectRatio ? screenWidth : (int) (((float) screenHeight) * videoAspectRatio);
                lp.height = aspectRatioScreen < videoAspectRatio ? screenHeight : (int) (((float) screenWidth) / videoAspectRatio);
            } else if (this.stretchToWidth) {
                lp.width = (int) (((float) this.surfaceHeight) * this.aspectRatio);
                if (lp.width > screenWidth) {
                    lp.width = screenWidth;
                }
                lp.height = this.surfaceHeight;
            } else {
                // The fallback for SCALE_FIT_SCREEN and SCALE_FIT_WIDTH when not stretching: the
                // full screen minus sideMargin.
                lp.width = screenWidth - this.sideMargin;
                lp.height = screenHeight;
            }
            StringBuilder sb = new StringBuilder();
            sb.append("video lp.width=");
            sb.append(lp.width);
            sb.append(",lp.height=");
            sb.append(lp.height);
            Logger.log(sb.toString());
            setLayoutParams(lp);
            // The surface buffer keeps the frame size (with fixedHeight replacing the height when
            // set), whatever the view size. A change here arrives as surfaceChanged with these
            // dimensions.
            getHolder().setFixedSize(this.surfaceWidth, this.surfaceHeight);
        }
        // Stored even when no frame size is known yet, so the next size callback lays out with
        // this mode.
        this.scaleMode = mode;
    }

    /**
     * Sets up the gesture detector and registers surfaceCallback, through which surface creation
     * opens the video. It also makes the view focusable so that onKeyDown receives keys.
     */
    public void init(Context viewContext) {
        this.context = viewContext;
        this.gestureDetector = new GestureDetector(viewContext, new TouchGestureListener());
        this.frameHeight = 0;
        this.frameWidth = 0;
        getHolder().setFormat(4);
        getHolder().addCallback(this.surfaceCallback);
        if (Build.VERSION.SDK_INT < 11 && this.useLegacySurface) {
            getHolder().setType(3);
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.playerState = STATE_IDLE;
        this.targetState = STATE_IDLE;
        if (viewContext instanceof Activity) {
            ((Activity) viewContext).setVolumeControlStream(3);
        }
    }

    /**
     * True only when surfaceCreated has stored a holder and its surface is still valid.
     */
    public boolean isSurfaceValid() {
        SurfaceHolder holder = this.surfaceHolder;
        return holder != null && holder.getSurface().isValid();
    }

    /**
     * Stores the seek lock and opens the URI without headers, which drops any queued seek.
     */
    public void setVideoUri(Uri uri, boolean lockSeek) {
        this.seekLocked = lockSeek;
        setVideoUriWithHeaders(uri, null);
    }

    public void setVideoUris(String[] uris, boolean lockSeek) {
        this.seekLocked = lockSeek;
        this.videoUris = uris;
        this.seekLocked = lockSeek;
        this.seekWhenPrepared = 0;
        openVideo();
    }

    /**
     * Replacing the source clears any queued seek. openVideo then opens it at once if a holder
     * exists, and otherwise surfaceCreated opens it later.
     */
    public void setVideoUriWithHeaders(Uri uri, Map<String, String> requestHeaders) {
        this.videoUri = uri;
        this.headers = requestHeaders;
        this.seekWhenPrepared = 0;
        openVideo();
    }

    public void setVideoURI(Uri uri, Map<String, String> requestHeaders) {
        setVideoUriWithHeaders(uri, requestHeaders);
    }

    /**
     * Opens the video set before (openVideo waits for the surface if there is none yet).
     */
    public void prepareAsync() {
        openVideo();
    }

    /** Bytes the player may buffer ahead; applied when the next video is opened. */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /** Keep the stream in the video cache folder; applied when the next video is opened. */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /**
     * Only disabling has an effect: it hides the current controller and detaches it. Passing true
     * changes nothing.
     */
    public void setMediaControllerEnabled(boolean enabled) {
        if (!enabled) {
            setMediaController(null);
        }
    }

    public void setGestureController(SlideGestureController overlay) {
        setGestureOverlay(overlay);
    }

    /** Height of the video when embedded; see setFixedHeight. */
    public void setVideoHeight(int height) {
        setFixedHeight(height);
    }

    /** true: the embedded layout, sized from the fixed height (stretch to width). */
    public void setFixedSize(boolean fixedSize) {
        setStretchToWidth(fixedSize);
    }

    /** Slide gestures (seek, volume, brightness) only work full screen. */
    public void setFullScreen(boolean fullScreen) {
        setGestureEnabled(fullScreen);
    }

    public void refreshView() {
        requestLayout();
        invalidate();
    }

    /**
     * Unlike resetPlayer, this stops the player before releasing it, always clears both states and
     * does not catch IllegalStateException.
     */
    public void releasePlayer() {
        IMediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
            this.playerState = STATE_IDLE;
            this.targetState = STATE_IDLE;
        }
    }

    /**
     * Returns without doing anything until both a URI and a holder exist; surfaceCreated calls it
     * again later. Each run broadcasts a pause command, drops any earlier player while keeping the
     * target, and builds a new IjkMediaPlayer with its options, listeners, source and display,
     * then prepares it asynchronously. If setting it up throws, both states go to ERROR and the
     * internal error listener reports it.
     */
    public void openVideo() {
        if (this.videoUri != null && this.surfaceHolder != null) {
            // ask the music player to pause
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            this.context.sendBroadcast(i);
            // false keeps targetState, so a play request made before the reopen is still carried
            // out once the new player is prepared.
            resetPlayer(false);
            try {
                // -1 marks the duration as unknown until getDuration reads it from the prepared
                // player.
                this.duration = -1;
                this.bufferPercent = 0;
                IjkMediaPlayer ijkMediaPlayer = null;
                if (this.videoUri != null) {
                    ijkMediaPlayer = new IjkMediaPlayer();
                    ijkMediaPlayer.setOption(4, "overlay-format", 842225234L);
                    ijkMediaPlayer.setOption(4, "framedrop", 12L);
                    ijkMediaPlayer.setOption(1, "http-detect-range-support", 0L);
                    ijkMediaPlayer.setOption(1, "user_agent", this.userAgent);
                    ijkMediaPlayer.setOption(2, "skip_loop_filter", 48L);
                    // A size of 0 or less sets no buffer option.
                    if (this.bufferSize > 0) {
                        ijkMediaPlayer.setOption(4, "max-buffer-size", this.bufferSize);
                    }
                    if (this.useCache) {
                        // The cache file is the cache folder plus the URI's hash code, so opening
                        // the same URI string again maps to the same file.
                        ijkMediaPlayer.setOption(1, "cache_file_path", AppPaths.VCACHE_DIR + this.videoUri.hashCode());
                    }
                    if (this.userAgent != null) {
                        ijkMediaPlayer.setAvFormatOption("user_agent", this.userAgent);
                    }
                }
                // The listeners are attached before prepareAsync, so none of the callbacks that
                // preparation triggers is missed.
                this.mediaPlayer = ijkMediaPlayer;
                this.mediaPlayer.setOnPreparedListener(this.preparedListener);
                this.mediaPlayer.setOnVideoSizeChangedListener(this.videoSizeListener);
                this.mediaPlayer.setOnCompletionListener(this.internalCompletionListener);
                this.mediaPlayer.setOnErrorListener(this.internalErrorListener);
                this.mediaPlayer.setOnBufferingUpdateListener(this.internalBufferingListener);
                this.mediaPlayer.setOnInfoListener(this.internalInfoListener);
                this.mediaPlayer.setOnSeekCompleteListener(this.internalSeekListener);
                if (this.videoUri != null) {
                    this.mediaPlayer.setDataSource(this.videoUri.toString());
                }
                this.mediaPlayer.setDisplay(this.surfaceHolder);
                this.mediaPlayer.setScreenOnWhilePlaying(true);
                this.mediaPlayer.prepareAsync();
                this.playerState = STATE_PREPARING;
                // With autoPlay off, targetState stays as it was, so play() must be called to
                // start.
                if (this.autoPlay) {
                    this.targetState = STATE_PLAYING;
                }
                // attachControllers does nothing without a player, so the controllers are wired
                // here once one exists.
                attachControllers();
            } catch (IOException e) {
                this.playerState = STATE_ERROR;
                this.targetState = STATE_ERROR;
                // Code 1 is not 200, so the dialog shows the generic error text.
                this.internalErrorListener.onError(this.mediaPlayer, 1, 0);
            } catch (IllegalArgumentException e2) {
                this.playerState = STATE_ERROR;
                this.targetState = STATE_ERROR;
                this.internalErrorListener.onError(this.mediaPlayer, 1, 0);
            }
        }
    }

    /**
     * Hides the old controller before swapping. The new one is wired up at once if a player
     * exists, and otherwise on the next openVideo.
     */
    public void setMediaController(MediaController controller) {
        MediaController previous = this.mediaController;
        if (previous != null) {
            previous.hide();
        }
        this.mediaController = controller;
        attachControllers();
    }

    /**
     * Dismisses the old overlay before swapping. The new one is wired up at once if a player
     * exists, and otherwise on the next openVideo.
     */
    public void setGestureOverlay(SlideGestureController overlay) {
        SlideGestureController previous = this.gestureOverlay;
        if (previous != null) {
            previous.dismiss();
        }
        this.gestureOverlay = overlay;
        attachControllers();
    }

    /**
     * Hides the old view before replacing it. The info listener shows and hides the current one
     * around buffering.
     */
    public void setLoadingView(View view) {
        View previous = this.loadingView;
        if (previous != null) {
            previous.setVisibility(View.GONE);
        }
        this.loadingView = view;
    }

    /**
     * Anchors both controllers to the parent view when it is a View (otherwise to this view) and
     * gives them this view as the player. The controller's buttons are enabled only in playback
     * state.
     */
    private void attachControllers() {
        if (this.mediaPlayer != null) {
            View anchorView = getParent() instanceof View ? (View) getParent() : this;
            SlideGestureController overlay = this.gestureOverlay;
            if (overlay != null) {
                overlay.setPlayer(this);
                this.gestureOverlay.attachContent(anchorView, -2, -2);
            }
            MediaController controller = this.mediaController;
            if (controller != null) {
                controller.setPlayer(this);
                this.mediaController.layoutControllers(anchorView);
                this.mediaController.setControlsEnabled(isInPlaybackState());
            }
        }
    }

    /**
     * Each setter replaces the single listener that the matching internal listener forwards to.
     * None of them is set on the player directly.
     */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        this.externalPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        this.externalCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        this.externalErrorListener = l;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener l) {
        this.externalBufferingListener = l;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener l) {
        this.externalSeekCompleteListener = l;
    }

    public void setOnTimedTextListener(MediaPlayer.OnTimedTextListener l) {
        this.externalTimedTextListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        this.externalInfoListener = l;
    }

    private IMediaPlayer.OnCompletionListener internalCompletionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer player) {
        }

        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // COMPLETED still counts as playback state, so play() afterwards starts the same
            // player again.
            VideoView.this.playerState = STATE_COMPLETED;
            VideoView.this.targetState = STATE_COMPLETED;
            if (VideoView.this.mediaController != null) {
                VideoView.this.mediaController.hide();
            }
            if (VideoView.this.externalCompletionListener != null) {
                VideoView.this.externalCompletionListener.onCompletion(VideoView.this.mediaPlayer);
            }
        }
    };
    /**
     * Keeps the last percent for getBufferPercentage and forwards it.
     */
    private IMediaPlayer.OnBufferingUpdateListener internalBufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            VideoView.this.bufferPercent = percent;
            if (VideoView.this.externalBufferingListener != null) {
                VideoView.this.externalBufferingListener.onBufferingUpdate(iMediaPlayer, percent);
            }
        }
    };
    /**
     * Reports every error as handled and leaves both states unchanged. When the dialog is shown,
     * its only button calls the external completion listener, so the error is handled like the end
     * of playback.
     */
    private IMediaPlayer.OnErrorListener internalErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            // The dialog is skipped only when the external listener returns true. A window
            // token is required because the dialog needs an attached window.
            if ((VideoView.this.externalErrorListener == null || !VideoView.this.externalErrorListener.onError(VideoView.this.mediaPlayer, framework_err, impl_err)) && VideoView.this.getWindowToken() != null) {
                // Code 200 selects the progressive-playback message, and every other code gets the
                // generic one.
                int messageId = framework_err == 200 ? R.string.video_error_text_invalid_progressive_playback : R.string.video_error_text_unknown;
                new AlertDialog.Builder(VideoView.this.context).setTitle(R.string.video_error_title).setMessage(messageId).setPositiveButton(R.string.video_error_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (VideoView.this.externalCompletionListener != null) {
                            VideoView.this.externalCompletionListener.onCompletion(VideoView.this.mediaPlayer);
                        }
                    }
                }).setCancelable(false).show();
            }
            return true;
        }
    };
    /**
     * When an external info listener is set, it receives every event and the buffering handling
     * below is skipped. Otherwise buffering start pauses the player and shows the loading view.
     * Buffering end resumes playback only if the target is still PLAYING, then hides the loading
     * view.
     */
    private IMediaPlayer.OnInfoListener internalInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (VideoView.this.externalInfoListener != null) {
                VideoView.this.externalInfoListener.onInfo(mp, what, extra);
            } else if (VideoView.this.mediaPlayer != null) {
                if (what != IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        if (VideoView.this.targetState == STATE_PLAYING) {
                            VideoView.this.play();
                        }
                        if (VideoView.this.loadingView != null) {
                            VideoView.this.loadingView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // This calls the player directly rather than pause(), so targetState stays
                    // PLAYING and the buffering-end branch knows to resume.
                    VideoView.this.mediaPlayer.pause();
                    if (VideoView.this.loadingView != null) {
                        VideoView.this.loadingView.setVisibility(View.VISIBLE);
                    }
                }
            }
            return true;
        }
    };
    private IMediaPlayer.OnSeekCompleteListener internalSeekListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer iMediaPlayer) {
            if (VideoView.this.externalSeekCompleteListener != null) {
                VideoView.this.externalSeekCompleteListener.onSeekComplete(iMediaPlayer);
            }
        }
    };

    /**
     * Releases the current player and sets playerState to IDLE. Passing true also clears
     * targetState; false keeps it, so a player opened next still carries out the request. An
     * IllegalStateException is printed rather than thrown.
     */
    public void resetPlayer(boolean releaseSurface) {
        try {
            IMediaPlayer player = this.mediaPlayer;
            if (player != null) {
                player.reset();
                this.mediaPlayer.release();
                this.mediaPlayer = null;
                this.playerState = STATE_IDLE;
                if (releaseSurface) {
                    this.targetState = STATE_IDLE;
                }
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The gesture detector handles taps and drags. When it does not take the event, action 1
     * dismisses the overlay and resets the drag mode so the next drag picks its mode again.
     * Returning true keeps the rest of each gesture coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.gestureDetector.onTouchEvent(event)) {
            switch (event.getAction()) {
                case 1:
                    SlideGestureController overlay = this.gestureOverlay;
                    if (overlay != null) {
                        overlay.dismiss();
                    }
                    this.touchGestureMode = 0;
                    break;
                default:
                    break;
            }
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Toggles the controller in playback state but returns false, so the event stays unconsumed.
     */
    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isInPlaybackState() && this.mediaController != null) {
            toggleController();
        }
        return false;
    }

    /**
     * Six key codes are excluded and go straight to the superclass. For other keys, in playback
     * state with a controller, the first group toggles between play and pause, the second only
     * starts and the third only pauses, and each of these consumes the key. Any other key toggles
     * the controller and still goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyCodeSupported = keyCode != 4 && keyCode != 24 && keyCode != 25 && keyCode != 82 && keyCode != 5 && keyCode != 6;
        if (isInPlaybackState() && isKeyCodeSupported && this.mediaController != null) {
            if (keyCode == 79 || keyCode == 85 || keyCode == 62) {
                if (this.mediaPlayer.isPlaying()) {
                    // Pausing shows the controller and playing hides it, so the buttons are
                    // visible while playback is stopped.
                    pause();
                    this.mediaController.showDefault();
                } else {
                    play();
                    this.mediaController.hide();
                }
                return true;
            } else if (keyCode == 126) {
                if (!this.mediaPlayer.isPlaying()) {
                    play();
                    this.mediaController.hide();
                }
                return true;
            } else if (keyCode == 86 || keyCode == 127) {
                if (this.mediaPlayer.isPlaying()) {
                    pause();
                    this.mediaController.showDefault();
                }
                return true;
            } else {
                toggleController();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses, drops the holder, dismisses the overlay and the controllers, then resets with the
     * target cleared. Unlike detachSurface and stop, it leaves the surface callback registered, so
     * a later surfaceCreated can open the video again.
     */
    public void destroy() {
        pause();
        if (this.surfaceHolder != null) {
            this.surfaceHolder = null;
        }
        if (this.gestureOverlay != null) {
            this.gestureOverlay.dismiss();
        }
        MediaController controller = this.mediaController;
        if (controller != null) {
            controller.dismissControllers();
            this.mediaController.hide();
        }
        resetPlayer(true);
    }

    /**
     * Removes the callback before releasing the player. After this surfaceHolder stays null, so
     * openVideo does nothing.
     */
    public void detachSurface() {
        SurfaceHolder holder = this.surfaceHolder;
        if (holder != null) {
            holder.removeCallback(this.surfaceCallback);
            this.surfaceHolder = null;
        }
        if (this.gestureOverlay != null) {
            this.gestureOverlay.dismiss();
        }
        resetPlayer(true);
    }

    /**
     * Callers check that mediaController is non-null before calling this.
     */
    private void toggleController() {
        if (this.mediaController.isShowing()) {
            this.mediaController.hide();
        } else {
            this.mediaController.showDefault();
        }
    }

    /**
     * Starts the player only in playback state but always records PLAYING as the target. A call
     * made while preparing is therefore carried out by onPrepared or surfaceChanged.
     */
    @Override
    public void play() {
        if (isInPlaybackState()) {
            this.mediaPlayer.start();
            this.playerState = STATE_PLAYING;
        }
        this.targetState = STATE_PLAYING;
    }

    /**
     * Records PAUSED as the target even when nothing is playing, so a pause made while preparing
     * stops onPrepared from starting playback.
     */
    @Override
    public void pause() {
        if (isInPlaybackState() && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.playerState = STATE_PAUSED;
        }
        this.targetState = STATE_PAUSED;
    }

    /**
     * Reads the target, so it is true right after pause() even if playback never started.
     */
    public boolean isPaused() {
        return this.targetState == STATE_PAUSED;
    }

    /**
     * Releases the player but keeps the target, then marks the state SUSPENDED. With mediaPlayer
     * null, isInPlaybackState is false afterwards.
     */
    public void suspend() {
        if (isInPlaybackState()) {
            resetPlayer(false);
            this.playerState = STATE_SUSPENDED;
        }
    }

    public void resumeAfterSurface() {
        if (this.surfaceHolder == null && this.playerState == STATE_SURFACE_LOST) {
            this.targetState = STATE_RESUME_PENDING;
        } else if (this.playerState == STATE_SUSPENDED) {
        }
    }

    /**
     * Presets the duration in milliseconds; for example 90 becomes 90000. getDuration returns it
     * while in playback state because it is positive.
     */
    public void setDurationSeconds(long seconds) {
        this.duration = seconds * 1000;
    }

    /**
     * Returns the cached positive duration, or reads it from the player and caches it. Outside
     * playback state it sets the cache to -1 and returns -1, which also drops any value preset by
     * setDurationSeconds.
     */
    @Override
    public long getDuration() {
        if (isInPlaybackState()) {
            long cached = this.duration;
            if (cached > 0) {
                return cached;
            }
            this.duration = this.mediaPlayer.getDuration();
            return this.duration;
        }
        this.duration = -1;
        return this.duration;
    }

    @Override
    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            return this.mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * In playback state this seeks now and clears the queue. Otherwise it stores msec for
     * onPrepared or surfaceChanged to apply; for example seekTo(30000) while preparing queues
     * 30000, and onPrepared seeks there.
     */
    @Override
    public void seekTo(long msec) {
        if (isInPlaybackState()) {
            StringBuilder sb = new StringBuilder();
            sb.append("mCurrentPosition");
            sb.append(msec);
            Logger.log(sb.toString());
            this.mediaPlayer.seekTo(msec);
            this.seekWhenPrepared = 0;
            return;
        }
        this.seekWhenPrepared = msec;
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && this.mediaPlayer.isPlaying();
    }

    /**
     * Reports the last buffering percent while a player exists, and 0 otherwise.
     */
    @Override
    public int getBufferPercentage() {
        if (this.mediaPlayer != null) {
            return this.bufferPercent;
        }
        return 0;
    }

    @Override
    public boolean canPause() {
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    /**
     * The same teardown as detachSurface: afterwards openVideo does nothing, because the holder
     * stays null.
     */
    @Override
    public void stop() {
        SurfaceHolder holder = this.surfaceHolder;
        if (holder != null) {
            holder.removeCallback(this.surfaceCallback);
            this.surfaceHolder = null;
        }
        SlideGestureController overlay = this.gestureOverlay;
        if (overlay != null) {
            overlay.dismiss();
        }
        resetPlayer(true);
    }

    public void start() {
        play();
    }

    /** Plays on after pause(). */
    public void resume() {
        play();
    }

    public void stopPlayback() {
        releasePlayer();
    }

    public void release(boolean clearTargetState) {
        // false keeps targetState; the no-argument release clears it.
        resetPlayer(clearTargetState);
    }

    public void release() {
        resetPlayer(true);
    }

    /**
     * Does nothing when no player exists, and the volume is not reapplied to a player opened
     * later.
     */
    public void setVolume(float left, float right) {
        IMediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public int getVideoWidth() {
        return this.frameWidth;
    }

    public int getVideoHeight() {
        return this.frameHeight;
    }

    public float getVideoAspectRatio() {
        return this.aspectRatio;
    }

    public void setPixelFormat(int format) {
        // Only SDL_FCC_RV16 selects holder format 4; every other value selects 1.
        getHolder().setFormat(format == AvFourCC.SDL_FCC_RV16 ? 4 : 1);
        this.pixelFormat = format;
    }

    public void setUseLegacySurface(boolean legacy) {
        this.useLegacySurface = legacy;
    }

    public void setOutputMode(int mode) {
        this.outputMode = mode;
    }

    @Override
    public long getCachedPosition() {
        return 0;
    }

    /**
     * A non-null player in any state except ERROR, IDLE or PREPARING counts as ready. This is the
     * gate for start, pause, seek and position calls.
     */
    protected boolean isInPlaybackState() {
        return (this.mediaPlayer == null || this.playerState == STATE_ERROR || this.playerState == STATE_IDLE || this.playerState == STATE_PREPARING) ? false : true;
    }

    public void setLooping(boolean loop) {
        this.looping = loop;
    }

    public int getFrameWidth() {
        return this.frameWidth;
    }

    public void setFrameWidth(int width) {
        this.frameWidth = width;
    }

    public int getFrameHeight() {
        return this.frameHeight;
    }

    /**
     * Re-runs applyLayout with the current mode at once. With no frame size yet, only the field
     * changes until the next size callback.
     */
    public void setFixedHeight(int mVideoHeight) {
        this.fixedHeight = mVideoHeight;
        StringBuilder sb = new StringBuilder();
        sb.append("setmVideoHeight");
        sb.append(mVideoHeight);
        Logger.log(sb.toString());
        applyLayout(this.scaleMode);
    }

    public void setFrameHeight(int height) {
        this.frameHeight = height;
    }

    /**
     * Turns taps into controller toggles and turns drags into slide events for the gesture
     * overlay.
     */
    class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        private float lastX = 0.0f;
        private float lastY = 0.0f;

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returns true even without a player or controller, so the tap counts as handled.
            if (VideoView.this.mediaPlayer == null || VideoView.this.mediaController == null) {
                return true;
            }
            VideoView.this.toggleController();
            return true;
        }

        /**
         * The first scroll event of a drag only picks the mode. A mostly horizontal move of more
         * than 10 pixels gives mode 1; otherwise the half of the screen where the drag began gives
         * 2 or 3. Later events send the overlay a change rate: the distance from the point
         * recorded when the mode was picked, over the layout width or height, times 0.8.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float changeRate;
            if (!VideoView.this.gestureEnabled) {
                return false;
            }
            int screenWidth = VideoView.this.context.getResources().getDisplayMetrics().widthPixels;
            // 1: horizontal drag, 2: vertical drag on the right half, 3: vertical drag on the left half
            if (VideoView.this.touchGestureMode == 0) {
                if (Math.abs(distanceX) <= Math.abs(distanceY) || Math.abs(distanceX) <= 10.0f) {
                    this.lastY = e2.getY();
                    if (e1.getRawX() > ((float) (screenWidth / 2))) {
                        VideoView.this.touchGestureMode = 2;
                    } else {
                        VideoView.this.touchGestureMode = 3;
                    }
                } else {
                    VideoView.this.touchGestureMode = 1;
                    this.lastX = e2.getX();
                }
            } else {
                // lastX and lastY are fixed when the mode is picked, so the rate is measured from
                // that point. Example: a 1000-pixel-wide layout and a 250-pixel drag to the right
                // give lastX minus x = -250 and a rate of 250/1000*0.8 = 0.2. Upward drags give
                // positive vertical rates.
                float deltaX = this.lastX - e2.getX();
                float deltaY = this.lastY - e2.getY();
                switch (VideoView.this.touchGestureMode) {
                    case 1:
                        changeRate = VideoView.this.seekLocked ? 0.0f : (-deltaX) / ((float) VideoView.this.getLayoutParams().width) * 0.8f;
                        break;
                    case 2:
                    case 3:
                        changeRate = deltaY / ((float) VideoView.this.getLayoutParams().height) * 0.8f;
                        break;
                    default:
                        changeRate = 0.0f;
                        break;
                }
                if (VideoView.this.gestureOverlay != null) {
                    VideoView.this.gestureOverlay.onSlide(VideoView.this.touchGestureMode, changeRate);
                }
            }
            return false;
        }
    }
}
