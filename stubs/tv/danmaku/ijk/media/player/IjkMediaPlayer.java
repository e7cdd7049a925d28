/* Stand-in for the ijkplayer class of this name (not served by any registry): decodes nothing, but runs the
   player state machine on a clock. The duration is the sum of the #EXTINF: entries when the source is a local
   .m3u8 playlist (a path or file:// URI), otherwise 0 (unknown). Callbacks are delivered on the main looper. */
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final int IDLE = 0, INITIALIZED = 1, PREPARING = 2, PREPARED = 3, STARTED = 4,
            PAUSED = 5, COMPLETED = 6, STOPPED = 7, RELEASED = 8;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = IDLE;
    private String dataSource;
    private long duration;
    /** Position at the last start, pause or seek. */
    private long basePosition;
    /** Uptime at the last start or seek while playing. */
    private long startedAt;

    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;
    /**
     * The buffering, video-size, error and info listeners are stored but never called here,
     * whereas the real player reports these events as they occur.
     */
    private OnBufferingUpdateListener onBufferingUpdate;
    private OnSeekCompleteListener onSeekComplete;
    private OnVideoSizeChangedListener onVideoSizeChanged;
    private OnErrorListener onError;
    private OnInfoListener onInfo;

    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (state != STARTED) {
                return;
            }
            basePosition = duration;
            state = COMPLETED;
            if (onCompletion != null) {
                onCompletion.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
    }

    /**
     * Ignored, like the other setOption overload and setAvFormatOption; the real player passes
     * these options to its FFmpeg-based core.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    public void setAvFormatOption(String name, String value) {
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (path == null) {
            throw new IllegalArgumentException("data source is null");
        }
        dataSource = path;
        state = INITIALIZED;
    }

    /**
     * Draws nothing to the holder, and setScreenOnWhilePlaying keeps nothing awake, unlike the
     * real player.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void prepareAsync() {
        if (state != INITIALIZED && state != STOPPED) {
            return;
        }
        state = PREPARING;
        duration = readDuration(dataSource);
        basePosition = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != PREPARING) {
                    return;
                }
                state = PREPARED;
                if (onPrepared != null) {
                    onPrepared.onPrepared(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void start() {
        if (state != PREPARED && state != PAUSED && state != COMPLETED) {
            return;
        }
        if (state == COMPLETED) {
            basePosition = 0;
        }
        state = STARTED;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    @Override
    public void pause() {
        if (state != STARTED) {
            return;
        }
        basePosition = getCurrentPosition();
        state = PAUSED;
        handler.removeCallbacks(completion);
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (state != IDLE && state != RELEASED) {
            state = STOPPED;
        }
        basePosition = 0;
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        state = IDLE;
        dataSource = null;
        duration = 0;
        basePosition = 0;
    }

    @Override
    public void release() {
        reset();
        state = RELEASED;
        onPrepared = null;
        onCompletion = null;
        onBufferingUpdate = null;
        onSeekComplete = null;
        onVideoSizeChanged = null;
        onError = null;
        onInfo = null;
    }

    @Override
    public boolean isPlaying() {
        return state == STARTED;
    }

    @Override
    public int getVideoWidth() {
        // Always 0 here, as is the height, since nothing is decoded; the real player reports the
        // decoded frame size.
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    /** Elapsed play time, capped at the duration when the duration is known. */
    @Override
    public long getCurrentPosition() {
        long position = basePosition;
        if (state == STARTED) {
            position += SystemClock.uptimeMillis() - startedAt;
        }
        return duration > 0 ? Math.min(position, duration) : position;
    }

    @Override
    public void seekTo(long msec) {
        if (state == IDLE || state == RELEASED) {
            return;
        }
        long target = Math.max(0, msec);
        if (duration > 0) {
            target = Math.min(target, duration);
        }
        basePosition = target;
        if (state == STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        } else if (state == COMPLETED) {
            state = PAUSED;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onSeekComplete != null) {
                    onSeekComplete.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPrepared = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletion = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdate = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekComplete = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChanged = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onError = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfo = listener;
    }

    /** Without a known duration playback never completes on its own. */
    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - basePosition));
        }
    }

    /** Sum of the #EXTINF: durations in ms for a local .m3u8 playlist; 0 for anything else. */
    private static long readDuration(String source) {
        if (source == null) {
            return 0;
        }
        String path;
        if (source.startsWith("file://")) {
            path = Uri.parse(source).getPath();
        } else if (source.startsWith("/")) {
            path = source;
        } else {
            return 0;
        }
        if (path == null || !path.toLowerCase().endsWith(".m3u8")) {
            return 0;
        }
        double seconds = 0;
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) {
                    String value = line.substring("#EXTINF:".length());
                    int comma = value.indexOf(',');
                    if (comma >= 0) {
                        value = value.substring(0, comma);
                    }
                    try {
                        seconds += Double.parseDouble(value.trim());
                    } catch (NumberFormatException ignored) {
                        // a malformed entry adds nothing
                    }
                }
            }
        } catch (IOException e) {
            return 0;
        }
        return Math.round(seconds * 1000);
    }
}
