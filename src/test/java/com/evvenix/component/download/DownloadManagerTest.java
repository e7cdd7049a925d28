/*
 * Drives offline downloads against the local server. An article page asks for a video through its
 * JavaScript interface, a quality dialog appears, and the chosen row starts a download. That
 * download is awaited until it appears in DownloadManager.FACADE's finished list. Downloaded files
 * are compared byte for byte with the server's files under stubs/data/video. Setup registers the
 * application with AppContext and reports Wi-Fi, because the network type decides whether a
 * download asks first. The network helper is reused by the download manager screen test.
 */
package com.evvenix.component.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.evvenix.AppTestServer;
import com.evvenix.component.AppContext;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.m3u8.parse.M3u8Parser;
import com.evvenix.component.m3u8.parse.M3u8Playlist;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.activity.TopicDetailActivity;
import com.evvenix.ui.JSCallHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Offline download as an article's page starts it, of the stand-in's shipped mp4 and m3u8 videos. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    /**
     * The directory the server reads its videos from, so downloaded bytes can be checked against
     * the originals.
     */
    private static final Path VIDEOS = Paths.get("stubs/data/video");
    private AppTestServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppTestServer();
        AppContext.setAppContext(RuntimeEnvironment.getApplication()); // MainActivity's part
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Connects the device to Wi-Fi or a mobile network. */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // One connected NetworkInfo of the requested type serves as the active network.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        // For Wi-Fi, the Wi-Fi slot gets the same info; otherwise it gets a disconnected Wi-Fi
        // entry. Either way, a lookup by type and a lookup of the active network agree.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI ? info
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.DISCONNECTED));
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** The article's page asks for the download of its video, and the user picks the HD row. */
    private static DownloadInfo downloadFromArticle(String topicId, String videoId) throws Exception {
        TopicDetailActivity article = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra("topic_id", topicId)).setup().get();
        // The web view is read only once the page has built it, so the interface lookup never runs
        // on null.
        AppTestServer.waitFor(() -> article.findViewById(R.id.webView) != null);
        JSCallHelper page = (JSCallHelper) shadowOf((WebView) article.findViewById(R.id.webView))
                .getJavascriptInterface("androidInterface");
        // The JSON is the message the page's script would pass, and dataId carries the video id.
        page.onItemClick("{\"dataType\":\"video_download\",\"dataId\":\"" + videoId + "\"}");
        // Idling lets the quality dialog appear before it is read through ShadowDialog.
        shadowOf(Looper.getMainLooper()).idle();
        ListView qualities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        View hd = qualities.getChildAt(1);
        assertNotNull(hd);
        // Row index 1 is the HD row, and both position and id are given as 1.
        qualities.performItemClick(hd, 1, 1);
        AppTestServer.waitFor(() -> finished(videoId) != null);
        DownloadInfo info = finished(videoId);
        assertNotNull(info);
        // A task found in the finished list is expected to carry status 3.
        assertEquals(3, info.status);
        return info;
    }

    /**
     * Scans by videoId and returns null while the task is still running, which is what waitFor
     * polls on.
     */
    private static DownloadInfo finished(String videoId) {
        for (DownloadInfo info : DownloadManager.FACADE.getFinishedTasks()) {
            if (videoId.equals(info.videoId)) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void articleVideosDownloadToTheEndInTheirListedSizes() throws Exception {
        DownloadInfo m3u8 = downloadFromArticle("901", "v901");
        // This is the expected byte total for the HD playlist download. The local playlist written
        // next to it is then parsed.
        assertEquals(18048, m3u8.totalSize);
        M3u8Playlist local = M3u8Parser.parse(new String(Files.readAllBytes(
                Paths.get(m3u8.localPath, "v901.m3u8")), "UTF-8"));
        assertEquals(3, local.segments.size());
        for (int i = 0; i < 3; i++) {
            // Each local segment URI's path must hold exactly the bytes of the matching
            // seg_hd_i.ts, for i from 0 to 2.
            assertArrayEquals(Files.readAllBytes(VIDEOS.resolve("seg_hd_" + i + ".ts")),
                    Files.readAllBytes(Paths.get(local.segments.get(i).uri.getPath())));
        }

        DownloadInfo mp4 = downloadFromArticle("902", "v902");
        assertEquals(40152, mp4.totalSize);
        assertArrayEquals(Files.readAllBytes(VIDEOS.resolve("v902_hd.mp4")),
                Files.readAllBytes(new File(mp4.localPath, "v902").toPath()));

        // deleted with its files, the same video can be downloaded again
        DownloadManager.FACADE.deleteTaskWithFiles(mp4);
        assertFalse(new File(mp4.localPath, "v902").exists());
        assertTrue(new File(downloadFromArticle("902", "v902").localPath, "v902").exists());
    }

    @Test
    public void aPlaylistThatNeverParsesEndsInError() throws Exception {
        final DownloadInfo info = new DownloadInfo();
        info.name = "坏列表";
        info.setVideoId("nolist");
        info.setQuality("sd");
        // Type 1 is set as for the .m3u8 download in the folder test, but the url points at an
        // mp4, so the content never parses as a playlist.
        info.type = 1;
        info.url = "http://127.0.0.1:" + server.server.getPort() + "/video/v902_sd.mp4"; // not a playlist
        DownloadManager.FACADE.addTask(info);
        DownloadManager.FACADE.startTask(info, null, true);
        // Status 4 is the end this test expects for the failed download.
        AppTestServer.waitFor(() -> info.status == 4);
        assertEquals(4, info.status);
    }

    @Test
    public void onlyMobileNetworkAsksBeforeDownloading() {
        // On the Wi-Fi set up in setUp the check passes; after switching to mobile it reports
        // RESULT_NOT_WIFI.
        assertEquals(DownloadManager2.RESULT_OK, DownloadManager2.getInstance().checkCondition(null));
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(DownloadManager2.RESULT_NOT_WIFI, DownloadManager2.getInstance().checkCondition(null));
    }
}
