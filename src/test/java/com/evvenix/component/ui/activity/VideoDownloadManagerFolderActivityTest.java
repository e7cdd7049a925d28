/*
 * Downloads an m3u8 video through DownloadManager.FACADE, then opens the finished-download folder
 * screen. The new video's name is drawn in the t_3 color. A tap on its row starts the local player
 * with the playlist path and clears the video's entry in the read-status store. The player then
 * plays the local copy, using the surface and waiting helpers from VideoPlayerTest.
 */
package com.evvenix.component.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.AppTestServer;
import com.evvenix.anzoplayer.VideoPlayerLocal;
import com.evvenix.anzoplayer.VideoPlayerTest;
import com.evvenix.anzoplayer.widget.VideoView;
import com.evvenix.component.AppContext;
import com.evvenix.component.b.DownloadInfo;
import com.evvenix.component.download.DownloadManager;
import com.evvenix.db.ReadStatusStore;
import com.evvenix.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Finished downloads: a new video is marked until it is opened, and it plays offline. */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadManagerFolderActivityTest {

    @Test
    public void newVideoIsMarkedAndPlaysOffline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppTestServer server = new AppTestServer();
        AppContext.setAppContext(app); // MainActivity's part
        final DownloadInfo info = new DownloadInfo();
        info.name = "第一周集锦";
        info.setVideoId("v302");
        info.setQuality("sd");
        info.type = 1;
        // Type 1 with an .m3u8 url; the task is started directly instead of from an article page.
        info.url = "http://127.0.0.1:" + server.server.getPort() + "/video/v302_sd.m3u8";
        info.status = 2;
        DownloadManager.FACADE.addTask(info);
        DownloadManager.FACADE.startTask(info, null, true);
        AppTestServer.waitFor(() -> DownloadManager.FACADE.getFinishedTasks().contains(info));

        VideoDownloadManagerFolderActivity activity =
                Robolectric.buildActivity(VideoDownloadManagerFolderActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        shadowOf(Looper.getMainLooper()).idle();
        int position = 0;
        // Walks the adapter items by equals up to this task's position; the loop relies on the
        // task being in the list.
        while (!info.equals(list.getItemAtPosition(position))) {
            position++;
        }
        // ListView children cover only the visible rows, so the adapter position is shifted by the
        // first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // t_3 is the color expected for a video that has not been opened yet.
        assertEquals(activity.getResources().getColor(R.color.t_3),
                ((TextView) row.findViewById(R.id.download_item_video_name)).getCurrentTextColor());

        list.performItemClick(row, position, position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The player gets the local playlist, named after the video id, inside localPath.
        assertEquals(info.localPath + "/v302.m3u8", next.getStringExtra("url"));
        // After the tap, the read-status store must hold no video_status_v302 entry.
        assertFalse(ReadStatusStore.getReadStatusMap(app).containsKey("video_status_v302"));

        VideoPlayerLocal player = Robolectric.buildActivity(VideoPlayerLocal.class, next).setup().get();
        VideoView view = VideoPlayerTest.showSurface(player);
        VideoPlayerTest.awaitPlaying(view);
        assertTrue(view.isPlaying());
        // 6000 ms is the duration expected from the downloaded playlist.
        assertEquals(6000, view.getDuration());
        server.stop();
    }
}
