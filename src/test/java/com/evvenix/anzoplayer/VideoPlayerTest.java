/*
 * Plays videos through the two player activities against the local server. The online player picks
 * its quality from the saved PLAY_SETTING preference. The local player reads an m3u8 file from
 * disk and resumes from a position saved under its item id. Robolectric never creates a surface on
 * its own, so showSurface fires the surface callbacks by hand, and awaitPlaying then pumps the
 * looper. The folder download test reuses both static helpers.
 */
package com.evvenix.anzoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.evvenix.anzoplayer.widget.VideoView;
import com.evvenix.AppTestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/** Play a video: online by item id (address from the server), offline from a downloaded playlist. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    private AppTestServer server;
    private SharedPreferences settings;

    @Before
    public void startServer() throws Exception {
        server = new AppTestServer();
        // This is the same preferences file the players read, opened before each test so values
        // can be written ahead of launch.
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("PLAY_SETTING", Context.MODE_PRIVATE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The window shows the video's surface: the view's surface callbacks run. */
    public static VideoView showSurface(Activity activity) {
        VideoView view = (VideoView) activity.findViewById(R.id.buffer);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(view)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that adds or removes callbacks while
        // running cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return view;
    }

    public static void awaitPlaying(VideoView view) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Gives up after 10 s without failing; callers assert isPlaying themselves.
        while (!view.isPlaying() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void onlineVideoPlaysInTheSavedDefaultQuality() throws Exception {
        // commit() writes synchronously, so the value is stored before the player's onCreate reads
        // it.
        settings.edit().putString("DEFAULT_TYPE", "hd").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
                .putExtra("itemid", "v901").putExtra("title", "第一周集锦");
        VideoPlayer player = Robolectric.buildActivity(VideoPlayer.class, intent).setup().get();
        VideoView view = showSurface(player);

        awaitPlaying(view);
        assertTrue(view.isPlaying());
        assertEquals("hd", player.getCurrentQuality());
        String log = ((TextView) player.findViewById(R.id.player_init)).getText().toString();
        // The player's init log text must contain the quality line, and the whole log is the
        // failure message.
        assertTrue(log, log.contains("清晰度检测：高清"));
    }

    @Test
    public void offlinePlaylistResumesAtSavedPositionAndPlaysToTheEnd() throws Exception {
        File playlist = File.createTempFile("dl1", ".m3u8");
        // Two segments of 2.0 s each make the expected duration 4000 ms.
        Files.write(playlist.toPath(), "#EXTM3U\n#EXTINF:2.0,\na.ts\n#EXTINF:2.0,\nb.ts\n#EXT-X-ENDLIST\n"
                .getBytes(StandardCharsets.UTF_8));
        // The saved position is keyed by the itemid extra, dl1, so playback is expected to resume
        // at 1000 ms.
        settings.edit().putLong("dl1", 1000).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerLocal.class)
                .putExtra("url", playlist.getPath()).putExtra("video_type", "offline")
                .putExtra("itemid", "dl1").putExtra("title", "集锦").putExtra("play_switch", "1");
        VideoPlayerLocal player = Robolectric.buildActivity(VideoPlayerLocal.class, intent).setup().get();
        VideoView view = showSurface(player);

        awaitPlaying(view);
        assertEquals(4000, view.getDuration());
        assertEquals(1000, view.getCurrentPosition());

        // Moving the clock 3000 ms covers the remaining 4000 − 1000 ms, so playback reaches the
        // end. The player is then expected to finish and reset the saved position to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(player.isFinishing());
        assertEquals(0, settings.getLong("dl1", -1));
    }
}
