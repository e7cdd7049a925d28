/*
 * Compound view that plays a short video from a URL over a cover image, with a play button and a
 * loading indicator. The play button either restarts a started video or asks the
 * OnPlayRequestListener to begin, and play() opens the stream and defers a seek to the saved
 * position. pause() and resume() carry position and playing state across interruptions through
 * seekPosition, wasPlaying and started. Buffering callbacks pause and restart playback through
 * bufferingPaused. Two main-thread handlers do the deferred work: one polls until playback runs so
 * it can hide the loading layout, and the other applies the seek.
 */
package com.evvenix.corelib.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evvenix.AppConfig;
import com.evvenix.anzoplayer.widget.SlideGestureController;
import com.evvenix.anzoplayer.widget.VideoView;
import com.evvenix.corelib.AppResources;
import com.evvenix.support.component.util.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class ShortVideoView extends RelativeLayout implements IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener {

    /**
     * 256 KiB, or 262144, passed to setBufferSize in play().
     */
    private static final int BUFFER_SIZE = 1024 * 256;
    private static final int MSG_SEEK = 100;
    private static final int MSG_HIDE_LOADING = 101;

    /**
     * Interval between hideHandler polls while the video is not yet playing.
     */
    private static final long HIDE_DELAY_MS = 500;


    private Context context;
    private VideoView videoView;
    private LinearLayout loadingLayout;
    private ImageView coverView;
    private ImageView playButton;

    private OnPlayRequestListener playListener = null;
    private String videoUrl = null;

    /**
     * Saved by pause() and applied by seekHandler after the next play(). stop() resets it to 0.
     */
    private long seekPosition = 0;
    /**
     * True from play() until stop() or resume(). It decides whether the play button simply
     * restarts playback or asks the listener for a new play.
     */
    private boolean started = false;
    /**
     * Set by pause(); resume() replays only when it is true.
     */
    private boolean wasPlaying = false;
    /**
     * True only while a buffering-start callback has paused playback that was running.
     */
    private boolean bufferingPaused = false;

    /**
     * Re-posts itself every 500 ms until the video is playing, then hides the loading layout.
     * stop, release and pause remove pending messages, which ends the loop.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (videoView != null && videoView.isPlaying()) {
                hideHandler.removeMessages(MSG_HIDE_LOADING);
                loadingLayout.setVisibility(GONE);
            } else {
                hideHandler.sendMessageDelayed(hideHandler.obtainMessage(MSG_HIDE_LOADING), HIDE_DELAY_MS);
            }
        }
    };

    private Handler seekHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEEK:
                    // A position of 0 triggers no seek. Exceptions from seekTo are logged and
                    // swallowed.
                    if (seekPosition > 0) {
                        try {
                            videoView.seekTo(seekPosition);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    public ShortVideoView(final Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ShortVideoView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public void setPlayListener(OnPlayRequestListener listener) {
        this.playListener = listener;
    }

    public void setVideoUrl(String url) {
        this.videoUrl = url;
    }

    private void initView() {
        // The inflated layout must contain the buffer, loading, cover and playBtn ids, or the
        // setup calls below fail on null views.
        LayoutInflater.from(getContext()).inflate(AppResources.layout.widget_short_video, this);

        videoView = (VideoView) findViewById(AppResources.id.buffer);
        loadingLayout = (LinearLayout) findViewById(AppResources.id.loading);
        coverView = (ImageView) findViewById(AppResources.id.cover);
        playButton = (ImageView) findViewById(AppResources.id.playBtn);

        videoView.setMediaControllerEnabled(false);
        videoView.setGestureEnabled(true);
        videoView.setGestureController(new SlideGestureController(getContext()));
        videoView.setOnInfoListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the video pauses it only while playing, then reveals the play button,
                // which can restart it.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playButton.setVisibility(VISIBLE);
                }
            }
        });
        playButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An opened video just restarts. A video that was never opened, or was stopped, is
                // handed to the host through the listener; with no listener the tap does nothing.
                if (started) {
                    videoView.start();
                    playButton.setVisibility(GONE);
                } else {
                    if (playListener != null) {
                        playListener.onPlayRequested();
                    }
                }
            }
        });
    }

    /**
     * 加载封面
     */
    public void loadCover(String path) {
        coverView.setVisibility(VISIBLE);
        ImageLoader.getInstance().displayImage(path, coverView, AppConfig.plainOptions);
    }

    public void play() {
        // Without a URL nothing changes, including the started flag.
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        if (videoView.isPlaying()) {
            videoView.stopPlayback();
        }

        started = true;

        videoView.setBufferSize(BUFFER_SIZE);
        videoView.setVideoURI(Uri.parse(videoUrl), null);
        videoView.requestFocus();
        videoView.openVideo();
        videoView.setVideoHeight(ScreenUtils.dpToPx(context, 200));
        videoView.setAutoPlay(true);

        // The seek is deferred 100 ms after opening rather than issued at once. With seekPosition
        // 0 the message does nothing.
        seekHandler.sendEmptyMessageDelayed(MSG_SEEK, 100);

        coverView.setVisibility(GONE);
        playButton.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        // Starts the hide-polling loop immediately; it keeps running until playback begins.
        hideHandler.sendEmptyMessage(MSG_HIDE_LOADING);
    }

    public void stop() {
        hideHandler.removeMessages(MSG_HIDE_LOADING);
        videoView.stopPlayback();
        coverView.setVisibility(VISIBLE);
        playButton.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        // Resetting both makes the next play start from the beginning and makes the play button
        // request a new play.
        seekPosition = 0;
        started = false;
    }

    public void release() {
        hideHandler.removeMessages(MSG_HIDE_LOADING);
        videoView.release();
    }

    public void pause() {
        // The position is captured even when not playing, so a pause during buffering still keeps
        // its place.
        seekPosition = videoView.getCurrentPosition();
        coverView.setVisibility(VISIBLE);

        if (videoView.isPlaying()) {
            wasPlaying = true;
            videoView.pause();
            playButton.setVisibility(VISIBLE);
            if (hideHandler != null) {
                hideHandler.removeMessages(MSG_HIDE_LOADING);
            }
        } else {
            // If buffering had paused playback, the video still counts as playing. For example,
            // buffering start sets bufferingPaused to true, then pause() sets wasPlaying to true,
            // so resume() replays.
            wasPlaying = bufferingPaused;
        }
        // Cleared so that a later buffering-end callback does not restart playback that this call
        // paused.
        bufferingPaused = false;
    }

    public void resume() {
        // Clears started before play() sets it again. If wasPlaying is false, started stays false,
        // and the play button then requests a fresh play from the host.
        if (started) {
            started = false;
            if (wasPlaying) {
                play();
            }
        }
    }

    public interface OnPlayRequestListener {
        void onPlayRequested();
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        //在这里处理buffering的回调
        switch (what) {
            // This code only shows a long toast; playback and loading state stay as they are.
            case -110:
                Toast.makeText(getContext(), "您的网络设置有问题，请稍后重试！",
                        Toast.LENGTH_LONG).show();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                // Pauses only if playing, so bufferingPaused records that buffering, not the user,
                // stopped playback.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    bufferingPaused = true;
                    loadingLayout.setVisibility(View.VISIBLE);
                }
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Buffering end restarts playback only if buffering paused it and the view was not paused since.
                if (bufferingPaused) {
                    bufferingPaused = false;
                    videoView.start();
                }
                loadingLayout.setVisibility(View.GONE);
                videoView.setVisibility(VISIBLE);
                break;
        }
        // Every info code is reported as handled.
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Completion resets to the cover and the play button, and clears the saved position.
        stop();
    }
}
