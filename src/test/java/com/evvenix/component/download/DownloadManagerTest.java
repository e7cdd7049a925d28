package com.evvenix.component.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evvenix.component.AppContext;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.m3u8.parse.M3u8Parser;
import com.evvenix.component.m3u8.parse.M3u8Playlist;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/** Offline download as ContentDetail starts it: facade add + start, engine over HTTP ranges. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private VideoFileServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        server = new VideoFileServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    public static DownloadInfo info(String videoId, String url, int type) {
        DownloadInfo info = new DownloadInfo();
        info.name = "Video " + videoId;
        info.setVideoId(videoId);
        info.setQuality("hd");
        info.type = type;
        info.url = url;
        info.status = 2;
        return info;
    }

    /** Runs the main looper until the condition holds (download threads report meanwhile). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void awaitFinished(DownloadInfo info) throws InterruptedException {
        await(() -> DownloadManager.FACADE.getFinishedTasks().contains(info));
        assertEquals(3, info.status);
    }

    @Test
    public void mp4DownloadEndsInFinishedListAndCanBeRedone() throws Exception {
        byte[] video = VideoFileServer.bytes(300000, 1);
        DownloadInfo info = info("mp4job", server.put("/match.mp4", video), 0);

        DownloadManager.FACADE.addTask(info);
        DownloadManager.FACADE.startTask(info, null, true);
        awaitFinished(info);

        assertFalse(DownloadManager.FACADE.getDownloadingTasks().contains(info));
        assertEquals(300000, info.totalSize);
        assertArrayEquals(video, Files.readAllBytes(new File(info.localPath, "mp4job").toPath()));

        // deleted with its files, the same video can be downloaded again
        DownloadManager.FACADE.deleteTaskWithFiles(info);
        assertFalse(DownloadManager.FACADE.getFinishedTasks().contains(info));
        assertFalse(new File(info.localPath, "mp4job").exists());
        DownloadInfo again = info("mp4job", info.url, 0);
        DownloadManager.FACADE.addTask(again);
        DownloadManager.FACADE.startTask(again, null, true);
        awaitFinished(again);
    }

    @Test
    public void m3u8DownloadKeepsLocalPlaylistOfSegments() throws Exception {
        byte[][] segments = {VideoFileServer.bytes(20000, 2), VideoFileServer.bytes(30000, 3), VideoFileServer.bytes(9000, 4)};
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:10\n");
        for (int i = 0; i < segments.length; i++) {
            playlist.append("#EXTINF:10,\n").append(server.put("/seg" + i + ".ts", segments[i])).append('\n');
        }
        playlist.append("#EXT-X-ENDLIST\n");
        DownloadInfo info = info("m3u8job", server.put("/match.m3u8", playlist.toString().getBytes("UTF-8")), 1);

        DownloadManager.FACADE.addTask(info);
        DownloadManager.FACADE.startTask(info, null, true);
        awaitFinished(info);

        M3u8Playlist local = M3u8Parser.parse(new String(Files.readAllBytes(
                Paths.get(info.localPath, "m3u8job.m3u8")), "UTF-8"));
        assertEquals(3, local.segments.size());
        for (int i = 0; i < segments.length; i++) {
            assertArrayEquals(segments[i], Files.readAllBytes(Paths.get(local.segments.get(i).uri.getPath())));
        }
        assertEquals(59000, info.downloadSize);
    }

    @Test
    public void onlyMobileNetworkAsksBeforeDownloading() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        assertEquals(DownloadManager2.RESULT_OK, DownloadManager2.getInstance().checkCondition(null));

        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(mobile);
        assertEquals(DownloadManager2.RESULT_NOT_WIFI, DownloadManager2.getInstance().checkCondition(null));
    }
}
