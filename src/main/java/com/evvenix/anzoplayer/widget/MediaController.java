/*
 * Builds and drives a two-part on-screen playback control: a top bar (back, title, setting, error
 * report, web play) and a bottom bar (play/pause, seek bar, time labels). Both bars are inflated
 * by resource name and attached to a caller-supplied RelativeLayout only while shown. show()
 * attaches the bars, starts a once-per-second progress refresh through the handler and schedules
 * an auto-hide; hide() detaches them and stops the refresh. Playback is read and changed through
 * PlayerControl. Button presses go to optional listener interfaces and to popup panels kept in a
 * string-keyed map.
 */
package com.evvenix.anzoplayer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.anzoplayer.util.DimenUtils;
import com.evvenix.anzoplayer.util.Logger;
import com.evvenix.anzoplayer.util.TimeFormatter;

import java.util.HashMap;
import java.util.Map;

public class MediaController {

    private static final String TAG = MediaController.class.getName();
    private Context context;
    private RelativeLayout container;
    private View topView;
    private View bottomView;
    private SeekBar seekBar;
    /**
     * Duration in ms as last read by updateProgress. show() and the seek listener scale seek bar
     * values against it, so it stays 0 until the first progress update.
     */
    private long duration;
    private String title;
    private PlayerControl player;
    private ImageButton playPauseButton;
    private ImageButton backButton;
    private TextView settingButton;
    private TextView errorReportButton;
    private TextView titleView;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private TextView webPlayButton;
    private ImageView imageView;
    /**
     * Popup panels keyed by "setting_controller" and "error_report_controller". layoutControllers
     * and dismissControllers walk every entry.
     */
    private Map<String, PopupPanel> controllers = new HashMap<String, PopupPanel>();
    private AudioManager audioManager;
    /**
     * When true, dragging the seek bar seeks live and mutes the music stream. When false, one seek
     * is made on release.
     */
    private boolean seekable = false;
    /**
     * True while both bars are attached to container; it keeps show() from adding them twice.
     */
    private boolean showing = false;
    /**
     * Set for the length of a seek-bar drag so updateProgress and the progress loop don't move the
     * thumb under the finger.
     */
    private boolean seeking;
    private BackListener backListener;
    private PlayPauseListener playPauseListener;
    private VisibilityListener visibilityListener;
    private WebPlayListener webPlayListener;
    /**
     * Layout width in px given to both bars when show() attaches them, so setWidth must be called
     * before the first show().
     */
    private int width = 0;
    private int height = 0;

    /**
     * Returns only the top bar; the bottom bar has no getter.
     */
    public View getView() {
        return topView;
    }

    public void setView(View view) {
        this.topView = view;
    }

    /**
     * Leaves context, container and all views null, so show() attaches nothing and the button
     * helpers find no views.
     */
    public MediaController() {

    }

    /**
     * The context must supply the audio and layout-inflater services; all views are built right
     * away.
     */
    public MediaController(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        initViews();
    }

    /**
     * Every layout, id and drawable is resolved by name with getIdentifier in the app's own
     * package. Top-bar views are used without null checks, so that layout must define them, while
     * bottom-bar views are optional. Both root views get touchListener, so a touch anywhere on a
     * bar restarts the hide timer.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int resourceId = context.getResources().getIdentifier("mediacontroller_top", "layout", context.getPackageName());
        topView = inflater.inflate(resourceId, null);
        topView.setOnTouchListener(touchListener);

        settingButton = (TextView) topView.findViewById(context.getResources().getIdentifier("episode_setting", "id", context.getPackageName()));
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel registered as the setting controller must be a QualityPanel, or this
                // cast throws. With none registered the click does nothing.
                QualityPanel controller = (QualityPanel) controllers.get("setting_controller");
                if (controller != null) {
                    controller.syncWithPlayer();
                }
            }
        });

        errorReportButton = (TextView) topView.findViewById(context.getResources().getIdentifier("error_report", "id", context.getPackageName()));
        errorReportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registered error report panel must be an ErrorReportPanel for this cast to
                // succeed.
                ErrorReportPanel controller = (ErrorReportPanel) controllers.get("error_report_controller");
                if (controller != null) {
                    controller.showAtCenter();
                }
            }
        });

        titleView = (TextView) topView.findViewById(context.getResources().getIdentifier("episode_name", "id", context.getPackageName()));
        if (title != null) {
            titleView.setText("test");
        }

        backButton = (ImageButton) topView.findViewById(context.getResources().getIdentifier("back_btn", "id", context.getPackageName()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backListener != null) {
                    backListener.onBack();
                }
            }
        });

        webPlayButton = (TextView) topView.findViewById(context.getResources().getIdentifier("web_play", "id", context.getPackageName()));
        webPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webPlayListener != null) {
                    webPlayListener.onWebPlay();
                }
            }
        });

        int bottomLayoutResourceId = context.getResources().getIdentifier("mediacontroller_bottom", "layout", context.getPackageName());
        bottomView = inflater.inflate(bottomLayoutResourceId, null);
        bottomView.setOnTouchListener(touchListener);

        playPauseButton = (ImageButton) bottomView.findViewById(context.getResources().getIdentifier("mediacontroller_play_pause", "id", context.getPackageName()));
        if (playPauseButton != null) {
            playPauseButton.requestFocus();
            playPauseButton.setOnClickListener(playPauseClickListener);
        }
        seekBar = (SeekBar) bottomView.findViewById(context.getResources().getIdentifier("mediacontroller_seekbar", "id", context.getPackageName()));
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekListener);
            // A max of 1000 makes progress a per-mille share of the duration; updateProgress and
            // the seek listener scale by 1000 to match.
            seekBar.setMax(1000);
        }
        totalTimeView = (TextView) bottomView.findViewById(context.getResources().getIdentifier("mediacontroller_time_total", "id", context.getPackageName()));
        currentTimeView = (TextView) bottomView.findViewById(context.getResources().getIdentifier("mediacontroller_time_current", "id", context.getPackageName()));
    }

    /**
     * A null panel is ignored and keeps any earlier one. A second non-null panel replaces the
     * first, since the key is fixed.
     */
    public void setSettingController(PopupPanel controller) {
        if (controller != null) {
            this.controllers.put("setting_controller", controller);
        }
    }

    public void setErrorReportController(PopupPanel controller) {
        if (controller != null) {
            this.controllers.put("error_report_controller", controller);
        }
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public void setPlayPauseListener(PlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void setWebPlayListener(WebPlayListener webPlayListener) {
        this.webPlayListener = webPlayListener;
    }

    /**
     * Null or empty titles keep the current text. This needs the titleView built by the context
     * constructor.
     */
    public void setTitle(String title) {
        if (title != null && !"".equals(title)) {
            titleView.setText(title);
        }
    }

    /**
     * Resets the current-time label and the thumb to the start and shows a long toast. Total time
     * and buffered progress are left as they are.
     */
    public void onPlayComplete() {
        if (currentTimeView != null) {
            currentTimeView.setText("00:00");
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        Toast.makeText(context, "播放结束", Toast.LENGTH_LONG).show();
    }

    /**
     * Refreshes the icon at once so it matches the new player's state.
     */
    public void setPlayer(PlayerControl player) {
        this.player = player;
        updatePlayPauseIcon();
    }

    public void hideErrorReportButton() {
        if (errorReportButton != null) {
            errorReportButton.setVisibility(View.GONE);
        }
    }

    public void hideSettingButton() {
        if (settingButton != null) {
            settingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Default auto-hide delay in ms, used by showDefault, bar touches, play/pause clicks and seek
     * release.
     */
    private static final int TIMEOUT = 3000;
    private static final int STATE_NONE = 0;
    private static final int MSG_HIDE = 1;
    private static final int MSG_PROGRESS = 2;

    public void showDefault() {
        show(TIMEOUT);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message message) {
            long position;
            switch (message.what) {
                case MSG_HIDE:
                    hide();
                    break;

                case MSG_PROGRESS:
                    position = updateProgress();
                    Logger.log("position=" + position);
                    if (!seeking && showing) {
                        // The delay lines the next tick up with the next whole second of playback:
                        // at position 12345 ms it waits 1000 - 345 = 655 ms.
                        sendMessageDelayed(obtainMessage(MSG_PROGRESS), 1000 - (position % 1000));
                        updatePlayPauseIcon();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Bars are attached only when hidden. Any later call just syncs the icon, kicks the progress
     * refresh and resets the hide timer.
     */
    public void show(int timeout) {
        Logger.log("show");
        if (!showing && container != null) {
            if (playPauseButton != null) {
                playPauseButton.requestFocus();
            }
            // The top bar is pinned to the parent's top and the bottom bar to its bottom, both
            // centred horizontally and width px wide.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            container.addView(topView, lp);
            lp = new RelativeLayout.LayoutParams(width,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            container.addView(bottomView, lp);

            showing = true;
        }
        updatePlayPauseIcon();  // Sync the play/pause button
        // While playing, an immediate MSG_PROGRESS starts the refresh loop. Otherwise only the
        // buffered part of the seek bar is set from the last known duration: cached 60000 of
        // 120000 ms gives 500.
        if (player != null && player.isPlaying()) {
            handler.sendEmptyMessage(MSG_PROGRESS);
        } else {
            if (duration > 0) {
                long pos;
                pos = player.getCachedPosition();
                seekBar.setSecondaryProgress((int) (1000 * pos / duration));
            }
        }

        // A timeout of 0 schedules no hide and leaves any pending one in place. Any other value
        // replaces the pending hide.
        if (timeout != 0) {
            handler.removeMessages(MSG_HIDE);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE), timeout);
        }

        // onShow fires on every call, even when the bars were already showing.
        if (visibilityListener != null) {
            visibilityListener.onShow();
        }
    }

    public void show2(int timeout) {
        show(timeout);
    }

    /**
     * Stops the progress loop before detaching. onHide is reported even when nothing was attached.
     */
    public void hide() {
        Logger.log("hide");
        if (showing && container != null) {
            handler.removeMessages(MSG_PROGRESS);
            container.removeView(topView);
            container.removeView(bottomView);
            showing = false;
        }
        if (visibilityListener != null) {
            visibilityListener.onHide();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Returns the position in ms, or 0 when there is no player or a drag is in progress. With the
     * seek bar's max of 1000, position 30000 of duration 120000 sets progress 250, and the cached
     * position fills secondary progress the same way. The duration read here is stored for show()
     * and the seek listener.
     */
    private long updateProgress() {
        if (player == null || seeking) {
            return 0;
        }

        long position = 0;
        position = player.getCurrentPosition();
        long duration = player.getDuration();
        if ((seekBar != null) && (duration > 0)) {
            long pos;
            pos = 1000 * position / duration;
            Logger.log("pos=" + pos);
            seekBar.setProgress((int) pos);
            long cacheSize = 0;
            cacheSize = player.getCachedPosition();
            seekBar.setSecondaryProgress((int) (1000 * cacheSize / duration));
            Logger.log("position=" + position + "duration=" + duration + "cacheSize=" + cacheSize + "pos=" + 1000 * position / duration);
        }

        this.duration = duration;

        if (totalTimeView != null) {
            totalTimeView.setText(TimeFormatter.formatTime(this.duration));
        }

        if (currentTimeView != null) {
            currentTimeView.setText(TimeFormatter.formatTime(position));
        }
        Logger.log(TimeFormatter.formatTime(position));
        return position;
    }

    /**
     * Toggles first and then reads isPlaying, so the listener hears the new state: onPlay after
     * resuming, onPause after pausing. player is used without a null check here, so a listener
     * needs a player set.
     */
    private View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            togglePlayPause();
            show(MediaController.TIMEOUT);

            if (playPauseListener != null) {
                if (player.isPlaying()) {
                    playPauseListener.onPlay();
                } else {
                    playPauseListener.onPause();
                }
            }
        }
    };

    /**
     * On drag start it sets seeking and stops the refresh loop. On each change the time label
     * follows the thumb. On release it makes the final seek, rearms the normal hide timer, unmutes
     * and clears seeking.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            seeking = true;
            // A nonzero timeout, so a hide is scheduled during the drag; onStopTrackingTouch
            // replaces it with TIMEOUT.
            show(0x36EE80);
            handler.removeMessages(MSG_PROGRESS);
            if (seekable) {
                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
            }
            Logger.log("onStartTrackingTouch");
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // Maps per-mille progress back to ms: progress 250 of duration 120000 gives 30000. At
            // progress 1000 the target equals the duration, and the seek below is pulled back 1000
            // ms, to 119000.
            long newposition = (duration * progress) / 1000;
            String time = TimeFormatter.formatTime(newposition);
            Logger.log("onProgressChanged-time=" + time + "newposition" + newposition + "mDuration=" + duration);
            if (seekable) {
                if (newposition == duration) {
                    player.seekTo(newposition - 1000);
                } else {
                    player.seekTo(newposition);
                }
            }
            if (currentTimeView != null)
                currentTimeView.setText(time);
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // With live seeking off, the only seek happens here, from the final thumb position,
            // using the same 1000 ms pull-back at the very end.
            if (!seekable) {
                long newposition = (duration * bar.getProgress()) / 1000;
                if (newposition == duration) {
                    player.seekTo(newposition - 1000);
                } else {
                    player.seekTo(newposition);
                }
                Logger.log("onStopTrackingTouch-seekTo" + (duration * bar.getProgress()) / 1000 + "mDuration" + duration + "trackPos=" + newposition);
            }
            show(TIMEOUT);
            handler.removeMessages(MSG_PROGRESS);
            // Unmuting always runs here, while muting at drag start happened only when seekable.
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            seeking = false;
        }
    };

    /**
     * Returning true marks the touch as handled, and every touch on a bar restarts the TIMEOUT
     * hide timer.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            show(TIMEOUT);
            return true;
        }
    };

    /**
     * Attaches each registered panel to anchor. The error report panel gets 300 x 200 dp, a
     * "small_mediacontroller_bottom" entry 300 x 50 dp, and any other entry wrap-content size. The
     * dp values are converted to px with DimenUtils.
     */
    public void layoutControllers(View anchor) {
        for (Map.Entry<String, PopupPanel> entry : controllers.entrySet()) {
            PopupPanel controller = entry.getValue();
            if (controller != null) {
                if ("error_report_controller".equals(entry.getKey())) {
                    controller.attachContent(anchor, DimenUtils.dpToPx(context, 300),
                            DimenUtils.dpToPx(context, 200));
                } else if ("small_mediacontroller_bottom".equals(entry.getKey())) {
                    controller.attachContent(anchor, DimenUtils.dpToPx(context, 300),
                            DimenUtils.dpToPx(context, 50));
                } else {
                    controller.attachContent(anchor, ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        }
    }

    /**
     * Dismisses every registered panel; the entries stay in the map.
     */
    public void dismissControllers() {
        for (Map.Entry<String, PopupPanel> entry : controllers.entrySet()) {
            PopupPanel controller = entry.getValue();
            if (controller != null) {
                controller.dismiss();
            }
        }
    }

    /**
     * Uses the pause drawable while playing and the play drawable otherwise. It does nothing
     * unless both the button and a player exist.
     */
    private void updatePlayPauseIcon() {
        if (playPauseButton != null && player != null) {
            if (player.isPlaying()) {
                playPauseButton.setImageResource(context.getResources().getIdentifier("mediacontroller_pause", "drawable", context.getPackageName()));
            } else {
                playPauseButton.setImageResource(context.getResources().getIdentifier("mediacontroller_play", "drawable", context.getPackageName()));
            }
        }
    }

    /**
     * Sets the icon without asking the player, so a later updatePlayPauseIcon from show() or the
     * progress loop can overwrite it.
     */
    public void showPauseIcon() {
        if (playPauseButton != null) {
            playPauseButton.setImageResource(context.getResources().getIdentifier("mediacontroller_pause", "drawable", context.getPackageName()));
        }
    }

    public void showPlayIcon() {
        if (playPauseButton != null) {
            playPauseButton.setImageResource(context.getResources().getIdentifier("mediacontroller_play", "drawable", context.getPackageName()));
        }
    }

    /**
     * With no player it returns without touching the icon. Otherwise it pauses or resumes, then
     * syncs the icon to the state the player now reports.
     */
    private void togglePlayPause() {
        if (player == null) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.play();
        }
        updatePlayPauseIcon();
    }

    /**
     * Only the play/pause button and the seek bar change; top-bar buttons stay enabled.
     */
    public void setControlsEnabled(boolean enable) {
        if (playPauseButton != null) {
            playPauseButton.setEnabled(enable);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enable);
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void hideWebPlayButton() {
        if (webPlayButton != null) {
            webPlayButton.setVisibility(View.GONE);
        }
    }

    public interface WebPlayListener {
        public void onWebPlay();
    }

    public interface VisibilityListener {
        public void onShow();

        public void onHide();
    }

    public interface PlayPauseListener {
        public void onPlay();

        public void onPause();
    }

    public interface BackListener {
        public void onBack();
    }
}
