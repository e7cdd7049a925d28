/*
 * Builds a two-part on-screen playback controller and attaches it to a FrameLayout: a top bar with
 * back, title, settings and error-report controls, and a bottom bar with play/pause, full-screen,
 * seek bar and time text. Both bars are inflated once in the constructor, then added to and
 * removed from the parent by show2 and hide. A Handler drives two loops: a delayed MSG_HIDE that
 * auto-hides the bars, and a self-rescheduling MSG_PROGRESS that copies position, buffered amount
 * and time from the PlayerControl into the seek bar and text. Seek-bar drags set the shared
 * tracking flag, which pauses that progress loop until the drag ends and a seek is issued.
 */
package com.evvenix.anzoplayer.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.anzoplayer.util.Logger;
import com.evvenix.anzoplayer.util.TimeFormatter;

import java.util.HashMap;
import java.util.Map;

public class PlayerControllerView extends MediaController {

    /**
     * Player that the buttons and seek bar act on and that progress is read from; set through
     * setPlayer.
     */
    private PlayerControl control;

    private static final String TAG = PlayerControllerView.class.getName();

    /**
     * True while both bars are attached to parent; it keeps show2 from adding them twice and hide
     * from removing them twice, and it lets the progress loop continue.
     */
    private boolean shown = false;
    /**
     * True from the start to the end of a seek-bar drag; while set, updateProgress returns 0
     * without touching the bar and the progress loop does not reschedule itself.
     */
    private boolean tracking;
    private Context context;
    /**
     * Handler message codes: MSG_HIDE removes the bars, and MSG_PROGRESS refreshes progress and
     * queues its next run.
     */
    private static final int MSG_NONE = 0;
    private static final int MSG_HIDE = 1;
    private static final int MSG_PROGRESS = 2;

    private FrameLayout parent;

    private ImageButton backButton;

    private ImageButton playPauseButton;

    private SeekBar seekBar;

    private TextView timeText;

    private TextView episodeNameText;

    private String episodeName;

    private ImageButton fullScreenButton;

    private TextView errorReportButton;

    private TextView settingButton;

    private View topView;

    private View bottomView;

    /**
     * Read only when show2 attaches the bars, to pick the top bar's visibility, so a change takes
     * effect on the next show after a hide.
     */
    private boolean alwaysShown;

    /**
     * Duration cached by the last updateProgress call; seek conversions and onPlayComplete use
     * this copy, so it stays 0 until progress has been read once.
     */
    private long duration;

    /**
     * Auto-hide delay passed to sendMessageDelayed, in milliseconds.
     */
    private static final int HIDE_DELAY = 3000;

    private QualityProvider qualityProvider;

    /**
     * Popup panels keyed by "setting_controller" and "error_report_controller"; registering again
     * under a key replaces the earlier panel, and null is never stored.
     */
    private Map<String, PopupPanel> controllers = new HashMap<String, PopupPanel>();

    private AudioManager audioManager;

    public static interface QualityProvider {

        String getCurrentQuality();

        String getDefaultQuality();
    }

    public static interface BackListener {

        void onBack();
    }

    public static interface ExtraListener {

        void onExtra();
    }

    private BackListener backListener;

    private ExtraListener extraListener;

    private View.OnClickListener fullScreenListener = null;

    /**
     * Chooses the seek mode: when true, seeks happen live during the drag with the music stream
     * muted; when false, one seek is made on release.
     */
    private boolean muteWhileSeeking = false;

    public PlayerControllerView() {
    }

    /**
     * Inflates both bars at once but attaches nothing until show2; context must be an Activity,
     * because the full-screen button casts it to request an orientation.
     */
    public PlayerControllerView(Context context, FrameLayout parent) {
        this.context = context;
        this.parent = parent;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        findViews();
    }

    /**
     * Layouts, ids and drawables are resolved by name at run time through getIdentifier, so those
     * resources must exist in the app package; top-bar views are used without null checks, while
     * the bottom-bar views are checked.
     */
    private void findViews() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int id = context.getResources().getIdentifier("small_mediacontroller_top", "layout",
                context.getPackageName());
        // Inflated with no root, so these layout params are unused; show2 supplies the real params
        // when attaching.
        topView = inflater.inflate(id, null);

        topView.setOnTouchListener(touchListener);

        id = context.getResources().getIdentifier("episode_setting", "id", context.getPackageName());
        settingButton = (TextView) topView.findViewById(id);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is looked up by key and cast to QualityPanel; whenever one is
                // registered, qualityProvider must also be set, or this click fails.
                QualityPanel settingPanel = (QualityPanel) controllers
                        .get("setting_controller");
                if (settingPanel != null) {
                    settingPanel.selectQuality(qualityProvider.getCurrentQuality(),
                            qualityProvider.getDefaultQuality());
                }
            }
        });

        id = context.getResources().getIdentifier("error_report", "id", context.getPackageName());
        errorReportButton = (TextView) topView.findViewById(id);
        errorReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorReportPanel errorPanel = (ErrorReportPanel) controllers
                        .get("error_report_controller");
                if (errorPanel != null) {
                    errorPanel.showAtCenter();
                }
            }
        });

        id = context.getResources().getIdentifier("episode_name", "id", context.getPackageName());
        episodeNameText = (TextView) topView.findViewById(id);
        if (episodeName != null) {
            episodeNameText.setText("");
        }

        id = context.getResources().getIdentifier("back_btn", "id", context.getPackageName());
        backButton = (ImageButton) topView.findViewById(id);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null)
                    backListener.onBack();
            }
        });

        id = context.getResources().getIdentifier("small_mediacontroller_bottom", "layout",
                context.getPackageName());
        bottomView = inflater.inflate(id, null);
        bottomView.setOnTouchListener(touchListener);

        id = context.getResources().getIdentifier("mediacontroller_play_pause", "id",
                context.getPackageName());
        playPauseButton = (ImageButton) bottomView.findViewById(id);
        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseListener);
        }

        id = context.getResources().getIdentifier("mediacontroller_all_screen", "id",
                context.getPackageName());
        fullScreenButton = (ImageButton) bottomView.findViewById(id);
        if (fullScreenButton != null) {
            fullScreenButton.requestFocus();
            fullScreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fullScreenListener != null) {
                        fullScreenListener.onClick(v);
                    }
                    // The orientation flip is posted so it runs after this click and the external
                    // listener have finished; it reads the current configuration, so landscape
                    // goes to portrait and anything else goes to landscape.
                    v.post(new Runnable() {

                        @Override
                        public void run() {
                            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            } else {
                                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        }
                    });

                }

            });
        }

        id = context.getResources().getIdentifier("mediacontroller_seekbar", "id",
                context.getPackageName());
        seekBar = (SeekBar) bottomView.findViewById(id);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
            // Progress is kept per mille of the duration, so one quarter of the way through is
            // 250, and 1000 is the end.
            seekBar.setMax(1000);
        }

        id = context.getResources().getIdentifier("mediacontroller_time", "id",
                context.getPackageName());
        timeText = (TextView) bottomView.findViewById(id);
    }

    public void showSeekBar() {
        if (seekBar != null) {
            seekBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This hides the seek bar; showSeekBar makes it visible again.
     */
    public void hideSeekBar() {
        if (seekBar != null) {
            seekBar.setVisibility(View.GONE);
        }
    }

    /**
     * This listener is called before the orientation flip is posted.
     */
    public void setFullScreenListener(View.OnClickListener l) {
        this.fullScreenListener = l;
    }

    @Override
    public void setSettingController(PopupPanel settingController) {
        if (settingController != null) {
            controllers.put("setting_controller", settingController);
        }
    }

    @Override
    public void setErrorReportController(PopupPanel errorController) {
        if (errorController != null) {
            controllers.put("error_report_controller", errorController);
        }
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public void setPlayPauseListener(ExtraListener extraListener) {
        this.extraListener = extraListener;
    }

    @Override
    public View getView() {
        return topView;
    }

    /**
     * Replaces the top-bar reference that show2 adds and hide removes; if it is swapped while
     * shown, hide removes the new view, not the attached one.
     */
    @Override
    public void setView(View v) {
        this.topView = v;
    }

    /**
     * Null or empty titles are ignored, so the previous text stays.
     */
    @Override
    public void setTitle(String title) {
        if (title != null && !"".equals(title)) {
            episodeNameText.setText(title);
        }
    }

    /**
     * Uses the cached duration for the text, fills the bar to 1000 and shows a long toast.
     */
    @Override
    public void onPlayComplete() {
        if (timeText != null) {
            timeText.setText("00:00/" + TimeFormatter.formatTime(duration));
        }
        if (seekBar != null) {
            seekBar.setProgress(1000);
        }
        Toast.makeText(context, "播放结束", Toast.LENGTH_LONG).show();
    }

    @Override
    public void setPlayer(PlayerControl player) {
        control = player;
        updatePlayPauseIcon();
    }

    @Override
    public void showDefault() {
        show2(HIDE_DELAY);
    }

    /**
     * The argument is the auto-hide delay in milliseconds; 0 schedules no hide and leaves any hide
     * already pending in place.
     */
    @Override
    public void show2(int show) {
        Logger.debug("show");

        if (!shown && parent != null) {
            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }

            // add the top view
            FrameLayout.LayoutParams tlp = new FrameLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tlp.gravity = Gravity.TOP;
            // Visibility is fixed when the bar is attached, from alwaysShown at that moment.
            if (alwaysShown) {
                topView.setVisibility(View.VISIBLE);
            } else {
                topView.setVisibility(View.GONE);
            }
            parent.addView(topView, tlp);

            // add the bottom view
            FrameLayout.LayoutParams blp = new FrameLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            blp.gravity = Gravity.BOTTOM;
            parent.addView(bottomView, blp);

            shown = true;
        }
        updatePlayPauseIcon();

        // While playing, this starts the progress loop with an immediate message; otherwise only
        // the buffered mark is refreshed, using the cached duration, e.g. 60000 cached of 120000
        // gives 500.
        if (control != null && control.isPlaying()) {
            handler.sendEmptyMessage(MSG_PROGRESS);

        } else if (duration > 0) {
            long cachedSize = control.getCachedPosition();
            seekBar.setSecondaryProgress((int) (1000 * cachedSize / duration));
        }

        // Each call drops the pending hide and posts a new one, so showDefault restarts a full
        // 3000 ms countdown every time.
        if (show != 0) {
            handler.removeMessages(MSG_HIDE);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), show);
        }
    }

    public void setTopBarAlwaysShown() {
        alwaysShown = true;
    }

    public void clearTopBarAlwaysShown() {
        alwaysShown = false;
    }

    /**
     * Created without a Looper, so messages run on the looper of the thread that builds this view,
     * which is where hide and the progress updates touch the views.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_HIDE:
                    hide();
                    break;
                case MSG_PROGRESS:
                    long pos = updateProgress();
                    if (!tracking && shown) {
                        // Aligns ticks to whole units of 1000: a position of 30250 gives a 750
                        // delay, so the next tick lands near 31000; the loop stops once tracking
                        // or hidden.
                        this.sendMessageDelayed(this.obtainMessage(MSG_PROGRESS), 1000 - (pos
                                % 1000));
                        updatePlayPauseIcon();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void hide() {
        Logger.debug("hide");
        if (shown && parent != null) {
            // The progress loop is stopped before detaching, so no pending tick refreshes views
            // that are off screen.
            handler.removeMessages(MSG_PROGRESS);
            parent.removeView(topView);
            parent.removeView(bottomView);
            shown = false;
        }
    }

    @Override
    public boolean isShowing() {
        return shown;
    }

    /**
     * Update SeeKbar, TimeText
     */
    private long updateProgress() {
        if (control == null || tracking)
            return 0;

        long position = control.getCurrentPosition();
        long duration = control.getDuration();
        // With duration 0 or less, the bar is left alone; for example, position 30000 of 120000
        // gives progress 250.
        if (seekBar != null && duration > 0) {
            long pos = 1000L * position / duration;
            Logger.debug("pos=" + pos);
            seekBar.setProgress((int) pos);
            long cachedSize = control.getCachedPosition();
            // The secondary progress uses the same 0..1000 scale, taking the value from
            // getCachedPosition as the cached amount.
            seekBar.setSecondaryProgress((int) (1000 * cachedSize / duration));
            Logger.debug("position=" + position + "duration=" + duration + "cacheSize=" + cachedSize
                    + "pos=" + 1000L * position / duration);
        }
        // Stored even when 0, so the seek math and onPlayComplete see the latest reported value.
        this.duration = duration;

        if (timeText != null) {
            timeText.setText(TimeFormatter.formatTime(position) + "/" + TimeFormatter.formatTime(this.duration));
        }

        Logger.debug(TimeFormatter.formatTime(position));

        return position;
    }

    /**
     * Attaches every registered panel's content to the anchor at wrap-content size; HashMap
     * iteration order is unspecified.
     */
    @Override
    public void layoutControllers(View anchor) {
        for (Map.Entry<String, PopupPanel> entry : controllers.entrySet()) {
            PopupPanel controller = entry.getValue();
            if (controller != null) {
                controller.attachContent(anchor, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void dismissControllers() {
        for (Map.Entry<String, PopupPanel> entry : controllers.entrySet()) {
            PopupPanel controller = entry.getValue();
            if (controller != null) {
                controller.dismiss();
            }
        }
    }

    /**
     * Shows the pause drawable while playing, because the button then acts as pause, and the play
     * drawable otherwise.
     */
    private void updatePlayPauseIcon() {
        if (playPauseButton != null && control != null) {
            if (control.isPlaying()) {
                playPauseButton.setImageResource(context.getResources().getIdentifier(
                        "mediacontroller_pause", "drawable", context.getPackageName()));
            } else {
                playPauseButton.setImageResource(context.getResources().getIdentifier(
                        "mediacontroller_play", "drawable", context.getPackageName()));
            }
        }
    }

    /**
     * Sets the pause drawable without consulting the player's state.
     */
    @Override
    public void showPauseIcon() {
        if (playPauseButton != null) {
            playPauseButton.setImageResource(context.getResources().getIdentifier(
                    "mediacontroller_pause", "drawable", context.getPackageName()));
        }
    }

    /**
     * Toggles playback, then restarts the auto-hide countdown.
     */
    private View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            togglePlayPause();
            show2(HIDE_DELAY);
        }
    };

    /**
     * Requires setPlayer to have been called; the icon is refreshed from the player's new state.
     */
    private void togglePlayPause() {
        if (control.isPlaying()) {
            control.pause();
        } else {
            control.play();
        }
        updatePlayPauseIcon();
    }

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            tracking = true;
            // An hour-long delay keeps the bars up for the drag; show2 may queue MSG_PROGRESS when
            // playing, so the removal must come after it to discard that tick.
            show2(60 * 60 * 1000);
            handler.removeMessages(MSG_PROGRESS);
            if (muteWhileSeeking) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
            Logger.debug("onStartTrackingTouch");
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }

            // Converts per-mille progress back to a position: 500 of a 120000 duration gives
            // 60000.
            long newposition = (duration * progress) / 1000;
            String time = TimeFormatter.formatTime(newposition);
            Logger.debug("onProgressChanged-time=" + time + "newposition" + newposition + "mDuration="
                    + duration);
            if (muteWhileSeeking) {
                // A seek to exactly the end is replaced by duration - 1000, so dragging to 1000
                // seeks one step before the end.
                if (newposition == duration) {
                    control.seekTo(newposition - 1000);
                } else {
                    control.seekTo(newposition);
                }
            }
            if (timeText != null) {
                timeText.setText(time + "/" + TimeFormatter.formatTime(duration));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // In release mode, the single seek uses the bar's final progress, with the same
            // end-of-media adjustment.
            if (!muteWhileSeeking) {
                long position = bar.getProgress() * duration / 1000;
                if (position == duration) {
                    control.seekTo(position - 1000);
                } else {
                    control.seekTo(position);
                }
                Logger.debug("onStopTrackingTouch-seekTo" + duration * bar.getProgress() / 1000
                        + "mDuration" + duration);
            }
            // Removes any stale progress tick; the one show2 queues runs after tracking is cleared
            // below and restarts the updates.
            handler.removeMessages(MSG_PROGRESS);
            show2(HIDE_DELAY);
            // The stream is unmuted on every release, even when it was never muted.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            tracking = false;
        }
    };

    @Override
    public void setControlsEnabled(boolean enabled) {
        // Only play/pause and the seek bar are switched; the top-bar buttons stay active.
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
    }

    /**
     * Any touch on either bar re-shows the controls and restarts the countdown; returning true
     * consumes the event so it does not reach views beneath.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            show2(HIDE_DELAY);
            return true;
        }
    };

    /**
     * Registers under the settings key, so the top bar's settings button opens this panel.
     */
    public void setQualityPanel(QualityPanel qualityPanel) {
        setSettingController(qualityPanel);
    }

    public void setQualityProvider(QualityProvider qualityProvider) {
        this.qualityProvider = qualityProvider;
    }

    /**
     * Controller的宽
     */
    private int width = 0;

    /**
     * Controller的高
     */
    private int height = 0;

    /**
     * Used as the layout width of both bars when show2 next attaches them; bars already attached
     * keep their old width.
     */
    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }
}
