/*
 * Shows a centred popup hint while the user slides, and applies the slide to playback position,
 * music volume or window brightness. Volume and brightness are set from the value captured at the
 * first call of a slide plus the slide's delta. Progress is computed from the player's current
 * position and kept as a target that dismiss() seeks to. dismiss() then resets the captured values
 * so the next slide starts fresh. With seeking disabled, progress slides neither show the hint nor
 * move the target.
 */
package com.evvenix.anzoplayer.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.anzoplayer.ResourceIds;

public class SlideGestureController extends PopupPanel {

    private LinearLayout volumeBrightnessLayout;
    private ImageView volumeBrightnessImage;
    private TextView volumeBrightnessText;
    private LinearLayout progressLayout;
    private TextView progressText;
    /**
     * -1 means no volume captured yet for the current slide; dismiss resets it.
     */
    private int startVolume = -1;
    private int maxVolume;
    private float maxBrightness = 1.0f;
    /**
     * -1 means no brightness captured yet for the current slide; dismiss resets it.
     */
    private float startBrightness = -1.0f;
    private AudioManager audioManager;
    private PlayerControl player;
    private String durationText;
    private long duration;
    private boolean showHours = false;
    /**
     * Target position in ms from the latest progress slide, or -1 before one. dismiss seeks to it.
     */
    private long lastPosition = -1;
    /**
     * Direction of the last onSlide call; a value of 1 makes dismiss commit lastPosition.
     */
    private int slideType = 0;
    private boolean seekDisabled = false;

    public SlideGestureController(Context context) {
        super(context);
    }

    public boolean isSeekDisabled() {
        return seekDisabled;
    }

    public void setSeekDisabled(boolean seekDisabled) {
        this.seekDisabled = seekDisabled;
    }

    @Override
    public void setupLayoutName() {
        // maxVolume is read here, so adjustVolume relies on this having run first.
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        layoutName = "mediacontroller_slide_window";
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void bindViews(View rootView) {
        volumeBrightnessLayout = (LinearLayout) rootView.findViewById(ResourceIds.Ids.float_volume_brightness_layout);
        progressLayout = (LinearLayout) rootView.findViewById(ResourceIds.Ids.float_progress_layout);
        volumeBrightnessImage = (ImageView) rootView.findViewById(ResourceIds.Ids.float_volume_brightness_image);
        volumeBrightnessText = (TextView) rootView.findViewById(ResourceIds.Ids.float_volume_brightness_text);
        progressText = (TextView) rootView.findViewById(ResourceIds.Ids.float_progress_text);
    }

    public void showHint() {
        // The hint is centred with a y offset of -120.
        super.show(Gravity.CENTER, 0, -120);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setupTransition() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        }
    }

    @Override
    public void dismiss() {
        // Cleanup runs only while shown. A pending progress target is sought to first, then every
        // start value and the hours flag go back to their sentinels.
        if (showing) {
            if (slideType == 1) {
                player.seekTo(lastPosition);
            }
            startVolume = -1;
            startBrightness = -1f;
            lastPosition = -1;
            showHours = false;
            slideType = 0;
        }
        super.dismiss();
    }

    public void setPlayer(PlayerControl player) {
        this.player = player;
    }

    // direction: 1 = progress, 2 = volume, 3 = brightness
    public void onSlide(int direction, float delta) {
        slideType = direction;
        // With seeking disabled, only volume and brightness slides show the hint.
        if (!isSeekDisabled()) {
            showHint();
        } else if (direction == 2 || direction == 3) {
            showHint();
        }
        switch (direction) {
            case 1:
                if (!isSeekDisabled()) {
                    adjustProgress(delta);
                }
                break;
            case 2:
                adjustVolume(delta);
                break;
            case 3:
                adjustBrightness(delta);
                break;
        }
    }

    /**
     * Adds delta to the starting volume fraction, rounded to two places, and clamps the sum to
     * 0..1. With maxVolume 15 and startVolume 6 the fraction is 0.40, and delta 0.25 gives 0.65,
     * stream index 9 and the text "65%". Adjust calls are ignored until the popup is showing.
     */
    private void adjustVolume(float delta) {
        if (!showing) {
            return;
        }

        if (startVolume == -1) {
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (startVolume < 0) {
                startVolume = 0;
            }
            volumeBrightnessLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        float volume = startVolume;
        float maxVolume = this.maxVolume;
        float round = (float) Math.round((volume / maxVolume) * 100) / 100;
        delta = delta * 100 / 100;
        delta = round + delta;
        if (delta <= 0) {
            delta = 0;
        } else if (delta > 1) {
            delta = 1;
        }

        int index = (int) (this.maxVolume * delta);
        // An index of 0 gets the muted icon; the float-to-int cast truncates, so 15 * 0.65 = 9.75
        // becomes 9.
        if (index <= 0) {
            volumeBrightnessImage.setImageResource(ResourceIds.Drawables.video_sound_no_hint);
        } else {
            volumeBrightnessImage.setImageResource(ResourceIds.Drawables.video_sound_hint);
        }
        volumeBrightnessText.setText(String.format("%02d", (int) (100 * delta)) + "%");

        // Flags 0 asks for no system volume UI on top of this hint.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
    }

    private void adjustBrightness(float delta) {
        if (!showing) {
            return;
        }
        if (startBrightness == -1) {
            startBrightness = ((Activity) context).getWindow().getAttributes().screenBrightness;
            // A window brightness of 0 or below (a negative value means the system default) is
            // treated as a 0.50 start.
            if (startBrightness <= 0.00f) {
                startBrightness = 0.50f;
            }
            volumeBrightnessLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }

        float brightness = startBrightness / maxBrightness;
        float round = (float) Math.round(brightness * 100) / 100;
        delta = delta * 100 / 100;
        delta = round + delta;
        // The lower clamp is 0.02 rather than 0, so a slide far down from 0.50 with delta -0.7
        // shows "02%".
        if (delta <= 0) {
            delta = 0.02f;
        } else if (delta > 1) {
            delta = 1;
        }

        float br = delta * maxBrightness;
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.screenBrightness = br;
        ((Activity) context).getWindow().setAttributes(layoutParams);

        volumeBrightnessImage.setImageResource(ResourceIds.Drawables.video_brightness_hint);
        volumeBrightnessText.setText(String.format("%02d", (int) (100 * delta)) + "%");
    }

    /**
     * Target = (current fraction rounded to two places + delta) * duration, clamped to
     * 0..duration. At 150000 of 600000 ms the fraction is 0.25; delta 0.10 gives 210000 ms, shown
     * as "03 : 30/10 : 00".
     */
    private void adjustProgress(float delta) {
        if (!showing) {
            return;
        }
        if (lastPosition == -1) {
            // The duration and its label are read only on the first call of a slide, while
            // lastPosition is still -1.
            duration = player.getDuration();
            durationText = formatTime(duration);
            volumeBrightnessLayout.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
        }
        double fraction = (double) player.getCurrentPosition() / duration;
        float round = (float) Math.round(fraction * 100) / 100;
        delta = delta * 100 / 100;
        delta = round + delta;
        long position = (long) (delta * duration);
        if (position < 0) {
            position = 0;
        } else if (position > duration) {
            position = duration;
        }

        String time = formatTime(position);
        progressText.setText(time + "/" + durationText);
        lastPosition = position;
    }

    /**
     * The divisions are on longs, so floor and ceil see already-truncated values: 210000 ms gives
     * h 0, m 3, s 30.
     */
    private String formatTime(long time) {
        int h = (int) Math.floor(time / (3600 * 1000));
        int m = (int) Math.floor((time % (3600 * 1000)) / (60 * 1000));
        int s = (int) Math.ceil((time % (3600 * 1000)) % (60 * 1000) / 1000);

        // Hours are shown once the duration itself has a nonzero hour part, for example 5400000 ms
        // giving "01 : 30 : 00". Since adjustProgress formats the duration first, every position
        // in that slide then shows hours until dismiss clears the flag.
        if (time == duration && h > 0) {
            showHours = true;
        }

        if (showHours) {
            return String.format("%1$02d : %2$02d : %3$02d", h, m, s);
        } else {
            return String.format("%1$02d : %2$02d", m, s);
        }
    }
}
